package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a title, labels and an optional animation while a BackgroundTask runs on its own thread,
 * then raises okEvent or cancelEvent.
 */
public final class ProgressCanvas
    extends Canvas
    implements CommandListener, Runnable
{
    public BackgroundTask task;
    public int okEvent;
    public int cancelEvent;
    public Payload okData;
    public Payload cancelData;
    public String [] lines = null;
    public volatile boolean cancelled = false;
    public int width;
    public int height;
    /**
     * Milliseconds between repaints and task polls.
     */
    public long repaintDelay = 800;
    public Image icon;

    public Command okCommand;
    public Command cancelCommand;

    public WindowControl app;

    /**
     * Used for cyclic animation of the image array while waiting for the
     * background task to complete
     */
    public int frameIndex = 0;
    public Image [] frames = null;

    private void drawFrame(Graphics g)
    {
        if (frames != null)
        {
            // center frameIndex image horizontally at the bottom of the screen
            g.drawImage(frames[frameIndex],
                (width - frames[frameIndex].getWidth())/2,
                height - frames[frameIndex].getHeight(),
                Graphics.LEFT | Graphics.TOP);
            // Advances one frame per paint and wraps; 3 frames show 0, 1, 2, 0.
            frameIndex = (frameIndex + 1) % frames.length;
        }
    }
    /**
     * Construct a progress canvas. It relies on a secondary object to
     * actually do the work shown in this screen.
     *
     * @param app the window control which should pick up the Ok event
     */
    public ProgressCanvas(WindowControl app)
    {
        width = getWidth();
        height = getHeight();
        this.app = app;
    }

    /**
     * Initializes the screen to contain progress information until the
     * task reports that it is ready.
     *
     * @param task the background task controlling the data shown in
     * this dialog.
     * @param comment the title of the progress screen
     * @param ok the event to send when the task has succeeded
     * @param cancel the event to send when the task failed or the user
     * cancels the screen
     */
    public final void start(BackgroundTask task, String comment,
        int ok, int cancel)
    {
        // The task must be set before the thread starts, because run() reads it at once.
        if (comment != null)
        {
            setTitle(comment);
        }
        this.task = task;
        this.okEvent = ok;
        this.cancelEvent = cancel;
        this.cancelCommand =
            new Command(I18n.getString("a.cancel"), Command.CANCEL, 0);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
        (new Thread(this)).start();
    }

    /**
     * Starts the task with payloads for the ok and cancel events.
     *
     * @param okData EventData to send w/ event on OK
     * @param cancelData EventData to send w/ event on cancel
     */
    public final void startWithData(BackgroundTask task, String comment,
        int ok, Payload okData, int cancel, Payload cancelData)
    {
        // okData must be an EventParams when the task returns a result, because run() casts it to
        // store that result.
        this.okData = okData;
        this.cancelData = cancelData;
        start(task, comment, ok, cancel);
    }

    /**
     * Starts the task with an icon image (not animation image).
     *
     * @param image is shown while task is done.
     */
    public final void startWithIcon(BackgroundTask task, String comment,
        Image image, int ok, int cancel)
    {
        // Re-reads the size before the icon is centered in paint.
        width = getWidth();
        height = getHeight();
        this.icon = image;
        start(task, comment, ok, cancel);
    }

    /**
     * Return a Displayable object that we can show on screen.
     * @return Displayable
     */
    public final Displayable asDisplayable()
    {
        return this;
    }

    /**
     * Continue or cancel the background activity.
     * @param command Command
     * @param s Displayable; ignored
     */
    public final void commandAction(Command command, Displayable s)
    {
        if (command == this.okCommand)
        {
            Log.log("Ok Command was pressed");
            app.onMenuEvent(this.okEvent, this.okData);
        }
        if (command == this.cancelCommand)
        {
            Log.log("Cancel Command was pressed");
            // Set before dispatch so run() returns without sending a second event.
            cancelled = true;
            app.onMenuEvent(this.cancelEvent, this.cancelData);
        }
    }

    /**
     * Render lines and images on the screen
     * @param g Graphics
     */
    public final void paint(Graphics g)
    {
        if (icon != null)
        {
            Log.log("MonitoredActivityView.paint: called");
            g.drawImage(GradientImages.getGradientImage(width, height, 0, false), 0, 0,
                Graphics.LEFT | Graphics.TOP);
            g.drawImage(icon,
                (width - icon.getWidth())/2,
                (height - icon.getHeight())/2,
                Graphics.LEFT | Graphics.TOP);
            return; // if we have an icon, don't draw the rest
        }
        // If we are past this point, we don't have an icon.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        g.setColor(0, 0, 0);

        // Lines start one row down and are centered on the screen width.
        int rowHeight = Font.getDefaultFont().getHeight();
        int x = width/2;
        int y = 0 + rowHeight;
        if (lines != null)
        {
            for (int i = 0; i < lines.length; i++)
            {
                g.drawString(lines[i], x, y,
                    Graphics.HCENTER | Graphics.TOP);
                y += (rowHeight);
            }
        }
        drawFrame(g);
    }

    /**
     * Detect changes to canvas geometry
     * @param w int
     * @param h int
     */
    public final void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        width = w;
        height = h;
    }

    public final void run()
    {
        // Look for images for animation of progress
        frames = task.getImages();
        // The task works on its own thread; this loop only polls it and repaints.
        Thread monitor = new Thread(task);
        monitor.start();
        boolean done = false;
        long lastDuration = task.getDuration();
        while (!done && cancelled == false)
        {
            try
            {
                // only update the labels at changes in getDuration
                long newDuration = task.getDuration();
                // Labels are only refreshed when the reported duration grows.
                if (newDuration > lastDuration)
                {
                    lastDuration = newDuration;
                    this.lines = task.getLabels();
                }
                this.repaint();
                done = task.isReady();
                Thread.sleep(repaintDelay);
            }
            catch (InterruptedException cnt)
            {
                // An interrupt ends the wait and falls through to the event dispatch below.
                done = true;
            }
        }

        if (cancelled)
        {
            return;
        }
        // On success, send the result along with the OK payload;
        // otherwise send the cancel event.
        if (task.isSuccessful())
        {
            Payload pl = null;
            // Without okData, a new EventParams holds the result under "MonActivity.netResult",
            // the key LicenseController reads. Otherwise okData itself is updated and sent.
            if (this.okData == null &&
                task.getResult() != null)
            {
                pl = new EventParams("MonActivity.netResult", task.getResult());
            }
            else
            {
                if (task.getResult() != null)
                {
                    ((EventParams)this.okData).putValue("MonActivity.netResult", task.getResult());
                }
                pl = this.okData;
            }
            app.onMenuEvent(this.okEvent, pl);
        }
        else
        {
            // task did not succeed
            app.onMenuEvent(this.cancelEvent, this.cancelData);
        }
    }
}
