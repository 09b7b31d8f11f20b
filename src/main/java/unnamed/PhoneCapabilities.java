package unnamed;

import java.util.Hashtable;

/**
 * Examine presence of APIs and determine capabilities of functionality that
 * depends on these APIs:
 * <ul>
 * <li>GPS</li>
 * <li>bluetooth</li>
 * <li>camera</li>
 * <li>SMS</li>
 * </ul>
 */
public final class PhoneCapabilities
{
    /**
     * If true, camera and bluetooth are reported as present.
     */
    public static boolean allSupported = false;
    /**
     * Singleton this class
     */
    private static PhoneCapabilities instance = null;
    /**
     * The data fields of this class.
     */
    private Hashtable data = new Hashtable();

    /**
     * Singleton creation
     */
    private PhoneCapabilities()
    {
    }

    /**
     * Iterate check for all APIs
     */
    private void checkAll()
    {
        // Low level subsystem
        checkBluetooth();
        // The com port check is not listed here; deriveGps runs it.
        checkSms();
        checkCamera();
        // JSR-179
        checkJsr179();
        // this is run last because it depends on some of the other checks
        deriveGps();
    }

    /**
     * Derive GPS capability from JSR-179, bluetooth and com port
     */
    private void deriveGps()
    {
        // run any check that has not been done yet
        if (this.data.containsKey("jsr179") == false)
        {
            checkJsr179();
        }
        if (this.data.containsKey("btooth") == false)
        {
            checkBluetooth();
        }
        if (this.data.containsKey("comPortGps") == false)
        {
            checkComPortGps();
        }
        // Any one source is enough. allSupported forces btooth to true, and therefore gps as well.
        boolean gpsCapable = has("btooth") ||
                                has("jsr179") ||
                                has("comPortGps");
        this.data.put("gps", new Boolean(gpsCapable));
    }

    /**
     * Check if camera capability is present, including the AMMS package
     * for more advanced use of camera functions
     */
    private void checkCamera()
    {
        Log.log("PhoneCapabilities.checkCamera");

        boolean hasCamera = false;
        boolean hasCameraExtension = false;
        final String manager = "javax.microedition.media.Manager";
        if (isClassAvailable(manager))
        {
            String p = System.getProperty("supports.video.capture");
            if (p != null)
            {
                // Lowercased, so "TRUE" also counts.
                p = p.toLowerCase();
                hasCamera = p.equals("true");
            }
            
            final String cameraExtension = "javax.microedition.amms.control.camera.CameraControl";
            // The extension only counts when video capture is supported.
            hasCameraExtension = hasCamera && isClassAvailable(cameraExtension);
        }

        // Forces camera but not camera_control. allSupported must be set before the first
        // getInstance, since results are cached.
        if (PhoneCapabilities.allSupported)
        {
            hasCamera = true;
        }

        this.data.put("camera", new Boolean(hasCamera));
        this.data.put("camera_control", new Boolean(hasCameraExtension));
    }

    /**
     * Check for the bluetooth API (JSR-82).
     */
    private void checkBluetooth()
    {
        Log.log("PhoneCapabilities.checkBluetooth");
        boolean hasBluetooth = false;
        final String localdev = "javax.bluetooth.LocalDevice";
        if (isClassAvailable(localdev))
        {
            hasBluetooth = true;
        }

        if (PhoneCapabilities.allSupported)
        {
            hasBluetooth = true;
        }
        this.data.put("btooth", new Boolean(hasBluetooth));
    }

    /**
     * Check for presence of JSR-120, which can be used for sending and receiving
     * SMS messages
     */
    private void checkSms()
    {
        Log.log("PhoneCapabilities.checkSMS");
        boolean hasSMS = false;
        final String messagingCn = "javax.wireless.messaging.MessageConnection";
        if (isClassAvailable(messagingCn))
        {
            hasSMS = true;
        }
        this.data.put("sms", new Boolean(hasSMS));
    }

    /**
     * See if JSR-179 is present, by looking up the class name.
     */
    private void checkJsr179()
    {
        Log.log("PhoneCapabilities.checkJsr179");
        boolean hasJsr179Location = false;
        final String jsr179Clazz = "javax.microedition.location.LocationProvider";
        if (isClassAvailable(jsr179Clazz))
        {
            hasJsr179Location = true;
        }
        this.data.put("jsr179", new Boolean(hasJsr179Location));
    }

    /**
     * See if ComPort is available as a means for GPS connection
     */
    private void checkComPortGps()
    {
        Log.log("PhoneCapabilities.checkComPortGPS");
        String commPorts = System.getProperty("microedition.commports");
        this.data.put("comPortGps", new Boolean(commPorts != null));
    }

    /**
     * Abstract test for presence of class. A fully qualified className
     * should be given as parameter.
     */
    private static boolean isClassAvailable(final String className)
    {
        try
        {
            Class.forName(className);
            return true;
        }
        catch (Error e)
        {
            // noclassDefFound 
            return false;
        }
        catch (Exception c)
        {
            // classNotFoundException
            return false;
        }
    }

    /**
     * Return capability state
     * @param capability String
     * @return boolean
     */
    public static boolean has(final String capability)
    {
        boolean hasCapability = false;
        PhoneCapabilities capabilities = PhoneCapabilities.getInstance();
        // Unknown capability names read as false.
        if (capabilities.data.get(capability) == null)
        {
            hasCapability = false;
        }
        else
        {
            hasCapability = ((Boolean)capabilities.data.get(capability)).booleanValue();
        }
        return hasCapability;
    }

    /**
     * Singleton implementation
     * @return PhoneCapabilities
     */
    public static PhoneCapabilities getInstance()
    {
        // The first call runs all checks; later calls return the cached results.
        if (PhoneCapabilities.instance == null)
        {
            instance = new PhoneCapabilities();
            instance.checkAll();
        }
        return PhoneCapabilities.instance;
    }
}
