package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form that asks for the e-mail address of the license
 */
public final class EmailScreen implements CommandListener {

	public Form form;
	public TextField emailField;
	public String[] errorMessages = null;
	public Command backCommand;
	public Command sendCommand;
	public WindowControl host;
	/**
	 * validate rejects any address that contains one of these characters.
	 */
	public char[] invalidChars = new char[] { ' ', ':', ';', '"', '\'', '&', '/', '(', ')', '*', '#' };

	public EmailScreen(WindowControl app) {

		this.host = app;
		// Input is capped at 100 characters under the EMAILADDR constraint.
		this.emailField = new TextField(I18n.getString("l.email"), null, 100,
				TextField.EMAILADDR);

		// create commands
		this.sendCommand = new Command(I18n.getString("a.send"), Command.SCREEN, 0);
		this.backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);

		// create form
		this.form = new Form(I18n.getString("l.email"));

		this.form.append(I18n.getString("i.enter email for license"));

		// append field to form
		this.form.append(this.emailField);

		// add comamnds
		this.form.addCommand(this.sendCommand);
		this.form.addCommand(this.backCommand);

		// set command handler
		this.form.setCommandListener(this);
	}

	/**
	 * Sets the email of the license
	 */
	public final void setEmail(String email) {
		this.emailField.setString(email == null ? "" : email);
	}

	/**
	 * Send command listener
	 */
	public final void commandAction(Command c, Displayable d) {

		// back button
		if (c == this.backCommand) {
			this.host.onMenuEvent(800, null);
		}

		// send command
		if (c == sendCommand) {

			if (this.validate()) {
				// Only an address that passes validate is sent, trimmed, under the key "email".
				EventParams params = new EventParams("email", this.emailField.getString().trim());
				this.host.onMenuEvent(804, params);
			} else {
				this.showError();
			}
		}
	}

	/**
	 * Returns true if any of a set of chars are within the provided String
	 */
	private static boolean containsAny(String value, char[] compare) {
		for (int i = 0; i < compare.length; i++) {
			if (value.indexOf(compare[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validates the form
	 */
	private boolean validate() {

		boolean valid = true;
		// A fresh pair is made on each check: index 0 holds the error title and index 1 the error
		// text.
		this.errorMessages = new String[2];

		String email = this.emailField.getString().trim();
		if (email == null || email.length() <= 0) {

			// email nor supplied
			this.errorMessages[0] = I18n.getString("t.check email");
			this.errorMessages[1] = I18n.getString("t.email does not seem to be valid");
			valid = false;
		} else if (containsAny(email, this.invalidChars) || email.indexOf('@') < 1 || email.indexOf('@') == (email.length() - 1)) {

			// invalid characters present
			this.errorMessages[0] = I18n.getString("t.check email");
			// Also reached when the first '@' is at index 0 or is the last character. For example,
			// "@x" and "a@" fail, and "a@b" passes.
			this.errorMessages[1] = I18n.getString("t.email does not seem to be valid");
			valid = false;
		}

		return valid;
	}

	/**
	 * Shows errors about the form
	 */
	private void showError() {

		// Relies on validate having just filled errorMessages, which commandAction ensures by
		// calling this only after a failed check.
		this.host.showError(this.errorMessages[0], this.errorMessages[1]);
	}
}
