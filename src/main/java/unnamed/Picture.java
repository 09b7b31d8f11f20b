/*
 * Holds one photo with its capture time, a display date string, optional title, description,
 * caption and Coordinate, and the image bytes. encode writes these as £-separated key/value pairs,
 * with the image in Base64 and the coordinate nested in its own §-separated encoding; deserialize
 * reverses this. getName returns the date string, which MidpStore uses as the record key.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public final class Picture extends StringTable {
	private Picture(final long timeStamp, final String title, final String description, final String caption, byte[] imageData) {
		// A timestamp of 0 means use the current time.
		if (timeStamp == 0)
			this.timeMillis = System.currentTimeMillis();
		else
			this.timeMillis = timeStamp;

		Calendar c = Calendar.getInstance();
		c.setTime(new Date(timeMillis));
		StringBuffer sb = new StringBuffer();
		// dateText is built as yyMMdd HH.mm.ss in the default time zone, with each part
		// zero-padded and the year counted from 2000. Dots rather than colons keep it usable as a
		// MidpStore directory key.
		sb.append(c.get(Calendar.YEAR)-2000<10?"0":"").append(c.get(Calendar.YEAR)-2000);
		sb.append(c.get(Calendar.MONTH)+1<10?"0":"").append(c.get(Calendar.MONTH)+1);
		sb.append(c.get(Calendar.DAY_OF_MONTH)<10?"0":"").append(c.get(Calendar.DAY_OF_MONTH));
		sb.append(" ").append(c.get(Calendar.HOUR_OF_DAY)<10?"0":"").append(c.get(Calendar.HOUR_OF_DAY));
		sb.append(".").append(c.get(Calendar.MINUTE)<10?"0":"").append(c.get(Calendar.MINUTE));
		sb.append(".").append(c.get(Calendar.SECOND)<10?"0":"").append(c.get(Calendar.SECOND));
		this.dateText = new String(sb);
		
		this.title = title;
		this.description = description;
		this.caption = caption;
		this.imageData = imageData;
	}

	public Picture(final long timeStamp, final String title, final String description, final Coordinate coordinate, final String caption, final byte[] imageData) {
		this(timeStamp, title, description, caption, imageData);
		this.coordinate = coordinate;
	}
	
	public final String encode() {
		StringBuffer result = new StringBuffer();
		// The Base64 alphabet has no £, and the nested coordinate separates with §, so neither
		// splits the pairing; a text field containing £ would.
		result.append("PIB").append("\u00a3").append(Base64.encode(imageData)).append("\u00a3");
		result.append("PIS").append("\u00a3").append(Long.toString(timeMillis)).append("\u00a3");
		result.append("PIC").append("\u00a3").append(dateText).append("\u00a3");

		// Null optional fields are left out, so deserialize reads them back as null.
		if (title != null)
			result.append("PTI").append("\u00a3").append(title).append("\u00a3");

		if (caption != null)
			result.append("PIT").append("\u00a3").append(caption).append("\u00a3");
		
		if (description != null)
			result.append("PID").append("\u00a3").append(description).append("\u00a3");
		
		if (coordinate != null)
			result.append("PIL").append("\u00a3").append(coordinate.encode()).append("\u00a3");
		
		return new String(result);
	}

	public static StringTable deserialize(String input){
		Hashtable table = new Hashtable();
		Tokenizer t = new Tokenizer(input, "\u00a3");
		String key = t.nextToken(), value = t.nextToken();
		while (key != null){
			table.put(key, value);
			key = t.nextToken();
			value = t.nextToken();
		}
		Picture result;
		// The stored PIC text replaces the date recomputed from PIS. A missing PIS makes
		// Long.parseLong throw NumberFormatException.
		result = new Picture((String)table.get("PIC"), Long.parseLong((String)table.get("PIS")), (String)table.get("PTI"), (String)table.get("PID"), (table.get("PIL") != null)?(Coordinate)Coordinate.deserialize((String)table.get("PIL")):null, (String)table.get("PIT"),Base64.decode((String)table.get("PIB")));
		return result;
	}
	
	private Picture(String date, final long timeStamp, final String title, final String description, final Coordinate coordinate, final String caption, final byte[] imageData) {
		this(timeStamp, title, description, caption, imageData);
		this.coordinate = coordinate;
		// Keeps the freshly formatted text when no stored date is given.
		if (date != null)
			dateText = date;
	}
	
	public final String getClassName() {
		return "org.example.app.common.Picture";
	}
	
	/**
	 * Used as the MidpStore key, so two pictures taken within the same second share one record.
	 */
	public final String getName() {
		return dateText;
	}
	
	public long timeMillis;
	
	public String dateText;
	public String title;
	public String description;
	public String caption;
	public byte[] imageData;
	public Coordinate coordinate;
}
