/*
 * Runs the application's startup as a background task and then acts as the hub for settings, local
 * storage and server requests. The constructor picks the UI locale. run() then loads settings from
 * application properties, builds the sync client and applies licence state, logging progress lines
 * that getLabels exposes, before marking itself ready and firing menu event 1. Stored records are
 * read and written through a store whose record names get a fixed package-style prefix. Each
 * request method packs KeyValueMessage objects and wraps them with the shared connection in a
 * ServerSyncTask, and that connection is only created during run().
 */
package unnamed;

import java.util.Vector;

import no.syneria.wegolf.client.Main;

public final class AppController extends BackgroundTask
{
    /**
     * Created by initLocale in the constructor if absent, so stored records can be read before run
     * loads the rest of the settings.
     */
    public MidpStore store;
    public Main midlet;
    public WindowControl windowControl;

    /**
     * Progress lines appended by addLog during run and returned in order by getLabels.
     */
    public Vector messages = new Vector();
    /**
     * Epoch milliseconds of the latest addLog call; getDuration returns this value unchanged.
     */
    public long lastMessageTime = 0;

    /**
     * Set to true only at the end of run, after settings are loaded.
     */
    public boolean ready = false;

    /**
     * Stays null until loadSettings builds it from the sync URL and version; every request method
     * passes it to its ServerSyncTask.
     */
    public SyncClient connection = null;

    public String userName;
    public String version;
    private String syncUrl;
    
    public AppController(Main midlet) 
    {
        this.midlet = midlet;
        this.windowControl = new WindowControl(midlet, this);
        // The locale is chosen before run, so the strings that run logs through I18n are already
        // localized.
        initLocale();
    }

    public static String getSiteUrl() {
        return "http://downloads.example/sw/";
    }

    public final String getHomeUrl() {
        return this.midlet.getAppProperty("Wegolf-Home-Url");
    }

    public final String getAppName() {
        return this.midlet.getAppProperty("MIDlet-Name");
    }

    public final String getAppProperty(String name) {
        return this.midlet.getAppProperty(name);
    }

    public final String getVendor() {
        return this.midlet.getAppProperty("MIDlet-Vendor");
    }

    private void loadSettings() {
        // Determine if debug has been enabled
        
        Log.enabled = midlet.getAppProperty("Wegolf-Debug") != null;


        // Try to get username from app property
        userName = midlet.getAppProperty("Wegolf-User-Name");
        syncUrl = midlet.getAppProperty("Wegolf-Synch-Url");
        
        // If no synch url set, we'll set it to our default
        if (syncUrl == null) {
            syncUrl = "http://sync.example:30080/betaportal/";
        }

        if (store == null) {
            store = new MidpStore();
        }

        version = midlet.getAppProperty("MIDlet-Version");

        if (version == null) {
            version = "unknown";
        }

        // Request methods rely on this connection, so they need loadSettings to have run first.
        connection = new SyncClient(syncUrl, version);

        ClientConfig config = getConfig();
        // getConfig never returns null, falling back to a new ClientConfig, so this test needs no
        // null check.
        if (config.getDisplayName().equals("Unknown")) {
            // Without a configured code, assume trial
            config.styleSheet = (midlet.getAppProperty("Wegolf-Scode") != null
                ? midlet.getAppProperty("Wegolf-Scode") 
                : "Normal.Trial");
           // saveConfig also applies the licence, so on this path applyLicense runs twice; the
           // call below covers configs that were not rewritten.
           saveConfig(config);
        }
        
        LicenseState.applyLicense(config);
    }

    /**
     * Order: a stored I18NStrings record, else config locale, else the language part of the
     * phone locale, else the Wegolf-Locale property; null or "en" become "default".
     */
    private void initLocale() {
        // Used only when no stored strings record exists; the branches below may replace it.
        String locale = "default";

        if (store == null)
            this.store = new MidpStore();

        // A stored strings record takes priority over every other locale source.
        String localeId = this.getI18nId();

        if (localeId == null) {

            // first get preferred locale from config
            ClientConfig config = this.getConfig();
            if (config != null && config.locale != null)
                locale = config.locale;
            else {
                String phoneLocale = System.getProperty ("microedition.locale");
                
                Log.log("Phone locale: " + phoneLocale);
                // include only the language part
                if (phoneLocale != null)
                {
                    // "nb-NO" and "nb" both become "nb".
                    if (phoneLocale.length() >= 2)
                        locale = phoneLocale.substring(0, 2);
                }
                else
                {
                    // Reached only when the platform reports no locale; the property may itself be
                    // missing, leaving null for the check below.
                    locale = midlet.getAppProperty("Wegolf-Locale");
                }
            }

            if (locale == null || locale.equals("en")) {
                locale = "default";
            }
            
            Log.log("Wegolf Locale: " + locale);
                
            // initialize takes a locale name, while the stored branch hands over a bundle that is
            // already loaded.
            I18n.initialize(locale);
        } else {
            // load adds the record prefix, so this reads the I18NStrings record saved under
            // localeId.
            LocalizedStrings strings = (LocalizedStrings)this.load(localeId, "I18NStrings");
            I18n.setBundle(strings);
        }
    }
    
    public final void save(StringTable object) {
        this.store.save(object);
    }
    
    public final StringTable load(String id, String prefix) {
        // Callers pass only the short record name; load, deleteEntry, getI18nId and storeTopics
        // all put the same prefix in front of it.
        return this.store.load(id, "no.syneria.wireless.wemidlet." + prefix);
    }

    public final void deleteEntry(String entryName, String recordName) {
        store.delete(entryName, "no.syneria.wireless.wemidlet." + recordName);
    }

    public final String getI18nId() {
        // Only the first listed id is used; a null list means no strings are stored.
        String[] ids = this.store.list("no.syneria.wireless.wemidlet.I18NStrings");
        return (ids != null) ? ids[0] : null;
    }

    public final String[] getPictureIds() {
        String[] ids = this.store.list("no.syneria.wegolf.common.Picture");
        // Never returns null: a missing list becomes an empty array.
        return (ids != null) ? ids : new String[0];
    }

    /**
     * Builds one TopicGetReq per id, all sent in one task. Example: ids {"a","b"} with topic "X"
     * yield two messages with TopicId a and b, both with the current user as Subscriber.
     */
    public final ServerSyncTask requestTopics(String topics[], String topic) {
        KeyValueMessage[] exchange = new KeyValueMessage[topics.length];

        for (int i = 0; i < topics.length; i++) {
            exchange[i] = new KeyValueMessage("TopicGetReq");
            // Localized strings are requested as the shared "Public" subscriber, every other topic
            // as the current user.
            if (topic.equals("I18NStrings"))
                exchange[i].put("Subscriber", "Public");
            else
                exchange[i].put("Subscriber", userName);
            exchange[i].put("Topic", topic);
            exchange[i].put("TopicId", topics[i]);
        }
    
        return new ServerSyncTask(this.connection, exchange);
    }

    public final ServerSyncTask storeTopics(String topics[], String topic) {
        KeyValueMessage[] exchange = new KeyValueMessage[topics.length];

        for (int i = 0; i < topics.length; i++) {
            exchange[i] = new KeyValueMessage("TopicStoreReq");
            exchange[i].put("Subscriber", userName);
            exchange[i].put("Topic", topic);
            // Each stored record is encoded into the message under a key equal to the topic name;
            // a missing record becomes an empty value through putObject.
            exchange[i].putObject(topic, store.load(topics[i], "no.syneria.wireless.wemidlet." + topic));
        }

        return new ServerSyncTask(this.connection, exchange);
    }

    public final ServerSyncTask sendMail(StringTable mail) {
        KeyValueMessage[] exchange = new KeyValueMessage[1];
        
        for (int i = 0; i < exchange.length; i++) {
            exchange[i] = new KeyValueMessage("SendMail");
            exchange[i].put("Subscriber", userName);
            exchange[i].putObject("Mail", mail);
        }

        return new ServerSyncTask(connection, exchange);
    }

    public final ServerSyncTask requestWeather(Decimal latitude, Decimal longitude) {
        KeyValueMessage[] exchange = new KeyValueMessage[1];
            
        exchange[0] = new KeyValueMessage("WeatherReq");
        exchange[0].put("Subscriber", userName);
        exchange[0].put("lat", latitude.toString());
        exchange[0].put("lng", longitude.toString());

        return new ServerSyncTask(connection, exchange);
    }

    public final ServerSyncTask requestLatestVersion() {
        KeyValueMessage[] exchange = new KeyValueMessage[1];
            
        exchange[0] = new KeyValueMessage("LatestSwVersion");
        exchange[0].put("Subscriber", userName);
        return new ServerSyncTask(connection, exchange);
    }

    public final ServerSyncTask requestSubscriberTopic(String topicId) {
        KeyValueMessage[] exchange = new KeyValueMessage[2];

        // The SMSCentral message carries no fields, and the topic request has no Subscriber key,
        // unlike requestTopics.
        exchange[0] = new KeyValueMessage("SMSCentral");
        exchange[1] = new KeyValueMessage("TopicGetReq");
        exchange[1].put("Topic", "Subscriber");
        exchange[1].put("TopicId", topicId);

        return new ServerSyncTask(connection, exchange);
    }

    public final ServerSyncTask requestSmsCentral() {
        KeyValueMessage[] exchange = new KeyValueMessage[1];
        exchange[0] = new KeyValueMessage("SMSCentral");
        return new ServerSyncTask(connection, exchange);
    }

    public final ServerSyncTask requestDirectoryList(String topic) {
        KeyValueMessage[] exchange = null;
        // Both branches build the same single message and differ only in the Subscriber value.
        if (topic.equals("I18NStrings")) {
            exchange = new KeyValueMessage[1];
            exchange[0] = new KeyValueMessage("DirectoryListReq");
            exchange[0].put("Subscriber", "Public");
            exchange[0].put("Topic", topic);
        } else {
            exchange = new KeyValueMessage[1];
            exchange[0] = new KeyValueMessage("DirectoryListReq");
            exchange[0].put("Subscriber", userName);
            exchange[0].put("Topic", topic);
        }

        return new ServerSyncTask(connection, exchange);
    }

    public final ClientConfig getConfig() {
        ClientConfig config = (ClientConfig)this.store.load("Config", "no.syneria.wireless.wemidlet.Config");
        // A missing record yields a fresh ClientConfig that is not stored until saveConfig is
        // called.
        return (config != null) ? config : new ClientConfig();
    }

    public final void saveConfig(ClientConfig config) {
        store.save(config);
        // Licence state follows every saved config, so changes made through this method take
        // effect at once.
        LicenseState.applyLicense(config);
    }

    public final String getUserName() {
        // A null name from the app property falls back to the config's packageName, and the result
        // is cached in userName.
        if (userName == null) {
            ClientConfig config = getConfig();
            userName = (config != null) ? config.packageName : null;
        }
        return userName;
    }

    /**
     * The free positions left of the trial, which LicenseState ends at 10 reported positions.
     */
    public final int getDemoRemaining() {
        // Example: reportPosition 7 gives 3; at 12 the max keeps the result at 0.
        return Math.max(0, 10 - getConfig().reportPosition);
    }

    public final boolean isReady() {
        return ready;
    }

    public final NetResult getResult() {
        return null;
    }

    private void addLog(String msg) {
        messages.addElement(msg);
        lastMessageTime = System.currentTimeMillis();
    }

    public final boolean isSuccessful() {
        return true;
    }

    public final void run() {
        // The first label is added before the one-second pause, so one exists while settings are
        // still loading.
        this.addLog(I18n.getString("i.wegolf loading..."));

        try {
            // An interruption only shortens the pause; the exception is ignored.
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }

        this.loadSettings();
        
        if (version != null) {
            this.addLog("v " + version);
        }
        // getUserName may fill userName from the config, so the next line logs the resolved name.
        if (this.getUserName() != null) {
            this.addLog(userName);
        }

        // Set before the final message and menu event, so any isReady call made from there on
        // returns true.
        this.ready = true;

        this.addLog(I18n.getString("i.welcome!"));
        // Menu event 1 with no payload hands control to WindowControl once startup is complete.
        this.windowControl.onMenuEvent(1, null);
    }

    public final long getDuration() {
        // Returns the timestamp of the latest message, not an elapsed time.
        return lastMessageTime;
    }

    public final String[] getLabels() {
        // Copies the messages into an array in the order they were logged.
        String[] labels = new String[messages.size()];

        for(int i = 0; i < labels.length; i++) {
            labels[i] = (String)messages.elementAt(i);
        }

        return labels;
    }
}
