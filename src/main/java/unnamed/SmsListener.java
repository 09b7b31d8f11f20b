package unnamed;

/**
 * Waits for the reply to an SMS request; the owner that would be told of it may be null.
 */
public final class SmsListener {
    public WindowControl owner;

    public SmsListener(WindowControl owner) {
        this.owner = owner;
    }
}
