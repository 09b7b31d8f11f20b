package unnamed;

/**
 * Static global state of commercial licenses.
 */
public final class LicenseState {

	private static String licenseType = "Unknown";

	/** True once a commercial license has been verified. */
	private static boolean licensed = false;

	/** True when a trial license has reached or exceeded the limit of free positions. */
	private static boolean trialReached = false;

	/** True once the advertisement submenu has been shown. */
	private static boolean promptShown = false;

	/**
	 * Apply a license configuration.
	 * @param config the configuration to apply
	 */
	public static void applyLicense(ClientConfig config) {
		licenseType = config.getDisplayName();
		
		// A trial stays licensed below 10 reported positions: 9 is licensed, 10 is not.
		if ("Unknown".equals(licenseType) || licenseType.equals("Normal.Trial")) {
			//Trial license
			trialReached = (config.reportPosition >= 10);
			licensed = !trialReached;
			
		} else if (licenseType.equals("Sponsored")) {
			//Freeuser
			trialReached = false;
			licensed = true;
			
		} else if (licenseType.equals("Normal.Recurring")) {
			//Registred user
			trialReached = false;
			licensed = true;
			
		} else {
			//Unknown!
			
		}

	}

	/**
	 * Is this a licensed copy?
	 * @return true if this is a licensed copy
	 */
	public static boolean isLicensed() {
		return licensed;
	}

	/**
	 * Maps the main menu template to the advertisement submenu once, when a trial reaches or exceeds the limit of free
	 * positions.
	 * @param template the template to map
	 * @return the template to be shown
	 */
	public static int mapCommand(int template) {
		switch (template) {
			case 0:
				// promptShown is never reset, so 811 is returned at most once per run.
				if (trialReached && !promptShown) {
					promptShown = true;
					return 811;
				}
				return template;
			default:
				return template;
		}
	}
}
