package unnamed;

/**
 * An item that can be added to a list.
 *
 */
public final class ListItem extends Payload {

	public String text;

	public Integer code;

	/**
	 * Only this constructor sets text. The array constructors leave text and code null.
	 */
	public ListItem(String aString) {
		text = aString;
	}

	public ListItem(String separatedText[]) {

	}

	public ListItem(String separatedText[], Payload parent) {

	}
}
