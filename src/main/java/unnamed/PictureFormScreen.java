package unnamed;


import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 *
 * Provides an in-form camera viewer and picture taking function.
 *
 * @see PictureEditForm
 */
public final class PictureFormScreen extends Canvas implements CommandListener {

	/**
	 * Return state and data.
	 */
	public int returnCode;
	/**
	 * Return state and data.
	 */
	public EventParams returnData;
	/**
	 * Return state and data.
	 */
	public int cancelCode;
	/**
	 * Return state and data.
	 */
	public EventParams cancelData;

	/**
	 * Default phrases.
	 *
	 */
	public String[] waitingLines = { I18n.getString("i.waiting for camera") };
	/**
	 * Width of this screen.
	 */
	public int canvasWidth;
	/**
	 * Height of this screen.
	 */
	public int canvasHeight;

	/**
	 * Save command.
	 */
	public Command saveCommand;
	/**
	 * Back command.
	 */
	public Command backCommand;
	/**
	 * Capture command.
	 */
	public Command captureCommand;
	/**
	 * Discard command.
	 */
	public Command discardCommand;
	/**
	 * Edit command.
	 */
	public Command editCommand;
	/**
	 * Small resolution
	 */
	public Command smallCommand;
	/**
	 * Medium resolution
	 */
	public Command mediumCommand;

	/**
	 * Reference to windowControl.
	 */
	public WindowControl windowControl;

	/**
	 * Default title when new object created.
	 */
	public String defaultTitle;

	/**
	 * Media player for taking pictures.
	 */
	public Player player;
	/**
	 * Video controller of player.
	 */
	public VideoControl videoControl;
	/**
	 * Current picture.
	 */
	public Picture picture;
	/**
	 * Camera sizes
	 */
	public CameraSizes sizes = null;
	/**
	 * Current size string (snapshot mode only)
	 */
	public String sizeString = null;

	/**
	 * X offset of preview if image is larger than screen.
	 */
	public int offsetX = 0;
	/**
	 * Y offset of preview if image is larger than screen.
	 */
	public int offsetY = 0;
	/**
	 * Flag to specify if the camera is viewing or idle.
	 */
	public boolean previewing = false;

	/**
	 * Constructor.
	 */
	public PictureFormScreen(WindowControl aWindowControl) {
		// current size settings
		canvasWidth = getWidth();
		// The size is read once here, and paint fills and centres against these stored values
		// rather than the current getWidth and getHeight.
		canvasHeight = getHeight();
		windowControl = aWindowControl;
	}

	/**
	 * Displays the camera viewer for taking a new picture.
	 *
	 * @param aReturnCode to return to upon completion.
	 * @param aReturnData for new object to be returned upon completion.
	 * @param aCancelCode to return to upon cancel.
	 * @param aCancelData to return upon cancel.
	 */
	public void showCamera(int aReturnCode, EventParams aReturnData,
			int aCancelCode, EventParams aCancelData) {

		// Save later returns with returnCode and returnData; Back returns with cancelCode and
		// cancelData.
		returnCode = aReturnCode;
		returnData = aReturnData;
		cancelCode = aCancelCode;
		cancelData = aCancelData;

		// initialize commands
		backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);
		captureCommand = new Command(I18n.getString("a.capture"), Command.SCREEN, 1);
		saveCommand = new Command(I18n.getString("a.save"), Command.SCREEN, 1);
		discardCommand = new Command(I18n.getString("a.discard"), Command.SCREEN, 2);
		// Lower priority numbers rank higher when the platform orders the menu, so Back and
		// Capture come before Edit and the size choices.
		editCommand = new Command(I18n.getString("a.edit"),
				Command.OK, 3);
		smallCommand = new Command(I18n.getString("a.small"), Command.SCREEN, 4);
		mediumCommand = new Command(I18n.getString("a.medium"), Command.SCREEN, 5);

		// place commands
		addCommand(backCommand);
		// Only Back and Capture are placed now; Save, Edit and Discard are added by the capture
		// thread once a picture exists.
		addCommand(captureCommand);

		// player originally shows in view mode
		previewing = true;

		// support only Nokia and SonyEricsson
		sizes = new CameraSizes();
		sizes.detect();
		// Size commands appear only on a detected platform, with medium preselected; otherwise
		// sizeString stays null and the fallback snapshot uses plain "encoding=jpeg".
		if (sizes.supported) {
			addCommand(smallCommand);
			addCommand(mediumCommand);
			sizeString = sizes.mediumSize;
		}

		setCommandListener(this);

		// A failure starting the camera is logged and removes Capture, leaving Back; picture stays
		// null, so paint keeps showing the waiting lines.
		try {

			// start camera
			player = Manager.createPlayer("capture://video");
			player.realize();
			videoControl = (VideoControl) player.getControl("VideoControl");
			// Direct video draws the viewfinder onto this canvas itself, sized to the whole screen
			// from its top-left corner.
			videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
			videoControl.setDisplayLocation(0, 0);
			videoControl.setDisplaySize(getWidth(), getHeight());
			videoControl.setVisible(true);
			player.start();
		}
		catch (Exception e) {
			Log.log(e.getMessage());
			Log.logException(e);
			removeCommand(captureCommand);
			previewing = false;
		}
	}

	/**
	 * Displays the form for existing
	 * photo.
	 *
	 * @param aReturnCode to return to upon completion.
	 * @param aReturnData to be returned upon completion.
	 * @param aCancelCode to return to upon cancel.
	 * @param aCancelData to return upon cancel.
	 * @param aPicture picture to show.
	 */
	public void showPicture(int aReturnCode, EventParams aReturnData,
			int aCancelCode, EventParams aCancelData,
			Picture aPicture) {

		// No player is created for an existing picture, and previewing is false so the arrow keys
		// pan it.
		returnCode = aReturnCode;
		returnData = aReturnData;
		cancelCode = aCancelCode;
		cancelData = aCancelData;
		picture = aPicture;

		// initialize commands
		backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);
		editCommand = new Command(I18n.getString("a.edit"), Command.SCREEN, 0);

		// place commands
		addCommand(backCommand);
		addCommand(editCommand);

		// player originally shows in view mode
		previewing = false;

		setCommandListener(this);
	}

	/**
	 * Returns this instance as a Displayable object.
	 */
	public Displayable getDisplayable() {
		return this;
	}

	/**
	 * Releases player resources.
	 */
	private void releasePlayer() {
		// This can be called when no camera was started, since the player is checked for null.
		// Save, Back and Edit call it before leaving the screen.
		videoControl = null;
		if (player != null) {
			player.close();
		}
		player = null;
		previewing = false;
	}

	/**
	 * Command handling method, called by the platform.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == saveCommand) {
			// SAVE: event initiated by user
			Log.log("Save Command was pressed");

			// release player before leaving
			releasePlayer();

			// default title, if none set
			if (picture.title == null && defaultTitle != null) {
				picture.title = defaultTitle;
			}

			// set data
			if (returnData != null) {
				// The caller's returnData is reused so any values it already carries travel back
				// together with the picture under "Picture".
				returnData.putValue("Picture", picture);
			}
			else {
				returnData = new EventParams("Picture", picture);
			}

			// store picture
			windowControl.appModel.save(picture);

			// return
			windowControl.onMenuEvent(returnCode, returnData);
		}
		else if (c == backCommand) {
			// BACK: event initiated by user
			Log.log("Back Command was pressed");

			// release player before leaving
			releasePlayer();

			// return
			windowControl.onMenuEvent(cancelCode, cancelData);
		}
		else if (c == captureCommand) {
			// CAPTURE: event initiated by user
			Log.log("Capture Command was pressed");

			// The snapshot is taken on its own thread so this callback returns at once while the
			// capture and any permission prompt run.
			Thread capture = new Thread(
					new Runnable() {

						public void run() {

							try {

								byte[] snapshot = null;
								CameraSnapshot cameraSnapshot = null;

								// support JSR234
								if (PhoneCapabilities.has("camera_control")
										&& player.getControl("CameraControl") != null) {
									// The CameraControl path needs both the capability flag and a
									// player that exposes CameraControl; otherwise the
									// VideoControl fallback is used.
									cameraSnapshot = new CameraSnapshot(PictureFormScreen.this);
									cameraSnapshot.initialize();
									cameraSnapshot.setResolution(0);
									snapshot = cameraSnapshot.getSnapshot();
								}
								// fallback. JSR234 camera control not available
								else {
									// A null sizeString means no size was chosen or detected, so
									// plain JPEG encoding is requested.
									if (sizeString == null)
										sizeString = "encoding=jpeg";
									Log.log("CaptureRunner.run: "
											+ "currentSizeString= " + sizeString);
									snapshot = videoControl.getSnapshot(sizeString);
								}

								// take location data if available
								Coordinate coordinate = null;
								GpsManager gps;

								gps = GpsManager.getInstance();

								// The coordinate stays null unless the GPS service exists, is
								// connected and is supported.
								if (gps != null &&
										GpsManager.isConnected() &&
										GpsManager.isFixValid()) {

									coordinate = GpsManager.getLocation().coordinate;
									Log.log("CameraView.capture: recorded location"
											+ coordinate.toString());
								}

								// create object
								picture = new Picture(0L, null, null, coordinate, "JPEG", snapshot);
								// The offsets reset so a new picture starts centred.
								offsetX = 0;
								offsetY = 0;

								// add commands for the captured picture
								addCommand(saveCommand);
								addCommand(editCommand);
								addCommand(discardCommand);

								// remove capture command
								removeCommand(captureCommand);

								// remove picture size commands
								if (sizes.supported) {
									removeCommand(smallCommand);
									removeCommand(mediumCommand);
								}

								// hide camera
								videoControl.setVisible(false);

								// With picture set, this repaint draws the snapshot in place of
								// the waiting text.
								repaint();
							}
							catch (MediaException e) {
								e.printStackTrace();
								// back in preview mode, so capture can be tried again
								previewing = true;
							}
							catch (SecurityException se) {
								Log.log("CaptureRunner.run: "
										+ "snapshot denied by user");
							}
						}// run
					}// runnable
					);

			// start capture thread
			capture.start();

			// now mark screen as no longer in preview mode
			previewing = false;
		}
		else if (c == discardCommand) {
			// DISCARD: event initiated by user
			Log.log("Discard Command was pressed");

			// discard image
			picture = null;

			// discard save,discard and edit command
			removeCommand(saveCommand);
			removeCommand(discardCommand);
			removeCommand(editCommand);

			// add picture size commands
			if (sizes.supported) {
				addCommand(smallCommand);
				addCommand(mediumCommand);
			}

			// add capture command
			addCommand(captureCommand);

			// show camera
			videoControl.setVisible(true);

			// now mark screen as preview mode
			previewing = true;
		}
		else if (c == editCommand) {
			// EDIT: event initiated by user
			Log.log("Edit Command was pressed");

			// release player before leaving
			releasePlayer();

			// forms return to themselves on completion
			PictureEditForm f;
			// The completion code and data are passed for both finish and cancel, so either way
			// the edit form returns to the completion target.
			f = new PictureEditForm(windowControl, true, returnCode,
					returnData, returnCode, returnData);

			// default title, if none set
			if (picture.title == null && defaultTitle != null) {
				picture.title = defaultTitle;
			}

			// set picture data
			f.setPicture(picture);

			// show form
			windowControl.display.setCurrent(f.form);
		}
		else if (c == smallCommand) {
			// The size choice only affects the VideoControl fallback; the CameraControl path
			// always uses resolution index 0.
			sizeString = sizes.smallSize;
		}
		else if (c == mediumCommand) {
			sizeString = sizes.mediumSize;
		}
	}

	/**
	 * Returns maximum of two values.
	 * @param a first value.
	 * @param b second value.
	 * @return maximum value.
	 */
	static private int max(int a, int b) {
		if (a > b)
			return a;
		return b;
	}

	/**
	 * Returns minimum of two values.
	 * @param a first value.
	 * @param b second value.
	 * @return minimum value.
	 */
	static private int min(int a, int b) {
		if (a < b)
			return a;
		return b;
	}

	/**
	 * Called when key is pressed.
	 *
	 * @param keyCode code of key that is pressed.
	 */
	public void keyPressed(int keyCode) {
		Log.log("keyPressed: " + keyCode);
		int action = getGameAction(keyCode);

		// if not in preview mode, pan the captured image
		if (previewing == false) {
			// Each press moves the image by one pan step. Up raises offsetY, which moves the image
			// down, and Left moves it right. paint clamps the offsets.
			switch (action) {
				case Canvas.UP:
					offsetY++;
					repaint();
					break;
				case Canvas.DOWN:
					offsetY--;
					repaint();
					break;
				case Canvas.LEFT:
					offsetX++;
					repaint();
					break;
				case Canvas.RIGHT:
					offsetX--;
					repaint();
					break;

				// Fire recentres the picture.
				case Canvas.FIRE:
					offsetX = 0;
					offsetY = 0;
					repaint();
					break;
			}
			return;
		}

		// in preview mode, capture on fire or the device's soft keys
		if (action == Canvas.FIRE ||
				keyCode == -26 ||
				keyCode == -24) {
			// start capture by key shortcut

			Thread capture = new Thread(
					new Runnable() {

						public void run() {

							try {

								byte[] snapshot = null;
								CameraSnapshot cameraSnapshot = null;

								// support JSR234
								if (PhoneCapabilities.has("camera_control")
										&& player.getControl("CameraControl") != null) {
									cameraSnapshot = new CameraSnapshot(PictureFormScreen.this);
									cameraSnapshot.initialize();
									cameraSnapshot.setResolution(0);
									snapshot = cameraSnapshot.getSnapshot();
								}
								// fallback. JSR234 camera control not available
								else {
									if (sizeString == null)
										sizeString = "encoding=jpeg";
									Log.log("CaptureRunner.run: "
											+ "currentSizeString= " + sizeString);
									snapshot = videoControl.getSnapshot(sizeString);
								}

								// take location data if available
								Coordinate coordinate = null;
								GpsManager gps;

								gps = GpsManager.getInstance();

								if (gps != null &&
										GpsManager.isConnected() &&
										GpsManager.isFixValid()) {

									coordinate = GpsManager.getLocation().coordinate;
									Log.log("CameraView.capture: recorded location"
											+ coordinate.toString());
								}

								// create object
								picture = new Picture(0L, null, null, coordinate, "JPEG", snapshot);
								offsetX = 0;
								offsetY = 0;

								// add commands for the captured picture
								addCommand(saveCommand);
								addCommand(editCommand);
								addCommand(discardCommand);

								// remove capture command
								removeCommand(captureCommand);

								// remove picture size commands
								if (sizes.supported) {
									removeCommand(smallCommand);
									removeCommand(mediumCommand);
								}

								// hide camera
								videoControl.setVisible(false);

								repaint();
							}
							catch (MediaException e) {
								e.printStackTrace();
								// back in preview mode, so capture can be tried again
								previewing = true;
							}
							catch (SecurityException se) {
								Log.log("CaptureRunner.run: "
										+ "snapshot denied by user");
							}
						}// run
					}// runnable
					);

			// start capture thread
			capture.start();

			// now mark screen as no longer in preview mode
			previewing = false;
		}
	}

	/**
	 * Paints the captured picture or the waiting text.
	 */
	public void paint(Graphics g) {
		if (picture != null) {
			// The image is decoded again from picture.imageData on every paint.
			Image image = Image.createImage(picture.imageData, 0, picture.imageData.length);
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);

			// pan step, a third of the overhang on each side
			int stepX = 0;
			int stepY = 0;
			if (canvasWidth < image.getWidth()) {
				// Example: a 640-wide image on a 240-wide canvas overhangs by 400, or 200 per
				// side, giving a step of 66. At offset 3 the image sits at -200 + 198 = -2, so its
				// edge stays just past the canvas edge.
				stepX = (image.getWidth() - canvasWidth) / 2 / 3;
			}
			if (canvasHeight < image.getHeight()) {
				stepY = (image.getHeight() - canvasHeight) / 2 / 3;
			}

			// keep offsets within -3..3
			offsetX = offsetX < 0 ? max(-3, offsetX) : min(3, offsetX);
			offsetY = offsetY < 0 ? max(-3, offsetY) : min(3, offsetY);

			// With zero offsets the image is centred. A smaller image has a step of 0 and cannot
			// pan.
			g.drawImage(image, (canvasWidth - image.getWidth()) / 2 + stepX * offsetX,
					(canvasHeight - image.getHeight()) / 2 + stepY * offsetY,
					Graphics.TOP | Graphics.LEFT);
			return;
		}

		// With no picture, a white screen shows the waiting lines centred horizontally, starting
		// one line height from the top.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		g.setColor(0, 0, 0);
		int lineHeight = Font.getDefaultFont().getHeight();
		int x = canvasWidth / 2;
		int y = 0 + lineHeight;
		if (waitingLines != null) {
			for (int i = 0; i < waitingLines.length; i++) {
				g.drawString(waitingLines[i], x, y, Graphics.TOP | Graphics.HCENTER);
				y += lineHeight;
			}
		}
	}

	/**
	 * Holds the snapshot parameter strings for the small and medium size commands, and whether the
	 * platform offers them.
	 */
	private static final class CameraSizes {

		public String smallSize = null;
		public String mediumSize = null;

		private String nokiaSmallSize = "encoding=jpeg&width=160&height=120";
		private String nokiaMediumSize = "encoding=jpeg&width=640&height=480";
		private String sonySmallSize = "encoding=jpeg&width=120&height=160";
		private String sonyMediumSize = "encoding=jpeg&width=640&height=480";

		public boolean supported = false;

		/**
		 * Detects if this platform is supported, and sets the smallSize
		 * and medium size with best available.
		 */
		public void detect() {

			// determine available sizes
			String s = System.getProperty("microedition.platform");
			boolean nokia;
			boolean sonyEricsson;

			supported = false;

			if (s != null) {

				// The platform property is matched case-insensitively as a substring.
				nokia = (s.toLowerCase().indexOf("nokia") >
						-1);

				sonyEricsson = (s.toLowerCase().indexOf("sonyericsson") >
						-1);

				// NOKIA
				if (nokia) {
					smallSize = nokiaSmallSize;
					mediumSize = nokiaMediumSize;
					supported = true;
				}

				// SONY ERICSSON
				if (sonyEricsson) {
					// Sony Ericsson counts as supported only if the reported encodings contain
					// both exact size strings.
					String capabilityString = System.getProperty("video.snapshot.encodings");
					Log.log("capabilityString: " + capabilityString);
					int idx;

					// test for small size support
					idx = capabilityString.indexOf(sonySmallSize);
					if (idx > -1) {
						// test for medium size support
						idx = capabilityString.indexOf(sonyMediumSize);
						if (idx > -1) {
							smallSize = sonySmallSize;
							mediumSize = sonyMediumSize;
							supported = true;
						}
					}
				}
			}
		}
	}
}
