/*
 * Shows an editable text box prefilled with the given text. On Next it stores the trimmed text
 * under Content in the shared params and fires nextScreenId with them; Back fires cancelScreenId
 * with the same params. setup must be called before textBox is used, as it creates the box and its
 * commands.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class SmsTextBoxScreen implements CommandListener {
    public TextBox textBox;
    public String text;
    public int nextScreenId;
    public int cancelScreenId;
    public EventParams params;
    public WindowControl app;
    public Command backCommand = null;
    public Command nextCommand = null;

    public SmsTextBoxScreen(WindowControl app) {
        this.app = app;
    }

    public final void setup(int nextScreenId, EventParams params, String text) {
        this.nextScreenId = nextScreenId;
        this.params = params;
        this.text = text;
        this.text = text;
        nextCommand = new Command(I18n.getString("a.next"), Command.OK, 0);
        backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);
        // Up to 1024 characters with constraint 0, which allows any text.
        textBox = new TextBox(I18n.getString("th.sms"), this.text, 1024, 0);
        textBox.addCommand(nextCommand);
        textBox.addCommand(backCommand);
        textBox.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable d) {
        if(command == backCommand) {
            // setup does not assign cancelScreenId, so this uses whatever was set on the public
            // field, 0 by default.
            app.onMenuEvent(cancelScreenId, params);
        } else if(command == nextCommand) {
            text = textBox.getString();
            // params must be non-null here, since Content is written into it.
            params.putValue("Content", text.trim());
            app.onMenuEvent(nextScreenId, params);
        }
    }
}
