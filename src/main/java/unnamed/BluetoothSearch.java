/*
 * Runs a JSR-82 Bluetooth inquiry and then a service search on each device found, one step at a
 * time on its own thread, and shows the result in a DeviceList. run drives the steps in order and
 * blocks in waitForSearch until a discovery callback calls searchDone. The callbacks fill the
 * static devices and records vectors, which stay index-aligned so a list selection maps to a
 * service record. start must be called before searchServices, because run writes to screen.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;

/**
 * Finds Bluetooth devices and their services (JSR-82) and lists them in a DeviceList.
 */
public final class BluetoothSearch implements DiscoveryListener, Runnable {
    public static Command CANCEL_COMMAND;
    public static Command BACK_COMMAND;
    public static Command SELECT_COMMAND;
    /**
     * Handles the commands of the device list.
     */
    public static SearchMenuListener listener;
    /**
     * The devices found, and at the same index the service record found on each, or null.
     */
    public static Vector devices = new Vector();
    public static Vector records = new Vector();
    /**
     * Set by each constructor, so getSelectedRecord reads the screen of the newest instance.
     */
    private static BluetoothSearch current;

    public DeviceList screen;
    private DiscoveryAgent agent;
    private int accessCode;
    private UUID[] uuids;
    private volatile boolean searching = false;

    public BluetoothSearch(SearchMenuListener aListener) {
        listener = aListener;
        current = this;
    }

    /**
     * Builds the device list; searchServices fills it.
     */
    public final void start() {
        CANCEL_COMMAND = new Command(I18n.getString("a.cancel"), Command.CANCEL, 3);
        BACK_COMMAND = new Command(I18n.getString("a.back"), Command.BACK, 0);
        screen = new DeviceList();
        screen.addCommand(BACK_COMMAND);
        SELECT_COMMAND = screen.selectCommand;
    }

    /**
     * Starts an inquiry with the access code, then a search for the UUIDs on each device found.
     */
    public final void searchServices(int accessCode, UUID[] uuids) {
        this.accessCode = accessCode;
        this.uuids = uuids;
        // The search runs on its own thread because each step blocks in waitForSearch until a
        // callback ends it.
        new Thread(this).start();
    }

    public final void run() {
        screen.deleteAll();
        screen.addItem(I18n.getString("i.searching..."));
        devices.removeAllElements();
        records.removeAllElements();
        try {
            agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            // Set before the request, not after: a completion callback that came before
            // startInquiry returned would otherwise be overwritten, and waitForSearch would wait
            // forever.
            searching = true;
            // A false return means no inquiry started and no inquiryCompleted will come, so the
            // flag is cleared here.
            if (!agent.startInquiry(accessCode, this)) {
                searching = false;
            }
            waitForSearch();
            for (int i = 0; i < devices.size(); i++) {
                // A null slot per device keeps records at the same index as devices;
                // servicesDiscovered fills the last slot, which is the one for the device being
                // searched.
                records.addElement(null);
                searching = true;
                agent.searchServices(null, uuids, (RemoteDevice) devices.elementAt(i), this);
                waitForSearch();
            }
        } catch (BluetoothStateException e) {
            Log.logException(e);
        }
        screen.refresh();
    }

    private synchronized void waitForSearch() {
        while (searching) {
            try {
                wait();
            } catch (InterruptedException e) {
                searching = false;
            }
        }
    }

    private synchronized void searchDone() {
        searching = false;
        notifyAll();
    }

    /**
     * The RFCOMM service record of the device chosen in the list, or null.
     */
    public static ServiceRecord getSelectedRecord() {
        int index = current.screen.getSelectedIndex();
        return (index >= 0 && index < records.size()) ? (ServiceRecord) records.elementAt(index) : null;
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
        if (!devices.contains(device)) {
            devices.addElement(device);
        }
    }

    public final void servicesDiscovered(int transId, ServiceRecord[] serviceRecords) {
        // Only the first record of each batch is kept, and a later non-empty batch for the same
        // device replaces it.
        if (serviceRecords.length > 0) {
            records.setElementAt(serviceRecords[0], records.size() - 1);
        }
    }

    public final void serviceSearchCompleted(int transId, int respCode) {
        searchDone();
    }

    public final void inquiryCompleted(int discType) {
        searchDone();
    }
}
