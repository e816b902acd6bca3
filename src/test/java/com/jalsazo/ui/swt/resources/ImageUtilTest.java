/*
 * Exercises ImageUtil's capture, button-state, resize, save, load and transparency helpers,
 * ButtonImage's cached check and radio images, flag lookup by Locale, and the Resize programs.
 * Images come from the filled helper and are read back through getImageData and SwtTest's pixel,
 * then checked by size, colour and alpha. Written files go to a JUnit temporary folder, except
 * those of ButtonImage.main, which land in the working directory and are deleted by their test.
 */
package com.jalsazo.ui.swt.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.custom.button.VButton;
import com.jalsazo.ui.swt.resources.ImageUtil.ButtonImageStructure;
import com.jalsazo.ui.swt.resources.ImageUtil.Transparency;
import com.jalsazo.ui.swt.resources.checkBox.ButtonImage;
import com.jalsazo.ui.swt.resources.flags.FlagImages;
import com.jalsazo.ui.swt.resources.flags.Resize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.RowLayout;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilTest extends SwtTest {

	private static final RGB RED = new RGB(255, 0, 0);

	/**
	 * Paints a new width by height image in one system colour; the GC is disposed at once since
	 * only the image is kept.
	 */
	private static Image filled(int width, int height, int color) {
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(color));
		gc.fillRectangle(0, 0, width, height);
		gc.dispose();
		return image;
	}

	private static ImageData data(Image image) {
		return image.getImageData();
	}

	@Test
	void capturesAShownButtonWithItsImage() {
		shell.setLayout(new RowLayout());
		VButton button = new VButton(shell, SWT.PUSH);
		button.setImage(filled(16, 16, SWT.COLOR_RED));
		button.setLayoutData(new org.eclipse.swt.layout.RowData(60, 30));
		// The shell is opened and events spun so the button is laid out at 60 by 30 and painted
		// before capture; its centre at 30,15 falls on the red image.
		shell.open();
		spin(100);
		Image capture = ImageUtil.getImage(button);
		assertEquals(RED, pixel(capture, 30, 15));
		assertNotNull(ImageUtil.getComplete(button));
	}

	@Test
	void buttonImagesHaveFourStates() throws Exception {
		shell.open();
		ButtonImageStructure images = ImageUtil.createButtonImage(filled(16, 16, SWT.COLOR_BLUE));
		assertFalse(images.getButtonImage(false).isDisposed());
		assertNotNull(images.getHoverButtonImage(false));
		assertNotNull(images.getHoverButtonImage(true));
		// Each comparison needs different pixel data, so both the boolean argument and the hover
		// variant must change the image.
		assertFalse(java.util.Arrays.equals(data(images.getButtonImage(false)).data, data(images.getButtonImage(true)).data));
		assertFalse(java.util.Arrays.equals(data(images.getButtonImage(false)).data, data(images.getHoverButtonImage(false)).data));
		assertFalse(java.util.Arrays.equals(data(images.getButtonImage(true)).data, data(images.getHoverButtonImage(true)).data));
		images.dispose();
	}

	@Test
	void checkAndRadioImagesAreCapturedAndSaved() throws Exception {
		Image on = ButtonImage.getImage(display, ButtonImage.CHECK_ON);
		Image off = ButtonImage.getImage(display, ButtonImage.CHECK_OFF);
		Image radio = ButtonImage.getImage(display, ButtonImage.RADIO_ON);
		assertFalse(java.util.Arrays.equals(data(on).data, data(off).data));
		assertFalse(java.util.Arrays.equals(data(on).data, data(radio).data));
		// A second request for the same kind returns the same Image object.
		assertSame(on, ButtonImage.getImage(display, ButtonImage.CHECK_ON));

		// main writes five PNG files, named linux plus the state, into the working directory; each
		// must match the captured images' height and is deleted afterwards.
		ButtonImage.main(new String[0]);
		for (String name : new String[] { "CheckTrue", "CheckFalse", "CheckGrey", "RadioTrue", "RadioFalse" }) {
			File file = new File("linux" + name + ".png");
			assertTrue(file.isFile(), name);
			assertEquals(on.getBounds().height, new ImageData(file.getPath()).height);
			file.delete();
		}
	}

	@Test
	void resizeCentresTheOldImage() throws Exception {
		// A 20 by 20 image in 33 by 33 leaves 13 spare pixels per axis; red is expected from x 7
		// to 26 and y 6 to 25, so the odd pixel goes to the left margin and to the bottom margin.
		Image resized = ImageUtil.resize(display, filled(20, 20, SWT.COLOR_RED), new Point(33, 33), Transparency.NONE);
		assertEquals(33, resized.getBounds().width);
		assertEquals(RED, pixel(resized, 7, 6));
		assertNotEquals(RED, pixel(resized, 6, 6));
		assertNotEquals(RED, pixel(resized, 7, 5));
		assertEquals(RED, pixel(resized, 26, 25));
		assertNotEquals(RED, pixel(resized, 27, 25));
	}

	@Test
	void savesLoadsAndMakesTransparent(@TempDir Path folder) throws Exception {
		Image image = filled(4, 3, SWT.COLOR_WHITE);
		String file = folder.resolve("white.png").toString();
		ImageUtil.saveImage(image, file, ImageUtil.IMAGE_PNG);
		ImageData loaded = new ImageData(file);
		assertEquals(4, loaded.width);
		// WHITE picks the palette index of white, FIRST the pixel at 0,0, and NONE answers -1.
		assertEquals(loaded.palette.getPixel(new RGB(255, 255, 255)), ImageUtil.getPixel(loaded, Transparency.WHITE));
		assertEquals(loaded.getPixel(0, 0), ImageUtil.getPixel(loaded, Transparency.FIRST));
		assertEquals(-1, ImageUtil.getPixel(loaded, Transparency.NONE));

		Image transparent = ImageUtil.createTransparentImage(display, image, Transparency.FIRST);
		assertEquals(0, data(transparent).getAlpha(0, 0));
		assertEquals(0, data(ImageUtil.createTransparentImage(display, 2, 2)).getAlpha(1, 1));
		// An unknown format code such as -7 must throw IOException.
		assertThrowsIo(() -> ImageUtil.saveImage(image, folder.resolve("x.png").toString(), -7));

		// root.png is found beside FlagImages, while a missing name gives null rather than an
		// exception.
		assertNotNull(ImageUtil.tryToLoadImage(display, FlagImages.class, "root.png", Transparency.FIRST));
		assertNull(ImageUtil.tryToLoadImageDescriptor(display, FlagImages.class, "none.png", null));
	}

	private static void assertThrowsIo(org.junit.jupiter.api.function.Executable call) {
		org.junit.jupiter.api.Assertions.assertThrows(java.io.IOException.class, call);
	}

	@Test
	void flagsAreFoundInTheDocumentedOrder() {
		// The variant takes part in the lookup: the same language and country with variants v and
		// w give images 1 and 2 pixels wide.
		assertEquals(1, FlagImages.getImageDescriptor(display, new Locale("qq", "ZZ", "v")).getImageData(100).width);
		assertEquals(2, FlagImages.getImageDescriptor(display, new Locale("qq", "ZZ", "w")).getImageData(100).width);
		// Locale.ROOT gives a 16-wide image, repeated lookups return the same Image, and an
		// unmatched locale gives null.
		assertEquals(16, FlagImages.getImage(display, Locale.ROOT).getBounds().width);
		assertSame(FlagImages.getImage(display, Locale.GERMANY), FlagImages.getImage(display, Locale.GERMANY));
		assertNull(FlagImages.getImage(display, new Locale("xx", "YY")));
	}

	@Test
	void resizeProgramsListMissingFlagsAndScaleAFolder(@TempDir Path folder) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream listed = new ByteArrayOutputStream();
		// Standard error is redirected to collect what Resize.main prints, and the finally block
		// restores it even if a run fails.
		System.setErr(new PrintStream(listed, true));
		try {
			Resize.main(new String[] { "src/main/resources/com/jalsazo/ui/swt/resources/flags" });
			Resize.main(new String[] { folder.toString() });
		} finally {
			System.setErr(err);
		}
		String[] lines = listed.toString().split("\n");
		// Across both runs the output has one line per available locale plus one, the first of
		// them blank.
		assertEquals(1 + Locale.getAvailableLocales().length, lines.length);
		assertTrue(lines[0].isBlank());

		Path from = Files.createDirectory(folder.resolve("from"));
		ImageUtil.saveImage(filled(20, 11, SWT.COLOR_RED), from.resolve("DE.png").toString(), ImageUtil.IMAGE_PNG);
		// The scaling runs in a child JVM with this test's class path and must exit with status 0.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dtarget=x", ResizeMain1.class.getName(), from.toString(),
				folder.resolve("to").toString()).inheritIO().start();
		assertEquals(0, child.waitFor());
		// The 20 by 11 DE.png comes out as lower-case de.png at 16 by 16, with a fully transparent
		// top row and opaque red at row 2.
		ImageData scaled = new ImageData(folder.resolve("to/de.png").toString());
		assertArrayEquals(new int[] { 16, 16 }, new int[] { scaled.width, scaled.height });
		assertEquals(RED, scaled.palette.getRGB(scaled.getPixel(0, 2)));
		assertEquals(0, scaled.getAlpha(0, 0));
		assertEquals(255, scaled.getAlpha(0, 2));
	}

	/** Runs Resize.main1 in a JVM of its own, which it needs for its own Display. */
	public static class ResizeMain1 {
		public static void main(String[] args) {
			Resize.main1(args);
		}
	}
}
