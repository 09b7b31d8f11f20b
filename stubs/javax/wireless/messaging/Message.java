// Stand-in for the phone's JSR-120 messaging API, which no registry serves.
package javax.wireless.messaging;

public interface Message {
    String getAddress();

    void setAddress(String address);
}
