/*
 * Represents a geographic position as non-negative latitude and longitude magnitudes with separate
 * hemisphere flags, plus an altitude. A position can be built from signed decimals, from
 * degrees-and-decimal-minutes strings such as a GPS receiver reports, or from stored fields. The
 * signed getters turn the flags back into signs for the radian helpers that distanceTo uses. The
 * two format methods render degrees, minutes and seconds to hundredths. encode writes the fields
 * as §-separated key/value pairs, which deserialize reads back into a new instance.
 */
package unnamed;

import java.util.Hashtable;

public final class Coordinate extends StringTable {
	public Coordinate(final Decimal latitude, final Decimal longitude, final Decimal altitude) {
		// A value of exactly zero is not greater than zero, so it sets isNorth false (and isEast
		// false below) and is formatted as S or W.
		this.isNorth = latitude.isGreaterThan(new Decimal(0));
		this.latitude = Decimal.abs(latitude);
		this.isEast = longitude.isGreaterThan(new Decimal(0));
		this.longitude = Decimal.abs(longitude);
		this.altitude = altitude;
	}
	
	/**
	 * Used by deserialize, where the hemisphere flags are stored apart from the magnitudes, so no
	 * sign needs to be inferred.
	 */
	private Coordinate(final boolean isNorth, final Decimal latitude, final boolean isEast, final Decimal longitude, final Decimal altitude) {
		this.isNorth = isNorth;
		this.latitude = Decimal.abs(latitude);
		this.isEast = isEast;
		this.longitude = Decimal.abs(longitude);
		this.altitude = altitude;
	}
	
	public Coordinate(final boolean isNorth, final String decMinLatitude, final boolean isEast, final String decMinLongitude, final String altitude) {
		this.isNorth = isNorth;
		// degrees followed by decimal minutes
		this.latitude = Decimal.parse(decMinLatitude.substring(0, 2), 10).add((Decimal.parse(decMinLatitude.substring(2, decMinLatitude.length()), 10).divide(60L)));
		this.isEast = isEast;
		// Longitude takes three degree digits: "01131.000" gives 11 + 31/60 ≈ 11.5167.
		this.longitude = Decimal.parse(decMinLongitude.substring(0, 3), 10).add((Decimal.parse(decMinLongitude.substring(3, decMinLongitude.length()), 10).divide(60L)));
		this.altitude = Decimal.parse(altitude, 10);
	}
	
	public final Decimal getSignedLatitude() {
		// Restores the sign from the flag: a southern magnitude of 48.1 returns -48.1.
		return latitude.multiply(isNorth ? 1L : -1L);
	}
	
	public final String formatLatitude() {
		StringBuffer buffer = new StringBuffer();
		Decimal thousand = new Decimal(1000);
		Decimal hundred = new Decimal(100);
		Decimal sixty = new Decimal(60);
		
		Decimal secondValue;
		// The whole degrees come first; the fractional part is then scaled by 60 twice. For
		// 48.1173 this gives 48 degrees, then 0.1173×60 = 7.038 gives 7 minutes, then 0.038×60 =
		// 2.28 gives 2 seconds.
		long degrees = Decimal.truncate(latitude).toLong();

		Decimal minuteValue = Decimal.fraction(this.latitude);
		minuteValue = minuteValue.multiply(sixty);
		long minutes = Decimal.truncate(minuteValue).toLong();

		secondValue = Decimal.fraction(minuteValue);
		secondValue = secondValue.multiply(sixty);
		long seconds = Decimal.truncate(secondValue).toLong();

		// Hundredths of a second are truncated, and the thousandths digit decides the rounding:
		// only a digit above 5 rounds up. For 2.28 s, hundredths is 28 and thousandths is 280,
		// which leaves a digit of 0, so 28 stays.
		long hundredths = Decimal.truncate(Decimal.fraction(secondValue).multiply(hundred)).toLong();
		long thousandths = Decimal.truncate(Decimal.fraction(secondValue).multiply(thousand)).toLong();
		if (thousandths - hundredths*10 > 5) {
			hundredths++;
		}

		// Rounding can overflow each unit, so the carries ripple upward: 59.996 s gives hundredths
		// 100 → 0, seconds 60 → 0, and one more minute.
		if (hundredths > 99) {
			hundredths = 0;
			seconds++;
		}

		if (seconds > 59) {
			seconds = 0;
			minutes++;
		}
		
		if (minutes > 59) {
			minutes = 0;
			degrees++;
		}

		// Minutes, seconds and hundredths are zero-padded to two digits, giving for example N
		// 48°07'02.28''.
		buffer.append(this.isNorth?"N ":"S ").append(degrees).append("\u00b0").append(minutes<10?"0":"").append(minutes).append("'").append(seconds<10?"0":"").append(seconds).append(".").append(hundredths<10?"0":"").append(hundredths).append("''");
		return new String(buffer);
	}
	
	public final Decimal getSignedLongitude() {
		return longitude.multiply(isEast ? 1L : -1L);
	}
	
	/**
	 * Same steps as formatLatitude, applied to the longitude magnitude with E or W as the prefix.
	 */
	public final String formatLongitude() {
		StringBuffer buffer = new StringBuffer();
		Decimal thousand = new Decimal(1000);
		Decimal hundred = new Decimal(100);
		Decimal sixty = new Decimal(60);
		Decimal secondValue;
		long degrees = Decimal.truncate(longitude).toLong();

		Decimal minuteValue = Decimal.fraction(this.longitude);
		minuteValue = minuteValue.multiply(sixty);
		long minutes = Decimal.truncate(minuteValue).toLong();

		secondValue = Decimal.fraction(minuteValue);
		secondValue = secondValue.multiply(sixty);
		long seconds = Decimal.truncate(secondValue).toLong();

		long hundredths = Decimal.truncate(Decimal.fraction(secondValue).multiply(hundred)).toLong();
		long thousandths = Decimal.truncate(Decimal.fraction(secondValue).multiply(thousand)).toLong();
		if (thousandths - hundredths*10 > 5) {
			hundredths++;
		}

		if (hundredths > 99) {
			hundredths = 0;
			seconds++;
		}

		if (seconds > 59) {
			seconds = 0;
			minutes++;
		}
		
		if (minutes > 59) {
			minutes = 0;
			degrees++;
		}
		buffer.append(this.isEast?"E ":"W ").append(degrees).append("\u00b0").append(minutes<10?"0":"").append(minutes).append("'").append(seconds<10?"0":"").append(seconds).append(".").append(hundredths<10?"0":"").append(hundredths).append("''");
		return new String(buffer);
	}
	
	private Decimal latitudeRadians() {
		return Decimal.toRadians(getSignedLatitude());
	}
	
	private Decimal longitudeRadians() {
		return Decimal.toRadians(getSignedLongitude());
	}
	
	/**
	 * The cosine factor and both radii are taken at this coordinate's latitude only, so
	 * a.distanceTo(b) and b.distanceTo(a) can differ slightly; x and y are then combined by
	 * Pythagoras.
	 */
	public final Decimal distanceTo(Coordinate coordinate) {
		// Local ellipsoid approximation: the angular differences are scaled by the
		// meridional radius (r1) and the prime vertical radius (r2); the result is in metres.
		Decimal cosLatitude = Decimal.cos(latitudeRadians());
		// The longitude difference in radians is scaled by cos(latitude) because meridians
		// converge toward the poles.
		Decimal eastWest = longitudeRadians().subtract(coordinate.longitudeRadians()).multiply(cosLatitude);
		Decimal northSouth = latitudeRadians().subtract(coordinate.latitudeRadians());
		
		// R1 = EQUATORIAL_RADIUS * (ONE - ECCENTRICITY_SQUARED) /
		// pow(ONE - ECCENTRICITY_SQUARED * pow(sin(latitudeRadians()), 2), THREE_HALVES)
		Decimal r1 = EQUATORIAL_RADIUS.multiply(ONE_MINUS_ECCENTRICITY_SQUARED).divide((Decimal.pow(ONE.subtract(ECCENTRICITY_SQUARED.multiply(Decimal.pow(Decimal.sin(latitudeRadians()), TWO))), THREE_HALVES)));
		// R2 = EQUATORIAL_RADIUS / sqrt(ONE - ECCENTRICITY_SQUARED * pow(sin(latitudeRadians()), 2))
		Decimal r2 = EQUATORIAL_RADIUS.divide(Decimal.sqrt(ONE.subtract(ECCENTRICITY_SQUARED.multiply(Decimal.pow(Decimal.sin(latitudeRadians()), TWO)))));

		// EQUATORIAL_RADIUS is in kilometres, so x and y come out in kilometres, and the multiply
		// by 1000 converts the result to metres.
		Decimal x = eastWest.multiply(r2);
		Decimal y = northSouth.multiply(r1);
		Decimal distanceKm = Decimal.sqrt(x.multiply(x).add(y.multiply(y)));
		return distanceKm.multiply(1000L);
	}
	
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Latitude    : ").append(formatLatitude()).append("\n");
		sb.append("Longitude   : ").append(formatLongitude()).append("\n");
		sb.append("Altitude (m): ").append(altitude).append("\n");
		return sb.toString();
	}
	
	/**
	 * Latitude and longitude are written as unsigned magnitudes, with their hemispheres in
	 * separate CONO and COEA entries, e.g. CONO§N§COLA§48.1173§…; deserialize pairs the tokens
	 * back in this alternating order.
	 */
	public final String encode() {
		StringBuffer result = new StringBuffer();
		result.append("CONO").append('\u00a7').append(isNorth?"N":"S").append('\u00a7');
		result.append("COLA").append('\u00a7').append(latitude).append('\u00a7');
		result.append("COEA").append('\u00a7').append(isEast?"E":"W").append('\u00a7');
		result.append("COLO").append('\u00a7').append(longitude).append('\u00a7');
		result.append("COAL").append('\u00a7').append(altitude).append('\u00a7');
		return new String(result);
	}
	
	public final String getClassName() {
		return "org.example.app.common.gps.Coordinate";
	}
	
	/**
	 * Produces the key that MidpStore files this object under, e.g. N48.1173_E11.5167.
	 */
	public final String getName() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(isNorth?"N":"S").append(latitude.toString()).append("_").append(isEast?"E":"W").append(longitude.toString());
		return new String(buffer);
	}
	
	/**
	 * Tokens alternate key and value. Hashtable rejects null values, so an odd token count throws
	 * NullPointerException. The CONO and COEA entries must be present, or the equals calls throw.
	 */
	public static StringTable deserialize(final String input){
		Hashtable table = new Hashtable();
		Tokenizer t = new Tokenizer(input, '\u00a7');
		String key = t.nextToken(), value = t.nextToken();
		while (key != null){
			table.put(key, value);
			key = t.nextToken();
			value = t.nextToken();
		}
		return new Coordinate(((String)table.get("CONO")).equals("N"), Decimal.parse((String)table.get("COLA"), 10), ((String)table.get("COEA")).equals("E"), Decimal.parse((String)table.get("COLO"), 10), Decimal.parse((String)table.get("COAL"), 10));
	}
	
	public boolean isNorth;
	public Decimal latitude;
	public boolean isEast;
	private Decimal longitude;
	public Decimal altitude;

	/**
	 * Ellipsoid semi-major axis in kilometres, and flattening 1/298.257223563.
	 */
	public static final Decimal EQUATORIAL_RADIUS = Decimal.parse("6378.137", 10);
	public static final Decimal FLATTENING = Decimal.parse("1.0", 10).divide(Decimal.parse("298.257223563", 10));
	public static final Decimal ONE = new Decimal(1);
	public static final Decimal TWO = new Decimal(2);
	public static final Decimal THREE_HALVES = Decimal.parse("1.5", 10);
	/**
	 * e² = f(2 − f), the squared first eccentricity derived from the flattening.
	 */
	public static final Decimal ECCENTRICITY_SQUARED = FLATTENING.multiply(TWO.subtract(FLATTENING));
	public static final Decimal ONE_MINUS_ECCENTRICITY_SQUARED = ONE.subtract(ECCENTRICITY_SQUARED);
}
