/*
 * Routes every event code raised by the app's screens. onMenuEvent first passes the code through
 * LicenseState.mapCommand, then either builds a screen itself or hands the code, by its numeric
 * range, to the GPS, picture or license handler or to handleAppEvent. Network steps run behind a
 * ProgressCanvas whose success raises a follow-up code with the server reply as payload, which
 * reply unpacks, while failure raises 400. Many handlers end by raising 400 again, and alerts are
 * queued with callSerially so they appear over the screen that code shows.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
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
        // The ranges below test the mapped code, not the one the screen raised.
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
            // The form gets no Back command, and OK raises the code stored under nextOK; the
            // payload must be EventParams holding that code and the text.
            help.init(this, I18n.getString("a.help"), (Integer) params.getValue("nextOK"), null,
                    null, null, (String) params.getValue("text"));
            help.show();
        } else if (n >= 400 && n <= 435) {
            gpsHandler.dispatchCommand(n, payload);
        } else if (n >= 500 && n <= 512) {
            pictureHandler.dispatch(n, payload);
        } else if (n >= 700 && n <= 721) {
            handleAppEvent(n, payload);
        } else if (n >= 800 && n <= 813) {
            licenseController.handleEvent(n, payload);
        } else {
            Log.log("WindowControl.onMenuEvent: no handler for " + n);
        }
    }

    /**
     * Share the app, about, language and upgrade. 710-714 are the follow-ups of 709 and 721.
     */
    private void handleAppEvent(int n, Payload payload) {
        switch (n) {
            case 700:
                onMenuEvent(400, null);
                return;
            case 707:
                display.setCurrent(new InviteForm(this).form);
                return;
            case 708:
                String number = (String) ((EventParams) payload).getValue("phoneNo");
                // A single key-value pair: the phone number as key, and the share text with the
                // site URL as value.
                KeyValue[] sms = { new KeyValue(number,
                        I18n.getString("t.share wegolf") + ": " + AppController.getSiteUrl()) };
                // Success and failure both return to code 400.
                showProgress(new ServerConnectTask(sms), I18n.getString("th.sms"), 400);
                return;
            case 709:
                showProgress(appModel.requestLatestVersion(), I18n.getString("m.sw upgrade"), 710);
                return;
            case 710:
                String latest = reply(payload).get("LatestSwVersion");
                // A missing LatestSwVersion counts as no new version.
                if (latest != null && isNewer(latest, appModel.version)) {
                    HelpForm offer = new HelpForm();
                    // OK raises 711, which opens the site; Back returns to 400.
                    offer.init(this, I18n.getString("m.sw upgrade"), new Integer(711), null, new Integer(400), null,
                            I18n.getString("i.new version") + ": " + latest);
                    offer.show();
                } else {
                    onMenuEvent(400, null);
                    showInfo(I18n.getString("m.sw upgrade"), I18n.getString("i.no new version") + ": " + appModel.version);
                }
                return;
            case 711:
                // If the platform cannot open the site URL an error alert is shown; in either case
                // the app then goes back to 400.
                try {
                    midlet.platformRequest(AppController.getSiteUrl());
                } catch (ConnectionNotFoundException e) {
                    showError(I18n.getString("t.no wap browser"), I18n.getString("i.could not open page"));
                }
                onMenuEvent(400, null);
                return;
            case 712:
                String[] languages = reply(payload).getValues("I18NStrings");
                ItemList menu = new ItemList();
                for (int i = 0; i < languages.length; i++) {
                    // Each entry raises 713 with the language id as its ListItem payload.
                    menu.addImage(null, languages[i], new Integer(713), new ListItem(languages[i]));
                }
                menu.addCommand(new Command(I18n.getString("a.back"), Command.BACK, 0), 400);
                ListMenu list = new ListMenu(this);
                list.show(menu, I18n.getString("m.language"), Choice.IMPLICIT);
                display.setCurrent(list.list);
                return;
            case 713:
                String[] ids = { ((ListItem) payload).text };
                showProgress(appModel.requestTopics(ids, "I18NStrings"), I18n.getString("m.language"), 714);
                return;
            case 714:
                // The payload is the reply to the request made under 713, and its I18NStrings
                // value is decoded into a bundle.
                LocalizedStrings strings = (LocalizedStrings) LocalizedStrings.decode(reply(payload).get("I18NStrings"));
                // Only the newest language stays stored: initLocale loads the first one it finds.
                String stored = appModel.getI18nId();
                if (stored != null) {
                    appModel.deleteEntry(stored, "I18NStrings");
                }
                appModel.save(strings);
                // The new bundle is set before 400 is raised, so the screen that code builds
                // already uses the new language.
                I18n.setBundle(strings);
                onMenuEvent(400, null);
                return;
            case 720:
                showInfo(I18n.getString("m.about"), appModel.getAppName() + " " + appModel.version + "\n"
                        + appModel.getVendor() + "\n" + appModel.getHomeUrl());
                return;
            case 721:
                // The directory list reply reaches 712 as its payload.
                showProgress(appModel.requestDirectoryList("I18NStrings"), I18n.getString("m.language"), 712);
                return;
            default:
                Log.log("WindowControl.onMenuEvent: no handler for " + n);
        }
    }

    /** Runs the task behind a progress screen; success raises okEvent, failure the GPS view. */
    private void showProgress(BackgroundTask task, String title, int okEvent) {
        ProgressCanvas progress = new ProgressCanvas(this);
        progress.start(task, title, okEvent, 400);
        display.setCurrent(progress);
    }

    /** The first message of a server reply that a progress screen handed on. */
    private static KeyValueMessage reply(Payload payload) {
        // Needs an EventParams payload whose MonActivity.netResult value is a NetResult with a
        // KeyValueMessage first; a null payload throws NullPointerException and any other kind
        // throws ClassCastException.
        return (KeyValueMessage) ((NetResult) ((EventParams) payload).getValue("MonActivity.netResult")).values[0];
    }

    /** True when the dotted version is above the other, compared number by number. */
    private static boolean isNewer(String version, String current) {
        // Tokenizer drops a trailing empty part, but an empty part between dots reaches parseInt
        // and throws NumberFormatException, as does any non-numeric part.
        String[] a = new Tokenizer(version, '.').getTokens();
        String[] b = new Tokenizer(current, '.').getTokens();
        // Only the parts of version are walked, so extra parts of current are ignored: 1.0 against
        // 1.0.1 returns false.
        for (int i = 0; i < a.length; i++) {
            int x = Integer.parseInt(a[i].trim());
            // A part that current lacks counts as 0: 1.0.1 against 1.0 compares 1 with 1 and 0
            // with 0, then finds 1 above 0 and returns true.
            int y = (i < b.length) ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    /**
     * The payload is always null, so codes that reach handlers reading it, such as 26, 708, 710 or
     * 712 to 714, fail when resumed this way.
     */
    public final void resumeRequest(int n) {
        onMenuEvent(n, null);
    }

    /**
     * Each entry raises the first code of a handler range: 400 for GPS, 500 for pictures, 800 for
     * license.
     */
    private void showMainMenu() {
        ItemList menu = new ItemList();
        menu.addImage(null, I18n.getString("m.gps"), new Integer(400), null);
        menu.addImage(null, I18n.getString("m.pictures"), new Integer(500), null);
        menu.addImage(null, I18n.getString("m.license"), new Integer(800), null);
        // Exit raises 3, which ends the MIDlet.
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
        // FOREVER keeps the alert up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        display.callSerially(new Runnable() {
            public void run() {
                Displayable current = display.getCurrent();
                // Display.setCurrent(Alert, Displayable) rejects an Alert or null as the screen to
                // return to, so in those cases the one-argument form is used.
                if (current == null || current instanceof Alert) {
                    display.setCurrent(alert);
                } else {
                    display.setCurrent(alert, current);
                }
            }
        });
    }
}
