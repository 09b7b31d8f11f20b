// Stand-in for the phone's JSR-234 camera control, which no registry serves.
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;

public interface CameraControl extends Control {
    void setStillResolution(int index);
}
