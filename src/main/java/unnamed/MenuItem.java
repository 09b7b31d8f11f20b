package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An entry of an ItemList: its label, image, the event it raises and the payload sent with it.
 */
public final class MenuItem {
    public String label;
    public Image image;
    public Payload payload;
    public Integer eventCode;
    public Boolean selected;

    public MenuItem(String label, Image image, Payload payload, Integer eventCode) {
        this.label = label;
        this.image = image;
        this.payload = payload;
        this.eventCode = eventCode;
    }
}
