package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * A messages class that reads the appropriate asset for the current
 * language setting.
 */
public final class I18n{   

    private static LocalizedStrings bundle;
    
    /**
     * Initialize the message bundle with the requested locale
     * @param requestedLocale the locale of the desired language
     */
    public static void initialize(String requestedLocale)
    {
        Log.log("I18N.initialize: locale: " + requestedLocale);
        // Cleared first, so an exception other than IOException leaves the bundle null until a
        // later call succeeds.
        bundle = null;
        
        //load default resources if necessary
        if (requestedLocale == null) {
            // A null locale loads the same strings_default.txt used as the fallback below.
            requestedLocale = "default";
        }
        
        DataInputStream is = null;
        
        try {
            InputStream resource = I18n.class.getResourceAsStream("/i18n/strings_" + requestedLocale + ".txt");
            //fall back to the default bundle
            if (resource == null) {
                resource = I18n.class.getResourceAsStream("/i18n/strings_default.txt");
            }
            
            String strings = null;
            
            if (resource != null) {
                is = new DataInputStream(resource);
                // The whole resource must fit in these 64000 bytes. Reads arrive in chunks of up
                // to 2048 bytes, each copied at the running offset.
                byte[] data = new byte[64000];
                boolean finished = false;
                int offset = 0;
                while (!finished) {
                    byte[] bytes = new byte[2048];
                    int n;
                    if ((n = is.read(bytes)) >= 0) {
                        System.arraycopy(bytes, 0, data, offset, n);
                        offset += n;
                    } else {
                        finished = true;
                    }
                }
                
                // Decoded with the platform default charset.
                strings = new String(data, 0, offset);
            }
            
            if (strings != null) {
                bundle = (LocalizedStrings) LocalizedStrings.decode(strings);
            }else{
                // With neither resource present, an empty LocalizedStrings is used instead of a
                // null bundle.
                bundle = new LocalizedStrings();
            }
            
        } catch (java.io.IOException e) {
            Log.log("Did not find string properties");
            bundle = new LocalizedStrings();
        } finally {
            if (is != null) {
                // A failure on close is ignored so it cannot undo the loaded bundle.
                try {is.close();} catch (IOException iooe) {}
            }
        }
    }
    
    /**
     * Sets the bundle used for translations.
     */
    public static void setBundle(LocalizedStrings sBundle)
    {
        bundle = sBundle;
    }
    
    /**
     * Gets a string for the specified message about Text
     * @param key  The key for the message.
     * @return The message
     */
    public static String getString(String key)
    {
        // Requires initialize or setBundle to have set a non-null bundle first.
        return (bundle.translate(key));
    }

}
