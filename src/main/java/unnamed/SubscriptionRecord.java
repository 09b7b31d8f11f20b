/*
 * Holds subscription fields as string pairs read from a "key;value;" text and written back in the
 * same form by encode. Fixed keys give the accessors their values, and isSubscribed requires the
 * SS flag to be "true" and the SE expiry date, if any, not to have passed.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SubscriptionRecord extends StringTable {
    private Hashtable values = new Hashtable();

    private SubscriptionRecord(Hashtable values) {
        super();
        this.values = values;
    }

    /**
     * Encodes this object as a String
     */
    public final String encode() {
        StringBuffer result = new StringBuffer();
        // Pairs come out in Hashtable enumeration order, not the parsed order; a Hashtable holds
        // no nulls, so no "null" value is ever written.
        Enumeration keys = values.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = (String)values.get(key);
            result.append(key).append(';').append(value).append(';');
        }
        return new String(result);
    }

    /**
     * Reads tokens as key, value pairs; a missing value or the literal "null" drops the key, and a
     * repeated key keeps its last value. For example "SS;true;SE;null;" stores only SS.
     */
    public static StringTable parse(String value) {
        Hashtable values = new Hashtable();
        Tokenizer tokenizer = new Tokenizer(value, ';');
        String token = tokenizer.nextToken();
        while (token != null) {
            String keyName = token;
            String keyValue = nullIfLiteral(tokenizer.nextToken());
            if (keyValue != null) {
                values.put(keyName, keyValue);
            }
            
            token = tokenizer.nextToken();
            
        }
        return new SubscriptionRecord(values);
    }

    private static String nullIfLiteral(String value) {
        if (value == null)
            return null;
        if (value.equals("null"))
            return null;
        return value;
    }

    public final String getName() {
        return getSpn();
    }

    public final String getClassName() {
        return "package no.syneria.wegolf.common.Subscriber";
    }

    public final String getSpn() {
        return (String)values.get("SPN");
    }

    public final String getSsn() {
        return (String)values.get("SSN");
    }

    public final String getSwp() {
        return (String)values.get("SWP");
    }

    public final boolean isSubscribed() {
        boolean subscribed = false;
        String subscribedStr = (String)values.get("SS");
        if (subscribedStr == null) {
            subscribed = false;
        }
        else {
            subscribed = subscribedStr.equals("true");
        }

        return subscribed && !isExpired();
    }

    public final String getExpiry() {
        return (String) values.get("SE");
    }

    /**
     * Expects year-month-day separated by '-', turning the 1-based month into Calendar's 0-based
     * one and fixing the time at noon; fewer than three parts give null, and a non-numeric part
     * throws NumberFormatException.
     */
    private Date parseExpiry() {
        String expiry = getExpiry();
        if (expiry == null || expiry.length() == 0) 
            return null;
        else {
            Tokenizer tokenizer = new Tokenizer(expiry, "-");
            Calendar cal = Calendar.getInstance();
            String year = tokenizer.nextToken();
            String month = tokenizer.nextToken();
            String day = tokenizer.nextToken();

            if (year == null || month == null || day == null) return null;

            cal.set(Calendar.YEAR, Integer.parseInt(year));
            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            cal.set(Calendar.HOUR_OF_DAY, 12);
            cal.set(Calendar.MINUTE, 0);
            return cal.getTime();
        }
    }

    /**
     * Without an expiry date a record never expires; with one it expires once the current time
     * passes noon of that day.
     */
    private boolean isExpired() {
        boolean expired = false;
        if (parseExpiry() != null) {
            Calendar now = Calendar.getInstance();
            Calendar exp = Calendar.getInstance();
            exp.setTime(parseExpiry());
            expired = now.after(exp);
        }
        return expired;
    }

    /**
     * A missing SLC value falls back to "Normal.Trial".
     */
    public final String getLicenseClass() {
        String cls = (String) values.get("SLC");
        if (cls == null)  {
            return  "Normal.Trial";
        }
        else return cls;
    }
}
