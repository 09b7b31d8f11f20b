/*
 * Holds client settings and turns them into flat text of alternating keys and values separated by
 * '|', and back again. encode writes each set field as a short key followed by its value.
 * deserialize splits the text into pairs in a Hashtable and builds a new instance from them.
 * Values are written without escaping, so none may contain '|', or the key and value pairing
 * shifts on decode.
 */
package unnamed;

import java.util.Hashtable;

public final class ClientConfig extends StringTable {
	public String packageName;

	public String gpsUrl;

	public String superClassName;

	public String sourceClass;

	public String styleSheet;

	public String timestamp;

	public int reportPosition;

	public String locale;

	private PictureLogStrings pictureLog;

	public boolean internalGps = false;

	public String comment;

	public String serverClass;

	public String userEntry;

	public ClientConfig() {
		super();
	}

	/**
	 * Used only by deserialize, which assigns the remaining fields after construction.
	 */
	private ClientConfig(String packageName, String gpsUrl, String locale,
			PictureLogStrings pictureLog) {
		this();
		this.packageName = packageName;
		this.gpsUrl = gpsUrl;
		this.locale = locale;
		this.pictureLog = pictureLog;
	}

	/**
	 * Null fields and a false internalGps are left out entirely. deserialize reads any absent key
	 * back as null or false.
	 */
	public final String encode() {
		StringBuffer output = new StringBuffer();
		if (packageName != null) {
			output.append("CP").append('|').append(packageName).append('|');
		}

		if (superClassName != null) {
			output.append("CSN").append('|').append(superClassName).append('|');
		}

		if (gpsUrl != null) {
			output.append("CG").append('|').append(gpsUrl).append('|');
		}

		if (locale != null) {
			output.append("CL").append('|').append(locale).append('|');
		}

		if (pictureLog != null) {
			output.append("CPL").append('|').append(pictureLog.encode())
					.append('|');
		}

		// reportPosition is written even when zero; for example packageName a, locale en and
		// reportPosition 3, with nothing else set, encode to CP|a|CL|en|CRP|3|.
		output.append("CRP").append('|').append(reportPosition).append('|');

		if (styleSheet != null) {
			output.append("CSS").append('|').append(styleSheet).append('|');
		}

		if (timestamp != null) {
			output.append("CAL").append('|').append(timestamp).append('|');
		}

		if (sourceClass != null) {
			output.append("CSC").append('|').append(sourceClass).append('|');
		}

		if (internalGps) {
			output.append("CCJ").append('|').append("true").append('|');
		}

		if (comment != null) {
			output.append("CC").append('|').append(comment).append('|');
		}

		if (serverClass != null) {
			output.append("CSCL").append('|').append(serverClass).append('|');
		}

		if (userEntry != null) {
			output.append("CUE").append('|').append(userEntry).append('|');
		}

		return new String(output);
	}

	public final static StringTable deserialize(String data) {
		Hashtable map = new Hashtable();

		Tokenizer tokenizer = new Tokenizer(data, '|');

		// Tokens are taken two at a time as key then value, and the loop stops once the key token
		// comes back null; a repeated key keeps its last value.
		String key = tokenizer.nextToken(), value = tokenizer.nextToken();
		while (key != null) {
			map.put(key, value);
			key = tokenizer.nextToken();
			value = tokenizer.nextToken();
		}
		ClientConfig config = new ClientConfig((String) map.get("CP"), (String) map.get("CG"),
				(String) map.get("CL"),
				(map.get("CPL") != null) ? (PictureLogStrings) PictureLogStrings
						.decode((String) map.get("CPL")) : null);

		// A missing CRP becomes 0, while a present but non-numeric one makes parseInt throw
		// NumberFormatException.
		config.reportPosition = Integer.parseInt((String) map.get("CRP") != null ? (String) map
				.get("CRP") : "0");
		config.styleSheet = (String) map.get("CSS");
		config.timestamp = (String) map.get("CAL");

		config.superClassName = (String) map.get("CSN");

		config.sourceClass = (String) map.get("CSC");

		// Only the presence of CCJ counts, so any value stored under it reads back as true.
		config.internalGps = map.get("CCJ") != null;
		config.comment = (String) map.get("CC");
		config.serverClass = (String) map.get("CSCL");

		config.userEntry = (String) map.get("CUE");

		return config;
	}

	public final String getName() {
		return "Config";
	}

	public final String getClassName() {
		return "no.syneria.wegolf.client.Config";
	}

	public final String getDisplayName() {
		if (styleSheet != null) {
			return styleSheet;
		} else {
			return "Unknown";
		}
	}

	/**
	 * Stores the current time in milliseconds as decimal text, which encode writes under the CAL
	 * key.
	 */
	public final void updateTimestamp() {
		timestamp = Long.toString(System.currentTimeMillis());
	}
}
