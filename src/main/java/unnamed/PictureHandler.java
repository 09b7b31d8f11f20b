/*
 * Routes picture event ids to screens and actions: dispatch picks a handler by id, and each
 * handler builds a list, form or sync task and either sets it as the current display or fires
 * another menu event through the app. Menu entries and commands carry the ids that later come back
 * into dispatch, and several handlers return to 500, the main menu. Where a handler casts the
 * payload, a payload of another type throws ClassCastException.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

public final class PictureHandler {
    public WindowControl app;

    public PictureHandler(WindowControl app) {
        this.app = app;
    }

    public final void dispatch(int eventId, Payload payload) {
        // Any id without a case, 502 included, falls back to the main menu.
        switch (eventId) {
            case 500:
                showMainMenu();
                break;
            case 501:
                showCamera((EventParams) payload);
                break;
            case 503:
                deletePicture((EventParams) payload);
                break;
            case 504:
                onPictureTaken(payload);
                break;
            case 505:
                showPictureDetail((ListItem) payload);
                break;
            case 506:
                confirmDelete((EventParams) payload);
                break;
            case 507:
                showPictureList((ListItem) payload);
                break;
            case 508:
                publishPicture((EventParams) payload);
                break;
            case 509:
                onNetResult((EventParams) payload);
                break;
            case 510:
                showPictureInfo(payload);
                break;
            case 511:
                inviteAudienceMail((EventParams) payload);
                break;
            case 512:
                sendInvitation((EventParams) payload);
                break;
            default:
                showMainMenu();
                break;
        }
    }

    private void showMainMenu() {
        ItemList menu = new ItemList();
        {
            // The new-photo entry fires 501, and these keys tell showCamera to go to 504 after a
            // photo and to 500 on cancel.
            EventParams params = new EventParams();
            params.putValue("nextScreenOK", new Integer(504));
            params.putValue("nextScreenCancel", new Integer(500));
            menu.addImage(IconLoader.getIcon("CameraNew"), I18n.getString("m.new photo"), new Integer(501), params);
        }
        {
            String[] pictures = app.appModel.getPictureIds();
            SortedStringList sorted = new SortedStringList(pictures);
            // Ids are sorted ascending ignoring case, then added from last to first, so the menu
            // lists them in descending order below the new-photo entry. E.g. a, C, b is shown as
            // C, b, a.
            pictures = sorted.toArray();
            for (int i = pictures.length - 1; i >= 0; i--) {
                menu.addImage(null, pictures[i], new Integer(505), new ListItem(pictures[i]));
            }
        }
        // Each command carries the event it fires: back 0, publish 508, share 511, delete 506.
        menu.addCommand(new Command(I18n.getString("a.back"), Command.BACK, 0), 0);
        menu.addCommand(new Command(I18n.getString("m.publish"), Command.SCREEN, 1), 508);
        menu.addCommand(new Command(I18n.getString("m.share"), Command.SCREEN, 2), 511);
        menu.addCommand(new Command(I18n.getString("a.delete"), Command.SCREEN, 3), 506);
        {
            EventParams params = new EventParams();
            params.putValue("nextOK", new Integer(500));
            params.putValue("text", I18n.getString("h.picture"));
            // Help goes through event 26 with the help text and 500 as the screen to return to.
            menu.addCommandWithListener(new Command(I18n.getString("a.help"), Command.HELP, 0), 26, params);
        }
        ListMenu list = new ListMenu(app);
        list.show(menu, I18n.getString("t.picture actions"), Choice.IMPLICIT);
        list.setSelectedLevel(1);
        app.display.setCurrent(list.list);
    }

    private void showCamera(EventParams req) {
        Log.log("PICTURE.handleMAIN");
        // take picture
        final int nextScreenOK = ((Integer) req.getValue("nextScreenOK")).intValue();
        final EventParams nextEventOK = (EventParams) req.getValue("nextEventOK");
        final int nextScreenCancel = ((Integer) req.getValue("nextScreenCancel")).intValue();
        final EventParams nextEventCancel = (EventParams) req.getValue("nextEventCancel");
        final PictureFormScreen form = new PictureFormScreen(app);
        form.showCamera(nextScreenOK, nextEventOK, nextScreenCancel, nextEventCancel);
        if (req.getValue("Picture.Title") != null) {
            form.defaultTitle = (String) req.getValue("Picture.Title");
        }
        app.display.setCurrent(form.getDisplayable());
    }

    private void showPictureList(ListItem li) {
        Log.log("PICTURE.handleLIST");
        String[] pictures = app.appModel.getPictureIds();
        ItemList list = new ItemList();
        for (int i = 0; i < pictures.length; i++) {
            // Every entry fires the event code carried by the caller's ListItem, so one list
            // serves different follow-up actions; ids appear in stored order, unsorted.
            list.addImage(null, pictures[i], li.code, new ListItem(pictures[i]));
        }
        list.addCommand(new Command(I18n.getString("a.back"), Command.BACK, 0), 500);
        ListMenu listMenu = new ListMenu(app);
        listMenu.show(list, I18n.getString("t.select"), Choice.IMPLICIT);
        app.display.setCurrent(listMenu.list);
    }

    private void showPictureDetail(ListItem li) {
        Log.log("PICTURE.handleDISPLAY: " + li.text);
        // An entry whose text is the no-pictures label gets an error instead of a load.
        if (!li.text.equals(I18n.getString("m.no pictures"))) {
            Picture picture = (Picture) app.appModel.load(li.text, "Picture");
            // A missing picture is only logged; the form is still shown and returns to 500 either
            // way.
            if (picture == null) {
                Log.log("Picture was null!");
            }
            PictureFormScreen form = new PictureFormScreen(app);
            form.showPicture(500, null, 500, null, picture);
            app.display.setCurrent(form);
        } else {
            app.showError(I18n.getString("m.no pictures"), I18n.getString("i.action not possible"));
        }
    }

    private void deletePicture(EventParams req) {
        String selected = (String) req.getValue("SelectString");
        app.appModel.deleteEntry(selected, "Picture");
        app.onMenuEvent(500, null);
    }

    private void confirmDelete(EventParams req) {
        String selected = (String) req.getValue("SelectString");
        // The selection equal to the new-entry label is rejected. The request goes to the
        // confirmation form unchanged with 503 and 500 as targets, so event 503 can read the same
        // SelectString.
        if (!selected.equals("> " + I18n.getString("m.new"))) {
            MessageForm confirm = new MessageForm(app);
            confirm.show(I18n.getString("t.delete"), I18n.getString("i.are you sure you want to delete") + " ", selected + "?", req, 503, 500);
            app.display.setCurrent(confirm.form);
        } else {
            app.showError(I18n.getString("t.no pictures"), I18n.getString("i.action not possible"));
        }
    }

    private void onPictureTaken(Payload payload) {
        Log.log("PICTURE.handlePICTURE_TAKEN");
        showMainMenu();
    }

    private void publishPicture(EventParams req) {
        // storeTopics takes an array, so the single selection is wrapped in a one-element array.
        String[] selected = new String[1];
        selected[0] = (String) req.getValue("SelectString");
        Log.log("PICTURE.handlePUBLISH: " + selected[0]);
        if (!selected[0].equals("> " + I18n.getString("m.new"))) {
            ServerSyncTask syncTask = app.appModel.storeTopics(selected, "Picture");
            ProgressCanvas progress = new ProgressCanvas(app);
            // The progress screen is given the sync task and 509 and 500 as follow-up events; 509
            // ends in onNetResult, which also returns to 500.
            progress.start(syncTask, I18n.getString("t.publish"), 509, 500);
            app.display.setCurrent(progress.asDisplayable());
        } else {
            app.showError(I18n.getString("t.no pictures"), I18n.getString("i.action not possible"));
        }
    }

    private void onNetResult(EventParams req) {
        app.onMenuEvent(500, null);
    }

    private void showPictureInfo(Payload payload)
    {
        Picture picture = null;
        // A ListItem payload names a stored picture to load; any other payload must be EventParams
        // carrying the Picture object itself.
        if (payload instanceof ListItem) {
            ListItem item = (ListItem) payload;
            picture = (Picture) app.appModel.load(item.text, "Picture");
        } else {
            EventParams params = (EventParams) payload;
            picture = (Picture) params.getValue("Picture");
        }
        PictureEditForm form = new PictureEditForm(app, false, 500, null, 500, null);
        form.setPicture(picture);
        app.display.setCurrent(form.form);
    }

    private void inviteAudienceMail(EventParams req)
    {
        Log.log("ROUND.handleINVITE_AUDIENCE_MAIL_COLLECT");
        ContactForm form = new ContactForm(app, true);
        // The same request goes to both targets: 512 continues in sendInvitation, 500 returns to
        // the main menu.
        form.setReturnTargets(512, req, 500, req);
        app.display.setCurrent(form.form);
    }

    private void sendInvitation(EventParams req)
    {
        Log.log("ROUND.handleINVITE_AUDIENCE_MAIL_COLLECTED");
        // Mail and SelectString come from the payload; the picture id becomes the mail body and
        // the sender is fixed.
        final String mail = (String) req.getValue("Mail");
        final String selected = (String) req.getValue("SelectString");
        final MailMessage mailObject = new MailMessage(
                mail,
                "none",
                "WeGolfPictureInvitation",
                selected);
        final ServerSyncTask mailSyncTask = app.appModel.sendMail(mailObject);
        final ServerSyncTask pictureSyncTask = app.appModel.storeTopics(new String[] { selected }, "Picture");
        // Only the first outgoing message of each task is used, picture store first and mail
        // second, combined into one task run on its own thread.
        final ServerSyncTask syncTask = new ServerSyncTask(app.appModel.connection,
                new KeyValueMessage[] {
                    pictureSyncTask.outgoing[0],
                    mailSyncTask.outgoing[0] });
        new Thread(syncTask).start();
        // The menu is shown at once without waiting for the thread, so no progress or failure is
        // reported here.
        app.onMenuEvent(500, null);
    }
}
