/*
 * Supplies images of check boxes and radio buttons in their checked, unchecked and grayed states,
 * keyed by the int constants below. On the first request it builds one shared map. On Windows XP,
 * 7 or 8 it loads prebuilt PNGs, named after the OS key, from the class's resources. Elsewhere it
 * lays out real SWT buttons in a trimless tool shell and captures each one. The map is then reused
 * for every later call, so whichever path ran first decides all images. The main method writes the
 * current images to PNG files under the names the loading path reads.
 */
package com.jalsazo.ui.swt.resources.checkBox;

import com.jalsazo.ui.swt.resources.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonImage {

	private static final Logger logger = LoggerFactory.getLogger(ButtonImage.class);

	/**
	 * Shared lazily built map from type constant to image; it is null until the first getImage
	 * call and is not replaced afterwards.
	 */
	private static Map<Integer, Image> set;


	/**
	 * Keys into the image map; getImage returns null for any other value.
	 */
	public static final int CHECK_ON = 33;
	public static final int CHECK_OFF = 32;
	public static final int CHECK_GREY = 47;

	public static final int RADIO_ON = 17;
	public static final int RADIO_OFF = 16;

	/**
	 * Synchronized so that concurrent first calls build the map only once; it returns null when
	 * the requested type failed to load or capture.
	 */
	public static synchronized Image getImage(Display display, int type) {
		if (set == null) {
			String name = getOsNameKey();
			// Only these three keys use bundled files. For example, os.name "Windows 7" becomes
			// "windows7" and loads windows7CheckTrue.png and its siblings, while "Windows 10"
			// becomes "windows10" and falls through to capture.
			if ("windowsxp".equals(name) || "windows7".equals(name) || "windows8".equals(name))
				set = loadSet(display, name);
			else
				set = createScreenShot(display);
		}
		return set.get(type);
	}

	private static String getOsNameKey() {
		try {
			String name = System.getProperty("os.name");
			// Lowercases the name and drops everything outside a-z and 0-9, so spaces and dots
			// vanish; a null property makes toLowerCase throw, which lands in the catch and yields
			// "unknown".
			name = name.toLowerCase().replaceAll("[^a-z0-9]", "");
			return name;
		} catch (Exception x) {
			logger.error("FAiled to get os name", x);
		}
		return "unknown";
	}

	private static Map<Integer, Image> loadSet(Device display, String name) {
		HashMap<Integer, Image> images = new HashMap<Integer, Image>();

		// Each missing resource just leaves its key out of the map; an exception stops the
		// remaining loads but keeps the images already put.
		try {
			Image img;

			if ((img = ImageUtil.tryToLoadImage(display, ButtonImage.class, name + "CheckTrue.png", ImageUtil.Transparency.FIRST)) != null)
				images.put(CHECK_ON, img);

			if ((img = ImageUtil.tryToLoadImage(display, ButtonImage.class, name + "CheckFalse.png", ImageUtil.Transparency.FIRST)) != null)
				images.put(CHECK_OFF, img);

			if ((img = ImageUtil.tryToLoadImage(display, ButtonImage.class, name + "CheckGrey.png", ImageUtil.Transparency.FIRST)) != null)
				images.put(CHECK_GREY, img);

			if ((img = ImageUtil.tryToLoadImage(display, ButtonImage.class, name + "RadioTrue.png", ImageUtil.Transparency.FIRST)) != null)
				images.put(RADIO_ON, img);

			if ((img = ImageUtil.tryToLoadImage(display, ButtonImage.class, name + "RadioFalse.png", ImageUtil.Transparency.FIRST)) != null)
				images.put(RADIO_OFF, img);

		} catch (Exception x) {
			logger.error("Failed to load image Set!", x);
		}
		return images;
	}

	private static Map<Integer, Image> createScreenShot(Display display) {

		int left = 0;
		int top = 0;
		int maxX = 0;

		HashMap<Integer, Image> images = new HashMap<Integer, Image>();


		try {
			// Hosts the five sample buttons; the shell is never opened and is closed once all
			// captures are done.
			Shell shell = new Shell(display, SWT.NO_FOCUS | SWT.NO_TRIM | SWT.TOOL);
			Button checkTrue = new Button(shell, SWT.CHECK);
			checkTrue.setSelection(true);
			Point checkTrueSize = checkTrue.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Buttons are stacked in one column, each at its preferred size and placed at the
			// running top, so 16-pixel-high buttons sit at y 0, 16, 32, 48 and 64 and never
			// overlap.
			checkTrue.setBounds(left, top, checkTrueSize.x, checkTrueSize.y);
			top += checkTrueSize.y;
			maxX = Math.max(checkTrueSize.x, maxX);

			Button checkGrey = new Button(shell, SWT.CHECK);
			checkGrey.setSelection(true);
			// Selected plus grayed gives the indeterminate check state that is stored under
			// CHECK_GREY.
			checkGrey.setGrayed(true);
			Point checkGreySize = checkGrey.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			checkGrey.setBounds(left, top, checkGreySize.x, checkGreySize.y);
			top += checkGreySize.y;
			maxX = Math.max(checkGreySize.x, maxX);

			Button checkFalse = new Button(shell, SWT.CHECK);
			checkFalse.setSelection(false);
			Point checkFalseSize = checkFalse.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			checkFalse.setBounds(left, top, checkFalseSize.x, checkFalseSize.y);
			top += checkFalseSize.y;
			maxX = Math.max(checkFalseSize.x, maxX);

			Button radioTrue = new Button(shell, SWT.RADIO);
			radioTrue.setSelection(true);
			Point radioTrueSize = radioTrue.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			radioTrue.setBounds(left, top, radioTrueSize.x, radioTrueSize.y);
			top += radioTrueSize.y;
			maxX = Math.max(radioTrueSize.x, maxX);

			Button radioFalse = new Button(shell, SWT.RADIO);
			radioFalse.setSelection(false);
			Point radioFalseSize = radioFalse.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			radioFalse.setBounds(left, top, radioFalseSize.x, radioFalseSize.y);
			top += radioFalseSize.y;
			maxX = Math.max(radioFalseSize.x, maxX);

			Image img;

			// A null capture leaves the key absent rather than storing null.
			if ((img = createImage(shell, checkTrue, checkTrueSize)) != null)
				images.put(CHECK_ON, img);

			if ((img = createImage(shell, checkFalse, checkFalseSize)) != null)
				images.put(CHECK_OFF, img);

			if ((img = createImage(shell, checkGrey, checkGreySize)) != null)
				images.put(CHECK_GREY, img);

			if ((img = createImage(shell, radioTrue, radioTrueSize)) != null)
				images.put(RADIO_ON, img);

			if ((img = createImage(shell, radioFalse, radioFalseSize)) != null)
				images.put(RADIO_OFF, img);

			shell.close();
		} catch (Exception x) {
			// Any failure ends capturing and returns the images collected so far.
			logger.error("Failed to capture image Set!", x);
		}

		return images;

	}

	private static Image createImage(Shell shell, Control control, Point size) {
		// Delegates capture of the control's pixels to ImageUtil.getImage.
		return ImageUtil.getImage(control);
	}

	/**
	 * Writes each image to a PNG in the working directory with the OS key prefix, for example
	 * windows7CheckTrue.png, which matches the names loadSet reads; on Windows XP, 7 or 8 this
	 * re-saves the bundled images instead of fresh captures.
	 */
	public static void main(String[] args) {
		try {
			String name = getOsNameKey();
			Display display = Display.getDefault();
			ImageUtil.saveImage(getImage(display, CHECK_ON), name + "CheckTrue.png", ImageUtil.IMAGE_PNG);
			ImageUtil.saveImage(getImage(display, CHECK_OFF), name + "CheckFalse.png", ImageUtil.IMAGE_PNG);
			ImageUtil.saveImage(getImage(display, CHECK_GREY), name + "CheckGrey.png", ImageUtil.IMAGE_PNG);
			ImageUtil.saveImage(getImage(display, RADIO_ON), name + "RadioTrue.png", ImageUtil.IMAGE_PNG);
			ImageUtil.saveImage(getImage(display, RADIO_OFF), name + "RadioFalse.png", ImageUtil.IMAGE_PNG);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
