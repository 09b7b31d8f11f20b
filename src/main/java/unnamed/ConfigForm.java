package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A Form for editing player configuration options.
 */
public final class ConfigForm implements CommandListener {

    /**
     * The textfield for the local phone number
     */
    public TextField phoneField;

    /**
     * The textfield for the license code
     */
    public TextField licenseField;

    /**
     * The global listener for this form.
     */
    public WindowControl listener;

    /**
     * The 'next' and 'back' commands
     */
    public Command nextCommand, backCommand;

    /**
     * The currently active form
     */
    public Form form;

    /**
     * Filled only by validateInput; showErrors is valid only after a failed validation.
     */
    private String[] errors;

    /**
     * Creates a new ConfigForm.
     */
    public ConfigForm(WindowControl listener) {
        this.listener = listener;

        // Phone numbers are limited to 20 chars and license codes to 10 digits.
        phoneField = new TextField(I18n.getString("i.enter phone no"), null, 20, TextField.PHONENUMBER);
        licenseField = new TextField(I18n.getString("i.license code"), null, 10, TextField.NUMERIC);

        nextCommand = new Command(I18n.getString("a.next"), Command.OK, 0);
        backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);

        form = new Form(I18n.getString("t.configuration"));

        form.append(phoneField);
        form.append(licenseField);

        form.addCommand(nextCommand);
        form.addCommand(backCommand);

        form.setCommandListener(this);
    }

    /**
     * Sets the phone number shown in the form.
     */
    public void setPhoneNumber(String phoneNumber) {

        phoneField.setString(phoneNumber == null ? "" : phoneNumber);

    }

    /**
     * Perform sanity check on inputs brefore committing the configuration
     */
    private boolean validateInput() {
        errors = new String[2];

        String phoneNo = phoneField.getString();
        String licenseCode = licenseField.getString();

        // The phone number needs at least 7 chars and the license at least 5, so a 6-char phone
        // number is rejected.
        if (phoneNo == null || licenseCode == null || phoneNo.length() <= 6 || licenseCode.length() <= 4) {

            errors[0] = I18n.getString("t.missing input");
            errors[1] = I18n.getString("i.invalid phoneno or license");
            return false;

        } else
            return true;

    }

    /**
     * Shows errors generated when attempting to save
     */
    private void showErrors() {
        listener.showError(errors[0], errors[1]);
    }

    /**
     * Called when a user command has been activated.
     */
    public void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            Log.log("Back Command was pressed");
            // Back reports 800 with no data; a valid Next reports 807 with PhoneNo and
            // LicenseCode.
            listener.onMenuEvent(800, null);
        }

        if (c == nextCommand) {

            if (validateInput()) {

                Log.log("Save Command was pressed");

                EventParams payload = new EventParams();

                String phoneNo = phoneField.getString();

                // Both prefixes are stripped in turn: "+4712345678" and "004712345678" both become
                // "4712345678". Validation ran on the unstripped text, so the stripped number may
                // be shorter than 7.
                if (phoneNo != null && phoneNo.startsWith("+"))
                    phoneNo = phoneNo.substring(1);

                if (phoneNo != null && phoneNo.startsWith("00"))
                    phoneNo = phoneNo.substring(2);

                payload.putValue("PhoneNo", phoneNo);
                payload.putValue("LicenseCode", licenseField != null ? licenseField.getString() : "");

                listener.onMenuEvent(807, payload);
            } else {

                showErrors();

            }
        }

    }

}
