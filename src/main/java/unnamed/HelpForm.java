/*
 * Shows a text as a Form whose OK command and optional Back command each send a stored event code
 * and payload to the owner's onMenuEvent. init must run before show, since it sets the owner, the
 * text and the commands; show then makes the form the current screen of the owner's display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A Form showing a text, with an OK command and an optional Back command, each raising its event.
 */
public final class HelpForm extends Form implements CommandListener {
    public WindowControl owner;
    public Command okCommand;
    public Command backCommand;
    public Integer okEvent;
    public Payload okData;
    public Integer backEvent;
    public Payload backData;

    public HelpForm() {
        super("");
    }

    /**
     * A null backEvent leaves the form without a Back command.
     */
    public final void init(WindowControl owner, String title, Integer okEvent, Payload okData,
            Integer backEvent, Payload backData, String text) {
        this.owner = owner;
        this.okEvent = okEvent;
        this.okData = okData;
        this.backEvent = backEvent;
        this.backData = backData;
        setTitle(title);
        append(text);
        okCommand = new Command(I18n.getString("a.ok"), Command.OK, 0);
        addCommand(okCommand);
        if (backEvent != null) {
            backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);
            addCommand(backCommand);
        }
        setCommandListener(this);
    }

    public final void show() {
        owner.display.setCurrent(this);
    }

    /**
     * Without a Back command backCommand stays null, so only the OK branch can match; any other
     * command is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // okEvent must not be null here, since it is unboxed.
            owner.onMenuEvent(okEvent.intValue(), okData);
        } else if (c == backCommand) {
            owner.onMenuEvent(backEvent.intValue(), backData);
        }
    }
}
