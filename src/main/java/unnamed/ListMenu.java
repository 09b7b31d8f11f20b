/*
 * Wraps an LCDUI List built from an ItemList and turns the user's choices into events. show
 * appends the entries and registers commands; commandAction finds the pressed command, builds a
 * payload from the selection and passes it to app.onMenuEvent. A background thread started by show
 * or setSelectedLevel polls the list every 150 ms and adds or removes commands as the selected
 * index crosses threshold or as multiple-choice flags change. The list, commands and threshold
 * fields are shared with that thread, and commandAction sets stopped before dispatching, which
 * ends it.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A List with menu items which can be either Implicit, Single or Multiple
 */
public final class ListMenu implements CommandListener
{
    public List list;
    public int listType;
    /**
     * Selected index at or above which screen commands are shown; with the default 0, only an
     * index of -1 hides them.
     */
    public int threshold = 0;
    public ItemList menu;
    /**
     * Filled by show from items.getCommands(); commandAction and the watcher thread both match
     * against it, so show must run first.
     */
    public MenuCommand [] commands;
    /**
     * Guards against starting a second watcher; once true it stays true.
     */
    public boolean watcherRunning = false;
    /**
     * Volatile because commandAction writes it on the UI thread while the watcher loop reads it;
     * nothing in this class resets it.
     */
    public volatile boolean stopped = false;
    public WindowControl app;

    public ListMenu(WindowControl app)
    {
        this.app = app;
    }

    /**
     * Show list of menu items in items
     * @param choiceType Implicit, single, multiple
     */
    public final void show(ItemList items, String title, int choiceType)
    {
        this.listType = choiceType;
        this.menu = items;

        // A new List on each call, so show replaces any list built earlier.
        this.list = new List(title, choiceType);
        this.list.setCommandListener(this);
        MenuItem [] mi = items.getImages();
        if (mi != null)
        {
            boolean haveSelectDefined = false;
            for (int i = 0; i < mi.length; i++)
            {
                if (mi[i].image != null)
                {
                    this.list.append(mi[i].label, mi[i].image);
                }
                else
                {
                    this.list.append(mi[i].label, null);
                }
                // selected is a Boolean; null counts as not selected.
                if (mi[i].selected != null && mi[i].selected)
                {
                    this.list.setSelectedIndex(i, true);
                }

                // Added to items rather than the list so that getCommands below includes it and
                // commandAction can match it. This loop must therefore run before commands is
                // read.
                if (haveSelectDefined == false &&
                    mi[i].eventCode != null)
                {
                    items.addCommand(List.SELECT_COMMAND, 0);
                    // The flag limits this to one SELECT_COMMAND per show call, however many
                    // entries carry an event code.
                    haveSelectDefined = true;
                }
            }
        }
        // add any defined command for list
        this.commands = items.getCommands();
        if (this.commands != null)
        {
            for (int i = 0; i < commands.length; i++)
            {
                // SELECT_COMMAND is not added because an IMPLICIT list delivers it by itself;
                // watchSelection commands are left for the watcher to add once something is
                // selected.
                if (commands[i].command != List.SELECT_COMMAND &&
                    !commands[i].watchSelection)
                {
                    this.list.addCommand(commands[i].command);
                }
                if (commands[i].watchSelection)
                {
                    // Called for each watchSelection command, but the watcherRunning flag lets
                    // only one thread start.
                    startSelectionWatcher();
                }
            }
        }
    }

    /**
     * Set item index trigger level for selection commands
     */
    public final void setSelectedLevel(int threshold)
    {
        this.threshold = threshold;
        // Starts the watcher if none runs yet, so the threshold takes effect even for lists
        // without watchSelection commands.
        startSelectionWatcher();
    }

    /**
     * Start monitoring of selected indexes
     */
    private void startSelectionWatcher()
    {
        if (this.watcherRunning == false)
        {
            final ListMenu owner = this;
            Thread t = new Thread(new Runnable() {

                /**
                 * Removes screen commands while the selected index is below
                 * the threshold, otherwise adds all commands.
                 */
                private void onIndexChanged(int selectedIndex)
                {
                    // Example with threshold 2: index 0 or 1 removes SCREEN commands, while index
                    // 2 adds back every non-select command, including BACK and watchSelection
                    // ones. getSelectedIndex returns -1 for a MULTIPLE list, which is below the
                    // default threshold 0.
                    if(selectedIndex < owner.threshold)
                    {
                        if (owner.commands != null)
                        {
                            for (int iSelect = 0; iSelect < owner.commands.length; iSelect++)
                            {
                                // Only SCREEN-type commands are hidden; BACK, HELP and other types
                                // stay.
                                if (owner.commands[iSelect].command != List.SELECT_COMMAND &&
                                    owner.commands[iSelect].command.getCommandType() == Command.SCREEN)
                                {
                                    owner.list.removeCommand(owner.commands[iSelect].command);
                                }
                            }
                        }
                    }
                    else
                    {
                        if (owner.commands != null)
                        {
                            for (int iSelect = 0; iSelect < owner.commands.length; iSelect++)
                            {
                                // In LCDUI, adding a command already on the screen has no effect,
                                // so re-adding on each index change leaves duplicates out.
                                if (owner.commands[iSelect].command != List.SELECT_COMMAND)
                                {
                                    owner.list.addCommand(owner.commands[iSelect].command);
                                }
                            }
                        }
                    }

                }
                private void onFlagsChanged(boolean [] flags)
                {
                    int selectCount = 0;
                    for (int i = 0; i < flags.length; i++)
                    {
                        if (flags[i]==true)
                        {
                            selectCount++;
                        }
                    }
                    // Any checked entry shows the watchSelection commands; a count of zero hides
                    // them.
                    if (owner.commands != null && selectCount > 0)
                    {
                        // one or more items are selected - add selection
                        // commands
                        for (int iSelect = 0; iSelect < owner.commands.length; iSelect++)
                        {
                            if (owner.commands[iSelect].watchSelection)
                            {
                                owner.list.addCommand(owner.commands[iSelect].command);
                            }
                        }
                    }
                    else
                    {
                        for (int iSelect = 0; iSelect < owner.commands.length; iSelect++)
                        {
                            if (owner.commands[iSelect].watchSelection)
                            {
                                owner.list.removeCommand(owner.commands[iSelect].command);
                            }
                        }
                    }
                }
                public final void run()
                {
                    // Starts at -1, so the first poll calls onIndexChanged only when an entry is
                    // already selected.
                    int selectedIndex = -1;
                    // oldFlags keeps the list size from when the thread started, and the
                    // comparison below covers only that many entries.
                    boolean [] oldFlags = new boolean[owner.list.size()];
                    owner.list.getSelectedFlags(oldFlags);
                    while (owner.stopped == false)
                    {
                        int newIndex = owner.list.getSelectedIndex();
                        if (selectedIndex != newIndex)
                        {
                            Log.log("ListItemStateListener.run selectedIndex CHANGED to: " + newIndex);
                            onIndexChanged(newIndex);
                            selectedIndex = newIndex;
                        }
                        boolean [] newFlags = new boolean[owner.list.size()];
                        owner.list.getSelectedFlags(newFlags);
                        for (int i=0; i<oldFlags.length; i++) {
                            if (oldFlags[i] != newFlags[i]) {
                                onFlagsChanged(newFlags);
                                // Update oldFlags
                                owner.list.getSelectedFlags(oldFlags);
                                break;
                            }
                        }
                        try
                        {
                            // Polls every 150 ms; an interrupt only cuts the sleep short, and the
                            // loop goes on until stopped is set.
                            Thread.sleep(150);
                        }
                        catch (InterruptedException ie)
                        {

                        }
                    }
                }
            });
            t.start();
            this.watcherRunning = true;
        }
    }

    /**
     * Called when the user has selected a command; dispatches the command's
     * event with the current selection as payload.
     * @param command Command
     * @param s Displayable
     */
    public final void commandAction(Command command, Displayable s)
    {
        // Commands are matched by reference against those read in show; an unmatched command
        // dispatches nothing.
        for (int i = 0; i < commands.length; i++)
        {
            if (command == commands[i].command)
            {
                Payload payload = null;
                int dispatchEvent = 0;

                // Example for MULTIPLE: entries A, B and C with B and C checked give selStrings
                // ["B", "C"] in list order, sent with the command's own event code.
                if (this.listType == Choice.MULTIPLE)
                {
                    boolean[] selFlags =
                        new boolean[list.size()];
                    int noOfSelected = list.getSelectedFlags(selFlags);
                    String[] selStrings = new String[noOfSelected];
                    int index = 0;
                    for (int j = 0; j < selFlags.length; j++)
                    {
                        if (selFlags[j] == true)
                        {
                            selStrings[index] = list.getString(j);
                            Log.log("Selected string: " + selStrings[index]);
                            index++;
                        }
                    }
                    ListItem ls;
                    dispatchEvent = commands[i].eventCode;
                    if (commands[i].payload == null)
                    {
                        ls = new ListItem(selStrings);
                    }
                    else
                    {
                        ls = new ListItem(selStrings, commands[i].payload);
                    }
                    payload = ls;
                }
                else
                {
                    int selIndex = list.getSelectedIndex();

                    // An empty list or no selection returns without dispatching and without
                    // stopping the watcher.
                    if ((selIndex < 0) || (selIndex >= list.size()))
                    {
                        // no point continuing
                        return;
                    }
                    if (command == List.SELECT_COMMAND)
                    {
                        Log.log("SelectList.commandAction: SELECT_COMMAND");
                        // this happens when the end-user has selected an
                        // item from the list, so we continue with the event
                        // it names.
                        MenuItem mi = menu.getImage(selIndex);
                        // An entry's own event code and payload take precedence; an entry without
                        // one falls back to the SELECT command's event with the chosen string.
                        if (mi.eventCode != null)
                        {
                            payload = mi.payload;
                            dispatchEvent = mi.eventCode;
                        }
                        else
                        {
                            String selString = list.getString(selIndex);
                            dispatchEvent = commands[i].eventCode;
                            ListItem li = new ListItem(selString);
                            payload = li;
                        }
                    }
                    else
                    {
                        Log.log("SelectList.commandAction:  not SELECT_COMMAND");
                        // this happens when the end-user has pressed a
                        // specific screen command, and tells us to return
                        // this event.
                        dispatchEvent = commands[i].eventCode;
                        if (commands[i].payload != null)
                        {
                            payload = commands[i].payload;

                            // The selection is written into the command's own EventParams, so that
                            // object carries SelectString and SelectIndex on later presses too;
                            // other payload types pass through unchanged.
                            if (payload instanceof EventParams)
                            {
                                EventParams params = (EventParams)payload;
                                params.putValue("SelectString", list.getString(selIndex));
                                params.putValue("SelectIndex", new Integer(selIndex));
                            }
                        }
                        else
                        {
                            EventParams p = new EventParams();
                            p.putValue("SelectString", list.getString(selIndex));
                            p.putValue("SelectIndex", new Integer(selIndex));
                            payload = p;
                        }
                    }
                }
                // Set before dispatch so the watcher thread ends once a choice has been made.
                stopped = true;
                app.onMenuEvent(dispatchEvent, payload);
                return;
            }
        }
    }
}
