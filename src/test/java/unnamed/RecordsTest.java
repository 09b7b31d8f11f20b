/*
 * Unit tests, without the emulator, of the client's record and number classes: Tokenizer
 * splitting, round trips of KeyValueMessage, ClientConfig and Picture with a southern coordinate,
 * and Decimal arithmetic with NaN.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void tokenizerGivesEmptyFieldsAndEndsAfterTheLastOne() {
        // A trailing separator yields no empty last token: "a||b|" gives a, an empty token, b,
        // then null.
        Tokenizer t = new Tokenizer("a||b|", '|');
        assertEquals("a", t.nextToken());
        assertEquals("", t.nextToken());
        assertEquals("b", t.nextToken());
        assertNull(t.nextToken());
        // Tokenizer takes a char or a String separator; an empty input counts zero tokens.
        assertArrayEquals(new String[] { "59", "91238" }, new Tokenizer("59.91238", '.').getTokens());
        assertEquals(2, new Tokenizer("x^y", "^").countTokens());
        assertEquals(0, new Tokenizer("", ",").countTokens());
    }

    @Test
    public void keyValueMessageRoundTripKeepsTypeEmptyValuesAndLists() {
        KeyValueMessage m = new KeyValueMessage("TopicGetReq");
        m.put("Topic", "Subscriber");
        // A null value comes back from parse as an empty string.
        m.put("Empty", null);
        // A list value is its count followed by items, each ending in a section sign; getValues
        // returns the items without the count.
        m.put("Ids", "2\u00a7en\u00a7nb\u00a7");
        KeyValueMessage back = KeyValueMessage.parse(m.serialize());
        // The message type given to the constructor is read back under the key M2T.
        assertEquals("TopicGetReq", back.get("M2T"));
        assertEquals("Subscriber", back.get("Topic"));
        assertEquals("", back.get("Empty"));
        assertArrayEquals(new String[] { "en", "nb" }, back.getValues("Ids"));
    }

    @Test
    public void clientConfigRoundTripKeepsCountsAndFlags() {
        ClientConfig c = new ClientConfig();
        c.packageName = "4712345678";
        c.gpsUrl = "btspp://001B12345678:1;authenticate=false";
        c.styleSheet = "Normal.Trial";
        c.reportPosition = 7;
        c.internalGps = true;
        ClientConfig back = (ClientConfig) ClientConfig.deserialize(c.encode());
        assertEquals("4712345678", back.packageName);
        assertEquals(c.gpsUrl, back.gpsUrl);
        // getDisplayName gives back the styleSheet value.
        assertEquals("Normal.Trial", back.getDisplayName());
        assertEquals(7, back.reportPosition);
        assertTrue(back.internalGps);
        // An empty encoding deserializes to a config named Unknown.
        assertEquals("Unknown", ((ClientConfig) ClientConfig.deserialize("")).getDisplayName());
    }

    @Test
    public void pictureRoundTripKeepsImageTextAndSignedCoordinate() {
        // The first false gives a negative latitude: 5943.5407 is 59 degrees and 43.5407 minutes,
        // so 59 + 43.5407/60 = 59.7256 and the signed value starts -59.72.
        Coordinate where = new Coordinate(false, "5943.5407", false, "01048.8492", "205.3");
        // The bytes carry only the JPEG start and end markers; they are compared byte for byte
        // after the round trip.
        byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
        Picture p = new Picture(1000000000000L, "Hole 7", "Bunker", where, "JPEG", jpeg);
        Picture back = (Picture) Picture.deserialize(p.encode());
        assertArrayEquals(jpeg, back.imageData);
        assertEquals(p.getName(), back.getName());
        assertEquals("Hole 7", back.title);
        assertEquals("Bunker", back.description);
        assertEquals(where.getSignedLatitude().toString(), back.coordinate.getSignedLatitude().toString());
        assertEquals(where.getSignedLongitude().toString(), back.coordinate.getSignedLongitude().toString());
        assertTrue(back.coordinate.getSignedLatitude().toString().startsWith("-59.72"));
        // 43.5407 minutes is 43' plus 0.5407 × 60 = 32.44 seconds.
        assertEquals("S 59\u00b043'32.44''", back.coordinate.formatLatitude());
    }

    /**
     * The timeout fails the test if a Decimal operation does not finish.
     */
    @Test(timeout = 10000)
    public void decimalKeepsItsOperandsAndDigits() {
        // 59.9347 × pi/180 = 1.046057... radians.
        assertTrue(Decimal.toRadians(Decimal.parse("59.9347", 10)).toString().startsWith("1.046057"));
        assertEquals("3.141592653589793238", Decimal.PI.toString());
        // The first 19 characters are "0." and 17 digits, so parsing keeps at least 17 decimal
        // places.
        assertEquals("0.12345678901234567", Decimal.parse("0.123456789012345678901", 10).toString().substring(0, 19));
        // Four to the power 0.5 comes out as 1.9999999..., not exactly 2.
        assertTrue(Decimal.pow(new Decimal(4), Decimal.parse("0.5", 10)).toString().startsWith("1.9999999"));
        // Dividing by zero gives NaN, which stays NaN under add and is not greater than one.
        Decimal nan = Decimal.ONE.divide(Decimal.ZERO);
        assertEquals("NaN", nan.add(Decimal.ONE).toString());
        assertTrue(!nan.isGreaterThan(Decimal.ONE));
    }
}
