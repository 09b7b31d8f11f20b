package unnamed;

/**
 * Task for removing the location listener of the provider.
 * 
 *
 */
public final class StopTask implements Runnable {
	
	/**
	 * Reference to owner instance.
	 */
	private final SimulatedLocationProvider owner;
	
	/**
	 * Constructor.
	 * @param x instance of owner.
	 */
	StopTask(SimulatedLocationProvider x) {
		owner = x;
	}
	
	public void run() {
		// The listener is removed first, then provider is cleared so isConnected reports false.
		owner.provider.setLocationListener(null,2, -1, -1);
		owner.provider = null;
	}
}
