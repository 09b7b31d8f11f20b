package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import no.syneria.wegolf.client.Main;

/**
 * The navigator: every screen reports the user's choice here as an event code, and this class
 * shows the next screen or hands the code to the handler of its range.
 */
public final class WindowControl {
    public Display display;
    public AppController appModel;
    public Main midlet;
    public GpsCommandHandler gpsHandler;
    public PictureHandler pictureHandler;
    public LicenseController licenseController;

    public WindowControl(Main midlet, AppController appModel) {
        this.midlet = midlet;
        this.appModel = appModel;
        this.display = Display.getDisplay(midlet);
        gpsHandler = new GpsCommandHandler(this);
        pictureHandler = new PictureHandler(this);
        licenseController = new LicenseController(this);
    }

    public final void onMenuEvent(int n, Payload payload) {
        Log.log("WindowControl.onMenuEvent: " + n);
        n = LicenseState.mapCommand(n);
        if (n == 0) {
            showMainMenu();
        } else if (n == 1) {
            IconLoader.init(display);
        } else if (n == 2 || n == 3) {
            midlet.notifyDestroyed();
        } else if (n == 4) {
            ConfigForm form = new ConfigForm(this);
            form.setPhoneNumber(appModel.getUserName());
            display.setCurrent(form.form);
        } else if (n == 26) {
            EventParams params = (EventParams) payload;
            HelpForm help = new HelpForm();
            help.init(this, I18n.getString("a.help"), (Integer) params.getValue("nextOK"), null,
                    null, null, (String) params.getValue("text"));
            help.show();
        } else if (n >= 400 && n <= 435) {
            gpsHandler.dispatchCommand(n, payload);
        } else if (n >= 500 && n <= 512) {
            pictureHandler.dispatch(n, payload);
        } else if (n >= 800 && n <= 813) {
            licenseController.handleEvent(n, payload);
        } else {
            Log.log("WindowControl.onMenuEvent: no handler for " + n);
        }
    }

    public final void resumeRequest(int n) {
        onMenuEvent(n, null);
    }

    private void showMainMenu() {
        ItemList menu = new ItemList();
        menu.addImage(null, I18n.getString("m.gps"), new Integer(400), null);
        menu.addImage(null, I18n.getString("m.pictures"), new Integer(500), null);
        menu.addImage(null, I18n.getString("m.license"), new Integer(800), null);
        menu.addCommand(new Command(I18n.getString("a.exit"), Command.EXIT, 0), 3);
        ListMenu list = new ListMenu(this);
        list.show(menu, I18n.getString("t.wegolf"), Choice.IMPLICIT);
        display.setCurrent(list.list);
    }

    public final void showError(String title, String text) {
        showAlert(title, text, AlertType.ERROR);
    }

    public final void showInfo(String title, String text) {
        showAlert(title, text, AlertType.INFO);
    }

    /**
     * Shows the alert over the current screen, which comes back when the alert is dismissed. It
     * runs after the screen changes asked for before it, so it lands over the newest screen.
     */
    private void showAlert(String title, String text, AlertType type) {
        final Alert alert = new Alert(title, text, null, type);
        alert.setTimeout(Alert.FOREVER);
        display.callSerially(new Runnable() {
            public void run() {
                Displayable current = display.getCurrent();
                if (current == null || current instanceof Alert) {
                    display.setCurrent(alert);
                } else {
                    display.setCurrent(alert, current);
                }
            }
        });
    }
}
