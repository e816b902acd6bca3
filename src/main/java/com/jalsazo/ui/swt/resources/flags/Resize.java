/*
 * Offline command-line tools for a folder of flag PNGs. main1 pastes each PNG onto a 16 by 16
 * canvas, makes it transparent by its first pixel and writes it under a lowercased name into a
 * target folder. main lists the available locales that lack a matching language or
 * language_country file there. Both fall back to fixed folders when arguments are missing.
 */
package com.jalsazo.ui.swt.resources.flags;

import com.jalsazo.ui.swt.resources.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class Resize {

	/**
	 * Scales the PNG files of the folder args[0] into the folder args[1].
	 */
	public static void main1(String[] args) {
		Display display = new Display();

		File list = new File(args.length > 0 ? args[0] : "C:\\SVN\\i2scomponents\\SWTComponents\\com.jalsazo.ui.swt\\src\\main\\java\\com\\jalsazo\\ui\\swt\\resources\\newFlags");

		File targetDir = new File(args.length > 1 ? args[1] : "C:\\SVN\\i2scomponents\\SWTComponents\\com.jalsazo.ui.swt\\src\\main\\java\\com\\jalsazo\\ui\\swt\\resources\\newFlags2");
		targetDir.mkdirs();

		// Only names ending in .png are handled; output names are lowercased, matching the
		// lowercased lookups in FlagImages.
		for (File file: list.listFiles()) {
			final String name = file.getName();
			if (name.endsWith(".png")) {
				doImage(display, new File(targetDir, name.toLowerCase()), file);
			}
		}
	}

	/**
	 * Prints to stderr each available locale that has neither language.png nor
	 * language_country.png in the directory args[0].
	 */
	public static void main(String[] args) {
		File list = new File(args.length > 0 ? args[0] : "C:\\SVN\\i2scomponents\\SWTComponents\\com.jalsazo.ui.swt\\src\\main\\java\\com\\jalsazo\\ui\\swt\\resources\\newFlags2");

		// A locale counts as covered by language.png or by language_country.png; with an empty
		// country the second check becomes language_.png.
		for (Locale locale: Locale.getAvailableLocales()) {
			String language = locale.getLanguage();
			File x = new File(list, language + ".png");
			if (x.isFile())
				continue;

			x = new File(list, language + "_" + locale.getCountry() + ".png");
			if (x.isFile())
				continue;

			System.err.println(locale.getLanguage() + " " + locale.getDisplayLanguage() + " " + locale.getCountry() + " " + locale.getDisplayCountry());
		}

	}


	private static void doImage(Display display, File target, File source) {

		// Each intermediate image is disposed once the next step has built from it; an error on
		// one file is printed, and the caller moves on to the next file.
		try {
			Image img;
			try (FileInputStream stream = new FileInputStream(source)) {
				img = new Image(display, stream);
			}


			Image scaled = _resize(img, new Point(16, 16));
			img.dispose();

			Image transparent = ImageUtil.createTransparentImage(display, scaled, ImageUtil.Transparency.FIRST);
			scaled.dispose();
			ImageUtil.saveImage(transparent, target.getAbsolutePath(), ImageUtil.IMAGE_PNG);
			transparent.dispose();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Draws the source unscaled at x 0 and centered vertically. A 16x11 flag gets top (16 - 11) /
	 * 2 = 2, while a source taller than 16 has a negative top clamped to 0 and is cut off at the
	 * bottom. Display.getCurrent needs the calling thread to own a Display, as main1's thread
	 * does.
	 */
	private static Image _resize(Image img, Point size) {

		Image image = new Image(Display.getCurrent(), size.x, size.y);
		GC gc = new GC(image);

		Rectangle bound = img.getBounds();

		int top = (size.y - bound.height) / 2;

		gc.drawImage(img, 0, top >= 0 ? top : 0);
		gc.dispose();

		ImageData imageData = image.getImageData();
		image.dispose();
		imageData.palette.getPixel(new RGB(255, 255, 255));
		// Marks pixel value 0 as transparent in the rebuilt image data.
		imageData.transparentPixel = 0;
		image = new Image(Display.getCurrent(), imageData);

		return image;
	}

}
