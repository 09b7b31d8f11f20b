/*
 * Routes integer command codes to screens and actions for a GPS feature: choosing a receiver,
 * connecting to it, showing status and maps, fetching weather, and sending the current position by
 * mail or SMS. dispatchCommand is the single entry point, and each private handler builds a screen
 * and sets it on app.display. Handlers that finish or fail usually hand a follow-up code back
 * through app.onMenuEvent, commonly 400, which dispatchCommand maps to showMenu. Step chains pass
 * an EventParams payload from one code to the next: 402 then 403 connects, and 435, 419, 420 send
 * an SMS. Shared state lives in GpsManager's static methods and in the ClientConfig that handlers
 * read, change and save through app.appModel.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Holds no GPS state of its own; everything it reads comes from app, GpsManager or the payload of
 * the current command.
 */
public final class GpsCommandHandler {

    /**
     * Source of the display, the model with its config, the midlet and the onMenuEvent callback
     * that every handler relies on.
     */
    public WindowControl app;

    /**
     * Prefix for the short location links sent by SMS and opened in the browser; it ends with "?"
     * so buildRequestPrefix can append parameters directly.
     */
    public String baseUrl = "http://maps.example/m/p/?";

    public GpsCommandHandler(WindowControl app) {
        this.app = app;
    }

    /**
     * Opens the continuous GPS view, handing it the manager only when a provider exists and is
     * linked; otherwise the view starts with null.
     */
    private void showMenu() {
        GpsContinuousView cv = new GpsContinuousView(app);
        // hasProvider is checked first, so isLinked is only asked of an existing provider.
        if (GpsManager.hasProvider() && GpsManager.getInstance().isLinked()) {
            cv.start(GpsManager.getInstance(), 400);
        } else {
            cv.start(null, 400);
        }
        app.display.setCurrent(cv.getDisplayable());
    }

    /**
     * Builds the receiver-selection list, offering only the entries whose phone capability is
     * present, so a phone with none of them shows just the back command.
     */
    private void showConfigureMenu() {
        Log.log("GPS.handleGPS_CONFIGURE_GPS");
        ItemList itemList = new ItemList();

        // The built-in location API entry leads to code 414, stopGps, which switches to the
        // internal provider.
        if (PhoneCapabilities.getInstance().has("jsr179")) {
            itemList.addImage(null,
                    I18n.getString("m.gps-jsr179"),
                    new Integer(414),
                    null);
        }

        // For Bluetooth, a reconnect entry appears only when a GPS URL was saved earlier;
        // discovery is always offered.
        if (PhoneCapabilities.getInstance().has("btooth")) {
            ClientConfig config = app.appModel.getConfig();
            String url = null;
            // Guards against a missing config before its URL is read.
            if (config != null) {
                url = app.appModel.getConfig().gpsUrl;
            }
            if (url != null) {
                EventParams params = new EventParams();
                params.putValue("GPSUrl", url);
                // The payload carries the saved URL under "GPSUrl", the key gpsUrlFound reads, so
                // code 403 reconnects without a new search.
                itemList.addImage(null,
                        I18n.getString("m.reconnect gps"),
                        new Integer(403),
                        params);
            }
            itemList.addImage(null,
                    I18n.getString("m.discover gps"),
                    new Integer(402),
                    null);
        }

        // Serial-port receivers: one known port is offered directly, and a general entry lists
        // every port.
        if (PhoneCapabilities.getInstance().has("comPortGps")) {
            String ports = System.getProperty("microedition.commports");
            String gpsPort = "AT5";

            // indexOf is a substring test on the comma-separated port list, so a listed name that
            // merely contains "AT5" also matches.
            if (ports != null && ports.indexOf(gpsPort) != -1) {
                itemList.addImage(null,
                        I18n.getString("m.sonyericsson hge-100"),
                        new Integer(418),
                        new ListItem(gpsPort));
            }

            itemList.addImage(null,
                    I18n.getString("m.serial ports"),
                    new Integer(417),
                    null);
        }
        
        // Back returns to code 400, the continuous view.
        itemList.addCommand(new Command(I18n.getString("a.back"), Command.BACK, 0), 400);

        // Create a list menu
        EventParams params = new EventParams();
        params.putValue("nextOK", new Integer(424));
        params.putValue("text", I18n.getString("h.gps"));
        ListMenu m = new ListMenu(app);
        m.show(itemList, I18n.getString("t.gps actions"), Choice.IMPLICIT);
        app.display.setCurrent(m.list);
    }

    /**
     * Lists every port named in the system property as an entry for code 418, each carrying its
     * own name.
     */
    private void listComPorts() {
        Log.log("GPS.handleGPS_LIST_COM_PORTS");
        ItemList itemList = new ItemList();
        String ports = System.getProperty("microedition.commports");
        // The property is a comma-separated list; a value such as "COM0,AT5" gives two entries.
        String[] portsTok = new Tokenizer(ports, ',').getTokens();

        for (int i = 0; i < portsTok.length; i++) {
            itemList.addImage(null,
                    portsTok[i],
                    new Integer(418),
                    new ListItem(portsTok[i]));
        }

        itemList.addCommand(new Command(I18n.getString("a.back"), Command.BACK, 0), 400);

        ListMenu m = new ListMenu(app);
        m.show(itemList, I18n.getString("t.select com port"), Choice.IMPLICIT);
        app.display.setCurrent(m.list);
    }

    /**
     * Turns a chosen port into a serial URL and reuses the Bluetooth connect path under code 403.
     * The payload must be the ListItem set by the port list; any other type fails the cast.
     */
    private void selectComPort(Payload payload) {
        Log.log("GPS.handleGPS_COM_PORT_SELECTED");
        ListItem lItem = (ListItem)payload;
        String s = lItem.text;
        // For port "COM0" this gives "comm:COM0;baudrate=9600".
        String url = "comm:" + s + ";baudrate=9600";

        EventParams params = new EventParams("GPSUrl", url);
        app.onMenuEvent(403, params);
    }

    /**
     * Starts the receiver search and shows its screen; the search screen, not this handler,
     * continues the flow.
     */
    private void discoverGpsUrl() {
        Log.log("GPS.handleGPS_DISCOVER_GPS_URL");
        SearchMenuListener sm = new SearchMenuListener(app);
        sm.startSearch();
        app.display.setCurrent(sm.getScreen());
    }

    /**
     * Saves the found URL as the external receiver, then configures GpsManager and shows a
     * progress screen while connecting.
     */
    private void gpsUrlFound(Payload payload) {
        Log.log("GPS.handleGPS_URL_FOUND");
        EventParams params = (EventParams)payload;
        String gpsUrl = (String)params.getValue("GPSUrl");
        // No null check here, unlike showConfigureMenu, so the config must exist when code 403
        // arrives.
        final ClientConfig config = app.appModel.getConfig();

        config.gpsUrl = gpsUrl;
        config.internalGps = false;
        // The config is saved before connecting, so the URL is kept even if the connection fails.
        app.appModel.saveConfig(config);

        // The provider type is set before getInstance and the URL after it, and the connect task
        // then receives that manager.
        GpsManager.setProviderType(0);
        GpsManager manager = GpsManager.getInstance();
        GpsManager.setConnectionUrl(gpsUrl);

        GpsConnectTask connectTask = new GpsConnectTask(manager);
        ProgressCanvas pc = new ProgressCanvas(app);
        pc.start(connectTask, I18n.getString("t.connecting to gps"), 400, 400);
        app.display.setCurrent(pc.asDisplayable());
    }

    /**
     * Builds a localized text of connection and fix state, adding coordinates only when the fix is
     * valid and a location is returned.
     */
    private void showStatus(Payload payload) {
        Log.log("GPS.handleGPS_STATUS");
        StringBuffer sb = new StringBuffer();
        // The returned instance is not used; the following queries are static calls.
        GpsManager.getInstance();
        sb.append(I18n.getString("i.connected") + ": " + ((GpsManager.isConnected()) ? I18n.getString("i.true") : I18n.getString("i.false"))).append("\n");
        sb.append(I18n.getString("i.satelite lock") + ": " + ((GpsManager.isFixValid()) ? I18n.getString("i.true") : I18n.getString("i.false"))).append("\n");

        // Display location if available
        if (GpsManager.isFixValid()) {
            LocationFix location = GpsManager.getLocation();
            if (location != null) {
                sb.append(I18n.getString("i.latitude") + ": " + location.coordinate.formatLatitude()).append("\n");
                sb.append(I18n.getString("i.longitude") + ": " + location.coordinate.formatLongitude()).append("\n");
                // Altitude is shown as a whole number through toLong.
                sb.append(I18n.getString("i.altitude") + " (" + I18n.getString("i1.meter") + ")" + ": " + location.coordinate.altitude.toLong()).append("\n");
                int fixType = GpsManager.getFixType();
                sb.append(I18n.getString("i.accuracy") + " (" + I18n.getString("i1.meter") + ")" + ": " + fixType);
            }
        }

        // Display status / location
        app.showInfo(I18n.getString("t.gps info"), sb.toString());
    }

    /**
     * Unlike showMenu, passes the manager without checking provider or link state, and uses 0 in
     * place of 400.
     */
    private void showContinuousView(Payload payload) {
        Log.log("GPS.handleGPS_CONTINOUS_VIEW");
        GpsContinuousView cv = new GpsContinuousView(app);
        cv.start(GpsManager.getInstance(), 0);
        app.display.setCurrent(cv.getDisplayable());
    }

    /**
     * Captures the current location, which may be null, and opens a mail form with it attached to
     * both return targets.
     */
    private void inviteMailCollect() {
        Log.log("GPS.GPS_INVITE_AUDIENCE_MAIL_COLLECT");

        // Take the current location
        GpsManager.getInstance();
        LocationFix location = GpsManager.getLocation();
        EventParams params = new EventParams();
        params.putValue("Location", location);

        // Form for inputting mail-addresses manually
        ContactForm cForm = new ContactForm(app, true);
        // Code 407 receives the addresses on confirm and 400 on cancel; both carry the same
        // params, so the location reaches inviteMailCollected.
        cForm.setReturnTargets(407, params, 400, params);
        app.display.setCurrent(cForm.form);
    }

    /**
     * Composes and sends a position mail built from the form's "Mail" value and the stored
     * "Location", then returns to the view at once.
     */
    private void inviteMailCollected(Payload payload) {
        Log.log("GPS.GPS_INVITE_AUDIENCE_MAIL_COLLECTED");
        EventParams params = (EventParams)payload;
        String recipient = (String)params.getValue("Mail");
        String sender = app.appModel.getUserName() + "@mail.example";
        String subject = "My current position";
        LocationFix location = (LocationFix)params.getValue("Location");
        StringBuffer buf = new StringBuffer();
        // With no location the mail is still sent, but with an apology text in place of a position
        // and link.
        if (location != null) {
            StringBuffer sbLink = new StringBuffer();
            sbLink.append("http://portal.example/portal/showLocation.do?");
            sbLink.append("lat=").append(location.coordinate.getSignedLatitude());
            sbLink.append("&lng=").append(location.coordinate.getSignedLongitude());

            Calendar c = Calendar.getInstance();
            buf.append("Hi there,\n\n");
            buf.append("My position at ");
            // Calendar.MONTH is zero-based, hence the +1; day and month stay unpadded.
            String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
            String month = Integer.toString(c.get(Calendar.MONTH) + 1);
            String year = Integer.toString(c.get(Calendar.YEAR));
            // Hours and minutes are zero-padded to two digits: hour 9 and minute 3 become "09:03".
            String hour = ((c.get(Calendar.HOUR_OF_DAY) < 10) ? "0" : "") + Integer.toString(c.get(Calendar.HOUR_OF_DAY));
            String min = ((c.get(Calendar.MINUTE) < 10) ? "0" : "") + Integer.toString(c.get(Calendar.MINUTE));
            buf.append(day + "/" + month + " " + year + " " + hour + ":" + min);
            buf.append(" is:\n\n");

            buf.append(location).append("\n");
            buf.append("Click this link to see where that is:\n");
            buf.append(sbLink).append("\n");
            // A position is counted only when one is actually sent.
            countPosition();
        } else {
            buf.append("Hi there,\n Wanted to show you something cool, but the GPS was not connected...\n\nSorry!");
        }
        String message = buf.toString();
        MailMessage mailMessage = new MailMessage(recipient, sender, subject, message);

        ServerSyncTask task = app.appModel.sendMail(mailMessage);
        // The send task runs on its own thread so the display is not held; its outcome is not
        // awaited before returning to code 400.
        new Thread(task).start();

        app.onMenuEvent(400, null);
    }

    /**
     * Opens an SMS text box whose result goes to code 419 together with the incoming payload.
     */
    private void inviteSmsCompose(Payload payload) {
        Log.log("GPS.handleGPS_INVITE_AUDIENCE_SMS_COMPOSE");
        SmsTextBoxScreen tbs = new SmsTextBoxScreen(app);
        tbs.setup(419, (EventParams)payload, null);
        app.display.setCurrent(tbs.textBox);
    }

    /**
     * Collects phone numbers; confirming goes to code 420 and backing out returns to the text box
     * under code 435, both keeping the payload.
     */
    private void inviteSmsCollect(Payload payload) {
        Log.log("GPS.handleGPS_INVITE_AUDIENCE_SMS_COLLECT");
        ContactForm cForm = new ContactForm(app, false);
        cForm.setReturnTargets(420, (EventParams)payload, 435, (EventParams)payload);
        app.display.setCurrent(cForm.form);
    }

    /**
     * Builds baseUrl plus "u=<config timestamp>&v=<app version>&", ending in "&" so callers can
     * append "lat=..." directly.
     */
    private String buildRequestPrefix() {
        String un = app.appModel.getConfig().timestamp;
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);
        sb.append("u=").append(un).append("&");
        sb.append("v=").append(app.appModel.version).append("&");
        return sb.toString();
    }

    /**
     * The min value of a and b.
     */
    private static int min(int a, int b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    /**
     * Truncates, without rounding, the fractional part of a Decimal's text to at most four digits.
     */
    private String formatCoordinate(Decimal number) {
        String numStr = number.toString();
        Tokenizer tok = new Tokenizer(numStr, '.');
        String[] parts = tok.getTokens();
        StringBuffer result = new StringBuffer();
        // Any minus sign stays in the whole part: "-4.56789" gives "-4" and "56789", then
        // "-4.5678".
        result.append(parts[0]);

        // Has decimals?
        if (parts.length > 1) {
            result.append(".");
            // A fraction shorter than four digits is kept as it is: "12.5" stays "12.5", and "12"
            // gets no dot.
            result.append(parts[1].substring(0, min(parts[1].length(), 4)));
        }

        return result.toString();
    }

    /**
     * Sends the SMS text plus a short location link to each number given; a null "PhoneNo" means
     * the form was cancelled.
     */
    private void mailSmsCollected(Payload payload) {
        Log.log("GPS.handleGPS_INVITE_AUDIENCE_MAIL_SMS_COLLECTED");
        EventParams params = (EventParams)payload;
        String phone = (String)params.getValue("PhoneNo");

        if (phone != null) {
            // Generate a short URL for the message
            LocationFix location = (LocationFix)params.getValue("Location");
            // The payload must hold a non-null "Location" whose coordinate, speed and course are
            // all present, since each is formatted without a check; "m=s" ends the link.
            String s = buildRequestPrefix() + "lat=" + formatCoordinate(location.coordinate.getSignedLatitude()) + "&lng=" + formatCoordinate(location.coordinate.getSignedLongitude()) + "&s=" + formatCoordinate(location.speed) + "&c=" + formatCoordinate(location.course) + "&m=s";
            String content = (String)params.getValue("Content");

            // Build message
            String message = content + " " + I18n.getString("i.link") + ": " + s;

            // Send to multiple numbers?
            Tokenizer toki = new Tokenizer(phone, ",");
            String[] numbers = toki.getTokens();
            KeyValue[] kv = new KeyValue[numbers.length];

            // Turn tokens into message array
            for (int i = 0; i < numbers.length; i++) {
                kv[i] = new KeyValue(numbers[i].trim(), message);
            }

            // Counted once per send, however many numbers receive the message.
            countPosition();
            ServerConnectTask task = new ServerConnectTask(kv);
            ProgressCanvas pc = new ProgressCanvas(app);
            // Progress screen for the send task, with code 400 for both of its return targets.
            pc.start(task, I18n.getString("th.sms"), 400, 400);
            app.display.setCurrent(pc.asDisplayable());
        } else {
            // Cancelled
            app.onMenuEvent(400, null);
        }
    }

    /**
     * Counts one reported position in the config; the trial ends at its free positions.
     */
    private void countPosition() {
        // Saved at once, so the count persists across restarts.
        ClientConfig config = app.appModel.getConfig();
        config.reportPosition++;
        app.appModel.saveConfig(config);
    }

    private void downloadForecast() {
        // Asks the instance for its location with no null check, so a location must be available
        // before code 415.
        LocationFix location = GpsManager.getInstance().getLocation();
        ServerSyncTask task = app.appModel.requestWeather(location.coordinate.getSignedLatitude(), location.coordinate.getSignedLongitude());
        ProgressCanvas progressCanvas = new ProgressCanvas(app);
        // Code 416 routes the downloaded result to showForecast; 400 is the other target.
        progressCanvas.start(task, I18n.getString("t.downloading courses"), 416, 400);
        app.display.setCurrent(progressCanvas.asDisplayable());
    }

    /**
     * Reads the first value of the network result as a key-value message and shows its "Forecast"
     * as a six-column grid.
     */
    private void showForecast(Payload payload) {
        EventParams params = (EventParams)payload;
        NetResult nr = (NetResult)params.getValue("MonActivity.netResult");
        KeyValueMessage result = (KeyValueMessage)nr.values[0];

        // Without a "Forecast" value, control goes to code 405 and an info message reports that
        // none is available.
        if (result.get("Forecast") != null) {
            Forecast forecast = (Forecast)Forecast.parse(result.get("Forecast"));
            String[] headers = new String[]{
                I18n.getString("th.date"),
                I18n.getString("th.from-to"),
                I18n.getString("th.temp"),
                I18n.getString("th.precipitation"),
                I18n.getString("th.wind dir"),
                I18n.getString("th.wind speed")
            };
            // One row per forecast entry and one column per header, filled in header order.
            String[][] contents = new String[forecast.forecasts.size()][headers.length];
            Vector v = forecast.forecasts;
            for (int i = 0; i < v.size(); i++) {
                Forecast.ForecastEntry fe = (Forecast.ForecastEntry)v.elementAt(i);

                // Date
                Calendar cFrom = Calendar.getInstance();
                cFrom.setTime(fe.getFromDate());
                Calendar cTo = Calendar.getInstance();
                cTo.setTime(fe.getToDate());
                String d = Integer.toString(cFrom.get(Calendar.DAY_OF_MONTH));
                String m = Integer.toString(cFrom.get(Calendar.MONTH) + 1);
                // Day and month are unpadded, as in mail dates: the fifth of the first month
                // becomes "5/1".
                contents[i][0] = d + "/" + m;

                // Time
                String fhr = ((cFrom.get(Calendar.HOUR_OF_DAY) < 10) ? "0" : "") + cFrom.get(Calendar.HOUR_OF_DAY);
                String thr = ((cTo.get(Calendar.HOUR_OF_DAY) < 10) ? "0" : "") + cTo.get(Calendar.HOUR_OF_DAY);
                // Start and end hours are zero-padded: 6 and 12 become "06-12"; minutes are
                // dropped.
                contents[i][1] = fhr + "-" + thr;

                // Temp
                contents[i][2] = Float.toString(fe.temperature);

                // Precipitation
                contents[i][3] = Float.toString(fe.precipitation);

                // Wind dir
                contents[i][4] = fe.getCompassDirection();
                
                // Wind speed
                contents[i][5] = Float.toString(fe.windSpeed);
            }

            ItemList itemList = new ItemList();
            // The back command keeps the payload and returns to code 400.
            itemList.addCommandWithListener(new Command(I18n.getString("a.back"), Command.BACK, 0), 400, payload);
            GridCanvas gCanvas = new GridCanvas(app);
            // The title is "region/postcode" in lower case.
            gCanvas.setTitle(forecast.region.toLowerCase() + "/" + forecast.postcode.toLowerCase());
            gCanvas.setDataWithHeaders(headers, contents, forecast.forecasts.size(), headers.length, itemList.getCommands());
            gCanvas.alternateDraw = true;
            app.display.setCurrent(gCanvas.getCanvas());
        } else {
            app.onMenuEvent(405, payload);
            app.showInfo(I18n.getString("th.unavailable"), I18n.getString("i.no forecast available"));
        }
    }

    /**
     * Shows raw connection and lock flags, and when locked adds the current fix to the history and
     * shows its coordinate.
     */
    private void recordLocation(Payload payload) {
        Log.log("GPS.handleGPS_RECORD_LOCATION");

        StringBuffer msg = new StringBuffer();
        GpsManager.getInstance();
        msg.append("Captured:\n");
        msg.append("Connected: " + GpsManager.isConnected()).append("\n");
        msg.append("Satelite lock: " + GpsManager.isFixValid()).append("\n");
        // Coordinates are added only when the fix is valid and a fix is returned after it is
        // recorded.
        if (GpsManager.isFixValid()) {
            GpsManager.recordLocation();
            LocationFix location = GpsManager.getLocation();
            if (location != null) {
                msg.append(location.coordinate.toString()).append("\n");
            }
        }
        app.showInfo("GPS Info", msg.toString());
    }

    /**
     * Shows the distance between the two newest history entries; with fewer than two, only the
     * heading is shown.
     */
    private void measureDistance(Payload payload) {
        Log.log("GPS.handleGPS_MEASURE_DISTANCE");
        GpsManager.getInstance();
        LocationFix[] history = GpsManager.getLocations();

        // Display measurements
        StringBuffer msg = new StringBuffer();
        msg.append("Distance:\n");

        // Strategy: check last two positions if they exist
        if (history.length > 1) {
            // The newest entry is A and the one before it is B.
            Coordinate coord1 = history[history.length - 1].coordinate;
            Coordinate coord2 = history[history.length - 2].coordinate;
            Decimal deltaDist = coord1.distanceTo(coord2);
            msg.append("Distance (m): ").append(deltaDist).append("\n");
            msg.append("A: ").append(coord1).append("\n");
            msg.append("B: ").append(coord2).append("\n");
        }
        app.showInfo("GPS Info", msg.toString());
    }

    /**
     * Releases the manager, then returns to code 400.
     */
    private void disconnectGps(Payload payload) {
        Log.log("GPS.handleGPS_DISCONNECT");
        GpsManager.getInstance();
        GpsManager.release();
        app.onMenuEvent(400, null);
    }

    /**
     * Switches to the internal provider: clears the saved external URL in both config and manager,
     * then returns to the view.
     */
    private void stopGps() {
        // Store configuration
        ClientConfig config = app.appModel.getConfig();
        config.internalGps = true;
        config.gpsUrl = null;
        app.appModel.saveConfig(config);

        // Update manager
        GpsManager.setProviderType(1);
        GpsManager.getInstance();
        GpsManager.setConnectionUrl(null);

        try {
            // Blocks the calling thread for one second before the view is shown again.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            // An interrupt only prints its trace; the handler still goes on to code 400.
            ex.printStackTrace();
        }

        // Show menu
        app.onMenuEvent(400, null);
    }

    /**
     * Starts a map image download around the payload's location, defaulting to zoom 13 and 200 by
     * 200 pixels when a value is absent.
     */
    private void downloadMap(Payload payload) {
        EventParams params = (EventParams)payload;
        LocationFix location = (LocationFix)params.getValue("Location");
        int zoomLevel = (params.getValue("ZoomLevel") != null) ? ((Integer)params.getValue("ZoomLevel")).intValue() : 13;
        int zoomWidth = (params.getValue("Width") != null) ? ((Integer)params.getValue("Width")).intValue() : 200;
        int zoomHeight = (params.getValue("Height") != null) ? ((Integer)params.getValue("Height")).intValue() : 200;
        // Each signed coordinate is converted to a double through its text form.
        double lat = Double.parseDouble(location.coordinate.getSignedLatitude().toString());
        double lng = Double.parseDouble(location.coordinate.getSignedLongitude().toString());
        // The location, zoom and size go on to code 422, whose zoom commands ask again from them.
        EventParams p = new EventParams("Location", location);
        p.putValue("ZoomLevel", new Integer(zoomLevel));
        p.putValue("Width", new Integer(zoomWidth));
        p.putValue("Height", new Integer(zoomHeight));
        MapImageLoader mil = new MapImageLoader(lat, lng, zoomWidth, zoomHeight, zoomLevel);
        ProgressCanvas pc = new ProgressCanvas(app);
        // On success code 422 receives p along with the result; 400 is the other target.
        pc.startWithData(mil, I18n.getString("t.download"), 422, p, 400, null);
        app.display.setCurrent(pc.asDisplayable());
    }

    /**
     * Shows the downloaded image, taken as the first network result value, using the same defaults
     * as downloadMap when a value is absent.
     */
    private void showMap(Payload payload) {
        EventParams params = (EventParams)payload;
        NetResult nr = (NetResult)params.getValue("MonActivity.netResult");
        Image img = (Image)nr.values[0];
        LocationFix location = (LocationFix)params.getValue("Location");
        int zoomLevel = (params.getValue("ZoomLevel") != null) ? ((Integer)params.getValue("ZoomLevel")).intValue() : 13;
        int zoomWidth = (params.getValue("Width") != null) ? ((Integer)params.getValue("Width")).intValue() : 200;
        int zoomHeight = (params.getValue("Height") != null) ? ((Integer)params.getValue("Height")).intValue() : 200;
        ImageViewer imageViewer = new ImageViewer(app);
        // The viewer gets the location and zoom data so it can request other views, and 400 as its
        // exit code.
        imageViewer.setup(location, img, zoomWidth, zoomHeight, zoomLevel, 400);
        app.display.setCurrent(imageViewer);
    }

    /**
     * Opens the phone's browser on a location link; whether or not that works, control returns to
     * code 400 with the payload.
     */
    private void openWapBrowser(Payload payload) {
        EventParams params = (EventParams)payload;
        LocationFix location = (LocationFix)params.getValue("Location");
        // Only the coordinates and m=l are sent, not the zoom and size.
        String s = buildRequestPrefix() + "lat=" + formatCoordinate(location.coordinate.getSignedLatitude()) + "&lng=" + formatCoordinate(location.coordinate.getSignedLongitude()) + "&m=l";

        try {
            app.midlet.platformRequest(s);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
            app.showError(I18n.getString("t.no wap browser"), I18n.getString("i.could not open page"));
        }

        app.onMenuEvent(400, payload);
    }

    /**
     * Public entry point; each code maps to one handler, and any unknown code falls back to
     * showMenu, just as 400 does.
     */
    public final void dispatchCommand(int n, Payload payload) {
        switch (n) {
        case 400:
            showMenu();
            break;
        case 424:
            showConfigureMenu();
            break;
        case 417:
            listComPorts();
            break;
        case 418:
            selectComPort(payload);
            break;
        case 402:
            discoverGpsUrl();
            break;
        case 403:
            gpsUrlFound(payload);
            break;
        case 404:
            showStatus(payload);
            break;
        case 405:
            showContinuousView(payload);
            break;
        case 406:
            inviteMailCollect();
            break;
        case 407:
            inviteMailCollected(payload);
            break;
        case 435:
            inviteSmsCompose(payload);
            break;
        case 419:
            inviteSmsCollect(payload);
            break;
        case 420:
            mailSmsCollected(payload);
            break;
        case 415:
            downloadForecast();
            break;
        case 408:
            recordLocation(payload);
            break;
        case 409:
            measureDistance(payload);
            break;
        case 410:
            disconnectGps(payload);
            break;
        case 414:
            stopGps();
            break;
        case 421:
            downloadMap(payload);
            break;
        case 422:
            showMap(payload);
            break;
        case 423:
            openWapBrowser(payload);
            break;
        case 416:
            showForecast(payload);
            break;
        default:
            showMenu();
        }
    }
}
