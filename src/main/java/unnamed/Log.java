package unnamed;

public final class Log
{
    /**
     * Public switch that silences every method here at once.
     */
    public static boolean enabled = true;

    private Log()
    {
    }

    /**
     * Logs debug information.
     */
    public static void log(String log)
    {
        if (enabled)
        {
            System.out.println(log);
        }
    }

    /**
     * Provide debug information from an exception.
     */
    public static void logException(Throwable t)
    {
        if (enabled)
        {
            t.printStackTrace();
        }
    }

    /**
     * Prints a message
     * @param msg message to print
     */
    public static void logMessage(String msg)
    {
        // Same output as log; both print to standard output.
        if (enabled)
        {
            System.out.println(msg);
        }
    }

}
