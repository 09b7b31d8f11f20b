package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A Form for displaying a message to the user.
 */
public final class MessageForm implements CommandListener {

    /** The listener for commands generated in this form */
    public WindowControl listener;

    /** The currently active form */
    public Form form;

    /** The message text */
    public StringItem messageItem;

    /** The 'ok' and 'cancel' commands */
    public Command okCommand, cancelCommand;

    /**
     * The return code to be returned on an Ok event
     */
    public int okCode;

    /**
     * The return code to be returned on a Cancel event
     */
    public int cancelCode;

    /**
     * The return data to be returned on an Ok event
     */
    public Payload okData;

    /**
     * Creates a new MessageForm.
     */
    public MessageForm(WindowControl listener) {
        // Only the listener is stored here; the form, item and commands are built anew by each
        // show call.
        this.listener = listener;

    }

    /**
     * Initializes the form object with an 'ok' and a 'cancel' command.
     */
    public final void show(String title, String label, String text, Payload okData, int okCode, int cancelCode) {
        // This overload returns okData on Ok and null on Cancel; the form exists only after show,
        // and the caller displays it.
        this.okCode = okCode;
        this.cancelCode = cancelCode;
        this.okData = okData;

        // The newline after the label puts the message text on its own line below it.
        messageItem = new StringItem(label + "\n", text);

        okCommand = new Command(I18n.getString("a.ok"), Command.OK, 0);
        cancelCommand = new Command(I18n.getString("a.cancel"), Command.CANCEL, 0);

        form = new Form(title);

        form.append(messageItem);

        form.addCommand(okCommand);
        form.addCommand(cancelCommand);

        form.setCommandListener(this);
    }

    /**
     * Initializes the form object with an 'ok' command only.
     */
    public final void show(String title, String label, String text, Payload okData, int okCode) {
        // cancelCode and cancelCommand keep whatever an earlier show call left, but no Cancel
        // command is added to this form.
        this.okCode = okCode;
        this.okData = okData;

        messageItem = new StringItem(label + "\n", text);

        okCommand = new Command(I18n.getString("a.ok"), Command.OK, 0);

        form = new Form(title);

        form.append(messageItem);

        form.addCommand(okCommand);

        form.setCommandListener(this);
    }

    /**
     * Called when a user command has been activated.
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == okCommand) {
            listener.onMenuEvent(okCode, okData);
        }

        if (c == cancelCommand) {
            // Cancel always reports null data rather than okData; commands other than Ok and
            // Cancel are ignored.
            listener.onMenuEvent(cancelCode, null);
        }

    }

}
