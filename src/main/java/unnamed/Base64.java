package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode and decode Base64 byte streams.
*/

public final class Base64 
{
    /* Map from 6-bit integer to 8-bit character representing its value */
    public static final char[] ALPHABET;
    static { 
        // Each character's index is its 6-bit value, so the order must match the ranges decodeChar
        // returns.
        ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray(); 
    }
    
    /** 
     * Base64 encodes all of the given bytes, with a line break after every 60 characters.
     */
    public static String encode(byte[] bytes) 
    { 
        // Encodes the whole array from offset 0; empty input gives an empty string.
        return encodeInto(bytes, 0, bytes.length, null).toString(); 
    }
    
    /** 
     * Base64 encode bytes[offset..offset+length] to buffer. If buffer is null,
     * a new buffer is reserved to hold the result.
     */ 
    private static StringBuffer encodeInto(byte[] bytes, int offset, int length, StringBuffer buffer) 
    {
        // Capacity is only a starting size: output is 4 chars per 3 bytes plus line breaks, so 30
        // bytes give 40 chars against a capacity of 45, and larger inputs grow it.
        if (buffer == null) 
            buffer = new StringBuffer(bytes.length * 3 / 2);
        
        // With offset 0 and length 7, limit is 4, so full groups start at 0 and 3 and one byte is
        // left at index 6.
        int limit = length - 3;              // Last index in `bytes` at which a whole trifecta can start
        int pointer = offset;               // Index in `bytes` of the next trifecta.
        int carriageCount = 0;                 // Count of groups emitted since the last line break.
        int trifecta;

        // While we haven't reached the end (the end is funky)
        while ( pointer <= limit) 
        {   
            // pack three eight-bit bytes into a 24-bit integer
            trifecta = ((bytes[pointer++] & 0xFF) << 16) |
                       ((bytes[pointer++] & 0xFF) << 8)  | 
                       ((bytes[pointer++] & 0xFF));
            
            buffer.append(ALPHABET[(trifecta >> 18) & 0x3F]);
            buffer.append(ALPHABET[(trifecta >> 12) & 0x3F]);
            buffer.append(ALPHABET[(trifecta >> 6)  & 0x3F]);
            buffer.append(ALPHABET[(trifecta)       & 0x3F]);
            
            // Post-increment means the break follows the 15th group, i.e. every 60 chars; input
            // ending on such a boundary still ends with "\r\n".
            if (carriageCount++ >= 14) {
                carriageCount = 0;
                buffer.append("\r\n");
            }
        } 
        
        // Two leftover bytes are 16 bits, filling three 6-bit digits with the low 2 bits zero,
        // then one '='.
        if (pointer == offset + length - 2) 
        {
            trifecta = ((bytes[pointer++] & 0xFF) << 16) | 
                       ((bytes[pointer++] & 0xFF) << 8);                  

            buffer.append(ALPHABET[(trifecta >> 18) & 0x3F]);
            buffer.append(ALPHABET[(trifecta >> 12) & 0x3F]);
            buffer.append(ALPHABET[(trifecta >> 6)  & 0x3F]);
            buffer.append("=");
        }
        else
        if (pointer == offset + length - 1) 
        {
            // One leftover byte fills two digits with the low 4 bits zero, then "==". With no
            // leftover, nothing is appended.
            trifecta = ((bytes[pointer++] & 0xFF) << 16);

            buffer.append(ALPHABET[(trifecta >> 18) & 0x3F]);
            buffer.append(ALPHABET[(trifecta >> 12) & 0x3F]);
            buffer.append("==");
        }
        
        return buffer;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    
    /** Reconstruct the value of a 6-bit character, for decoding purposes */
    private static int decodeChar(char c) {
        // A-Z map to 0-25, a-z to 26-51 and 0-9 to 52-61.
        if (c >= 'A' && c <= 'Z') { return c - 'A'; }
        if (c >= 'a' && c <= 'z') { return ((c - 'a') + 'Z' - 'A' + 1); }
        if (c >= '0' && c <= '9') { return ((c - '0') + 'Z' - 'A' + 1) + ('z' - 'a' + 1); }
        switch(c) 
        {
            case '+': return 62;
            case '/': return 63;
            // Padding decodes as 0 so padded groups go through the same arithmetic; decodeInto
            // stops before writing the padded bytes.
            case '=': return 0;
            default: 
                // Whitespace inside a group also lands here.
                throw new RuntimeException("unexpected code: " + c);
        }   
    }
    
    /** Decodes a base64 string, skipping spaces and control characters between groups */
    public static byte[] decode(String s) 
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();        
        // Rethrown unchecked, without the cause.
        try { decodeInto(s, stream); }
        catch (IOException e) { throw new RuntimeException(); }
        return stream.toByteArray();
    }
    
    /** Knows how to decode a base64 encoded string */
    private static void decodeInto(String s, OutputStream out) throws IOException 
    {
        int sIdx = 0;
        int sLen = s.length();
        
        // Whitespace is skipped only before a group, which matches the CRLF placement of encode; a
        // trailing group shorter than 4 chars throws StringIndexOutOfBoundsException.
        for(;;) {
            // skip over control characters and space
            while(sIdx < sLen && s.charAt(sIdx) <= ' ') sIdx++;

            // check if we've run out of characters to convert
            if (sIdx == sLen) return;
        
            // grab `sIdx` and three subsequent characters
            int i =  (decodeChar(s.charAt(sIdx + 0)) << 18) +
                     (decodeChar(s.charAt(sIdx + 1)) << 12) +
                     (decodeChar(s.charAt(sIdx + 2)) << 6)  +
                     (decodeChar(s.charAt(sIdx + 3)));
        
            // write three bytes in this trifecta
            out.write((i >> 16) & 0xFF);
            // '=' in the third place means the group held one byte; returning ignores anything
            // after a padded group.
            if (s.charAt(sIdx + 2) == '=') return; 
            out.write((i >> 8) & 0xFF);
            if (s.charAt(sIdx + 3) == '=') return; 
            out.write(i & 0xFF);
        
            sIdx += 4;
        }
    }
    
}
