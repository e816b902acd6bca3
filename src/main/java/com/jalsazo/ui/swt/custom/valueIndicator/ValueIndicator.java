/*
 * Draws a horizontal bar on a custom SWT canvas: the bar splits a minimum-to-maximum range into
 * colored segments at sorted threshold values and marks a current value on it. The constructor
 * reads the value, minimum, thresholds and maximum from one list through setFullRange, builds a
 * default color list and installs a paint listener. computeSize then fixes WIDTH and calls
 * updateScale, which sets the pixel factor and lays out the threshold labels in stacked rows. Each
 * paint draws either gradient segments with a triangle cursor, or, in line style, an optional
 * header strip, flat segments, labels and a vertical value line. The option setters only change
 * fields that the next layout or paint reads, and a main method opens a demo shell with several
 * indicators.
 */
package com.jalsazo.ui.swt.custom.valueIndicator;

import com.jalsazo.ui.swt.resources.FontConstantsCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>Widget</code> that visually shows a Quotient between a minimum an
 * a maximum value. Can be used e.g. for displaying test results.
 *
 */
public class ValueIndicator extends Canvas{
	/**
	 * Drawing width of the bar in pixels. While calculateWidth is true, computeSize derives it
	 * from the layout bounds minus both borders, and every x position is scaled against it.
	 */
	int WIDTH = 0; //if WIDTH is set from outside: DONT calculate width
	/**
	 * Cleared by setGraphWidth, so that computeSize keeps a width given from outside.
	 */
	boolean calculateWidth = true;
	/**
	 * When true, computeSize narrows WIDTH until it is a near multiple of the range, so each range
	 * unit spans a whole number of pixels.
	 */
	boolean optimizeWidth = false;
	/**
	 * In line style the bar occupies HEIGHT minus offsetTop and offsetBottom.
	 */
	int HEIGHT = 18;
	/**
	 * Height of the header strip above the bar in line style. The header text and image are drawn
	 * only when it is positive.
	 */
	int offsetTop = 0;
	/**
	 * Space kept below the bar in line style, where the labels sit with their bottom at HEIGHT.
	 */
	int offsetBottom = 0;
	double minimum;
	/**
	 * Thresholds between minimum and maximum, sorted ascending by _setFullRange. It stays null
	 * when the constructor refuses the list, which computeSize uses to tell an empty widget.
	 */
	double[] intermediates;
	double maximum;
	double value;
	/**
	 * Segment colors indexed by segment position. They are built by loadIntermediateColors in the
	 * constructor or replaced through setIntermediateColors, and dispose frees them.
	 */
	LinkedList<Color> intermediateColors;
	
	String strHeader = "";
	/**
	 * Optional image at the right end of the header strip, drawn only when offsetTop is positive.
	 */
	Image image;
	/**
	 * Text of the hover tooltip over the header image. A click on the image swaps it with
	 * strToolTip2.
	 */
	String strToolTip1 = "";
	String strToolTip2 = "";
	
	/**
	 * Selects line style (flat segments, labels and a vertical value line) instead of gradients
	 * with a triangle cursor.
	 */
	boolean styleLine = false;
	
	private Color backGroundColor;
	Color colorForeground;
	Color colorHeaderBackground;

	Color colorBad;
	Color colorMedium;
	Color colorOk;
	
	/**
	 * Pixels per range unit, WIDTH divided by the range, set in updateScale. Example: WIDTH 300
	 * and a range of 0 to 10 give 30.
	 */
	double factor;
	/**
	 * Keeps the image's mouse listeners from being added again on every paint.
	 */
	boolean imageListenersAdded = false;
	
	/**
	 * Label boxes for the minimum, thresholds and maximum, rebuilt by recalculateTextList. Each
	 * box carries the row level that calculateTextLevels gives it.
	 */
	Collection<TextRectangle> textList = new ArrayList<TextRectangle>();
	
	protected final static Logger logger = LoggerFactory.getLogger(ValueIndicator.class);
	
	/**
	 * Tolerance of 0.1 that divisible allows on a remainder.
	 */
	private final static double EPSILON = 10d / 100d;
	
	
	/**
	 * Constructor with parameter values and intermediate step values
	 * @param parent
	 * @param valueList
	 * @param style
	 */
	public ValueIndicator (Composite parent, List<Number> valueList, int style) {
		super (parent, style);
		
		// Any other list only logs an error, and the widget gets no range, colors or paint
		// listener, so it paints nothing of its own.
		if (!isValueList(valueList))
			logger.error("Number of Thresholds must be even. Values + Min/Max: "+valueList.subList(1, valueList.size()-1));
		else {
		
			// Stores the values and scales them with the current WIDTH. WIDTH is still 0 here, so
			// factor stays 0 until the first computeSize rescales.
			setFullRange(valueList);
			setSize(parent.getSize());

			Display display = parent.getShell().getDisplay();
			// Colors are taken from the shared ColorRessourceHandler by RGB. dispose frees only
			// the intermediateColors list through it.
			backGroundColor = ColorRessourceHandler.getInstance().getColorForRGB(display,255,255,255);
			setBackground(backGroundColor);
			
			colorForeground = ColorRessourceHandler.getInstance().getColorForRGB(display,0,0,0);
			colorHeaderBackground = ColorRessourceHandler.getInstance().getColorForRGB(display,236,238,234);
			
			// Default segment colors. They must be set before loadIntermediateColors, which places
			// them in the list it builds.
			colorBad = ColorRessourceHandler.getInstance().getColorForRGB(display,182,97,97);
			colorMedium = ColorRessourceHandler.getInstance().getColorForRGB(display,249,150,150);
			colorOk = ColorRessourceHandler.getInstance().getColorForRGB(display,124,217,146);
			
			
			// (size-1)>>1 is half the threshold count plus one. Example: a list of 7 entries has 4
			// thresholds and passes 3.
			intermediateColors = loadIntermediateColors(display, (valueList.size()-1)>>1);
			
			addPaintListener (new PaintListener () {
				@Override
				public void paintControl (PaintEvent e) {
					// Every paint fills the segments and labels first, then draws the cursor, so
					// the cursor lies above the segments.
					drawBackground(e.gc, getClientArea ());

					if (!styleLine) {
						drawCursor(e.gc);
					} else {
						drawCursorLine(e.gc);
					}
				}
				
				private void drawBackground (GC gc, Rectangle bounds) {
					
					int posOld = 0;
					int posNew = 0;
					int width = 0;
					
					// The font is reset after the header because handleOffsetTop leaves its bold
					// header font on the GC.
					if (offsetTop > 0) handleOffsetTop(gc);

					//All further parts are drawn with the same Font
					gc.setFont(getTextFont());
					
					//If set, draw cursor as a line
					if (styleLine) {
						// In line style, no thresholds give two mirrored gradients; otherwise flat
						// segments with labels are drawn.
						switch (intermediates.length) {
						case 0:	fillGraphNoIntermediates(gc);break;
						default:fillGraphWithIntermediates(gc);break;
						}
					} else {
						
						// Gradient style without thresholds draws four quarter-width gradients,
						// from bad to medium to ok to medium to bad, over the full HEIGHT from y
						// 0. Example: WIDTH 200 with no border gives ends at 50, 100, 150 and 200.
						if (intermediates.length == 0) {
							gc.setForeground(colorBad);
							gc.setBackground(colorMedium);
							
							// WIDTH/(range)*(range) is WIDTH up to rounding, so the range cancels
							// out of these four positions.
							posNew = (int)(WIDTH/(maximum-minimum)*(maximum-minimum)/4)+getBorderWidth();
							width = posNew - posOld;
							
							gc.fillGradientRectangle(posOld, 0, width, HEIGHT, false);
							posOld = posNew;
							
							gc.setForeground(colorMedium);
							gc.setBackground(colorOk);
							
							posNew = (int)(WIDTH/(maximum-minimum)*(maximum-minimum)*2/4)+getBorderWidth();
							width = posNew - posOld;
							
							gc.fillGradientRectangle(posOld, 0, width, HEIGHT, false);
							posOld = posNew;
							
							gc.setForeground(colorOk);
							gc.setBackground(colorMedium);
							
							posNew = (int)(WIDTH/(maximum-minimum)*(maximum-minimum)*3/4)+getBorderWidth();
							width = posNew - posOld;
							
							gc.fillGradientRectangle(posOld, 0, width, HEIGHT, false);
							posOld = posNew;
							
							
							gc.setForeground(colorMedium);
							gc.setBackground(colorBad);
							
							posNew = (int)(WIDTH/(maximum-minimum)*(maximum-minimum))+getBorderWidth();
							width = posNew - posOld;
							
							gc.fillGradientRectangle(posOld, 0, width, HEIGHT, false);
							
						} else {
							// One gradient per segment, thresholds+1 in all, and segments past the
							// middle read the color list backwards. Example: two thresholds with
							// the list bad, c1, c2, ok give segment 0 from bad to c1, segment 1
							// from c1 to c2, and segment 2 from c1 to bad.
							for (int i=0; i<intermediates.length+1; i++) {
								if (i>intermediates.length>>1)
									gc.setForeground(intermediateColors.get(intermediates.length-i+1));
								else gc.setForeground(intermediateColors.get(i));
								
								if (i>intermediates.length>>1)
									gc.setBackground(intermediateColors.get(intermediates.length-i));
								else gc.setBackground(intermediateColors.get(i+1));
								
								// The last segment ends at WIDTH. Every other segment ends at its
								// threshold scaled by WIDTH over the range, and each end is
								// shifted by the border width.
								if (i == intermediates.length)
									posNew = (int)(WIDTH/(maximum-minimum)*(maximum-minimum))+getBorderWidth();
								else posNew = (int)(WIDTH/(maximum-minimum)*(intermediates[i]-minimum))+getBorderWidth();
								
								// Each segment starts where the previous one ended, so the
								// thresholds must be in the ascending order set by _setFullRange.
								width = posNew - posOld;
								gc.fillGradientRectangle(posOld, 0, width, HEIGHT, false);
								posOld = posNew;
							}
						}
					}
				}
				
				// Fills a strip offsetTop pixels high in the header background and writes
				// strHeader at the top left. The image is placed so that its right edge meets
				// getOffset().
				private void handleOffsetTop (GC gc) {
					gc.setForeground(colorHeaderBackground);
					gc.setBackground(colorHeaderBackground);
					gc.fillRectangle(0, 0, WIDTH, offsetTop);
					gc.setForeground(colorForeground);
					gc.setFont(FontConstantsCustom.TOHOMA_8_BOLD.getFont());
					gc.drawText(String.valueOf(strHeader), 0, 0, true);

					if (image!=null) {
						//Define Tooltip
						gc.drawImage(image, getOffset()-image.getBounds().width, 0);
						
						// The image's tooltip and click listeners are added once, at the first paint
						// that shows the image.
						if (imageListenersAdded)
							return;
						imageListenersAdded = true;
						final ToolTip toolTip = new ToolTip(getShell(), SWT.NONE);
						// The hover tooltip shows only while the first tooltip text is non-blank.
						ValueIndicator.this.addMouseMoveListener(new MouseMoveListener() { public void mouseMove(MouseEvent e) {
							Point me = new Point(e.x,e.y);
							// The hit box is rebuilt from the current image on each event,
							// matching where the image is drawn at the right end of the header.
							Rectangle bounds = new Rectangle(getOffset()-image.getBounds().width, 0, image.getBounds().width, image.getBounds().height);
							// The tooltip appears at the pointer, converted to display
							// coordinates.
							Point pd = toDisplay(me);
							boolean isShown = false;
							if (bounds.contains(me) && !strToolTip1.trim().isEmpty()) {
								if (!isShown && toolTip != null) {
									toolTip.setLocation(pd);
									toolTip.setText(strToolTip1);
									toolTip.setVisible(true);
									isShown = true;
								} 
							} else if (toolTip != null) {
								toolTip.setVisible(false);
								isShown = false;
							}
						} });
						
						ValueIndicator.this.addMouseListener(new MouseAdapter() {
							@Override
							public void mouseUp (MouseEvent e) {
								Point me = new Point(e.x,e.y);
								Rectangle bounds = new Rectangle(getOffset()-image.getBounds().width, 0, image.getBounds().width, image.getBounds().height);
								
								if (bounds.contains(me)) {
									// A click on the image swaps the two tooltip texts, so the
									// next hover shows the other one.
									switchToolTipText();
								}
							}
						});
						
					}					
				}
				
				// Two gradients, each half of getOffset() wide, run from bad to ok and from ok to
				// bad in the band between offsetTop and HEIGHT minus offsetBottom; no labels are
				// drawn here. Example: HEIGHT 70, offsetTop 30 and offsetBottom 15 give a band 25
				// pixels high starting at y 30.
				private void fillGraphNoIntermediates (GC gc) {
					int width = getOffset()/2;
					
					gc.setForeground(colorBad);
					gc.setBackground(colorOk);
					gc.fillGradientRectangle(0, offsetTop, width, HEIGHT-offsetTop-offsetBottom, false);
					
					gc.setForeground(colorOk);
					gc.setBackground(colorBad);
					gc.fillGradientRectangle(width, offsetTop, width, HEIGHT-offsetTop-offsetBottom, false);
				}
				
				// Flat segments run from the minimum through each threshold to the maximum, with
				// widths truncated from factor times each span. The first and last segments take
				// color 0, and middle segment i takes color i.
				private void fillGraphWithIntermediates (GC gc) {
					//Calc startPoint and width
					int width = (int)(factor*(intermediates[0]-minimum));
					int posStart = 0;
					
					//Draw first element
					gc.setForeground(intermediateColors.get(0));
					gc.setBackground(intermediateColors.get(0));
					gc.fillRectangle(posStart, offsetTop, width, HEIGHT-offsetTop-offsetBottom);
					
					gc.setForeground(colorForeground);
					gc.setBackground(colorForeground);
					
					//For Each threshold in middle
					for (int i=1; i<intermediates.length; i++) {
						posStart +=width;
						width = (int)(factor*(intermediates[i]-intermediates[i-1]));
						
						// When the list is shorter than needed, get throws and the mirrored index,
						// threshold count minus i, is used instead. Example: eight thresholds with
						// the constructor's seven colors make i = 7 fall back to index 1.
						try {
							gc.setForeground(intermediateColors.get(i));
							gc.setBackground(intermediateColors.get(i));
						} catch (Exception e) {
							int newIndex = -i+intermediates.length;
							gc.setForeground(intermediateColors.get(newIndex));
							gc.setBackground(intermediateColors.get(newIndex));
						}
						gc.fillRectangle(posStart, offsetTop, width, HEIGHT-offsetTop-offsetBottom);
					}
									
					//Draw last Element
					posStart +=width;
					width = (int)(factor*(maximum-intermediates[intermediates.length-1]));
					
					gc.setForeground(intermediateColors.get(0));
					gc.setBackground(intermediateColors.get(0));
					gc.fillRectangle(posStart, offsetTop, width, HEIGHT-offsetTop-offsetBottom);
					
					//Draw Text
					drawTextFromTextList(textList, gc);
				}
				
				// Each label is drawn level-1 text lines below its base y. Level 1 sits at the
				// base, and higher levels stack downward into the space that computeSize adds.
				private void drawTextFromTextList (Collection<TextRectangle> textList, GC gc) {
					gc.setForeground(colorForeground);
					//Draw texts of Text List
					for (TextRectangle rec : textList) {
						int offset = rec.getLevel()-1;
						gc.drawText(rec.getText(), rec.getX(), rec.getY()+ offset*gc.textExtent(rec.getText()).y, true);	
					}
				}
				
				// Clamps the cursor to 0..WIDTH and draws two small triangles that point at the
				// middle of the band, one from the top and one from the bottom, followed by the
				// value text.
				private void drawCursor (GC gc) {
					//Position des Cursors
					
					int valuePos = (int)(factor*(value-minimum));
					if (valuePos>WIDTH)
						valuePos=WIDTH;
					if (valuePos<0)
						valuePos=0;
										
					gc.setFont(FontConstantsCustom.TOHOMA_7.getFont());
					gc.setAntialias(SWT.ON);
					int[] pointArray = {-2+valuePos, offsetTop, valuePos, offsetTop+(HEIGHT-offsetTop-offsetBottom)/2, 2+valuePos, offsetTop};
					gc.setBackground(colorForeground);
					gc.fillPolygon(pointArray);
					
					pointArray = new int[]{-2+valuePos, HEIGHT-offsetBottom, valuePos, offsetTop+(HEIGHT-offsetTop-offsetBottom)/2, 2+valuePos, HEIGHT-offsetBottom};
					gc.setBackground(colorForeground);
					gc.fillPolygon(pointArray);
					
					gc.setBackground(colorForeground);
					gc.setForeground(colorForeground);
					gc.setAntialias(SWT.OFF);
					Point textMetrics = gc.stringExtent(String.valueOf(value));
					int xPos = 0;
					// The value text goes right of the cursor when the value is below the range
					// midpoint and left of it otherwise, so it faces the bar's center. Example:
					// range 0 to 10, factor 20 and value 3 put the cursor at x 60 and the text at
					// 65.
					if (value < (minimum+maximum)/2) {
						xPos = valuePos+5;
					} else {
						xPos = valuePos-5-textMetrics.x;
					}
					gc.drawText(String.valueOf(value), xPos, offsetTop+(HEIGHT-offsetTop-offsetBottom-textMetrics.y)/2, true);
				}
				
				private void drawCursorLine (GC gc) {
					
					int valuePos = (int)(factor*(value-minimum));
					String textVal = "";
					// Out-of-range values are pinned to an end and flagged: above the maximum at
					// getOffset() with a ">> " prefix, below the minimum at 0 with a " <<" suffix.
					// Example: range 0 to 20 and value 30 give ">> 30.0".
					if (value > maximum) {
						valuePos = getOffset();
						textVal+=">> ";
					} 
					textVal += String.valueOf(value);
					if (value < minimum) {
						valuePos = 0;
						textVal+=" <<";
					}
					
					// Measured with the text font that drawBackground left on the GC, before the
					// bold font below is set.
					Point textMetrics = gc.stringExtent(textVal);
					
					gc.setBackground(colorForeground);
					gc.setForeground(colorForeground);
					
					// Keeps the line at least one pixel in from each edge of the widget.
					if (valuePos>WIDTH-1)
						valuePos=WIDTH-1;
					if (valuePos<1)
						valuePos=1;
					
					gc.setLineWidth(2);
										
					// With no header the line starts at the top; otherwise it starts 2 pixels into
					// the header strip. It extends 2 pixels below the band only when offsetBottom
					// is also set.
					if (offsetTop == 0) {
						gc.drawLine(valuePos, 0, valuePos, HEIGHT-offsetBottom);
					} else if (offsetBottom == 0) {
						gc.drawLine(valuePos, offsetTop-2, valuePos, HEIGHT-offsetBottom);
					} else {
						gc.drawLine(valuePos, offsetTop-2, valuePos, HEIGHT-offsetBottom+2);
					}
					
					gc.setFont(FontConstantsCustom.TOHOMA_7_BOLD.getFont());
					int xPos = 0;
					if (value < (minimum+maximum)/2) {
						xPos = valuePos+5;
					} else {
						xPos = valuePos-5-textMetrics.x;
					}
					
					// Without a header the text is centered in the band; with one it sits in the
					// header strip, with its bottom 2 pixels above the band.
					if (offsetTop == 0) {
						gc.drawText(textVal, xPos, offsetTop+(HEIGHT-offsetTop-offsetBottom-textMetrics.y)/2, true);
					} else {
						gc.drawText(textVal, xPos, offsetTop-2-textMetrics.y, true);
					}
				}
			});
		}
	}
	
	/**
	 * A value list has an odd size of at least 3: value, minimum, maximum and an even number of
	 * intermediate thresholds.
	 */
	static boolean isValueList(List<Number> valueList) {
		// Example: (2.5, 0, 5) passes; (1, 0, 2, 5) does not.
		return valueList.size()%2 == 1 && valueList.size() >= 3;
	}
	
	/**
	 * loading intermediate colors for Bar display
	 */
	private LinkedList<Color> loadIntermediateColors (Display display, int i) {
		// The parameter i is half the threshold count plus one. The list starts with colorBad and
		// ends with colorOk, with red-to-yellow, then yellow-to-green steps between them.
		LinkedList<Color> list = new LinkedList<Color>();
		
		//Maximum color
		list.add(colorBad);
		
		//Calc colors in for number of intermediates
		if (i%2==0) {
			for (int a=0;a<i>>1; a++) {
				// Even counts add i>>1 red-to-yellow colors and as many yellow-to-green ones, i+2
				// entries in all like odd counts. Example with i = 4: green 255/5*1*2 = 102 and
				// 255/5*2*2 = 204 give (255,102,0), (255,204,0), then (153,255,0), (51,255,0), so
				// the list is bad, those four, ok.
				list.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, Math.round((255f/(((float)i)+1f))*(((float)a)+1f)*2), 0));
			}
			for (int a=0; a<i>>1; a++) {
				list.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 255-Math.round((255f/(((float)i)+1f))*(((float)a)+1f)*2), 255, 0));
			}
		} else {
			// Odd counts put colorMedium at the center with (i-1)>>1 steps on each side, the green
			// scaled by 255/((i>>1)+1). Example: i = 3 gives bad, (255,128,0), medium,
			// (127,255,0), ok; i = 1 gives only bad, medium, ok.
			for (int a=0;a<(i-1)>>1; a++) {
				list.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, Math.round((255f*((float)a+1))/((i>>1)+1)), 0));
			}
			list.add(colorMedium);
			for (int a=0;a<(i-1)>>1; a++) {
				list.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 255-Math.round((255f*((float)a+1))/((i>>1)+1)), 255, 0));
			}
		}
		
		//Minimum color
		list.add(colorOk);
		
		return list;
	}
	
	
	@Override
	public Point computeSize (int wHint, int hHint, boolean changed) {
		Point bounds = super.computeSize(wHint, hHint, changed);
		// A refused value list leaves an empty widget.
		if (intermediates == null)
			return bounds;
		// Example with optimizeWidth and a range of 0 to 10: bounds giving WIDTH 305 step down to
		// 300, where the remainder is 0, so factor becomes 30.
		if (calculateWidth) {
			WIDTH = bounds.x-getBorderWidth()*2;
			if (optimizeWidth && maximum-minimum<WIDTH)
				while (!divisible(WIDTH, maximum-minimum))
					WIDTH--;
		}
		// The height adds the label rows that updateScale returns. Each call also recomputes
		// factor and the labels for the new WIDTH.
		return new Point(WIDTH+getBorderWidth()*2,HEIGHT+getBorderWidth()*2+updateScale());
	}

	/**
	 * Scales the range to WIDTH and places the labels again. Returns the height the label levels
	 * need below the bar.
	 */
	private int updateScale() {
		factor = ((double)WIDTH)/(maximum-minimum);
		
		int highestLevel = 0;
		
		// A temporary GC on the display measures text, and the finally block disposes it even when
		// the layout throws.
		GC gc = new GC(getDisplay());
		int offset = 0;
		try {
			recalculateTextList(gc);
			for (TextRectangle text : textList) {
				highestLevel = Math.max(highestLevel, text.getLevel());
			}
			// Reserves one height of "0" in the text font for each label row.
			offset = highestLevel*gc.stringExtent("0").y;
		} finally {
			gc.dispose();
		}	

		return offset;
	}
	

	/**
	 * Once factor is set, this equals WIDTH minus both borders, since factor times the range gives
	 * WIDTH back. It marks the right end for the maximum label, the header image, the no-threshold
	 * halves and an over-range line cursor.
	 */
	int getOffset() {
		return (int)((factor*(maximum-minimum))-2*getBorderWidth());
	}
		
	Font getTextFont() {
		return FontConstantsCustom.TOHOMA_7.getFont();
	}
	
	/**
	 * Rebuilds textList from scratch. The minimum goes at x 0, each threshold is centered on its
	 * boundary but never left of 0, and the maximum is right-aligned to getOffset(). All labels
	 * share the base y of HEIGHT minus the border and the text height.
	 */
	void recalculateTextList(GC gc) {
		
		gc.setFont(getTextFont());
		
		//TextList
		textList = new ArrayList<TextRectangle>();
		int posStart = 0;
				
		//Minimum Element
		String minimumValue = String.valueOf(minimum);
		String maximumValue = String.valueOf(maximum);
		
		TextRectangle startRectangle = new TextRectangle(0, 
				HEIGHT-getBorderWidth()-gc.stringExtent(minimumValue).y,
				gc.stringExtent(minimumValue).x,
				gc.stringExtent(minimumValue).y,
				minimumValue);	
		TextRectangle endRectangle = new TextRectangle(getOffset()-gc.stringExtent(maximumValue).x,
				HEIGHT-getBorderWidth()-gc.stringExtent(maximumValue).y,
				gc.stringExtent(maximumValue).x,
				gc.stringExtent(maximumValue).y,
				maximumValue);
		
		//Add first Element
		
		textList.add(startRectangle);
		
		for (int i=0; i<intermediates.length; i++) {
			double intermediate = intermediates[i];
			//Add text elements
			int width = (int)(factor*(intermediate-(i==0?minimum:intermediates[i-1])));
			posStart +=width;
			
			String textValue = String.valueOf(intermediate);
			TextRectangle textRectangle = new TextRectangle(Math.max(posStart-(gc.stringExtent(textValue).x/2), 0), 
					HEIGHT-getBorderWidth()-gc.stringExtent(textValue).y,
					gc.stringExtent(textValue).x,
					gc.stringExtent(textValue).y,
					textValue);
			
			// A label equal to one already in the list, as judged by TextRectangle.equals, is not
			// added again.
			if (!textList.contains(textRectangle))
				textList.add(textRectangle);
		}		
		
		//Add last Element
		
		textList.add(endRectangle);
		
		// The order matters (minimum, ascending thresholds, maximum), because calculateTextLevels
		// packs labels in list order.
		calculateTextLevels(textList);
	}

	/*
	 * mapping of the level, which a TextRectangle shall be drawn within
	 * eg "1" shall be drawn in the zero'th row.
	 * "2" shall be drawn in the 1st row
	 */
	private void calculateTextLevels(Collection<TextRectangle> texts) {
		// Maps each row level to the right edge of the last label placed in it. TreeMap keeps the
		// levels ascending, so the lowest row that fits wins.
		TreeMap<Integer, Integer> levelPositionMap = new TreeMap<Integer, Integer>();
		
		// find lowest possible offset value
		Iterator<TextRectangle> textIt = texts.iterator();
		while (textIt.hasNext()) {
			TextRectangle current = textIt.next();
			int fittingOffsetLevel = -1;
			
			// iterate over the lines for the given texts. for each line, we have one map-entry.
			for(Map.Entry<Integer, Integer> entry : levelPositionMap.entrySet()) {
				// A row fits when its right edge ends more than 5 pixels before the label starts.
				// Example: labels at x 0, 18 and 40, each 20 wide, go to rows 1, 2 and 1.
				if(entry.getValue() < (current.getX() - 5)) {
					fittingOffsetLevel = entry.getKey();
					break;
				}
				
			}
			
			// no place within the lines found for the given text. create a new line for it.
			if (fittingOffsetLevel == -1) {
				// Rows are numbered from 1, so the first label always gets level 1.
				int highestLevel = levelPositionMap.isEmpty() ? 0 : levelPositionMap.lastKey();
				fittingOffsetLevel = highestLevel+1;
			}
			
			levelPositionMap.put(fittingOffsetLevel, current.getX() + current.getWidth());
			current.setLevel(fittingOffsetLevel);
		}
	}
	
	/**
	 * Illustrates a full Range using thresholds
	 * The first Element of the list is the value shown by the indicator
	 * Minimum and Maximum therefore are the second and the last Element
	 * All values between these values are the intermediate steps
	 * 
	 * @param valueList
	 */
	synchronized void _setFullRange (List<Number> valueList) {
		
		// Needs at least three entries; with fewer, the threshold array size is negative and this
		// throws. The minimum and maximum are taken by position and are not checked against each
		// other or the thresholds. Example: (40, 10, 40, 70, 80) gives value 40, minimum 10,
		// thresholds 40 and 70, and maximum 80.
		this.value = valueList.get(0).doubleValue();
		this.minimum = valueList.get(1).doubleValue();
		this.maximum = valueList.get(valueList.size()-1).doubleValue();
			
		intermediates = new double[valueList.size()-3];
		
		for (int i=2; i<valueList.size()-1; i++)
			intermediates[i-2] = valueList.get(i).doubleValue();
		
		// Lets callers list thresholds in any order; the drawing and labeling code walk them
		// ascending.
		Arrays.sort(intermediates);
	}
	
	public void setFullRange (List<Number> valueList) {
		// Does not check the list with isValueList and keeps the current color list;
		// setIntermediateColors replaces that list.
		_setFullRange(valueList);
		updateScale();
			
		// redraw list
		redraw();
	}
	
	public void setSelection(Number intValue) {
		// Moves only the cursor; the scale and labels stay as they are.
		this.value = intValue.doubleValue();
		redraw();
	}
	
	@Override
	/**
	 * Frees the intermediate colors
	 */
	public void dispose () {
		// The list is null when the constructor refused the value list.
		if (intermediateColors != null)
			ColorRessourceHandler.getInstance().freeColors(intermediateColors);
		super.dispose();
	}
	
	/*OPTIONS FROM HERE*/
	
	public void setHeader (String header) {
		// Like the other option setters, this requests no redraw; the change shows at the next
		// paint or layout.
		strHeader = header;
	}
	
	public void setGraphHeight (int height) {
		// HEIGHT sets both the preferred height in computeSize and the lower edge of the bar band.
		HEIGHT = height;
	}
	
	public void setGraphWidth (int width) {
		WIDTH = width;
		calculateWidth = false;
	}
	
	public void setOffsetTop (int offsetTop) {
		// A positive value turns on the header strip and moves the line-style band down.
		this.offsetTop = offsetTop;
	}
	
	public void setOffsetBottom (int offsetBottom) {
		this.offsetBottom = offsetBottom;
	}
	
	public void setOptimizeWidth (boolean optimizeWidth) {
		this.optimizeWidth = optimizeWidth;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	public void setToolTip1(String toolTip) {
		strToolTip1 = toolTip;
	}
		
	public void setToolTip2(String toolTip) {
		strToolTip2 = toolTip;
	}
	
	public void switchToolTipText() {
		// Swaps the texts, so the hover tooltip shows the other one next time.
		String strTemp = strToolTip1;
		strToolTip1 = strToolTip2;
		strToolTip2 = strTemp;
	}
	
	public void setIndicatorStyleLine(boolean styleLine) {
		this.styleLine = styleLine;
	}
	
	/*UTITLIY METHODS FROM HERE*/
	
	boolean divisible (double dividend, double divisor) {
		// A remainder near 0 or near the divisor counts as divisible, since floating-point % can
		// return just under the divisor for an exact multiple. Example: 300 % 10 is 0, which
		// counts; 305 % 10 is 5, which does not.
		double divisionRemainder = dividend % divisor;
		
		if (equals(divisionRemainder,0) || equals(divisionRemainder,divisor))
			return true;
		
		return false;
	}
	
	private boolean equals (double val1, double val2) {		
		// A two-argument overload, separate from Object.equals, with the absolute tolerance
		// EPSILON whatever the size of the values.
		if (Math.abs(val1-val2) < EPSILON)
			return true;
		else return false;
	}
	
	/**
	 * setting colors for bar coloring
	 * 
	 * @param intermediateColors
	 * @param numberOfThresholds
	 */
	public void setIntermediateColors (LinkedList<Color> intermediateColors, int numberOfThresholds) {
		Color intermediateColor = colorBad;
		
		this.intermediateColors = new LinkedList<Color>();
		// Zero thresholds count as two, so the ramp branch still yields three colors.
		if (numberOfThresholds == 0)	numberOfThresholds = 2;
	
		// With no colors given, this builds a ramp from colorBad to colorOk with one step per unit
		// of the largest channel difference. Each channel starts at colorBad's and moves one unit
		// per step toward colorOk until its own difference is used up, then holds. A channel with
		// zero difference keeps colorBad's value.
		if (intermediateColors==null || intermediateColors.size()<=0) {
			
			//Calculate Color Difference between good and bad
			float Lr = Math.abs(colorBad.getRed()-colorOk.getRed());
			float Lg = Math.abs(colorBad.getGreen()-colorOk.getGreen());
			float Lb = Math.abs(colorBad.getBlue()-colorOk.getBlue());
			
			int l = 1;
			
			//Set L to the highest difference
			float L = Lr;
			if (Lg>L)
				L=Lg;
			if (Lb>L)
				L=Lb;
			
			int Cr = colorBad.getRed();
			int Cg = colorBad.getGreen();
			int Cb = colorBad.getBlue();
			
			LinkedList<Color> colors = new LinkedList<Color>();
			colors.add(colorBad);
			
			for (int j=1; j<=L; j++) {
				
				if (j<=Lr)
					Cr = (int)(intermediateColor.getRed()+(l*(colorOk.getRed()-colorBad.getRed()))/Lr);
				if (j<=Lg)
					Cg = (int)(intermediateColor.getGreen()+(l*(colorOk.getGreen()-colorBad.getGreen()))/Lg);
				if (j<=Lb)
					Cb = (int)(intermediateColor.getBlue()+(l*(colorOk.getBlue()-colorBad.getBlue()))/Lb);
				
				intermediateColor = ColorRessourceHandler.getInstance().getColorForRGB(getDisplay(), Cr, Cg, Cb);
				colors.add(intermediateColor);
			}
			// Takes the first ramp color, numberOfThresholds/2-1 colors at even steps and the last
			// ramp color, then mirrors all but the last to get numberOfThresholds+1 entries.
			// Example: from (255,0,0) to (0,160,0) the ramp has 256 colors, and four thresholds
			// take indexes 0, 128 and 255, where 128 is (127,128,0), then mirror to five.
			this.intermediateColors.add(colors.getFirst());	
			int step = (colors.size()/(numberOfThresholds/2));
			for (int j=1; j<numberOfThresholds/2; j++) {
				this.intermediateColors.add(colors.get(j*step));	
			}
			this.intermediateColors.add(colors.getLast());	
			
			for (int j=this.intermediateColors.size()-2; j>=0; j--) {
				this.intermediateColors.add(this.intermediateColors.get(j));	
			}
			
		} else {
			// A given list is used as is, not copied. When it holds exactly numberOfThresholds/2+1
			// colors it is mirrored in place to numberOfThresholds+1. Example for four thresholds:
			// a, b, c becomes a, b, c, b, a.
			this.intermediateColors = intermediateColors;
			
			if (this.intermediateColors.size() == numberOfThresholds/2+1) {
				for (int j=this.intermediateColors.size()-2; j>=0; j--)
					this.intermediateColors.add(this.intermediateColors.get(j));	
			}
		}		
	}
	
	public void setColorForeground (Color colorForeground) {
		this.colorForeground = colorForeground;
	}
	
	public void setColorHeaderBackground (Color colorHeaderBackground) {
		this.colorHeaderBackground = colorHeaderBackground;
	}
	
	public void setColorOk (Color c) {
		// The ok, medium and bad setters change the gradient colors at the next paint, but
		// intermediateColors keeps the colors copied into it earlier.
		this.colorOk = c;
	}
	
	public void setColorMedium (Color c) {
		this.colorMedium = c;
	}
	
	public void setColorBad (Color c) {
		this.colorBad = c;
	}
	
	/*TEST AREA*/
	
	public static void main(String[] args) {
				
		// Demo: a white shell with a three-column grid gets one line-style indicator per row for
		// threshold counts 0 to 18, then runs the SWT event loop until the shell is closed.
		Display display = new Display ();
		Shell shell = new Shell(display);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(shell);
		
		shell.setBounds(10,10,700,260);
		shell.setBackground(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 255, 255));
		
		List<Number> testValues = new ArrayList<Number>(Arrays.asList(2.5, 0, 5));
		
		LinkedList<Color> colorList = null;
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList, 0);
		
		testValues = new ArrayList<Number>(Arrays.asList(40, 10, 40, 70, 80));
		colorList = getColorList(display, 2);
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,2);
		
		testValues = new ArrayList<Number>(Arrays.asList((double) 1.2f, 0.2, 0.3, 0.5, 2, 2.2, 2.5));
		colorList = getColorList(display, 4);
				
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,4);
		
		testValues = new ArrayList<Number>(Arrays.asList((double) 1.2f, 0.2, 0.3, 0.5, 1.0, 1.5, 2, 2.2, 2.5));
		colorList = getColorList(display, 6);
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,6);
		
		// A hand-made list of nine colors, symmetric around a green center, matches eight
		// thresholds and their nine segments.
		testValues = new ArrayList<Number>(Arrays.asList(0, -25, -20, -15, -10, -5, 5, 10, 15, 20, 25));	
		colorList = new LinkedList<Color>();
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 120, 60, 60));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 160, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 190, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 220, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 124, 217, 146));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 220, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 190, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 160, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 120, 60, 60));
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,8);
		
		// Six colors for ten thresholds equal numberOfThresholds/2+1, so setIntermediateColors
		// mirrors them to eleven.
		testValues = new ArrayList<Number>(Arrays.asList(0, -25, -20, -15, -10, -5, -2, 2, 5, 10, 15, 20, 25));	
		colorList = new LinkedList<Color>();
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 120, 60, 60));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 182, 97, 97));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 200, 120, 120));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 220, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 249, 150, 150));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 124, 217, 146));
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,10);
		
		testValues = new ArrayList<Number>(Arrays.asList(0, -25, -22, -20, -15, -10, -5, -2, 2, 5, 10, 15, 20, 22, 25));	
		colorList = getColorList(display, 12);
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,12);
		
		testValues = new ArrayList<Number>(Arrays.asList(0, -25, -22, -20, -17, -15, -10, -5, -2, 2, 5, 10, 15, 17, 20, 22, 25));	
		colorList = getColorList(display, 14);
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,14);
		
		
		// A null list makes setIntermediateColors build the color ramp.
		testValues = new ArrayList<Number>(Arrays.asList(2.5, -22.5, -20, -17.5, -15, -12.5,-10,-7.5,-5,-2.5,2.5,5,7.5,10,12.5,15,17.5,20,22.5));	
		colorList = null;
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,16);
		
		testValues = new ArrayList<Number>(Arrays.asList(2.5, -25, -22.5, -20, -17.5, -15, -12.5,-10,-7.5,-5,-2.5,2.5,5,7.5,10,12.5,15,17.5,20,22.5,25));	
		colorList = null;
		
		drawValueIndicatorAdvanced(display, shell, testValues, colorList,18);
		

		shell.open ();

		while (!shell.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		
		display.dispose ();

	}
	
	/**
	 * Adds a gradient-style indicator with the system green, red and yellow in its own composite
	 * with margins, and grows the shell by 20 pixels.
	 */
	private static void drawValueIndicatorStandard (Display display, Shell shell, List<Number> valueList) {
		
		Composite c = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(c);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(c);
		c.setBackground(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 255, 255));

			ValueIndicator vi = new ValueIndicator(c, valueList, SWT.NONE);
	
		vi.setColorOk(display.getSystemColor(SWT.COLOR_GREEN));
		vi.setColorBad(display.getSystemColor(SWT.COLOR_RED));
		vi.setColorMedium(display.getSystemColor(SWT.COLOR_YELLOW));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(vi);
		shell.setBounds(shell.getBounds().x, shell.getBounds().y,shell.getBounds().width, shell.getBounds().height+20);
	}
	
	private static void drawValueIndicatorAdvanced (Display display, Shell shell, 
														List<Number> valueList, LinkedList<Color> list, int i) {
		
		// The two plain composites take the first and third grid columns, so each indicator fills
		// the middle column of its own row.
		Composite c;
		c = new Composite(shell, SWT.NONE);
		c.setSize(100, 0);
		c.setBackground(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 255, 255));
		c = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(c);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(c);
		c.setBackground(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 255, 255));

			ValueIndicator vi = new ValueIndicator(c, valueList, SWT.NONE);
	
		vi.setColorBad(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 0, 0));
		vi.setColorOk(ColorRessourceHandler.getInstance().getColorForRGB(display, 0, 160, 0));
	
		
		// The shell grows by this height for each row added.
		final int graphHeight = 70;
		
		vi.setIndicatorStyleLine(true);
		
		vi.setHeader("Testger\ufffdt Thresholds: "+i);
		vi.setOffsetTop(30);
		vi.setOffsetBottom(15);
		vi.setGraphHeight(graphHeight);
		
		vi.setColorHeaderBackground(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 255, 255));
		// Called twice, first with the count derived from the value list, then with i; every call
		// in main passes the same count both times.
		vi.setIntermediateColors(list, valueList.size() -3);
		
		vi.setIntermediateColors(list, i);
	
		GridDataFactory.fillDefaults().grab(true, false).applyTo(vi);
		
		c = new Composite(shell, SWT.NONE);
		c.setSize(100, 0);
		c.setBackground(ColorRessourceHandler.getInstance().getColorForRGB(display, 255, 255, 255));
		

		shell.setBounds(shell.getBounds().x, shell.getBounds().y,shell.getBounds().width, shell.getBounds().height+graphHeight);
	}
	
	/**
	 * Builds i+1 colors, for even i of at least 2, from a fixed seven-color ramp mirrored around
	 * its green center: the first color, i/2-1 following ones, the center, their mirror and the
	 * first again. Example: i = 4 gives c0, c1, green, c1, c0.
	 */
	private static LinkedList<Color> getColorList (Display display, int i) {
		
		LinkedList<Color> colorList = new LinkedList<Color>();
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 120, 60, 60));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 160, 80, 80));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 182, 97, 97));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 200, 120, 120));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 220, 140, 140));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 249, 150, 150));
		colorList.add(ColorRessourceHandler.getInstance().getColorForRGB(display, 124, 217, 146));
		
		// Mirrors the seven colors into thirteen, so index 6 is the green center and index 12 is
		// the first color again.
		for (int j=colorList.size()-2; j>=0; j--)
			colorList.add(colorList.get(j));
		
		LinkedList<Color> valueList = new LinkedList<Color>();
		
		int cntThresholdColors = i/2-1;
		
		valueList.add(colorList.get(0));
		for (int j=1; j<=cntThresholdColors; j++)
			valueList.add(colorList.get(j));
		valueList.add(colorList.get(colorList.size()/2));
		for (int j=colorList.size()-cntThresholdColors-1; j<colorList.size()-1; j++)
			valueList.add(colorList.get(j));
		valueList.add(colorList.get(colorList.size()-1));
		
		return valueList;
	}
}
