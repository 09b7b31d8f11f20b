package unnamed;

import java.util.Random;

/**
 * A simulated GPS Receiver that produces dummy data.
 */
public final class TestGpsProvider extends GpsReceiver2 {

	/**
	 * The fixed seed makes the simulated coordinates repeat the same sequence on every run.
	 */
	public Random random = new Random(900L);

	/**
	 * Creates a new TestGpsProvider.
	 */
	public TestGpsProvider() {
	}

	/**
	 * Simulates connecting to the GPS device.
	 */
	public void start() {
		Log.log("GPSLocationProviderTest.connect: " + connectionUrl);
		connected = true;
	}

	/**
	 * Simulates disconnecting from the GPS device.
	 */
	public void stop() {
		Log.log("GPSLocationProvider.disconnect:");

		connected = false;
	}

	/**
	 * Get a simulated location with random coordinates.
	 *
	 * @return the current location
	 */
	public LocationFix getLocation() {

		// Each call appends a fresh non-negative random int to fixed coordinate prefixes, so
		// successive fixes differ; the timestamp is the current time.
		return new LocationFix(new Coordinate(true, "5955." + (random.nextInt() & Integer.MAX_VALUE), true, "01048." + (random.nextInt() & Integer.MAX_VALUE), "0.0"), System
				.currentTimeMillis(),new Decimal(0L), new Decimal(0L),new Decimal(2L));
	}

	/**
	 * Returns true, as the simulated receiver needs no connection.
	 */
	public boolean isLinked() {
		// The simulated receiver always claims a fix, state 3 and six satellites.
		return true;
	};

	/**
	 * Returns true, as the simulated fix is always valid.
	 */
	public boolean isFixValid() {
		return true;
	}

	/**
	 * Returns the state of this GPSReceiver.
	 */
	public int getState() {
		return 3;
	}

	/**
	 * Returns the number of satellites available during this GPS connection.
	 */
	public int getSatelliteCount() {
		return 6;
	}


	/**
	 * Polls the simulated location once a second for each registered listener.
	 */
	public void run() {

		// The loop runs until the thread is interrupted.
		while(true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			for (int i = 0; i < listeners.size(); i++) {
				listeners.elementAt(i);

				getLocation();
			}

		}
	}
}
