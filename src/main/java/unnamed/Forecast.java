/*
 * Holds a place's weather forecast as a list of entries, each covering a from and to time, and
 * converts it to and from two-level key/value text. The outer level puts '[' between every token
 * and stores place, region, postcode, refresh time, the entry count IN and one field per entry
 * named I0, I1 and so on. Each entry's value is itself encoded with '{' between its tokens, so it
 * stays inside a single outer token. parse reads the outer pairs into a Hashtable, and the private
 * constructor then decodes exactly IN entries in index order.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class Forecast extends StringTable {
	public Vector forecasts = new Vector();

	private ForecastEntry parseEntry(String str) {
		Hashtable table = new Hashtable();

		// Splits on '{' into alternating keys and values until the key token comes back null.
		Tokenizer tokens = new Tokenizer(str, "{");
		String key = tokens.nextToken(), value = tokens.nextToken();
		while (key != null) {
			table.put(key, value);
			key = tokens.nextToken();
			value = tokens.nextToken();
		}

		return new ForecastEntry(table);
	}

	public final static class ForecastEntry {
		private long fromTime;

		private long toTime;

		private int weatherType;

		public float temperature;

		public float precipitation;

		private float windDirection;

		public float windSpeed;

		/**
		 * All seven keys must be present and numeric; a missing key or a malformed number makes
		 * the matching parse call throw.
		 */
		ForecastEntry(Hashtable params) {
			this.fromTime = Long.parseLong((String) params.get("F"));
			this.toTime = Long.parseLong((String) params.get("T"));
			this.weatherType = Integer.parseInt((String) params.get("TY"));
			this.windSpeed = Float.parseFloat((String) params.get("WS"));
			this.windDirection = Float.parseFloat((String) params.get("WD"));
			this.temperature = Float.parseFloat((String) params.get("TE"));
			this.precipitation = Float.parseFloat((String) params.get("P"));
		}

		public final String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("from:").append(new Date(fromTime).toString())
					.append(" to:").append(new Date(toTime).toString())
					.append(" wType:").append(weatherType).append(" temp:")
					.append(temperature).append(" windDirection:").append(
							windDirection).append(" windSpeed:").append(
							this.windSpeed).append(" precipitation_mm:")
					.append(precipitation);
			return buffer.toString();
		}

		/**
		 * Rounds half up for non-negative values, so 4.5 becomes 5 and 4.44 becomes 4; negative
		 * values truncate toward zero first, so -0.7 gives 0.
		 */
		private static int round(float v) {
			int intVal = (int) v;
			return intVal + ((v - intVal >= 0.5 ? 1 : 0));
		}

		public final String getCompassDirection() {
			String[] names = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE",
					"SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW",
					"N" };
			// Seventeen names share 16 sectors of 22.5 degrees, and the repeated N at the end
			// catches angles that round up to 16. For example, 350 degrees gives 15.56, which
			// rounds to 16 and reads N, while 100 degrees gives 4.44 and reads E. Only directions
			// above -22.5 and below 371.25 degrees stay inside the array.
			float sectorSize = 360f / (float) (names.length - 1);
			return names[round(windDirection / sectorSize)];
		}

		public final Date getFromDate() {
			return new Date(fromTime);
		}

		public final Date getToDate() {
			return new Date(toTime);
		}

		private static StringBuffer appendField(StringBuffer buffer,
				String key, String value) {
			return buffer.append(key).append("{").append(value).append("{");
		}

		public final String encode() {
			StringBuffer buffer = new StringBuffer();
			appendField(buffer, "F", Long.toString(fromTime));
			appendField(buffer, "T", Long.toString(toTime));
			// weatherType is widened to long for formatting; the constructor reads it back with
			// Integer.parseInt.
			appendField(buffer, "TY", Long.toString(weatherType));
			appendField(buffer, "WS", Float.toString(windSpeed));
			appendField(buffer, "WD", Float.toString(windDirection));
			appendField(buffer, "TE", Float.toString(temperature));
			appendField(buffer, "P", Float.toString(precipitation));
			return buffer.toString();
		}
	}

	private String placeName;

	public String region;

	public String postcode;

	private int refreshTime;

	private Forecast(String placeName, String region, String postCode,
			int refreshTime) {
		super();
		this.placeName = placeName;
		this.region = region;
		this.postcode = postCode;
		this.refreshTime = refreshTime;
	}

	private void addForecast(ForecastEntry entry) {
		forecasts.addElement(entry);
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(placeName).append("\n").append(region).append("\n")
				.append(this.postcode).append("\n");
		for (int i = 0; i < forecasts.size(); i++) {
			ForecastEntry e = (ForecastEntry) forecasts.elementAt(i);
			buffer.append(e.toString()).append("\n");
		}

		return buffer.toString();
	}

	public final String getName() {
		return new StringBuffer().append(placeName).append(region).append(
				postcode).toString();
	}

	public final String getClassName() {
		return ".Forecast";
	}

	private static StringBuffer appendField(StringBuffer buffer, String key,
			String value) {
		return buffer.append(key).append("[").append(value).append("[");
	}

	public final String encode() {
		StringBuffer buffer = new StringBuffer();
		// A null place, region or postcode is appended as the text null and reads back as that
		// text.
		appendField(buffer, "C", placeName);
		appendField(buffer, "R", region);
		appendField(buffer, "P", postcode);
		appendField(buffer, "U", Integer.toString(refreshTime));
		// IN tells the constructor how many I-keys to read.
		appendField(buffer, "IN", Integer.toString(forecasts.size()));
		for (int i = 0; i < forecasts.size(); i++) {
			appendField(buffer, "I" + i, ((ForecastEntry) forecasts
					.elementAt(i)).encode());
		}
		return buffer.toString();
	}

	public static StringTable parse(String str) {
		Hashtable table = new Hashtable();

		Tokenizer tokens = new Tokenizer(str, "[");
		String key = tokens.nextToken(), value = tokens.nextToken();
		while (key != null) {
			table.put(key, value);
			key = tokens.nextToken();
			value = tokens.nextToken();
		}

		return new Forecast(table);
	}

	private Forecast(Hashtable table) {
		this((String) table.get("C"), (String) table.get("R"), (String) table
				.get("P"), Integer.parseInt((String) table.get("U")));

		// A missing or non-numeric U or IN makes parseInt throw before any entry is decoded.
		int parts = Integer.parseInt((String) table.get("IN"));

		for (int i = 0; i < parts; i++) {
			String part = (String) table.get("I" + i);
			addForecast(parseEntry(part));
		}
	}
}
