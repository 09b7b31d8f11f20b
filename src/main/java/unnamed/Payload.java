package unnamed;

/**
 * Data handed on with an event code; EventParams and ListItem are its two kinds.
 */
public abstract class Payload {
}
