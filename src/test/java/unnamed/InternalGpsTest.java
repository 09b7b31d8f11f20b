package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class InternalGpsTest {

    @Test
    public void internalGpsShowsTheLocationDevicePositions() throws Exception {
        Phone.start();
        Phone.choose("GPS");
        Phone.waitFor(GpsContinuousView.class);
        Phone.press("GPS");
        List menu = (List) Phone.waitForTitle("GPS actions");
        assertEquals("Internal GPS", menu.getString(0));
        Phone.choose("Internal GPS");
        GpsContinuousView view = Phone.waitForFix();
        System.out.println("LINES " + java.util.Arrays.asList(view.lines) + " " + Phone.labels());
    }
}
