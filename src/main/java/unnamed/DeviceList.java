package unnamed;

import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * Device list.
 *
 */
public final class DeviceList extends List {

	/**
	 * Select command.
	 */
	public Command selectCommand;

	/**
	 * In an implicit list, choosing an entry fires selectCommand on the shared BluetoothSearch
	 * listener.
	 */
	public DeviceList() {
		super(I18n.getString("t.bluetooth devices"), List.IMPLICIT);
		selectCommand = new Command(I18n.getString("a.select"), Command.SCREEN, 1);
		addCommand(selectCommand);
		addCommand(new Command(I18n.getString("a.search"), Command.SCREEN, 2));
		addCommand(BluetoothSearch.CANCEL_COMMAND);
		setSelectCommand(selectCommand);
		setCommandListener(BluetoothSearch.listener);
	}

	/**
	 * Add item to this device list.
	 *
	 * @param item
	 */
	public void addItem(String item) {
		append(item, null);
	}

	/**
	 * Refresh the list with the current BluetoothSearch.devices
	 *
	 */
	public void refresh() {
		//delete the placeholder and any devices listed before
		deleteAll();

		//refresh devices
		if (BluetoothSearch.devices.size() > 0) {

			// create list from devices
			for (int i = 0; i < BluetoothSearch.devices.size(); i++) {
				try {
					RemoteDevice currDevice = (RemoteDevice) BluetoothSearch.devices.elementAt(i);
					//append the device's friendly name
					append(currDevice.getFriendlyName(false), null);

				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// The bracketed message stands in for an empty result and is removed by the next
			// refresh.
			String msg = "[" + I18n.getString("m.no device found") + "]";
			append(msg, null);
		}
	}
}
