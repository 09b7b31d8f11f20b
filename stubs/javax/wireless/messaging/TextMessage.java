// Stand-in for the phone's JSR-120 messaging API, which no registry serves.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
