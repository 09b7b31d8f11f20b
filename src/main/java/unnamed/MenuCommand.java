package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A command of an ItemList with the event it raises and the payload sent with it.
 */
public final class MenuCommand {
    public Command command;
    public int eventCode;
    public Payload payload;
    /**
     * Shown only while list items are checked.
     */
    public boolean watchSelection = false;

    public MenuCommand(Command command, int eventCode, Payload payload) {
        this.command = command;
        this.eventCode = eventCode;
        this.payload = payload;
    }
}
