/*
 * Holds the result objects that handlers cast to KeyValueMessage.
 */
package unnamed;

public final class NetResult
{
    public Object [] values;

    public NetResult(Object [] values)
    {
        this.values = values;
    }
}
