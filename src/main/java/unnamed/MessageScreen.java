package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Form showing a message with next and back commands
 */
public final class MessageScreen implements CommandListener {

	public Form form;
	public StringItem body;
	public Command backCommand;
	public Command nextCommand;
	public WindowControl host;
	public int nextId;
	public int backId;

	/**
	 * The screen has no navigation of its own. nextId and backId are passed unchanged to the host
	 * with null params.
	 */
	public MessageScreen(WindowControl app, String title, String message, int nextId, int backId) {

		this.host = app;
		this.nextId = nextId;
		this.backId = backId;

		// create body message
		this.body = new StringItem(null, message);

		// create commands
		this.nextCommand = new Command(I18n.getString("a.next"), Command.SCREEN, 0);
		this.backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);

		// create form
		this.form = new Form(title);

		// append field to form
		this.form.append(this.body);

		// add comamnds
		this.form.addCommand(this.nextCommand);
		this.form.addCommand(this.backCommand);

		// set command handler
		this.form.setCommandListener(this);
	}
	
	/**
	 * Same as the other constructor, but the caller supplies the command labels instead of having
	 * them looked up.
	 */
	public MessageScreen(WindowControl app, String title, String message, int nextId, String nextText, int backId, String backText) {

		this.host = app;
		this.nextId = nextId;
		this.backId = backId;

		// create body message
		this.body = new StringItem(null, message);

		// create commands
		this.nextCommand = new Command(nextText, Command.SCREEN, 0);
		this.backCommand = new Command(backText, Command.BACK, 0);

		// create form
		this.form = new Form(title);

		// append field to form
		this.form.append(this.body);

		// add comamnds
		this.form.addCommand(this.nextCommand);
		this.form.addCommand(this.backCommand);

		// set command handler
		this.form.setCommandListener(this);
	}

	/**
	 * Send command listener
	 */
	public final void commandAction(Command c, Displayable d) {

		// back button
		if (c == this.backCommand) {
			// The two commands are distinct objects, so at most one branch runs per action.
			this.host.onMenuEvent(this.backId, null);
		}

		// send command
		if (c == nextCommand) {
			this.host.onMenuEvent(this.nextId, null);
		}
	}
}
