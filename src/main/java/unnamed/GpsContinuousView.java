/*
 * A canvas that shows a GPS status bar across the top and, below it, four centred lines giving
 * latitude, longitude, course and speed. A background refresh thread keeps the display current.
 * start stores the gps reference, creates the commands once, adds the base commands and launches
 * that thread through run. Each pass of run reads GpsManager's static state, rebuilds lines, adds
 * or removes the position commands and requests a repaint; paint then draws the bar and lines.
 * commandAction sets stopped, which ends the refresh loop, and forwards a numeric menu event to
 * navigator.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a GPS status bar and the current position, refreshed by a
 * background thread.
 */
public final class GpsContinuousView extends Canvas implements CommandListener,
        Runnable {

    /**
     * Only checked against null; status and locations are read from GpsManager's static methods,
     * and a null reference puts the bar in its "no gps" state.
     */
    public GpsManager gps;
    public int width;
    public int height;
    /**
     * Starts as one empty string, so paint draws nothing below the bar until run replaces it with
     * four lines (paint draws the box only when length > 1).
     */
    public String[] lines = new String[]{""};
    /**
     * Milliseconds slept by run between refreshes.
     */
    public long refreshInterval = 1000;
    /**
     * Passed to GpsManager.getLocationAt on each refresh while a fix is valid.
     */
    public long fixTimeout = 5000;
    /**
     * Volatile because commandAction sets it on the UI thread while the refresh thread reads it in
     * its loop condition.
     */
    public volatile boolean stopped = false;
    public Command exitCommand;
    public Command weatherCommand;
    public Command continuousSpeedCommand;
    public Command disconnectCommand;
    public Command mailPositionCommand;
    public Command smsPositionCommand;
    public Command showPositionCommand;
    public Command gpsCommand;
    public Command languageCommand;
    public Command helpCommand;
    public Command aboutCommand;
    public Command shareCommand;
    public Command swUpgradeCommand;
    /**
     * Receives the numeric menu events from commandAction; the meaning of each code is decided by
     * WindowControl.
     */
    public WindowControl navigator;
    /**
     * Multiplier for the displayed altitude, applied only when useRawAltitude is false; with its
     * initial true value the raw altitude is shown.
     */
    private Decimal altitudeFactor = Decimal.parse("1.094", 10);
    private boolean useRawAltitude = true;

    public GpsContinuousView(WindowControl navigator) {
        this.navigator = navigator;
        // Size captured at construction; sizeChanged keeps width and height current for paint and
        // drawStatusBar.
        width = getWidth();
        height = getHeight();
    }

    public final void sizeChanged(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Sets up the commands and starts the refresh thread.
     *
     * @param gps The GpsManager, or null if no GPS is connected
     * @param commandsMask not used
     */
    public final void start(GpsManager gps, int commandsMask) {
        // Stored before the commands are added because the null check below decides whether
        // disconnect or gps is offered.
        this.gps = gps;
        // The commands are made once, so a later call adds the same ones again, which does nothing.
        if (exitCommand == null) {
            exitCommand = new Command(I18n.getString("a.exit"), Command.EXIT, 0);
            continuousSpeedCommand = new Command(I18n.getString("m.continous speed"), Command.SCREEN,3);
            mailPositionCommand = new Command(I18n.getString("m.mail current position"), Command.SCREEN,2);
            smsPositionCommand = new Command(I18n.getString("m.sms position"), Command.SCREEN,1);
            showPositionCommand = new Command(I18n.getString("m.show position"), Command.SCREEN,0);
            weatherCommand= new Command(I18n.getString("m.weather"),Command.SCREEN,4);
            disconnectCommand = new Command(I18n.getString("a.disconnect"),Command.SCREEN,5);
            gpsCommand = new Command(I18n.getString("a.gps"), Command.SCREEN, 0);
            languageCommand=new Command(I18n.getString("m.language"),Command.SCREEN,6);
            helpCommand=new Command(I18n.getString("a.help"),Command.HELP,0);
            aboutCommand=new Command(I18n.getString("m.about"),Command.HELP,1);
            shareCommand=new Command(I18n.getString("m.share app"),Command.SCREEN,8);
            swUpgradeCommand=new Command(I18n.getString("m.sw upgrade"),Command.SCREEN,9);
        }

        // The position, mail and weather commands are not added here; run adds them only while a fix is
        // available.
        addCommand(languageCommand);
        addCommand(helpCommand);
        addCommand(exitCommand);
        addCommand(aboutCommand);
        addCommand(shareCommand);
        addCommand(swUpgradeCommand);

        // With a GPS present the user is offered disconnect; otherwise the gps command, which asks
        // the navigator to set one up.
        if (gps!=null) {
            addCommand(disconnectCommand);
        } else {
            addCommand(gpsCommand);
        }
        setCommandListener(this);
        // Each call starts a new refresh thread, which replaces any earlier one; run clears
        // stopped, so this also restarts refreshing after a command has stopped it.
        (refresher = new Thread(this)).start();
    }

    public final Displayable getDisplayable() {
        return this;
    }

    /**
     * Each command maps to one menu event code on navigator; stopped is set first so the refresh
     * thread leaves its loop after its current pass or sleep.
     */
    public final void commandAction(Command c, Displayable d) {
        // any command stops the refresh thread
        stopped = true;
        if (c == languageCommand) {
            navigator.onMenuEvent(721, null);
        } else if (c == aboutCommand) {
            navigator.onMenuEvent(720, null);
        } else if (c == helpCommand) {
            // The help screen receives its text and a nextOK value of 400 through EventParams.
            EventParams params = new EventParams();
            params.putValue("nextOK", new Integer(400));
            params.putValue("text", I18n.getString("h.welcome"));
            navigator.onMenuEvent(26,params);
        } else if (c == exitCommand) {
            Log.log("Done Command was pressed");
            navigator.onMenuEvent(3, null);
        } else if (c == continuousSpeedCommand) {
            navigator.onMenuEvent(412, null);
        } else if (c == mailPositionCommand) {
            navigator.onMenuEvent(406, null);
        } else if (c == smsPositionCommand) {
            // The location is read fresh from the GpsManager singleton at the moment of the press,
            // not taken from the displayed lines, and is passed under the "Location" key.
            LocationFix location = GpsManager.getInstance().getLocation();
            EventParams event = new EventParams();
            event.putValue("Location", location);
            navigator.onMenuEvent(435, event);
        } else if (c == weatherCommand) {
            navigator.onMenuEvent(415, null);
        } else if (c == disconnectCommand) {
            stopped = true;
            navigator.onMenuEvent(410, null);
        } else if (c == gpsCommand) {
            navigator.onMenuEvent(424,null);
        } else if (c == showPositionCommand) {
            LocationFix location = GpsManager.getInstance().getLocation();
            EventParams event = new EventParams("Location", location);
            navigator.onMenuEvent(423, event);
        } else if (c == shareCommand) {
            navigator.onMenuEvent(707, null);
        } else if (c == swUpgradeCommand) {
            navigator.onMenuEvent(709, null);
        }
    }

    // Draw a gps status bar on top of the screen
    private int drawStatusBar(Graphics g) {
        // Used as the anchor for the HCENTER status text.
        int centreX = width / 2;
        // The bar's height is this font's height plus the width of '.', which serves as vertical
        // padding; the text is drawn one padding below the top.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        int y = 0;

        int fontHeight = font.getHeight();

        int spaceHeight = font.charWidth('.');
        int fontTotHeight = fontHeight + spaceHeight;

        StringBuffer statusText = new StringBuffer();
        // When linked, the three checks below split into disconnected, connected without a fix, or
        // connected with a fix; an unlinked or null gps falls to the "no gps" branch.
        if (gps != null && GpsManager.isLinked()) {
            if (!GpsManager.isConnected() ) {
                // draw red connection failure, gps is dead!
                statusText.append(I18n.getString("i.gps is disconnected"));
            }
            if (GpsManager.isConnected() && !GpsManager.isFixValid()) {
                // draw yellow warning, no lock on satelites!
                statusText.append(I18n.getString("i.no lock on satelites"));
            }
            if (GpsManager.isConnected() && GpsManager.isFixValid()) {
                // A satellite status of 0 is shown as "-", e.g. "[sats -]" rather than "[sats 0]".
                statusText.append("[")
                        .append(I18n.getString("i3.satelites"))
                        .append(" ")
                        .append(GpsManager.getStatus() == 0 ? "-" : GpsManager.getStatus() + "")
                        .append("]")
                        .append(" ")
                        .append("[")
                        .append(I18n.getString("i3.accuracy"))
                        .append(" ")
                        .append(GpsManager.getFixType())
                        .append("]")
                        .append(" ")
                        .append("[")
                        .append(I18n.getString("i3.altitude"))
                        .append(" ")
                        .append(useRawAltitude ? GpsManager.getLocation().coordinate.altitude.toString() : GpsManager.getLocation().coordinate.altitude.multiply(altitudeFactor).toString())
                        .append(" m")
                        .append("]");
            }

            // The fill colour follows the same three states; on a valid fix a gradient image is
            // drawn over the green fill.
            if (GpsManager.isConnected() && GpsManager.isFixValid()) {
                g.setColor(0x99, 0xff, 0x99);	//green status bar
            }
            if (GpsManager.isConnected() && !GpsManager.isFixValid()) {
                g.setColor(255, 255, 0x99);		//yellow
            }
            if (!GpsManager.isConnected()) {
                g.setColor(255, 0x66, 0x66);	//red
            }
            g.fillRect(0, y, width, fontTotHeight);
            if (GpsManager.isConnected() && GpsManager.isFixValid()) {
                Image marginBar = GradientImages.getGradientImage(width, fontTotHeight, 1, true);
                g.drawImage(marginBar, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // No fill colour is set here, so only the style-3 gradient is drawn over the black
            // background that paint has already filled.
            statusText.append(I18n.getString("i.no gps"));
            Image marginBar = GradientImages.getGradientImage(width, fontTotHeight, 3, true);
            g.drawImage(marginBar, 0, y, Graphics.TOP | Graphics.LEFT);
        }
        // White separator line along the bottom edge of the bar, then black text centred at width
        // / 2.
        g.setColor(0xff, 0xff, 0xff);
        g.drawLine(0, y + fontTotHeight, width, y + fontTotHeight);
        g.setColor(0, 0, 0);
        g.drawString(new String(statusText), centreX, y + spaceHeight, Graphics.HCENTER | Graphics.TOP);
        // Returns the cached plain-font line height rather than this bold font's height; paint
        // ignores the result and calls getLineHeight itself.
        return getLineHeight();
    }
    /**
     * -1 marks "not yet measured"; getLineHeight computes the height once and caches it.
     */
    public int lineHeight = -1;

    private int getLineHeight() {
        // Height of the small plain font plus the width of '.', matching the bar's own padding
        // scheme.
        if (lineHeight == -1) {
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            lineHeight = f.getHeight();
            lineHeight += f.charWidth('.');
        }
        return lineHeight;
    }

    /**
     * Tracks whether the four position commands are on the canvas, so refreshes only add or remove
     * them when the fix state changes.
     */
    public boolean positionCommandsAdded = false;

    public final void paint(Graphics g) {
        try {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, width, height);
            drawStatusBar(g);
            Font fBig = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            int ysep = fBig.charWidth('.');
            int lineH = fBig.getHeight();
            Font fNormal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            int normalHeight = fNormal.getHeight();
            // Centres the block of lines in the space below the bar; e.g. height 320, line height
            // 20, four lines of lineH 24 and ysep 4 gives y = 20 + (320 - 20 - 112) / 2 = 114.
            int y = getLineHeight() + (height - getLineHeight() - (lines.length * (lineH + ysep))) / 2;
            if (lines.length > 1) {
                g.setColor(35, 35, 35);
                // The box is always sized for four lines: it starts 2 * ysep above y, with width /
                // 10 margins on each side, e.g. x = 24 and width 192 on a 240-pixel screen.
                g.fillRoundRect(0 + width / 10, y - 2 * ysep, width - 2 * width / 10, (4 * (lineH + ysep) + 2 * ysep) + (normalHeight / 4), ysep, ysep);
                g.setColor(255, 255, 255);
                g.drawRoundRect(0 + width / 10, y - 2 * ysep, width - 2 * width / 10, (4 * (lineH + ysep) + 2 * ysep) + (normalHeight / 4), ysep, ysep);
                // Shifts the text down by a quarter of the medium font's height, matching the
                // extra height added to the box.
                y += normalHeight / 4;
                g.setFont(fBig);
                g.setColor(0xff, 0xff, 0xff);
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], width / 2, y, Graphics.HCENTER | Graphics.TOP);
                    y += lineH + ysep;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged instead of propagating out of paint.
            Log.logException(e);
        }
    }

    private void addPositionCommands() {
        // Guarded by the flag so that each refresh with a fix does not add the commands again.
        if (!positionCommandsAdded) {
            addCommand(smsPositionCommand);
            addCommand(showPositionCommand);
            addCommand(mailPositionCommand);
            addCommand(weatherCommand);
            positionCommandsAdded = true;
        }
    }

    private void removePositionCommands() {
        if (positionCommandsAdded) {
            removeCommand(smsPositionCommand);
            removeCommand(showPositionCommand);
            removeCommand(mailPositionCommand);
            removeCommand(weatherCommand);
        }
        // Cleared unconditionally, so the flag is false after any call.
        positionCommandsAdded = false;
    }

    /**
     * The current refresh thread; an earlier one ends when it sees it has been replaced.
     */
    private volatile Thread refresher;

    /**
     * Runs on the thread launched by start; the loop also ends when start has launched a newer
     * thread, because refresher then no longer equals this one.
     */
    public final void run() {
        // Cleared on entry, so a thread started after a command stopped the previous one keeps
        // running.
        stopped = false;
        while (!stopped && refresher == Thread.currentThread()) {
            try {
                LocationFix l = null;
                if (gps != null && GpsManager.isLinked() && GpsManager.isConnected()
                        && GpsManager.isFixValid()) {
                    // With a valid fix, waits up to fixTimeout for a location; a null result shows
                    // dashes and removes the position commands, just as when there is no fix.
                    if ((l = GpsManager.getLocationAt(fixTimeout)) != null) {
                        addPositionCommands();
                        lines = new String[4];
                        lines[0] = l.coordinate.formatLatitude();	//latitude
                        lines[1] = l.coordinate.formatLongitude();	//longitude
                        // Course is shown with a degree sign, and speed with a "km/h" suffix.
                        lines[2] = I18n.getString("i.gps course") + ": " + l.course.toString() + "\u00b0";	//course
                        lines[3] = I18n.getString("i.speed") + ": " + l.speed.toString() + " km/h";	//km/h
                    } else {
                        removePositionCommands();
                        lines = new String[4];
                        // Placeholder latitude and longitude in degrees, minutes and seconds
                        // layout.
                        lines[0] = "--\u00b0--'--.--''";
                        lines[1] = "--\u00b0--'--.--''";
                        lines[2] = I18n.getString("i.gps course") + ": ---\u00b0";
                        lines[3] = I18n.getString("i.speed") + ": -- km/h";
                    }
                } else {
                    removePositionCommands();
                    lines = new String[4];
                    lines[0] = "--\u00b0--'--.--''";
                    lines[1] = "--\u00b0--'--.--''";
                    lines[2] = I18n.getString("i.gps course") + ": ---\u00b0";
                    lines[3] = I18n.getString("i.speed") + ": -- km/h";
                }
                // Only requests a paint; paint later runs on the UI thread and reads lines.
                repaint();
            } catch (Exception e) {
                // A failed refresh is logged, and the loop still sleeps and tries again.
                Log.logException(e);
            }
            try {
                Thread.sleep(refreshInterval);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop.
                stopped = true;
            }
        }
        Log.log("GPSContinousView.run: exiting");

    }
}
