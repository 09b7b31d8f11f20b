package unnamed;

/**
 * Recommended Minimum Specific GPS Sentence.<br/>
 *
 * It has the following information: <br><br>
 *
 * <TABLE>
 * <TR><TD>$GPRMC</TD><TD>Recommended minimum specific GPS/TRANSIT data</TD></TR>
 * <TR><TD></TD>    <TD></TD>    <TD></TD>      <TD></TD>          <TD></TD></TR>
 * <TR><TD></TD>  <TD>1</TD></TR>
 * <TR><TD></TD>    <TD>163109.000</TD><TD></TD> <TD>Fix taken at 16:31:09 UTC</TD></TR>
 * <TR><TD></TD>  <TD>2</TD></TR>
 * <TR><TD></TD>    <TD>A</TD>        <TD></TD>   <TD>A = data valid or V = data not valid</TD></TR>
 * <TR><TD></TD>  <TD>3,4 </TD></TR>
 * <TR><TD></TD>    <TD>2448.078  N</TD><TD></TD>   <TD>Latitude 24 deg. 48.078 min. N</TD></TR>
 * <TR><TD></TD>  <TD>5,6</TD></TR>
 * <TR><TD></TD>    <TD>12100.359  E</TD><TD></TD>  <TD>Longitude 121 deg. 00.359 min. E</TD></TR>
 * <TR><TD></TD>  <TD>7</TD></TR>
 * <TR><TD></TD>    <TD>000.0</TD><TD></TD>     <TD>Speed over ground, Knots</TD></TR>
 * <TR><TD></TD>  <TD>8</TD></TR>
 * <TR><TD></TD>    <TD>022.5</TD><TD></TD>     <TD>Track angle in degrees True</TD></TR>
 * <TR><TD></TD>  <TD>9</TD></TR>
 * <TR><TD></TD>    <TD>170503</TD><TD></TD>    <TD>Date of fix (DDMMYY)</TD></TR>
 * <TR><TD></TD>  <TD>10</TD></TR>
 * <TR><TD></TD>    <TD>000.0, E</TD><TD></TD>   <TD>Magnetic Variation 0.0 degrees</TD></TR>
 * <TR><TD></TD>  <TD>11</TD></TR>
 * <TR><TD></TD>    <TD>*6B</TD><TD></TD>       <TD>Mandatory NMEA checksum</TD></TR>
 * </TABLE>
 *
 *
 */
public final class RmcSentence {

	/**
	 * Is lock on satelite done.
	 */
	public boolean valid;
	/**
	 * Latitude (Degrees)
	 */
	public String latitude;
	/**
	 * Longitude (Degrees)
	 */
	public String longitude;
	/**
	 * Course (Degrees)
	 */
	public String course;
	/**
	 * Speed (Knots)
	 */
	public String speedKnots;
	/**
	 * Time UTC (Hours : Minutes : Seconds)
	 */
	public String time;
	/**
	 * DMY (Date, Month, Year).
	 */
	public String date;
	/**
	 * Is northern hemisphere.
	 */
	public boolean north;
	/**
	 * Is eastern hemisphere.
	 */
	public boolean east;

	/**
	 * Parses and returns an RMC Entry.
	 *
	 * @param line RMC Entry.
	 * @return parsed RMC Entry.
	 */
	public static RmcSentence parse(String line) {
		RmcSentence entry = new RmcSentence();
		// A comma is appended so the final field is also followed by the separator.
		Tokenizer t = new Tokenizer(line + ",", ',');

		String nextToken = t.nextToken();
		// Only an exact "$GPRMC" first field is accepted. Any other sentence or an empty line
		// returns null.
		if (nextToken != null && nextToken.equals("$GPRMC")) {

			// TIME
			entry.time = t.nextToken();

			// VALIDITY
			nextToken = t.nextToken();
			if (nextToken != null) {
				// Validity is true only for "A", ignoring case; a missing field leaves it false.
				entry.valid = (nextToken.toUpperCase().equals("A"));
			}

			// LATITUDE
			entry.latitude = t.nextToken();
			// NORTH OR SOUTH
			nextToken = t.nextToken();
			if (nextToken != null) {
				// Anything other than "N", including a missing field, counts as south.
				entry.north = (nextToken.toUpperCase().equals("N"));
			}

			// LONGITUDE
			entry.longitude = t.nextToken();
			// EAST OR WEST
			nextToken = t.nextToken();
			if (nextToken != null) {
				entry.east = (nextToken.toUpperCase().equals("E"));
			}
			// SPEED
			entry.speedKnots = t.nextToken();
			// An empty or missing speed becomes "0.0", so callers always get a number string.
			if (entry.speedKnots == null || entry.speedKnots.length() == 0) {
				entry.speedKnots = "0.0";
			}
			
			// COURSE (TRACK)
			entry.course = t.nextToken();
			if (entry.course == null || entry.course.length() == 0) {
				entry.course = "0.0";
			}
			
			// DATE
			entry.date = t.nextToken();
		}
		else {
			entry = null;
		}
		return entry;
	}

	/**
	 * Returns printable summary of this RmcSentence.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String quote = "\'";
		// The hemisphere letter is printed before the raw value, for example "N2448.078". The
		// course is quoted so an empty value is visible.
		sb.append("GPRMC").append("\n")
				.append("TimeUTC         :").append(this.time).append("\n")
				.append("Lock on Satelite:").append(this.valid).append("\n")
				.append("Latitude        :").append((this.north) ? "N" : "S").append(this.latitude).append("\n")
				.append("Longitude       :").append((this.east) ? "E" : "W").append(this.longitude).append("\n")
				.append("Speed (knots)   :").append(this.speedKnots).append("\n")
				.append("Course (deg)    :").append(quote + this.course + quote).append("\n")
				.append("Date            :").append(this.date).append("\n");
		return sb.toString();
	}
}
