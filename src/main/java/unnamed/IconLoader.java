/*
 * Loads PNG icons bundled under /images/icons/ by id and falls back to a generated gradient image
 * of the icon size when the resource cannot be read. init must run first, because the size fields
 * stay 0 until it sets them to 20 by 20; the Display argument is not read.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class IconLoader {
	private static int iconWidth;
	private static int iconHeight;

	public static void init(Display disp) {

		iconWidth = 20;
		iconHeight = 20;
	}

	public static Image getIcon(String id) {
		Image icon = loadIcon(id);
		if (icon != null) {
			return icon;
		} else {
			return GradientImages.getGradientImage(iconWidth, iconHeight,
					3, true);
		}

	}

	private static Image loadIcon(String id) {
		String iconPath = "/images/icons/" + id + ".png";
		Image img = null;
		try {
			img = Image.createImage(iconPath);
		} catch (IOException e) {
			// missing icon: caller falls back to a generated image
		}
		return img;
	}

}
