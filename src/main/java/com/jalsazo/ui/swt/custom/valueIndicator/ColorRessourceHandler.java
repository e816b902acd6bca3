package com.jalsazo.ui.swt.custom.valueIndicator;

import java.util.HashMap;
import java.util.LinkedList;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Shares one Color per RGB triple and counts references to it. The color is disposed when its
 * count drops to zero.
 */
public class ColorRessourceHandler {

  private static ColorRessourceHandler instance;

  HashMap<String, Color> colorMap = new HashMap<String, Color>();

  HashMap<Color, Integer> colorCounter = new HashMap<Color, Integer>();

  /**
   * Retrieves the single instance of this class. It is created when first called.
   * 
   * @return single instance of this class.
   */
  public static ColorRessourceHandler getInstance() {
    if (instance == null) {
      instance = new ColorRessourceHandler();
    }
    return instance;
  }

  /**
   * Retrieve the appropriate color from the given parameters. It will be created if required.
   * 
   * @param display
   *          The displays color are relevant to.
   * @param r
   *          Red of the wanted color.
   * @param g
   *          Green of the wanted color.
   * @param b
   *          Blue of the wanted color.
   * @return The requested color.
   */
  public Color getColorForRGB(Display display, int r, int g, int b) {
    Color color = null;
    Integer counter = 0;
    // get color object from color map, or create a new one
    if ((color = colorMap.get(String.valueOf(r) + ";" + g + ";" + b)) == null) {
      color = new Color(display, r, g, b);
      colorMap.put(String.valueOf(r) + ";" + g + ";" + b, color);
      colorCounter.put(color, 0);
    }
    // increase counter
    counter = colorCounter.get(color);
    counter += 1;
    colorCounter.put(color, counter);
    return color;
  }

  /**
   * Frees the ressources form the color specified by the given parameters.
   * 
   * @param r
   *          Red value of the color
   * @param g
   *          Green value of the color
   * @param b
   *          Blue value of the color
   */
  public void freeColorForRGB(int r, int g, int b) {
    Color color = null;
    // get color object from color map
    if ((color = colorMap.get(String.valueOf(r) + ";" + g + ";" + b)) != null) {
      // decrease counter
      int counter = colorCounter.get(color);
      counter -= 1;
      if (counter == 0) {
        // dispose color and color ressources
        colorMap.remove(String.valueOf(r) + ";" + g + ";" + b);
        colorCounter.remove(color);
        color.dispose();
      } else {
        colorCounter.put(color, counter);
      }
    }
  }

  /**
   * Frees all ressources from the colors given in the list.
   * 
   * @param colors
   *          LinkedList of colors which should be freed.
   */
  public void freeColors(LinkedList<Color> colors) {
    for (Color color : colors) {
      // Convert the color values to parameters for the freeColorForRGB method.
      freeColorForRGB(color.getRed(), color.getGreen(), color.getBlue());
    }
  }

}
