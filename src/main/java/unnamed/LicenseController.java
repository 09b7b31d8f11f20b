/*
 * Drives the license and subscription screens: handleEvent maps event codes 800 to 813 onto
 * private steps, and each step builds a screen or starts a ProgressCanvas, then hands control on
 * by passing another event code to m.onMenuEvent. Network steps run as background tasks whose
 * success and cancel codes name the follow-up step. The handlers for 803, 806 and 813 read the
 * task result from the "MonActivity.netResult" entry that ProgressCanvas puts in its payload.
 * State passes between steps through the stored ClientConfig (sourceClass, userEntry, serverClass
 * and the subscriber fields) and through ssn, which startSubscriberValidate sets and
 * handleSubscriberValidateEnd compares.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

public final class LicenseController
{
    private WindowControl m;
    /**
     * License code taken from the last validation payload, possibly null;
     * handleSubscriberValidateEnd compares it with the server record.
     */
    private String ssn;

    public LicenseController(WindowControl m)
    {
        this.m = m;
    }

    private void showLicenseMenu()
    {
        Log.log("REQUEST_LICENSE_MENU");
        ItemList menu = new ItemList();
        menu.addImage(null, I18n.getString("m.have license"), new Integer(4), null);
        menu.addImage(null, I18n.getString("m.retreieve license"), new Integer(801), null);
        EventParams ep = new EventParams();
        ep.putValue("nextOK", new Integer(800));
        ep.putValue("text", I18n.getString("h.license"));
        menu.addCommandWithListener(new Command(I18n.getString("a.help"), Command.HELP, 0), 26, ep);
        menu.addCommand(new Command(I18n.getString("a.back"), Command.BACK, 0), 805);

        ListMenu legacyList = new ListMenu(this.m);

        // Shown as an IMPLICIT list, so choosing an entry reaches ListMenu.commandAction as
        // List.SELECT_COMMAND.
        legacyList.show(menu, I18n.getString("t.license"), Choice.IMPLICIT);
        // ListMenu.show only builds legacyList.list; nothing appears until it is made current
        // here.
        this.m.display.setCurrent(legacyList.list);
    }

    private void showStoredLicense()
    {
        ClientConfig config = m.appModel.getConfig();

        // sourceClass is the number saved by handleSmsCentral. Without it the number is fetched
        // first (802), and handleSmsCentral raises 801 again on success, so this method runs a
        // second time and takes the email branch.
        if (config.sourceClass != null)
        {
            // prefill with stored email address
            EmailScreen emailEntry = new EmailScreen(this.m);
            // userEntry holds the last email passed to requestLicenseBySms.
            emailEntry.setEmail(config.userEntry);
            this.m.display.setCurrent(emailEntry.form);
        }
        else
        {
            this.m.onMenuEvent(802, null);
        }
    }

    private void showLicenseDownload()
    {
        ServerSyncTask task = m.appModel.requestSmsCentral();

        ProgressCanvas pt = new ProgressCanvas(this.m);
        // Success fires 803 (handleSmsCentral) with the task result; cancel or failure fires 0.
        pt.start(task, I18n.getString("t.license"),
            803, 0);
        this.m.display.setCurrent(pt.asDisplayable());
    }

    private void handleSmsCentral(Payload response)
    {
        EventParams resp = (EventParams)response;
        NetResult smsCentralDD = (NetResult)resp.getValue("MonActivity.netResult");

        KeyValueMessage [] nms = new KeyValueMessage[1];
        // Only the first message of the result is read; its "SMSCentral" value later becomes the
        // key of the KeyValue built in requestLicenseBySms.
        nms[0] = (KeyValueMessage)smsCentralDD.values[0];
        String smsCentral = nms[0].get("SMSCentral");
        Log.log("GET_SMSCENTRAL_PHONE_NO_END: smsCentral = " + smsCentral);
        ClientConfig config = m.appModel.getConfig();
        // Saved even when null, which clears any earlier number; showStoredLicense tests this
        // field.
        config.sourceClass = smsCentral;
        m.appModel.saveConfig(config);
        // A non-null number re-enters showStoredLicense (801), which now opens the email screen; a
        // null number raises event 0.
        if (smsCentral != null)
        {
            this.m.onMenuEvent(801, null);
        }
        else
        {
            this.m.onMenuEvent(0, null);
        }
    }

    private void requestLicenseBySms(Payload emailPayload)
    {
        Log.log("REQUEST_LICENSE_BY_SMS");
        EventParams ep = (EventParams)emailPayload;
        // A missing app property yields "channel:unknown" in the message.
        String channel = this.m.midlet.getAppProperty("Wegolf-Channel");
        ClientConfig config = m.appModel.getConfig();
        String phoneNumber = config.sourceClass;
        String emailValue = (String)ep.getValue("email");
        config.userEntry = emailValue;
        // generate a shared code from hashcode of email and system time
        int hashcode = 0;
        if (emailValue != null)
        {
            hashcode = emailValue.hashCode();
        }
        long stime = System.currentTimeMillis();
        // The int hash is widened to long before adding. Example: time 1000 and email hash -5 give
        // sharedCode "995"; with no email the hash stays 0 and the code is just the current time
        // in milliseconds.
        String sharedCode = Long.toString(stime+hashcode);
        // Kept in serverClass so startSharedLicenseDownload (808) can ask the server for the
        // license under the same code.
        config.serverClass = sharedCode;
        // save client config with new shared code
        m.appModel.saveConfig(config);
        // With no email this part is empty, so the message has two spaces before "channel:", e.g.
        // ending "licenseWCode  channel:unknown sharedCode:995".
        String email = (emailValue != null ? 
            ("email:" + emailValue) : "");
        String channelStr = (channel != null ? 
            ("channel:" + channel) : "channel:unknown");

        String messageStr =
            "WEGOLF " +
            "licenseWCode " +
            email + " " +
            channelStr + " " +
            "sharedCode:" + sharedCode;

        Log.log("keyword: " + messageStr);
        // The message is paired with the number from sourceClass, which handleSmsCentral stored.
        KeyValue [] keyValues = new KeyValue[] {
            new KeyValue(phoneNumber, messageStr)
        };
        // constructed for its side effects only
        new SmsListener(null);
        ServerConnectTask checkSmsTask = new ServerConnectTask(keyValues);

        ProgressCanvas pt = new ProgressCanvas(this.m);
        // Success moves on to 808, which downloads the license by shared code; cancel or failure
        // returns to the license menu (800).
        pt.start(checkSmsTask,
            I18n.getString("th.sms"),
            808,
            800);
        this.m.display.setCurrent(pt.asDisplayable());
    }

    private void showLicenseTerms()
    {
        HelpForm help = new HelpForm();
        // Passes 810, the code handleEvent maps to resetSubscription.
        help.init(this.m, I18n.getString("t.license"),
            new Integer(810),
            null,
            new Integer(Command.BACK),
            null,
            I18n.getString("i.license terms"));
        help.show();
        this.m.display.setCurrent(help);
    }

    private void showWelcomeUnknown()
    {
        Log.log("WELCOME_UNKNOWN_SUBSCRIBER");
        HelpForm help = new HelpForm();
        // Passes 800, the code handleEvent maps to showLicenseMenu.
        help.init(this.m, I18n.getString("i.welcome!"),
            new Integer(800),
            null,
            new Integer(Command.BACK),
            null,
            I18n.getString("i.welcome unknown subscriber"));
        this.m.display.setCurrent(help);
    }

    private void handleSubscriberValidateEnd(Payload response)
    {
        Log.log("SUBSCRIBER_STATUS_VALIDATE_END");
        EventParams resp = (EventParams)response;
        NetResult netResult = (NetResult)resp.getValue("MonActivity.netResult");

        // The request failed, so show a message
        if (netResult == null || netResult.values.length <= 0)
        {
            // A missing or empty result falls back to the license menu (800) as well as reporting
            // the connection error.
            this.m.onMenuEvent(800, null);
            this.m.showError(I18n.getString("i.connection failed"),
                I18n.getString("i.check network settings"));
            return;
        }

        // The request succeeded and returned matching records

        // Turn building block into array of key value messages
        KeyValueMessage [] nms = new KeyValueMessage[netResult.values.length];
        for (int i = 0; i < nms.length; i++)
        {
            nms[i] = (KeyValueMessage)netResult.values[i];
        }

        // parse the "Subscriber" value of the last(!) message
        SubscriptionRecord r = (SubscriptionRecord)SubscriptionRecord.parse(
            nms[nms.length-1].get("Subscriber"));

        // Accepted when the record has an spn and either ssn is null or it equals the record's
        // ssn. For example, local "A" with record "A" is accepted, but with record "B" it is not.
        if (r.getSpn() != null && (this.ssn==null || ssn.equals(r.getSsn())))
        {
            // either this is the first time a remote license is downloaded,
            //    or the server SSN corresponds to that provided locally
            Log.log("Subscriber lifecycle: " + r.getLicenseClass() + " suspended: " + r.isSubscribed());
            ClientConfig config = m.appModel.getConfig();
            // The record's spn, ssn and license class go into packageName, superClassName and
            // styleSheet; showDemoExpired later shows the first two as user name and password.
            config.packageName = r.getSpn();
            config.superClassName = r.getSsn();
            config.styleSheet = r.getLicenseClass();
            m.appModel.saveConfig(config);

            // Trial records branch on isSubscribed: true goes to showDemoExpired (811), and false
            // shows the expiry date with 809 passed to the form. Any other license class goes
            // straight to showLicenseTerms (809).
            if ("Normal.Trial".equals(r.getLicenseClass()))
            {
                if (r.isSubscribed())
                {
                    this.m.onMenuEvent(811, null);
                }
                else
                {
                    MessageForm ml = new MessageForm(this.m);
                    String endDate = r.getExpiry();
                    ml.show(I18n.getString("t.wegolf trial"),
                        I18n.getString("i.trial lasts to") + ": ",
                        endDate,
                        null,
                        809);
                    this.m.display.setCurrent(ml.form);
                }
            }
            else
            {
                this.m.onMenuEvent(809, null);
            }
        }
        else
        {
            // Reached when spn is null or the codes differ. A mismatch is checked first, so a
            // record with no spn and a different ssn still shows the invalid-license message.
            if (ssn != null && !ssn.equals(r.getSsn()))
            {
                Log.log("WindowControl.SUBSCRIBER_STATUS_VALIDATE_END" +
                    " License(local): " + this.ssn +
                    " License(remote):" + r.getSsn());
                MessageScreen ml = new MessageScreen(this.m,
                    I18n.getString("t.subscription"),
                    I18n.getString("i.invalid phoneno or license"),
                    4,
                    I18n.getString("a.ok"),
                    2,
                    I18n.getString("a.exit"));
                this.m.display.setCurrent(ml.form);
            }
            else
            {
                // Here ssn is null or matches, so spn must be null and this test always holds.
                if (r.getSpn() == null)
                {
                    this.m.onMenuEvent(800, null);
                    this.m.showError(I18n.getString("t.license"),
                        I18n.getString("i.your license information should be in your mailbox"));
                }
            }
        }
    }

    /**
     * Start check against server to see whether subscriber has been validated
     * @param data EventParams indexed by "PhoneNo"
     */
    private void startSubscriberValidate(Payload data)
    {
        Log.log("SUBSCRIBER_STATUS_VALIDATE_START");
        EventParams sd = (EventParams)data;
        String phoneId = (String)sd.getValue("PhoneNo");
        // May be null; a null ssn makes handleSubscriberValidateEnd accept any record that has an
        // spn.
        this.ssn = (String)sd.getValue("LicenseCode");
        String [] phoneNos = new String[] {phoneId};
        // set phoneNo in application model
        m.appModel.userName = phoneId;
        ServerSyncTask syncTask = m.appModel.requestTopics(phoneNos, "Subscriber");
        ProgressCanvas pc = new ProgressCanvas(this.m);
        // Success fires 806 (handleSubscriberValidateEnd); cancel or failure fires 4.
        pc.start(syncTask, I18n.getString("t.download"),
            806,
            4);
        this.m.display.setCurrent(pc.asDisplayable());
    }

    private void startSharedLicenseDownload()
    {
        Log.log("SUBSCRIBER_STATUS_START_SHARED_LICENSE_CODE_START");
        ClientConfig config = m.appModel.getConfig();
        // This is the code saved by requestLicenseBySms. this.ssn is left as is, so the 806
        // handler compares against whatever an earlier validation stored, or accepts any record if
        // it is null.
        String sharedCode = config.serverClass;
        ServerSyncTask syncTask = m.appModel.requestSubscriberTopic(sharedCode);
        ProgressCanvas pc = new ProgressCanvas(this.m);
        // same end event as the subscriber validation
        pc.start(syncTask, I18n.getString("t.download"),
            806,
            0);
        this.m.display.setCurrent(pc.asDisplayable());
    }

    private void showDemoExpired()
    {
        ClientConfig config = this.m.appModel.getConfig();
        String superClassName = config.superClassName;
        String userName = config.packageName;
        // Built only when both values are stored: a newline, the user-name label and packageName,
        // then a newline, the password label and superClassName; otherwise nothing is appended.
        String userPass =
            (userName != null && superClassName != null) ?
            "\n" + I18n.getString("l.username") + ": " + userName + "\n" +
            I18n.getString("l.password") + ": " + superClassName : null;

        // Show stored user name and password, if any
        MessageScreen ml = new MessageScreen(this.m,
            I18n.getString("t.subscription"),
            I18n.getString("i.demo has expired") +
                m.appModel.getDemoRemaining() +
            (userPass != null ? (userPass) : ""),
            812,
            0);
        this.m.display.setCurrent(ml.form);
    }

    private void resetSubscription()
    {
        ClientConfig config = m.appModel.getConfig();
        config.updateTimestamp();
        // Saved straight after, so the updated timestamp persists before event 0 is raised.
        m.appModel.saveConfig(config);
        m.onMenuEvent(0, null);
    }

    private void startSubscriberStatus()
    {
        Log.log("SUBSCRIBER_STATUS_START");
        String [] phoneNos = new String[] {m.appModel.getUserName()};
        ServerSyncTask syncTask = m.appModel.requestTopics(phoneNos, "Subscriber");
        ProgressCanvas pc = new ProgressCanvas(this.m);
        // Success fires 813 (handleSubscriberStatusEnd); cancel or failure fires 0.
        pc.start(syncTask, I18n.getString("t.download"),
            813, 0);
        this.m.display.setCurrent(pc.asDisplayable());
    }

    private void handleSubscriberStatusEnd(Payload data)
    {
        Log.log("SUBSCRIBER_STATUS_END");
        EventParams resp = (EventParams)data;
        NetResult netResult = (NetResult)resp.getValue("MonActivity.netResult");

        // Turn building block into array of key value messages
        KeyValueMessage [] nms = new KeyValueMessage[netResult.values.length];
        for (int i = 0; i < nms.length; i++)
        {
            nms[i] = (KeyValueMessage)netResult.values[i];
        }

        // parse the "Subscriber" value of the first message
        SubscriptionRecord r = (SubscriptionRecord)SubscriptionRecord.parse(nms[0].get("Subscriber"));
        Log.log("Subscriber lifecycle: " + r.getLicenseClass() + " suspended: " + r.isSubscribed());
        ClientConfig config = m.appModel.getConfig();
        // Only the license class is refreshed here, whereas the validation handler also stores spn
        // and ssn.
        config.styleSheet = r.getLicenseClass();
        m.appModel.saveConfig(config);
        String message = null;

        // The text depends on config.getDisplayName(); the trial text has the remaining demo value
        // appended.
        if (config.getDisplayName().equals("Normal.Trial"))
        {
            message = I18n.getString("i.trial subscription") + m.appModel.getDemoRemaining();
        }
        else
        {
            message = I18n.getString("i.open subscription");
        }

        MessageScreen ml = new MessageScreen(this.m,
            I18n.getString("t.subscription"),
            message,
            0,
            0);
        this.m.display.setCurrent(ml.form);
    }

    /**
     * Dispatch license and subscription events (800 - 813)
     */
    public final void handleEvent(int eventCode, Payload data)
    {
        // Codes outside 800 to 813 are logged and otherwise ignored.
        switch (eventCode)
        {
            case 800:
                showLicenseMenu();
                break;
            case 801:
                showStoredLicense();
                break;
            case 802:
                showLicenseDownload();
                break;
            case 803:
                handleSmsCentral(data);
                break;
            case 804:
                requestLicenseBySms(data);
                break;
            case 805:
                showWelcomeUnknown();
                break;
            case 806:
                handleSubscriberValidateEnd(data);
                break;
            case 807:
                startSubscriberValidate(data);
                break;
            case 808:
                startSharedLicenseDownload();
                break;
            case 809:
                showLicenseTerms();
                break;
            case 810:
                resetSubscription();
                break;
            case 811:
                showDemoExpired();
                break;
            case 812:
                startSubscriberStatus();
                break;
            case 813:
                handleSubscriberStatusEnd(data);
                break;
            default:
                Log.logMessage("LICENSE.handleEvent: not implemented here: " + eventCode);
                break;
        }
    }
}
