/*
 * Collects image menu items and command entries in insertion order and hands them out as typed
 * arrays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A list of images and commands to display
 * to the user
 */

public final class ItemList 
{
    /**
     * MenuItem entries, one per addImage call, in insertion order.
     */
    private Vector images;
    /**
     * MenuCommand entries from both add methods, in insertion order.
     */
    private Vector commands;

    public ItemList() {
        this.images = new Vector();
        this.commands = new Vector();
    }

    public final void addCommand(Command cmd, int code) {
        // Each command entry starts with no payload.
        commands.addElement(new MenuCommand(cmd, code, null));
    }

    public final void addCommandWithListener(Command cmd, int code, Payload listener) {
        // The listener is the payload sent with the command's event.
        commands.addElement(new MenuCommand(cmd, code, listener));
    }

    public final void addImage(Image image, String name, Integer index, Payload itemListener) {
        // The name, image, listener and index are passed in the order the MenuItem constructor
        // takes them, which differs from this method's order.
        images.addElement(new MenuItem(name, image, itemListener, index));
    }

    public final MenuItem[] getImages() {
        MenuItem[] menuItems = new MenuItem[images.size()];

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = (MenuItem)images.elementAt(i);
        }
        
        return menuItems;
    }

    public final MenuItem getImage(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside the images added so far.
        return (MenuItem)this.images.elementAt(index);
    }

    public final MenuCommand[] getCommands() {
        MenuCommand[] menuCommands = new MenuCommand[commands.size()];

        for(int i = 0; i < menuCommands.length; i++) {
            menuCommands[i] = (MenuCommand)commands.elementAt(i);
        }

        return menuCommands;
    }
}
