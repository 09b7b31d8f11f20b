/*
 * Holds a message as string key/value pairs and converts it to and from a flat text form. The type
 * passed to the public constructor is stored under key "M2T". serialize writes every pair as
 * key^value^, and parse reads the tokens back two at a time into a new instance through the
 * private constructor. List values hold a count followed by the items, separated by §, and
 * getValues unpacks them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyValueMessage {

    /** Separates the items of a list value. */
    private static String LIST_SEPARATOR = "§";

    /** Separates keys and values in the serialized message. */
    private static String PAIR_SEPARATOR = "^";

    /**
     * Never holds null values, because put stores an empty string instead.
     */
    private Hashtable values;
    
    public KeyValueMessage(String type)
    {
        values = new Hashtable(10);
        values.put("M2T", type);
    }


    private KeyValueMessage(Hashtable values)
    {
        this.values = values;
    }

    public final void put(String key, String value) {
        if (value != null){
            values.put(key, value);
        }  else {
            // Example: put("Subscriber", null) stores "", so serialize writes Subscriber^^.
            values.put(key, "");
        }
    }

    public final void putObject(String key, StringTable object) {
        if (object != null){
            put(key, object.encode());
        } else {
            put(key, (String) null);
        }
    }

    public final String[] getValues(String key) {
        String value = (String) values.get(key);
        Tokenizer tokens = new Tokenizer(value, LIST_SEPARATOR);
        // The first token gives the item count; example "2§a§b" yields {"a","b"}.
        String[] values = new String[Integer.parseInt(tokens.nextToken())];

        for(int i=0; i < values.length; i++) {
            values[i] = tokens.nextToken();
        }

        return values;
    }

    public final String get(String key) {
        return (String) values.get(key);
    }

    public final String serialize() {
        StringBuffer buffer = new StringBuffer();
        // Hashtable enumeration order is unspecified, so the pairs in the output can come out in a
        // different order from the one they were added in.
        Enumeration keys = values.keys();

        while(keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) values.get(key);
            buffer.append(key)
                  .append(PAIR_SEPARATOR)
                  .append(value)
                  .append(PAIR_SEPARATOR);
        }

        return buffer.toString();
    }

    public static KeyValueMessage parse(String param) {
        Hashtable values = new Hashtable(10);
        Tokenizer tokens = new Tokenizer(param, PAIR_SEPARATOR);

        // Tokens alternate key and value; parsing stops when the tokenizer returns a null key.
        String key = tokens.nextToken();
        String value = tokens.nextToken();

        while (key != null) {
            values.put(key, value);
            key = tokens.nextToken();
            value = tokens.nextToken();
        }

        return new KeyValueMessage(values);
    }
}
