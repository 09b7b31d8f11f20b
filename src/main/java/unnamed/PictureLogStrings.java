package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table holding picture log entries as key/value strings.
 * 
 */
public final class PictureLogStrings extends StringTable {

	private Hashtable entries;

	public PictureLogStrings() {
		entries = new Hashtable();
	}
	
	private PictureLogStrings(Hashtable entries) {
		this.entries = entries;
	}

	/**
	 * Encode this log to a String.
	 */
	public String encode() {
		StringBuffer r = new StringBuffer();

		Enumeration e = entries.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) entries.get(key);

			// Each entry is written as key^value^, e.g. a=1 gives "a^1^". Keys and values must not
			// contain '^', and entry order follows the Hashtable.
			r.append(key).append('^').append(value).append('^');
		}

		return new String(r);
	}

    /**
     * Decode a StringTable from a String
     */
    public static StringTable decode(String data) {
        
        Hashtable table = new Hashtable();
        
        Tokenizer tok = new Tokenizer(data, '^');
        
        String key = tok.nextToken();
        String value = tok.nextToken();
        
        // Tokens are read in key/value pairs, so the data must hold complete pairs as encode
        // writes them.
        while(key != null) {
            table.put(key, value);
            
            key = tok.nextToken();
            value = tok.nextToken();            
        } 
        
        return new PictureLogStrings(table);
    }
    
	/**
	 * Get the name of this string table
	 */
	public String getName() {
		return "PictureLog";
	}
	
	/**
	 * Get the fully qualified name of the concrete class that is serialized
	 * by this string table.
	 */
	public String getClassName() {
		return "no.syneria.wegolf.client.picture.PictureLog";
	}
}
