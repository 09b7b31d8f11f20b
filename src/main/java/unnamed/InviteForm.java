/*
 * Collects a country code and phone number on a form and, when Next is chosen, checks them and
 * sends the joined number as event 708, or shows an error through the app. Back sends event 700
 * with no payload. validateInput fills the errors array that showErrors reads, so showErrors is
 * only meaningful right after a failed validation.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InviteForm implements CommandListener {
    public Form form;
    public WindowControl app;
    public TextField phoneField;
    public TextField countryCodeField;
    public String[] errors = null;
    public Command backCommand = null;
    public Command nextCommand = null;

    public InviteForm(WindowControl app) {
        this.app = app;
        // The country code is limited to 3 characters and the phone to 20, both with the
        // phone-number input constraint.
        countryCodeField = new TextField(I18n.getString("l.country code"), null, 3, TextField.PHONENUMBER);
        phoneField = new TextField(I18n.getString("l.phone"), null, 20, TextField.PHONENUMBER);
        nextCommand = new Command(I18n.getString("a.next"), Command.SCREEN, 0);
        backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);
        form = new Form(I18n.getString("t.share wegolf"));
        form.append(I18n.getString("i.recruit a friend"));
        form.append(countryCodeField);
        form.append(phoneField);
        form.addCommand(nextCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == backCommand) {
            app.onMenuEvent(700, null);
        }
        if(command == nextCommand) {
            if(validateInput()) {
                EventParams req = new EventParams();
                // The number is the country code followed by the phone with one leading zero
                // dropped, e.g. "47" and "0123456" give "47123456".
                req.putValue("phoneNo", new StringBuffer().append(
                    countryCodeField.getString()).append(
                        phoneField.getString().startsWith("0") ? phoneField.getString().substring(1) : phoneField.getString()).toString());
                app.onMenuEvent(708, req);
            } else {
                showErrors();
            }
        }
    }

    private boolean validateInput() {
        final String phone;
        final String countryCode;
        // A fresh two-slot array on each call: slot 0 is the title and slot 1 the message passed
        // to showError.
        errors = new String[2];
        phone = phoneField.getString();
        countryCode = countryCodeField.getString();
        if(countryCode != null && countryCode.length() > 0) {
            // The phone needs at least five characters and the country code at least one; both
            // failure branches give the same messages.
            if(phone != null && phone.length() > 4) {
                return true;
            }
            errors[0] = I18n.getString("t.missing input");
            errors[1] = I18n.getString("i.please enter a valid phone no");
            return false;
        } else {
            errors[0] = I18n.getString("t.missing input");
            errors[1] = I18n.getString("i.please enter a valid phone no");
            return false;
        }
    }

    private void showErrors() {
        app.showError(errors[0], errors[1]);
    }
}
