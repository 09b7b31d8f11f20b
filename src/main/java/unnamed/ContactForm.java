/*
 * Builds a form for entering one or more email addresses or phone numbers and hands the result
 * back to its owner. The add command validates the pending entry, appends it to the summary item
 * with a comma between entries, then clears the input. The send command validates the pending
 * entry and merges it with the summary, stores the whole text in the return EventParams, and then
 * notifies the owner. setReturnTargets must run before send or back is pressed, because both
 * commands pass its stored index and target to owner.onMenuEvent.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ContactForm implements CommandListener {
	public Form form;

	public TextField inputField;

	public Command backCommand;

	public Command sendCommand;

	public Command addCommand;

	public StringItem summaryItem;

	public WindowControl owner;

	public boolean isEmail;

	public String[] errorMessages = null;

	private int returnIndex;

	private EventParams returnTarget;

	private int backIndex;

	private EventParams backTarget;

	public ContactForm(WindowControl owner, boolean isEmail) {
		super();
		this.owner = owner;
		this.isEmail = isEmail;
		// Input is capped at 100 characters, and the constraint picks email or phone-number entry
		// for the field.
		this.inputField = new TextField(I18n.getString("l.to") + ":", null,
				100, isEmail ? TextField.EMAILADDR : TextField.PHONENUMBER);
		this.sendCommand = new Command(I18n.getString("a.send"), Command.SCREEN, 0);
		this.backCommand = new Command(I18n.getString("a.back"), Command.BACK,
				0);
		this.addCommand = new Command(I18n.getString("a.add"), Command.SCREEN, 1);
		this.summaryItem = new StringItem("", "", Item.PLAIN);
		this.form = new Form(isEmail ? I18n.getString("l.email") : I18n
				.getString("l.phone"));
		form.append(inputField);
		form.append(summaryItem);
		form.addCommand(sendCommand);
		form.addCommand(backCommand);
		form.addCommand(addCommand);
		form.setCommandListener(this);
	}

	public final void setReturnTargets(int returnIndex,
			EventParams returnTarget, int backIndex,
			EventParams backTarget) {
		this.returnIndex = returnIndex;
		this.returnTarget = returnTarget;
		this.backIndex = backIndex;
		this.backTarget = backTarget;
	}

	public final void commandAction(Command cmd, Displayable arg1) {
		if (cmd == backCommand) {
			this.owner.onMenuEvent(backIndex, backTarget);
		}
		if (cmd == sendCommand) {
			// Sending is allowed with a valid pending entry, or with no pending entry and addresses
			// already collected in the summary.
			if ((inputField.getString().length() > 0) ? isValid()
					: summaryItem.getText().length() > 0) {
				String target = summaryItem.getText();
				if (inputField.getString().length() > 0) {
					String newTarget = inputField.getString().trim();
					target = target
							+ ((target.length() == 0) ? "" : ", ") + newTarget;
				}
				returnTarget.putValue(isEmail ? "Mail" : "PhoneNo", target);
				this.owner.onMenuEvent(returnIndex, returnTarget);
			} else {
				// fills errorMessages when the input was empty and not validated yet
				isValid();
				showError();
			}
		}
		if (cmd == addCommand) {
			if (isValid()) {
				String target = summaryItem.getText();
				String newTarget = inputField.getString().trim();
				summaryItem.setText(target
						+ ((target.length() == 0) ? "" : ", ") + newTarget);
				inputField.setString("");
			} else {
				showError();
			}
		}
	}

	/**
	 * Characters that make an email entry invalid; validateEmail checks the input against all of
	 * them.
	 */
	public char[] separators = { ' ', ':', ';', '\"', '\'', '&', '/', '(', ')',
			'*', '#' };

	/**
	 * Returns on the first match; an empty character array yields false.
	 */
	private static boolean containsAny(String input, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			if (input.indexOf(chars[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	private boolean isValid() {
		if (isEmail) {
			return validateEmail();
		} else {
			return validatePhone();
		}
	}

	/**
	 * Creates a fresh errorMessages array on every call, so showError reads the outcome of the
	 * latest check.
	 */
	private boolean validateEmail() {
		boolean result = true;
		errorMessages = new String[2];
		String email = inputField.getString().trim();
		if (email != null && email.length() > 0) {
			// An indexOf below 1 rejects both a missing '@' and one in first place, and the last
			// test rejects a trailing one; for example x@y passes, while @y, x@ and a b@c fail.
			if (containsAny(email, separators)
					|| email.indexOf('@') < 1
					|| email.indexOf('@') == email.length() - 1) {
				errorMessages[0] = I18n.getString("t.check email");
				errorMessages[1] = I18n
						.getString("t.email does not seem to be valid");
				result = false;
			}
		} else {
			errorMessages[0] = I18n.getString("t.check email");
			errorMessages[1] = I18n
					.getString("t.email does not seem to be valid");
			result = false;
		}
		return result;
	}

	private boolean validatePhone() {
		errorMessages = new String[2];
		String phoneNo = inputField.getString();
		// The raw, untrimmed text must be at least five characters long, and no digit check is
		// made, so 12345 passes and 1234 fails.
		if (phoneNo != null && phoneNo.length() > 4) {

			return true;
		} else {
			errorMessages[0] = I18n.getString("t.missing input");
			errorMessages[1] = I18n.getString("i.please enter a valid phone no");
			return false;
		}
	}

	/**
	 * Relies on a preceding failed isValid call to have filled both messages.
	 */
	private void showError() {
		owner.showError(errorMessages[0], errorMessages[1]);
	}
}
