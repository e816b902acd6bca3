/*
 * Maps a Locale to a flag image found among the class's PNG resources, keeping two per-locale
 * caches: descriptors in cacheDesc and created SWT Images in cache. getImage goes through
 * getImageDescriptor, then applies first-pixel transparency and creates the Image. Both public
 * methods are synchronized on the class, which guards both maps. Lookups that find no file are not
 * cached and are retried on each call.
 */
package com.jalsazo.ui.swt.resources.flags;

import com.jalsazo.ui.swt.resources.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlagImages {
	private static Map<Locale, Image> cache = new HashMap<Locale, Image>();
	private static Map<Locale, ImageDescriptor> cacheDesc = new HashMap<Locale, ImageDescriptor>();

	private static final Logger logger = LoggerFactory.getLogger(FlagImages.class);

	public static synchronized Image getImage(Device display, Locale locale) {
		Image img;
		if ((img = cache.get(locale)) != null)
			return img;

		ImageDescriptor desc = getImageDescriptor(display, locale);

		if (desc == null)
			return null;

		ImageData data = desc.getImageData();

		// If setting transparency fails, the image is still built from the untouched descriptor
		// data.
		try {
			data = ImageUtil.setTransparency(data, ImageUtil.Transparency.FIRST);
		} catch (Exception x) {
			logger.debug("Set Transparency failed.");
		}
		img = new Image(display, data);

		Image old;
		// Replaces any earlier entry for the locale and disposes that earlier image.
		if ((old = cache.put(locale, img)) != null)
			old.dispose();

		return img;
	}

	public static synchronized ImageDescriptor getImageDescriptor(Device display, Locale locale) {

		try {
			ImageDescriptor img;
			if ((img = cacheDesc.get(locale)) != null)
				return img;

			List<String> ids = new ArrayList<String>();

			String language = locale.getLanguage();
			String country = locale.getCountry();
			String variant = locale.getVariant();

			if (language == null)
				language = "";
			if (country == null)
				country = "";
			if (variant == null)
				variant = "";

			// Candidates go from most to least specific. For de_CH with no variant they are de_CH,
			// CH, de; with an empty country, as in plain en, they are en_, an empty name and en.
			if ("".equals(language) && "".equals(country))
				ids.add("root");
			else {
				if (!"".equals(variant))
					ids.add(language + "_" + country + "_" + variant);
				ids.add(language + "_" + country);
				if (!"".equals(variant))
					ids.add(country + "_" + variant);
				ids.add(country);
				if (!"".equals(variant))
					ids.add(language + "_" + variant);
				ids.add(language);
			}

			// Each candidate is lowercased and tried as name.png, then as name_name.png (for
			// example de.png, then de_de.png); the first hit is cached and returned, and a failing
			// candidate is logged and skipped.
			for (String orig : ids)
				try {
					orig = orig.toLowerCase();
					img = ImageUtil.tryToLoadImageDescriptor(display, FlagImages.class, orig + ".png", ImageUtil.Transparency.NONE);
					if (img == null)
						img = ImageUtil.tryToLoadImageDescriptor(display, FlagImages.class, orig + "_" + orig + ".png", ImageUtil.Transparency.NONE);

					if (img != null) {
						cacheDesc.put(locale, img);
						return img;
					}
				} catch (Exception x) {
					logger.error("Failed to handle current locale: " + orig, x);
				}

		} catch (Exception x) {
			logger.error("Failed to load locale image", x);
		}

		// Reached when no candidate matched or an outer exception occurred, for example with a
		// null locale.
		return null;
	}

}
