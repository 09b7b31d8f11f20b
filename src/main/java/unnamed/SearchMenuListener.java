/*
 * Handles the commands of a Bluetooth search screen: it starts a device search, asks for services
 * with the RFCOMM UUID, and reports to the WindowControl either the chosen service's connection
 * URL, with event 403, or a back action, with event 424.
 */
package unnamed;

import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;

public final class SearchMenuListener implements CommandListener {
    private WindowControl app;
    private Display display;
    public BluetoothSearch search = null;

    public SearchMenuListener(WindowControl app) {
        this.app = app;
        this.display = app.display;
    }

    /**
     * Must run before getScreen or commandAction, which use search without a null check.
     */
    public final void startSearch() {
        search = new BluetoothSearch(this);
        search.start();
    }
    
    public final Screen getScreen() {
        // UUID 0x0003 is the RFCOMM protocol
        search.searchServices(10390323, new UUID[] { new UUID(3L) });
        return search.screen;
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c.getLabel().equals(I18n.getString("a.search"))) {

            search.searchServices(10390323, new UUID[] { new UUID(3L) });
            display.setCurrent(search.screen);
        }
        else if (c.equals(BluetoothSearch.CANCEL_COMMAND)) {

        }
        else if (c.equals(BluetoothSearch.BACK_COMMAND)) {

            app.onMenuEvent(424, null);

        } else if (c.equals(BluetoothSearch.SELECT_COMMAND)) {

            ServiceRecord record = BluetoothSearch.getSelectedRecord();
            // Asks for a URL with no authentication or encryption and without requiring the master
            // role.
            String url = record.getConnectionURL(0, false);
            
            EventParams par = new EventParams();

            par.putValue("GPSUrl", url);
            app.onMenuEvent(403, par);
        }
    }
}
