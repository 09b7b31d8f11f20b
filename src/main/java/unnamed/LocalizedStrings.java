package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table containing localized text strings, identified by a unique key.
 * 
 */
public final class LocalizedStrings extends StringTable {

	private Hashtable entries = null;

	/**
	 * Creates a new internationalized string collection.
	 */
	public LocalizedStrings() {
		entries = new Hashtable();
	}

	private LocalizedStrings(Hashtable entries) {
		this.entries = entries;
	}

	/**
	 * Translates the specified string into a localized version.
	 * @param s the string to translate
	 * @return the localized string
	 */
	public String translate(String s) {

		// A missing key falls back to the key itself, so untranslated strings show their keys.
		return (entries.get(s) != null) ? (String) entries.get(s) : s;
	}

	/**
	 * Get the name of this I18N file.
	 * 
	 * @return the file name
	 */
	public String getName() {
		// "default" when the table has no id.language entry.
		return (entries.get("id.language") != null) ? (String) entries.get("id.language") : "default";
	}

	/**
	 * Get the fully qualified name of the concrete class that is serialized by this string table.
	 */
	public String getClassName() {
		return "no.syneria.wegolf.common.I18NStrings";
	}

	/**
	 * Encode this I18N table to a String.
	 */
	public String encode() {
		StringBuffer r = new StringBuffer();

		Enumeration e = entries.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) entries.get(key);

			// Each entry is written as key|value|. Keys and values must not contain '|', and entry
			// order follows the Hashtable.
			r.append(key).append("|").append(value).append("|");
		}

		return new String(r);
	}

	/**
	 * Decode a StringTable from a String
	 */
	public static StringTable decode(String data) {

		Hashtable table = new Hashtable();

		Tokenizer tok = new Tokenizer(data, "|");

		String key = tok.nextToken();
		String value = tok.nextToken();
		// count starts at 1 and rises once per pair, so the logged number is one more than the
		// pairs read, e.g. 3 pairs log 4.
		int count = 1;

		while (key != null) {
			table.put(key, value);

			key = tok.nextToken();
			value = tok.nextToken();

			count++;
		}

		System.out.println("I18N.decodeFromString: Number of strings: " + count);

		return new LocalizedStrings(table);
	}
}
