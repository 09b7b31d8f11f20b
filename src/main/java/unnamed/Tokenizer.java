package unnamed;

import java.util.Vector;

/**
 * Splits a string at a delimiter. Two adjacent delimiters give an empty token, and the text after
 * the last delimiter is a token only when it is not empty.
 */
public final class Tokenizer {
    private String text;
    private String delimiter;
    private int position = 0;

    public Tokenizer(String text, char delimiter) {
        this(text, String.valueOf(delimiter));
    }

    public Tokenizer(String text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    /**
     * Returns the next token, or null when the text is used up.
     */
    public final String nextToken() {
        if (position >= text.length()) {
            return null;
        }
        int end = text.indexOf(delimiter, position);
        String token;
        if (end < 0) {
            token = text.substring(position);
            position = text.length();
        } else {
            token = text.substring(position, end);
            position = end + delimiter.length();
        }
        return token;
    }

    public final String[] getTokens() {
        Vector tokens = new Vector();
        Tokenizer t = new Tokenizer(text, delimiter);
        for (String s = t.nextToken(); s != null; s = t.nextToken()) {
            tokens.addElement(s);
        }
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    public final int countTokens() {
        return getTokens().length;
    }
}
