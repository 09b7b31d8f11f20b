// Part of the GPS receiver stand-ins (serial and Bluetooth): the receiver's output, the NMEA
// sentences of a file sent in turn, each ending in CR LF, half a second apart, looping. Lines
// starting with '#' are the file's comments.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NmeaReplay extends InputStream {
    private final List<byte[]> sentences = new ArrayList<byte[]>();
    private int sentence = 0;
    private int position = 0;

    public NmeaReplay(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.startsWith("$")) {
                sentences.add((line.trim() + "\r\n").getBytes("US-ASCII"));
            }
        }
        if (sentences.isEmpty()) {
            throw new IOException("no NMEA sentences in " + file);
        }
    }

    public int read() throws IOException {
        byte[] current = sentences.get(sentence);
        if (position == current.length) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IOException("stopped");
            }
            sentence = (sentence + 1) % sentences.size();
            position = 0;
            current = sentences.get(sentence);
        }
        return current[position++] & 0xff;
    }
}
