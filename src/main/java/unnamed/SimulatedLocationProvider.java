package unnamed;

import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * Implementation of GpsReceiver backed by the JSR-179 location API.
 * 
 */
public final class SimulatedLocationProvider implements GpsReceiver, Runnable, LocationListener {

	private  int staleAfterMillis;
	public boolean started = false;
	public Vector listeners = new Vector();
	public boolean listening = false;
	public boolean fixValid = false;
	private float accuracy;
	public int state;
	/**
	 * Current and last known position.
	 */
	public LocationFix lastFix;
	/**
	 * Record of locations.
	 */
	public Vector fixHistory = new Vector();
	/**
	 * SimulatedLocationProvider instance.
	 */
	public static GpsReceiver instance;
	/**
	 * Polling interval in seconds.
	 */
	public int intervalSeconds = 1;
	public LocationProvider provider = null;

	/**
	 * Constructor.
	 * 
	 */
	public SimulatedLocationProvider() {

		accuracy = 0;

		// Example: a 1-second interval gives 5000 ms. This is computed once, so later changes to
		// intervalSeconds do not alter it.
		staleAfterMillis = (intervalSeconds * 5) * 1000;

	}

	/**
	 * Starts the polling thread and marks this provider as started.
	 */
	public void connect(String connectionString) {
		Log.log("GPSLocationProvider.initialize: "
				+ "connectionUrl: " + connectionString);
		new Thread(this).start();
		// started becomes true right after the thread starts, before start has registered with a
		// provider.
		started = true;
	}

	/**
	 * Returns whether this provider has been started.
	 */
	public boolean isLinked() {
		// This reports only that connect was called, not whether a recent fix exists (see
		// fixValid).
		return started;
	}

	/**
	 * Obtains the JSR-179 location provider and registers this instance as
	 * its location listener.
	 */
	public void start() {
		try {
			provider = LocationProvider.getInstance(new Criteria());
			// Updates arrive every 2 seconds; -1 for timeout and maximum age selects the provider
			// defaults.
			provider.setLocationListener(this, 2, -1, -1);
			listening = true;
			fixValid = false;
		}
		catch (LocationException ex) {
			ex.printStackTrace();
		}
		catch (SecurityException se) {
			// A denied permission leaves provider null, so isConnected is false and the run loop
			// ends at once.
			provider = null;
			listening = false;
		}
	}

	/**
	 * Does nothing.
	 */
	public void reset() {

	}

	
	
	/**
	 * Stops polling and removes the location listener in a separate thread.
	 */
	public void stop() {
		// destroy location provider 
		if (provider != null) {
			// StopTask clears provider on its own thread, so isConnected can still be true briefly
			// after stop returns.
			new Thread(new StopTask(this)).start();
		}
		
		// The run loop ends after its current sleep.
		listening = false;
	}

	/**
	 * Retrieve last location data without polling for new data.
	 * 
	 * @return valid fix or null
	 */
	public LocationFix getLocation() {
		return lastFix;
	}

	/**
	 * Retrieve last location data if it is younger than the given age.
	 * 
	 * @return valid fix or null
	 */
	public LocationFix getLocationAt(long millis) {
		//read
		if (lastFix != null) {
			long now = System.currentTimeMillis();
			long age = now - lastFix.timestamp;
			// The fix is returned only when its age is strictly below the limit.
			if (age < millis) {
				return lastFix;
			}
			else {
				Log.log("GPSLocationProvider(jsr179).getLastKnownLocation: location too old(ms): " + (age));
			}
		}
		return null;
	}

	/**
	 * Use singleton pattern to get instance of this class.
	 * 
	 * @return single instance of this class.
	 */
	public static GpsReceiver getInstance() {
		if (instance == null) {
			instance = new SimulatedLocationProvider();
		}

		return instance;
	}

	/**
	 * Returns connection state.
	 * 
	 * @return true if a location provider is available. 
	 */
	public boolean isConnected() {
		
		return (provider != null);		
	}

	/**
	 * Returns true if the last fix is recent.
	 * 
	 * @return true if the last fix is not stale. 
	 */
	public boolean isFixValid() {
		return fixValid;
	}

	/**
	 * Returns current state.
	 * 
	 * @return current state. 
	 */
	public int getState() {
		return state;
	}

	/**
	 * Returns half of the horizontal accuracy of the last fix.
	 * 
	 * @return half of the horizontal accuracy. 
	 */
	public int getSatelliteCount() {
		// The float is cast before halving: an accuracy of 25.9 gives 25 / 2 = 12, and NaN gives
		// 0.
		return (int)accuracy / 2;
	}

	/**
	 * Adds the last known fix to the history.
	 */
	public void recordLocation() {
		
		// add to history
		fixHistory.addElement(lastFix);
	}

	/**
	 * Gets history.
	 * 
	 * @return array of LocationFix objects collected.
	 */
	public LocationFix[] getLocationHistory() {
		LocationFix[] history = new LocationFix[fixHistory.size()];

		// populate array
		for (int i = 0; i < history.length; i++) {
			history[i] = (LocationFix) fixHistory.elementAt(i);
		}
		return history;
	}
	
	
	/**
	 * Registers with the location provider and then periodically checks
	 * whether the last fix is still recent.
	 */
	public void run() {
		start();
		while (listening) {
			// A local copy is used because locationUpdated may replace lastFix concurrently.
			LocationFix fix = lastFix;
			long now = System.currentTimeMillis();
			if (fix != null) {
				long age = now - fix.timestamp;
				// A fix exactly staleAfterMillis old still counts as valid.
				if (age <= staleAfterMillis) {
					fixValid = true;
					for (int i = 0; i < listeners.size(); i++) {
						listeners.elementAt(i);
					}
				}
				else {
					fixValid = false;
				}
			}
			else {
				fixValid = false;
			}

			try {
				Thread.sleep(1000 * intervalSeconds);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called back by LocationListener after location update.
	 *
	 * @param provider
	 * @param loc
	 */
	public void locationUpdated(LocationProvider provider,Location loc) {
		if (loc != null && loc.isValid()) {
			QualifiedCoordinates coordinates = loc.getQualifiedCoordinates();
			
			Decimal latitude = Decimal.parse(Double.toString(coordinates.getLatitude()),10);
			Decimal longitude = Decimal.parse(Double.toString(coordinates.getLongitude()),10);
			// A missing altitude or course becomes zero instead of NaN.
			Decimal altitude = (Float.isNaN(coordinates.getAltitude()) ? 
								new Decimal(0L) : Decimal.parse(Float.toString(coordinates.getAltitude()),10));
			Decimal course = (Float.isNaN(loc.getCourse()) ? 
								new Decimal(0L) : Decimal.parse(Float.toString(loc.getCourse()),10));
			float speed = loc.getSpeed();
			
			//set accuracy
			accuracy = coordinates.getHorizontalAccuracy();
			
			// convert m/s to km/h
			Decimal kph = (Float.isNaN(speed) ?
							new Decimal(0L) : Decimal.parse(Float.toString(speed * 3.6f),10));
			
			Coordinate c = new Coordinate(latitude, longitude, altitude);
			
			// The fix is replaced as a whole, so readers never see a partly updated one.
			lastFix = new LocationFix(c, loc.getTimestamp(),course, kph);
		}
	}

	public void providerStateChanged(LocationProvider provider,int newState) {
		Log.log("GPSLocationProvider.providerStateChanged");
	}
	
}
