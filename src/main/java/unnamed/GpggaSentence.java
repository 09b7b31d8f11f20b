/*
 * Parses one NMEA GGA line into its fields by position in GGA order. Latitude, longitude, altitude
 * and fix data are kept as raw strings; only the hemisphere flags, the fix flag and the satellite
 * count are derived. toString prints the fields for display.
 */
package unnamed;

public final class GpggaSentence {
	public static GpggaSentence parse(String line) {
		GpggaSentence result = new GpggaSentence();
		Tokenizer t = new Tokenizer(line+",", ',');
		String indicator = t.nextToken();
		// Any other sentence type, or a null first token, yields null rather than a partly filled
		// object.
		if ((indicator != null) && indicator.equals("$GPGGA")) {
			result.timeUtc = t.nextToken();
			result.latitude = t.nextToken();
			String get = t.nextToken();
			if (get != null)
				result.isNorth = get.toUpperCase().equals("N");
			result.longitude = t.nextToken();
			get = t.nextToken();
			if (get != null)
				result.isEast = get.toUpperCase().equals("E");
			result.fixQuality = t.nextToken();
			// A quality of 0 means no fix, and any positive value sets hasFix. An empty, missing
			// or non-numeric field throws NumberFormatException here, as it does for the satellite
			// count below.
			if (Integer.parseInt(result.fixQuality) > 0)
				result.hasFix = true;
			result.satelliteCount = Integer.parseInt(t.nextToken());
			result.hdop = t.nextToken();
			// Altitude keeps its unit in a separate token, and any fields after the unit are
			// ignored.
			result.altitude = t.nextToken();
			result.altitudeUnit = t.nextToken();
			return result;
		} else
			return null;
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("GPGGA").append("\n");
		sb.append("TimeUTC         :").append(timeUtc).append("\n");
		sb.append("Lock on Satelite:").append(hasFix).append("\n");
		sb.append("Latitude        :").append(isNorth?"N":"S").append(latitude).append("\n");
		sb.append("Longitude       :").append(isEast?"E":"W").append(longitude).append("\n");
		sb.append("Satelites in use:").append(satelliteCount).append("\n");
		sb.append("Altitude        :").append(altitude).append(altitudeUnit).append("\n");
		return sb.toString();
	}
	
	public String timeUtc;
	public String latitude;
	public String longitude;
	public boolean isNorth;
	public boolean isEast;
	public String fixQuality;
	public boolean hasFix;
	public int satelliteCount;
	public String hdop;
	public String altitude;
	public String altitudeUnit;
}
