package unnamed;

/**
 * Abstract base class for string tables.
 *
 */
public abstract class StringTable {

	/**
	 * Get the name of this string table
	 */
	public abstract String getName();
	
	/**
	 * Get the fully qualified name of the concrete class that is serialized
	 * by this string table.
	 */
	public abstract String getClassName();

	/**
	 * Encode this table to a String
	 */
	public abstract String encode();
}
