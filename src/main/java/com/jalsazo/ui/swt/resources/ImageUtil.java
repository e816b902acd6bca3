/*
 * Converts and produces SWT images. It encodes an image to a stream or file through ImageLoader,
 * decodes classpath resources into descriptors or images while marking one pixel value
 * transparent, and pads an image onto a canvas of another size. It also grabs a control's
 * on-screen look by sending the native print message to its window. createButtonImage ties these
 * together: it captures a temporary button in four states and makes each capture transparent from
 * its top-left pixel. Failures are logged and then either rethrown as IOException or returned as
 * null, depending on the method.
 */
package com.jalsazo.ui.swt.resources;

import com.jalsazo.ui.swt.custom.button.VButton;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Depends on win32 SWT classes: the Windows SWT build has them, elsewhere the stand-in in stubs/.
 */
public class ImageUtil {

	/**
	 * These mirror SWT's format codes so callers can pass them as the type argument of saveImage.
	 */
	public static final int IMAGE_PNG = SWT.IMAGE_PNG;
	public static final int IMAGE_JPEG = SWT.IMAGE_JPEG;

	private static final Logger logger = LoggerFactory
			.getLogger(ImageUtil.class);

	/**
	 * Save image by certain format
	 * 
	 * @param image
	 *            origin image
	 * @param file
	 *            file in which need to save image
	 * @param type
	 *            type of type
	 */
	public static void saveImage(Image image, String file, int type)
			throws IOException {
		// Try-with-resources flushes and closes the file stream even when encoding fails, and the
		// IOException from the stream overload propagates.
		try (BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(file))) {
			saveImage(image, out, type);
		}
	}

	/**
	 * Save image by certain format
	 * 
	 * @param image
	 *            origin image
	 * @param out
	 *            OutputStream in which need to save
	 * @param type
	 *            type of type
	 */
	public static void saveImage(Image image, OutputStream out, int type)
			throws IOException {
		try {
			ImageLoader imageLoader = new ImageLoader();
			// The loader writes exactly one frame, taken from the image's current pixel data.
			imageLoader.data = new ImageData[] { image.getImageData() };
			imageLoader.save(out, type);
		} catch (Exception e) {
			// Any exception from the loader, including an unsupported format code, is logged and
			// rethrown as IOException, with the stream's toString in the message.
			logger.error("Failed to save image! " + out, e);
			throw new IOException("Failed to save Image! " + out, e);
		}

	}

	/**
	 * With disposeOld true, the source is disposed only after the new image was built, so on
	 * failure the caller still owns the source. The returned image always belongs to the caller.
	 */
	static Image createTransparentImage(Device display, Image source,
			Transparency position, boolean disposeOld) throws IOException {

		try {
			ImageData data = source.getImageData();
			setTransparency(data, position);
			Image newImage = new Image(display, data);
			if (disposeOld)
				source.dispose();

			return newImage;
		} catch (Exception e) {
			logger.error("Failed to create tranparent image! ", e);
			throw new IOException("Failed to create tranparent image! ", e);
		}

	}

	public static Image createTransparentImage(Device display, int width,
			int height) {
		// These masks describe a direct 24-bit palette with red in the high byte and blue in the
		// low byte.
		PaletteData paletteData = new PaletteData(0xFF0000, 0x00FF00, 0xFF);
		ImageData imData = new ImageData(width, height, 24, paletteData);
		// Setting one alpha value makes ImageData allocate its alphaData array; without this call
		// the fill below would hit a null array.
		imData.setAlpha(0, 0, 0);

		// Alpha 0 everywhere makes every pixel fully transparent, so the result is an empty canvas
		// of the given size that the caller must dispose.
		Arrays.fill(imData.alphaData, (byte) 0x00);

		Image transparentImage = new Image(display, imData);
		return transparentImage;
	}

	public static Image createTransparentImage(Device display, Image source,
			Transparency position) throws IOException {
		return createTransparentImage(display, source, position, false);
	}

	/**
	 * The given ImageData is changed in place and returned. A null position leaves it untouched,
	 * while NONE sets transparentPixel to -1, which SWT treats as no transparent pixel.
	 */
	public static ImageData setTransparency(ImageData data,
			Transparency position) {
		if (position != null) {
			int pixel = getPixel(data, position);
			data.transparentPixel = pixel;
		}
		return data;
	}

	/**
	 * Returns a pixel value in the image's own palette terms, or -1 for NONE or null. For example,
	 * FIRST on an icon whose corner shows the background yields that background's pixel value, so
	 * the whole background becomes transparent.
	 */
	public static int getPixel(ImageData data, Transparency position) {
		int pixel = -1;

		if (position != null)
			switch (position) {
			case WHITE:
				pixel = data.palette.getPixel(new RGB(255, 255, 255));
				break;

			case BLACK:
				pixel = data.palette.getPixel(new RGB(0, 0, 0));
				break;

			case FIRST:
				pixel = data.getPixel(0, 0);
				break;

			default:
				pixel = -1;
			}

		return pixel;
	}

	/**
	 * Resize image to a certain width and height, the transparent pixel is
	 * chosen by the given position
	 * 
	 * @param display
	 * @param img
	 * @param size
	 * @param position
	 * @return new resized image
	 * @throws IOException
	 */
	public static Image resize(Device display, Image img, Point size,
			Transparency position) throws IOException {
		try {
			ImageData oldData = img.getImageData();
			Rectangle oldBound = img.getBounds();
			// The new canvas keeps the source depth and palette, so a pixel value from the old
			// data means the same color in the new data.
			ImageData newData = new ImageData(size.x, size.y, oldData.depth, oldData.palette);

			int pixel = getPixel(oldData, position);
			Color c = null;
			try {
				if (pixel >= 0) {
					newData.transparentPixel = pixel;
					// The transparent pixel's RGB is used as the fill color, so any area not
					// covered by the drawn image becomes transparent.
					c = new Color(display, newData.palette.getRGB(pixel));
				}

				Image newImg = new Image(display, newData);
				GC gc = new GC(newImg);
				try {
					// The image is centered, not scaled. For a 32x32 target and a 20x15 source, h
					// = 17/2 = 8 and w = round(12/2.0) = 6. A smaller target gives negative
					// offsets, which are clamped to 0, so the image is cropped at the right and
					// bottom.
					int h = (size.y - oldBound.height) / 2;
					int w = (int) Math.round((size.x - oldBound.width) / 2.0);
					if (c != null)
						gc.setBackground(c);
					gc.fillRectangle(0, 0, size.x, size.y);
					gc.drawImage(img, w > 0 ? w : 0, h >= 0 ? h : 0);

				} finally {
					gc.dispose();
				}

				// The GC is already disposed here, and the temporary Color is released in the
				// outer finally after drawing. The caller owns the returned image.
				return newImg;
			} finally {
				if (c != null)
					c.dispose();
			}

		} catch (Exception e) {
			logger.error("Failed to resize image! ", e);
			throw new IOException("Failed to resize image! ", e);
		}
	}

	/**
	 * This function to load from directory, jar file, different classpaths
	 * 
	 * @param display
	 * @param cls
	 *            class used to look up the resource
	 * @param fileName
	 *            filename: /a/b/c/qwerty.dat
	 */
	public static Image tryToLoadImage(Device display, Class<?> cls,
			String fileName, Transparency position) {
		// Decoding problems yield null rather than an exception. A non-null result is a new image
		// that the caller must dispose.
		try {
			ImageDescriptor desc = tryToLoadImageDescriptor(display, cls,
					fileName, position);

			if (desc == null)
				return null;

			return desc.createImage();

		} catch (Exception x) {
			logger.error("Failed to load resouce " + fileName, x);
			return null;
		}
	}

	/**
	 * This function to load from directory, jar file, different classpaths
	 * 
	 * @param display
	 * @param cls
	 *            class used to look up the resource
	 * @param fileName
	 *            filename: /a/b/c/qwerty.dat
	 */
	public static ImageDescriptor tryToLoadImageDescriptor(Device display,
			Class<?> cls, String fileName, Transparency position) {
		try {
			InputStream in;
			in = cls.getResourceAsStream(fileName);
			if (in == null)
				in = cls.getClassLoader().getResourceAsStream(fileName);

			if (in == null)
				return null;

			try {
				// The stream is fully decoded here and closed in the finally block, even when
				// decoding fails. Missing resources and decode errors both end in null.
				ImageData data = new ImageData(in);
				setTransparency(data, position);
				return ImageDescriptor.createFromImageData(data);

			} finally {
				in.close();
			}

		} catch (Exception x) {
			logger.error("Failed to load resouce " + fileName, x);
			return null;
		}
	}

	/**
	 * Paints the control into a new image of its bounds' size and returns null when either
	 * dimension is zero. The caller must dispose the image.
	 */
	public static Image getImage(Control aControl) {
		Rectangle rect = aControl.getBounds();
		if (rect.width > 0 && rect.height > 0) {

			Image image = new Image(aControl.getDisplay(), rect.width,
					rect.height);

			// These flags ask the window to paint its frame, its client area and its erased
			// background into the supplied device context.
			int printBits = OS.PRF_NONCLIENT | OS.PRF_CLIENT | OS.PRF_ERASEBKGND;

			boolean specialClass = aControl instanceof Table
					|| aControl instanceof Browser
					|| aControl instanceof OleFrame
					|| aControl instanceof CCombo;

			// Spinner may be missing at runtime
			try {
				// If the class cannot be loaded, the error is swallowed and specialClass keeps its
				// earlier value, so the capture still proceeds.
				specialClass |= aControl instanceof Spinner;
			} catch (java.lang.NoClassDefFoundError e) {
			}

			if (specialClass)
				printBits |= OS.PRF_CHILDREN;

			GC gc = new GC(image);
			Font f = aControl.getFont();
			if (f != null)
				gc.setFont(f);

			long hwnd = aControl.handle;
			// When the tree's native parent differs from the handle of its SWT parent, the tree
			// sits inside an extra native window. That outer window is printed together with its
			// children instead.
			if (aControl instanceof Tree) {
				long hwndParent = OS.GetParent(hwnd);
				if (hwndParent != aControl.getParent().handle) {
					hwnd = hwndParent;
					printBits |= OS.PRF_CHILDREN;
				}
			}

			// The print message makes the window draw into the GC's device context; the GC must
			// then be disposed before the image is used.
			OS.SendMessage(hwnd, OS.WM_PRINT, gc.handle, printBits);
			gc.dispose();

			return image;
		}

		return null;
	}

	/**
	 * Unlike getImage, every print flag including children is always sent, with no special cases
	 * per control type. Image(Device, Rectangle) takes only the rectangle's width and height.
	 */
	public static Image getComplete(Control aControl) {
		Rectangle rect = aControl.getBounds();
		if (rect.width > 0 && rect.height > 0) {
			Display display = aControl.getDisplay();
			Image image = new Image(display, rect);

			GC gc = new GC(image);
			Font f = aControl.getFont();
			if (f != null)
				gc.setFont(f);

			try {
				OS.SendMessage(aControl.handle, OS.WM_PRINT, gc.handle, OS.PRF_CHILDREN
						| OS.PRF_CLIENT | OS.PRF_ERASEBKGND | OS.PRF_NONCLIENT);
			} finally {
				gc.dispose();
			}

			return image;
		}

		return null;
	}

	/**
	 * The order of captures matters. The button is first captured plain, then disabled, then
	 * disabled after a mouse-enter event, and finally re-enabled without a leave event for the
	 * hover capture. A zero-size button makes getImage return null, which ends in an IOException
	 * here.
	 */
	public static ButtonImageStructure createButtonImage(Image orig) throws IOException {
		Shell tmpShell = null;

		try {
			// Creating shell
			tmpShell = new Shell(((Display) orig.getDevice()).getActiveShell(),
					SWT.NO_FOCUS | SWT.NO_TRIM | SWT.TOOL);
			tmpShell.setLayout(new FillLayout());
			VButton button = new VButton(tmpShell, SWT.TRANSPARENT);
			// The hover colour is derived from the background, so the hover captures need one.
			button.setBackground(button.getBackground());
			button.setImage(orig);
			tmpShell.pack();
			Image resultImage;

			// Normal button
			resultImage = getImage(button);
			// With disposeOld true, each raw capture is released as soon as its transparent copy
			// exists, keyed on the capture's top-left pixel.
			Image buttonImage = createTransparentImage(orig.getDevice(),
					resultImage, Transparency.FIRST, true);

			// Disabled
			button.setEnabled(false);
			resultImage = getImage(button);
			Image disabledButtonImage = createTransparentImage(
					orig.getDevice(), resultImage, Transparency.FIRST, true);

			// Disabled hover
			button.notifyListeners(SWT.MouseEnter, new Event());
			resultImage = getImage(button);
			Image disabledHoverButtonImage = createTransparentImage(
					orig.getDevice(), resultImage, Transparency.FIRST, true);

			// Hover
			button.setEnabled(true);
			resultImage = getImage(button);
			Image hoverButtonImage = createTransparentImage(orig.getDevice(),
					resultImage, Transparency.FIRST, true);

			return new ButtonImageStructure(buttonImage,
					hoverButtonImage, disabledButtonImage,
					disabledHoverButtonImage);

		} catch (Exception e) {
			logger.error("Failed to create temporary image");
			throw new IOException("Failed to create temporary image", e);
		} finally {
			// Disposing the shell also disposes the button. The four result images are not
			// affected and belong to the returned structure.
			if (tmpShell != null)
				tmpShell.dispose();
		}
	}

	/**
	 * NONE reaches the default branch of getPixel, which yields -1 and so no transparency. FIRST
	 * uses the pixel at (0, 0).
	 */
	public static enum Transparency {
		NONE, WHITE, BLACK, FIRST;
	}

	/**
	 * Owns four images for the enabled and disabled states, each with a normal and a hover
	 * variant. After dispose, both getters throw instead of returning disposed images.
	 */
	public static class ButtonImageStructure {

		private Image buttonImage;
		private Image buttonHoverImage;
		private Image disabledButtonImage;
		private Image disabledButtonHoverImage;
		private boolean isDisposed;

		protected ButtonImageStructure(Image buttonImage,
				Image buttonHoverImage, Image disabledButtonImage,
				Image disabledButtonHoverImage) {
			super();
			this.buttonImage = buttonImage;
			this.buttonHoverImage = buttonHoverImage;
			this.disabledButtonImage = disabledButtonImage;
			this.disabledButtonHoverImage = disabledButtonHoverImage;
		}

		public Image getButtonImage(boolean disabled) {
			checkDisposed();
			return disabled ? disabledButtonImage : buttonImage;
		}

		public Image getHoverButtonImage(boolean disabled) {
			checkDisposed();
			return disabled ? disabledButtonHoverImage : buttonHoverImage;
		}
		
		private void checkDisposed() {
			if (isDisposed)
				throw new IllegalArgumentException("ButtonImageStructure is already disposed!");
		}

		/**
		 * The flag is set before the images are disposed, so the getters refuse access from then
		 * on even if a dispose call fails part way.
		 */
		public void dispose() {
			isDisposed = true;
			// Disposing all images
			buttonImage.dispose();
			disabledButtonImage.dispose();
			disabledButtonHoverImage.dispose();
			buttonHoverImage.dispose();
		}

	}

}
