/*
 * Base for tasks run on a thread that callers poll for progress and outcome; subclasses supply
 * every query except images, which default to none.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class BackgroundTask implements Runnable {

	public abstract long getDuration();

	public abstract String[] getLabels();

	public abstract boolean isReady();

	public abstract boolean isSuccessful();

	public abstract NetResult getResult();

	public Image[] getImages() {
		return null;
	}

}
