/*
 * Paints a float matrix as a grid of colored cells, with optional flag columns, cluster separator
 * lines, labels and a color legend. Display-order arrays map grid rows and columns to matrix
 * indices. init must run after any change to them, because calcSeperstingLines and
 * createColorMatrix rebuild the separators and the per-color position buckets from those orders,
 * and drawDisplay paints nothing until createColorMatrix has finished. setPaintParameters derives
 * the cell magnification and margins from the panel size; the gap getters, labels, painting and
 * tooltip lookup all read these. fitToFrame, zoomIn, zoomOut and resetDisplay change the orders or
 * magnifications and set inZoom, which decides whether setPaintParameters recomputes the
 * magnifications.
 */
package display;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JOptionPane;

import util.Constants;
import util.VecCalc;

/** The matrixDisplayer class is responsible for the display of one matrix.
 *  It gets in its c'tor a general data object, and a float matrix to display.
 *  Creates the color matrix as well as the color scale and display
 *  them on the frame.
 */
public class MatrixDisplayer extends DisplayPanel {

protected static final int MIN_GAP_BOTTOM = 30 ;
protected static final int MIN_GAP_RIGHT = 80 ;
/**
 * Upper limit on the pixels per cell, applied in setPaintParameters, zoomIn and fitToFrame.
 */
protected static final int MAX_HORIZ_MAG = 20 ;
protected static final int MAX_VERT_MAG = 20 ;

/**
 * Compared against the Constants coloring values: grey levels use buckets 0..256, and the
 * two-color schemes use buckets 0..512.
 */
protected int colorSel;
/**
 * Maps each displayed row position to a matrix row. The original array is kept so that
 * resetDisplay and fitToFrame can restore the order after subsampling; both fields may refer to
 * the same array.
 */
protected int[] rowsDispOrder, originalRowsDispOrder;
protected int toolType;
/**
 * Cluster id per matrix row, looked up through rowsDispOrder; null means no separator lines and no
 * cluster text in tooltips.
 */
protected int[] clusteringResults;
/**
 * One bucket per color location produced by renderVal, holding the grid positions painted in that
 * color; the last index is the special color used for flag cells.
 */
protected ColorArr[] colorMatrix;
/**
 * Display row positions where the cluster id changes; each gets a horizontal line at the top edge
 * of that row.
 */
protected int[] seperatingLines;
protected FloatMatrix matrix;
protected String[] rowNames;
protected String[] colNames ;
protected boolean colorMatrixDone;
/**
 * When true, only cells with column >= row are computed, and drawDisplay mirrors each one across
 * the diagonal.
 */
protected boolean symetrical;
protected boolean labels;
/**
 * Pixels per cell in each direction; 0 when the panel is too small for the margins.
 */
protected int horizMag, vertMag;
protected ElementArray genes;
protected ElementArray conditions;
/**
 * Legend entries, each a float[2] of {value, color location}, ordered from max at the top to min
 * at the bottom.
 */
protected Vector colorIndex;
protected final int colorIndexSize = 10;

protected static final int MIN_FRAME_WIDTH = 50;
protected static final int MIN_FRAME_HEIGHT = 50;
protected int[] colsDispOrder, originalColsDispOrder;
/**
 * When true, setPaintParameters keeps the current magnifications instead of fitting them to the
 * panel, and getPreferredSize scales by them.
 */
protected boolean inZoom;
/**
 * Flag columns hold BooleanArr entries and are drawn before the matrix columns; flag rows are read
 * as plain boolean[] in createColorMatrix.
 */
protected Vector additionalBoolCols, additionalBoolRows;
/**
 * When false, the two-color split point is 0 instead of the average of the clipped sample.
 */
protected boolean switchColorsAtAverage = true;

/**
 * Percent cut from each tail of the value distribution: with 5, values below the 5th percentile or
 * above the 95th are clamped to those bounds.
 */
protected int extreamValsPrc = 5;


/**
 * A flag array indexed by original matrix row, paired with the label shown in the legend key and
 * in tooltips.
 */
public class BooleanArr implements Serializable {
	boolean[] values;
	String name;

	BooleanArr(boolean[] inValues, String inName) {
		values = inValues ;
		name = inName;
	}

} // end of inner class BooleanArr

/**
 * Stores the data and sets identity column order, and identity row order when none is given. The
 * color buckets are not built here, so init must be called before anything is painted.
 */
public MatrixDisplayer(MainData inData, FloatMatrix inMatrix, String[] inRowNames,
			String[] inColNames, int inColorSel, int[] inRowsOrder, int inToolType, int[] inClustResults) {

	super(inData);
  matrix = inMatrix;
  rowNames = inRowNames;
  colNames = inColNames;

  additionalBoolCols = new Vector();
  additionalBoolRows = new Vector();

  if (inRowsOrder == null) {
  	// With no order given, rows start in matrix order, and both fields share this one array.
  	originalRowsDispOrder = rowsDispOrder = new int[matrix.getRowNum()];
    for (int i = 0 ; i < rowsDispOrder.length ; i++)
    	rowsDispOrder[i] = i ;
  }
  else {
  	// The caller's array is kept by reference as both the current and the original order.
  	rowsDispOrder = inRowsOrder ;
    originalRowsDispOrder = inRowsOrder;
  }

  originalColsDispOrder = colsDispOrder = new int[matrix.getColNum()];
  for (int i = 0 ; i < colsDispOrder.length ; i++)
  	colsDispOrder[i] = i ;


	// Margins in pixels around the grid. The setLabels(true) call below raises both to 120.
	minVertSpace = 60 ;
  minHorizSpace = 160;
  colorSel = inColorSel;
  toolType = inToolType;
  clusteringResults = inClustResults ;
  colorMatrixDone = false;
  symetrical = false;
  vertMag = 1;
  horizMag = 1;
  labels = false;
  inZoom = false;
  setLabels(true);
} // end of c'tor


public void setSwitchColorsAtAverage(boolean inSwitch) {
	switchColorsAtAverage = inSwitch;
}

/**
 * Each flag column reserves 30 more pixels of vertical margin. Its cells are colored only by the
 * next createColorMatrix.
 */
public void addBoolCol(boolean[] inBoolCol, String inName) {
	additionalBoolCols.add(new BooleanArr(inBoolCol, inName));
  minVertSpace += 30;
}

/**
 * Values outside 0..50 are ignored; the new value takes effect at the next createColorMatrix.
 */
public void setExtreamValsPrc(int inPrc) {
	if (inPrc < 0 || inPrc > 50)
  	return;

  extreamValsPrc = inPrc ;
}

/**
 * Sets the original order as well, so resetDisplay returns to this order rather than to the
 * identity.
 */
public void setColsOrder(int[] inColsDispOrder) {
	colsDispOrder = inColsDispOrder;
  originalColsDispOrder = inColsDispOrder;
}


/**
 * The vertical margin is only ever raised here, so space added by addBoolCol survives. For
 * example, 120 plus two flag columns gives 180, and setLabels(false) keeps it at 180.
 */
public void setLabels(boolean setTo) {
	labels = setTo;

  if (setTo) {
    minHorizSpace = 120 ;
    if (minVertSpace < 120)
    	minVertSpace = 120 ;
  }
  else {
  	minHorizSpace = 0 ;
    if (minVertSpace < 60)
    	minVertSpace = 60 ;
  }

} // end of setLabels

/**
 * Both steps read the current display orders, so this must follow any change to them.
 */
public void init() {

	calcSeperstingLines();
	createColorMatrix();
} // end of init


public boolean isPanelReady() {
	return colorMatrixDone;

} // end of isPanelReady

/**
 * Runs two passes over the display order: the first counts cluster changes to size the array, and
 * the second records the row positions. For example, clusters [A,A,B,B,B,C] give lines at 2 and 5.
 */
protected void calcSeperstingLines() {
	if (clusteringResults == null) {
    seperatingLines = null;
		return;
  }

  int numOfLines = 0;
  int currentCluster = clusteringResults[rowsDispOrder[0]];

  for (int i = 1 ; i < rowsDispOrder.length ; i++)
    if (currentCluster != clusteringResults[rowsDispOrder[i]]) {
      currentCluster = clusteringResults[rowsDispOrder[i]];
      numOfLines++ ;
    }

  // A single cluster leaves the field null, so drawSeperatingLines draws nothing.
  if (numOfLines == 0) {
    seperatingLines = null;
    return;
  }

  seperatingLines = new int[numOfLines];
  int sepLinesInd = 0;
  currentCluster = clusteringResults[rowsDispOrder[0]];

  for (int i = 1 ; i < rowsDispOrder.length ; i++)
  if (currentCluster != clusteringResults[rowsDispOrder[i]]) {
  	currentCluster = clusteringResults[rowsDispOrder[i]];
    seperatingLines[sepLinesInd] = i;
    sepLinesInd++ ;
  }

}  // end of calcSeperstingLines


/**
 * Without zoom, one pixel per cell plus margins; with zoom, the grid is scaled. For example, 100
 * columns at horizMag 4 with a 120 margin give a width of 520.
 */
public Dimension getPreferredSize() {

	int cols = getNumOfDisplayedCols();
   int rows = getNumOfDisplayedRows();

   if (!inZoom)
  	 return new Dimension(cols + minHorizSpace, rows + minVertSpace);
   else
     return new Dimension(cols*horizMag + minHorizSpace, rows*vertMag + minVertSpace);

} // end of getPreferredSize


/**
 * The leftover horizontal space is split evenly, so the grid is centered; getRightGap returns the
 * same value.
 */
int getLeftGap() {
	return horizSpace / 2;

} // end of getLeftGap

int getRightGap() {
  return horizSpace / 2;

} // end of getRightGap


/**
 * Half of the vertical space, so the top and bottom margins are equal.
 */
int getTopGap() {
	return 	vertSpace / 2 ;

} // end of getTopGap

/**
 * Row names are drawn only when rows are more than 10 pixels tall, and column names only when
 * columns are more than 10 pixels wide. The flag-column key below the grid is drawn only in the
 * column branch.
 */
protected void drawLabels(Graphics g) {

	String rowName, colName, codeName;
  int leftGap, topGap;
  int colLabelsMaxSize = 10;

	leftGap = getLeftGap();
	topGap = getTopGap();

	// The column label length is tied to the top margin: a topGap of 60 allows 10 characters, and
	// longer names are cut to 9.
	colLabelsMaxSize = topGap / 6;

	if (vertMag > 10 && rowNames != null) {
  	int shiftDown = additionalBoolRows.size();
	  for (int i = 0 ; i < rowsDispOrder.length ; i++) {

      rowName = rowNames[rowsDispOrder[i]];
      // Names longer than 8 characters are cut to their first 7.
      if (rowName.length() > 8)
      	rowName = rowName.substring(0, 7) ;

      // Rows are pushed down past any flag rows. The baseline sits 5 pixels below the cell middle,
      // so with vertMag 12 the first row is drawn at topGap + 11.
      g.drawString(rowName, leftGap - 60, topGap + (i + shiftDown) * vertMag + (vertMag / 2 + 5));
		}

	}

	if (horizMag > 10 && colNames != null) {
		// Column labels are drawn rotated and the font is restored below. Flag columns take the
		// first positions, labeled Func1..FuncN in bold.
		rotateFont(g, -90);
  	int cols = getNumOfDisplayedCols() ;
		int boolCols = additionalBoolCols.size();

		Font f = g.getFont();
		g.setFont(f.deriveFont(Font.BOLD));
		for (int i = 0 ; i < boolCols; i++) {
	  	codeName = "Func" + (i + 1);
	  	g.drawString(codeName, leftGap + (i + 1) * horizMag - 5, topGap - 5);
  	}
    g.setFont(f);

	  for (int i = 0 ; i < cols - boolCols ; i++) {
	  	colName = colNames[colsDispOrder[i]];
	    if (colName.length() > colLabelsMaxSize)
	    	colName = colName.substring(0, colLabelsMaxSize - 1) ;

	    g.drawString(colName, leftGap + (i + 1 + boolCols) * horizMag - 5, topGap - 5);
	  }


  	rotateFont(g, 0);

    // draw the index of the boolean label functions in the bottom of the screen
    int posX, posY;
    posX = getLeftGap();
    // height - getTopGap() is the grid bottom, because top and bottom gaps are equal; the key
    // starts 30 pixels below it, one line every 20 pixels.
    posY = height - getTopGap() + 30 ;
    f = g.getFont();
    Font boldFont = f.deriveFont(Font.BOLD);
    for (int i = 0 ; i < boolCols; i++) {
	  	codeName = "Func" + (i + 1);
	  	String name = ((BooleanArr)(additionalBoolCols.elementAt(i))).name;

    	g.setFont(boldFont);
	  	g.drawString(codeName, posX, posY + 20 * i);

	  	g.setFont(f);
      g.drawString(" = " + name, posX + 50, posY + 20 * i);

    }
    g.setFont(f);
  }
} // end of drawLabels

/**
 * With a legend built, each entry gets a swatch and its value cut to two decimals. Non-negative
 * values get a leading space so they line up with negative ones; for example 1.23456 becomes "
 * 1.23". Without a legend, a fixed 11-step gradient with min and max captions is drawn.
 */
public void drawColorIndex(Graphics g, int posX, int posY) {

  String value = "";

  if (colorIndex != null) {
  	int size = colorIndex.size();
    g.setColor(Color.black);
    g.drawRect(posX, posY, colorIndexSize, colorIndexSize * size );
    // Outer frame 60 pixels wide, enclosing the swatches, the values and the arrows.
    g.drawRect(posX - 5, posY - 5 , 60, colorIndexSize * size + 10);

    for (int i = 0 ; i < size ; i++) {
      Color color = translateLocToColor((int)(((float[])(colorIndex.elementAt(i)))[1]));
      float floatVal = ((float[])(colorIndex.elementAt(i)))[0] ;
      if (floatVal >= 0)
      	value += " ";
      value += floatVal ;
      int pointInd = value.indexOf(".");
      if (pointInd < value.length() - 3)
      	value = value.substring(0, pointInd + 3);
      g.setColor(color);
      g.fillRect(posX + 1, posY + 1 + i * colorIndexSize, colorIndexSize - 1, colorIndexSize);
      g.setColor(Color.black);
      g.drawString(value, posX + colorIndexSize + 5, posY + colorIndexSize +       (i * colorIndexSize));

      // Arrows mark the top entry (up) and the bottom entry (down) of the legend.
      if (i == 0)
      	drawVertArrow(g, posX + 50, posY, colorIndexSize, true);
      else if (i == size - 1)
      	drawVertArrow(g, posX + 50, posY + i*colorIndexSize, colorIndexSize, false);

      value = "";
    }

  }
  else {
		g.setColor(Color.black);
		g.drawRect(posX, posY, colorIndexSize, colorIndexSize * 11);
		if (colorIndex == null)	{
    	g.drawString("min", posX + 2 * colorIndexSize, posY + colorIndexSize);
    	g.drawString("max", posX + 2 * colorIndexSize, posY + colorIndexSize * 11);
    }

		if (colorSel == Constants.GREY_LEVELS_COLORING) {
      for (int i = 0 ; i < 11 ; i++) {
      	// Eleven greys, from 0 at the top to 250 at the bottom.
      	Color greyLevel = new Color(i * 25, i * 25, i * 25 );
        g.setColor(greyLevel) ;
        g.fillRect(posX + 1, posY + 1 + i * colorIndexSize, colorIndexSize, colorIndexSize - 1);

      }
		}
    else {
    	// The middle step of the two-color gradient is filled black, the color still set above.
    	g.fillRect(posX + 1 , posY + 5 * colorIndexSize, colorIndexSize - 1, colorIndexSize);

      if (colorSel == Constants.YELLOW_BLUE_COLORING) {
				for (int i = 0 ; i < 5 ; i++) {
					// Five shades fading with i are filled from the top down, and the matching
					// five are filled from the bottom up.
					g.setColor(new Color(0, 0, 255 - i * 50)) ;
					g.fillRect(posX + 1 , posY + 1 + i * colorIndexSize, colorIndexSize - 1, colorIndexSize);
					g.setColor(new Color(255 - i * 50 , 255 - i * 50, 0));
					g.fillRect(posX + 1 , posY + colorIndexSize * 11 - (i + 1) * colorIndexSize, colorIndexSize - 1, colorIndexSize);
				}

        g.setColor(Color.black);
      } // for colorSel == 2
      else {
      	for (int i = 0 ; i < 5 ; i++) {
        	g.setColor(new Color(0, 255 - i * 50, 0)) ;
          g.fillRect(posX + 1 , posY + 1 + i * colorIndexSize, colorIndexSize - 1, colorIndexSize);
          g.setColor(new Color(255 - i * 50 , 0, 0));
          g.fillRect(posX + 1 , posY + colorIndexSize * 11 - (i + 1) * colorIndexSize, colorIndexSize - 1, colorIndexSize);
        }

      } // end of else (colorSel != 2)
		} // end of else (colorSel != 0)
}
} // end of drawColorIndex


/**
 * Nothing is drawn until createColorMatrix has succeeded. Each bucket is painted in a single
 * color, with a black outline on cells of at least 5 by 5 pixels. Errors are reported in a dialog
 * rather than thrown to the caller.
 */
protected void drawDisplay(Graphics g) {
	if (!colorMatrixDone)
  	return ;

  int leftGap, topGap;
	try {
		leftGap = getLeftGap();
	  topGap = getTopGap();

		g.setColor(Color.lightGray) ;
		int dispWidth = horizMag * getNumOfDisplayedCols();
		int dispHeight = vertMag * getNumOfDisplayedRows();
	  // The light grey background shows through wherever no bucket position is drawn.
	  g.fillRect(leftGap, topGap, dispWidth, dispHeight);
	  g.setColor(Color.black) ;

	  if (labels)
			drawLabels(g);

	  for (int i = 0 ; i < colorMatrix.length ; i++) {

			Color color_i = translateLocToColor(i);
	  	g.setColor(color_i) ;
			int arrSize = colorMatrix[i].getSize() ;

			for (int j = 0 ; j < arrSize ; j++) {
		    Point pos = colorMatrix[i].getPos(j);
		    if (pos == null)
		    	continue;

		    g.fillRect(leftGap + horizMag * pos.x, topGap + vertMag*pos.y, horizMag,
		               vertMag);
		    if (horizMag >= 5 && vertMag >= 5) {
		    	g.setColor(Color.black);
		      g.drawRect(leftGap + horizMag * pos.x, topGap + vertMag*pos.y, horizMag, vertMag);
		      g.setColor(color_i);
		    }

				// The mirrored cell swaps x and y, filling the lower triangle that
				// createColorMatrix skips.
				if (symetrical) {
					g.fillRect(leftGap + horizMag * pos.y, topGap + vertMag*(pos.x), horizMag,
		                 vertMag);
		      if (horizMag >= 5 && vertMag >= 5) {
		    		g.setColor(Color.black);
		      	g.drawRect(leftGap + horizMag * pos.y,  topGap + vertMag*(pos.x), horizMag,
		                   vertMag);
		        g.setColor(color_i);
			    }
				}

	    } // end of inner for
	  } // end of outer for

		drawSeperatingLines(g);
	  int colorIndexY = getTopGap() + 5 ;
	  // width - getRightGap() is the grid's right edge, so the legend sits 10 pixels to its right.
	  int colorIndexX = width - getRightGap() + 10;
	  drawColorIndex(g, colorIndexX, colorIndexY);
  }
  catch (OutOfMemoryError me) {
  	me.printStackTrace() ;
    JOptionPane.showMessageDialog(null,"Out of Memory error, try running the program with JVM parameters.\n For additional information check the help file or contact your vendor." + me + "",
                                  "Painting Error", JOptionPane.ERROR_MESSAGE) ;
  }
  catch (Exception e) {
  	e.printStackTrace();
    JOptionPane.showMessageDialog(null, "Error during Draw Display:\n" + e, "Painting Error", JOptionPane.ERROR_MESSAGE);
  }

}  // end of drawDisplay

protected void drawSeperatingLines(Graphics g) {
	int leftGap, topGap;

	if (seperatingLines == null)
  	return;

	leftGap = getLeftGap();
	topGap = getTopGap();

  // Red lines over grey levels and white lines over the two-color schemes, so they contrast with
  // the cells.
  if (colorSel == Constants.GREY_LEVELS_COLORING)
    g.setColor(new Color(255, 0 , 0));
  else
    g.setColor(new Color(255, 255 , 255));

    int numOfDisplayedCols = getNumOfDisplayedCols();
  	for (int i = 0 ; i < seperatingLines.length ; i++) {
      int linePos = topGap + vertMag * seperatingLines[i];
    	g.drawLine(leftGap,		linePos,
      					 leftGap + horizMag * numOfDisplayedCols, linePos);
    }


} // end of drawSeperatingLines

/**
 * Maps a value to a bucket. Grey is linear from 255 at min to 0 at max: with min 0, range 10 and
 * value 2.5 it gives 192. The two-color schemes give log2((|v-avg|+range)/range)*255, so a
 * distance of 0 maps to 0 and a distance equal to range maps to 255. With range 4 and distance 2
 * this gives 149.
 */
protected int renderVal(float inVal, float inRange, float inAverage, float inMin) {
	int greyLevel;

  if (colorSel == Constants.GREY_LEVELS_COLORING) {
    // The marker value 9999999 maps to the special bucket at the end of the array.
    if (inVal == 9999999)
      return 256;

  	greyLevel = 255 -( (int)((inVal - inMin) / inRange * 255));
    return greyLevel;
  }
  else {
    float val = Math.abs(inVal - inAverage);

    if (inVal == 9999999)
      return 512;

    return ((int)(
          (Math.log(val + inRange) - Math.log(inRange) )/ Math.log(2) * 255));
  }

} // end of renderVal

private float getValByColor(Color inColor) {
  return 0;

} // end of getValByColor

/**
 * Draws a shaft of the given length with a two-sided head 3 pixels deep, at the top when up and at
 * the bottom otherwise.
 */
protected void drawVertArrow(Graphics g, int xPos, int yPos, int size,
                             boolean up) {
	g.drawLine(xPos, yPos, xPos, yPos + size);
  if (up) {
  	g.drawLine(xPos, yPos, xPos - 2, yPos + 3);
    g.drawLine(xPos, yPos, xPos + 2, yPos + 3);
  }
  else {
  	g.drawLine(xPos, yPos + size, xPos - 2, yPos + size - 3);
    g.drawLine(xPos, yPos + size, xPos + 2, yPos + size - 3);
  }
} // end of drawVertArrow

/**
 * Two-color locations 0..255 give yellow (l,l,0) or red (l,0,0), brighter with distance above the
 * split. Locations 256..511 give blue or green with intensity location-256; for example 300 gives
 * blue 44. 512 is the special color. Color rejects components outside 0..255, so any larger
 * location throws.
 */
private Color translateLocToColor(int location) {

	if (colorSel == Constants.YELLOW_BLUE_COLORING || colorSel == Constants.GREEN_RED_COLORING) {
  	int numOfColors = 512 ;
		if (location == numOfColors)
    	return (colorSel == Constants.YELLOW_BLUE_COLORING) ? new Color(255, 0, 0) : new Color(0, 0, 255);
		else
    if (location < numOfColors / 2)
      return (colorSel == Constants.YELLOW_BLUE_COLORING) ? new Color(location, location, 0) : new Color(location, 0, 0);
    else
      return (colorSel == Constants.YELLOW_BLUE_COLORING) ? new Color(0, 0, location - numOfColors / 2) : new Color(0, location - numOfColors / 2, 0);
  }
  else {
    int numOfColors = 256;
   	if (location == numOfColors)
    	return new Color(255, 255, 255);
    return new Color(location, location, location);
  }
} // end of translateLocToColor

/**
 * Takes display coordinates without the flag offsets and maps them through both orders to matrix
 * indices.
 */
protected float getValFromMatrix(int destRow, int destCol) {
	return matrix.getValue(rowsDispOrder[destRow], colsDispOrder[destCol]);

} // end of getValFromMatrix

/**
 * Counts include flag rows (and flag columns below), since these take grid positions too.
 */
protected int getNumOfDisplayedRows() {

	return rowsDispOrder.length + additionalBoolRows.size();

} // end of getNumOfDisplayedRows

protected int getNumOfDisplayedCols() {
  return colsDispOrder.length + additionalBoolCols.size();
} // end of getNumOfDisplayedCols


/**
 * Reads the panel size and reserves the margins. Symmetric mode squares the usable area. Without
 * zoom, the magnification is usable size divided by cell count, capped at 20, and the leftover
 * pixels become the margin. For example, width 620, margin 120 and 100 columns give horizMag 5 and
 * horizSpace 120.
 */
protected void setPaintParameters() {

  int rows, cols, usedHeight, usedWidth;
  height = getHeight() ;
  width = getWidth();

  // first set the actual width and height that can actually be used with this
  // frame size
  usedHeight = height - minVertSpace ;
  usedWidth = width  - minHorizSpace ;

  if (symetrical) {
  	if (usedHeight < usedWidth)
    	usedWidth = usedHeight ;
    else
    	usedHeight = usedWidth ;
  }

  horizSpace = width - usedWidth;
	vertSpace = height - usedHeight;

  // No room for any cells: all four values become 0, which makes updateTooltipSettings return
  // early.
  if (usedHeight <= 0 || usedWidth <= 0) {
  	horizMag = vertMag = horizSpace = vertSpace = 0;
    return;
  }

  cols = getNumOfDisplayedCols();
  rows = getNumOfDisplayedRows();

  if (!inZoom) {

  	// set the magnification factors
  	if (usedHeight < rows)  {
    	vertMag = 1;
    	vertSpace = minVertSpace;
    }
    else {
  		vertMag = usedHeight / rows ;
    	if (vertMag > MAX_VERT_MAG)
      	vertMag = MAX_VERT_MAG ;
			vertSpace = height - rows * vertMag ;
    }

  	if (usedWidth < cols)   {
    	horizMag = 1;
    	horizSpace = minHorizSpace;
    }
    else {
  		horizMag = usedWidth / cols;
    	if (horizMag > MAX_HORIZ_MAG)
      	horizMag = MAX_HORIZ_MAG ;
			horizSpace = width - cols * horizMag ;
    }
  }
  else {

		// In zoom the magnifications stay fixed, so the space can go negative when the grid is
		// larger than the panel.
		vertSpace = height - vertMag*rows;
    horizSpace = width - horizMag*cols;
  }

   // Keeps the preferred size in step with the grid that will now be painted.
   setPreferredSize(getPreferredSize());

} // end of setPaintParameters

/**
 * Grey mode uses 11 steps from max at the top down to min. Two-color mode first adds min..average
 * with bucket shift 256, each inserted at the front. Then max down to just above average is
 * inserted from the top, so the list runs from max to min. The first loop of either mode adds at
 * most stepNum + 1 entries, so equal bounds (a step of 0) give that many equal ones.
 */
protected void createColorIndex(float min, float max, float average) {

	colorIndex = new Vector();

  // create the color index values
	float[] item;
  float range, step;
  int stepNum;
  if (colorSel == Constants.GREY_LEVELS_COLORING) {

    range = max - min;
    stepNum = 10;
    step = range / stepNum;

    // The size bound caps the count at 11 even when float steps drift or the step is 0.
    for (float i = min ; i <= max && colorIndex.size() <= stepNum ; i += step) {
      item = new float[2];
      item[0] = i;
      item[1] = renderVal(i, range, average, min);
      colorIndex.insertElementAt(item, 0);
    }
  }
  else {
  	int i;
    range = average - min;
    stepNum = 5 ;
  	step = range / stepNum ;

    // Below-average entries get the 256 shift that createColorMatrix also adds below the average.
    // With min 0 and average 5, values 0..5 are inserted at the front, giving [5,4,3,2,1,0].
    int shift = 256 ;

    for (float currentVal = min ; currentVal <= average && colorIndex.size() <= stepNum ; currentVal += step) {
    	item = new float[2] ;
      item[0] = currentVal;
      item[1] = shift + renderVal(currentVal, range, average, min)  ;
      colorIndex.insertElementAt(item, 0);
    }

    range = max - average;
    step = range / stepNum;
    shift = 0 ;
    i = 0 ;
    // With max 10 and average 5, the values 10,9,8,7,6 are inserted at positions 0..4 ahead of the
    // lower entries. If max equals the average, the loop adds nothing.
    for (float currentVal = max ; currentVal > average ; currentVal -= step) {
    	item = new float[2] ;
      item[0] = currentVal;
      item[1] = shift +  renderVal(currentVal, range, average, min)  ;
      colorIndex.insertElementAt(item, i);
      i++ ;
    }
  }

}  // end of createColorIndex


/**
 * First clips the sample to the percentile bounds and takes the split point from the clipped
 * sample. Then it runs one pass that computes each cell's bucket into tempMatrix and counts per
 * bucket, and a second pass that adds positions. All increaseSize calls for a bucket come before
 * its addPos calls.
 */
protected void createColorMatrix() {
	int colorMaxVal, specialColor ;
  float[] sampleVec;
  float average, min, max, range ;

	try { // begin of try to create the color matrix
    sampleVec = matrix.getSampleVec(false);

		average = VecCalc.average(sampleVec);

    // For example, with extreamValsPrc 5 the bounds are the 5th and 95th percentiles of the
    // sample.
    max = VecCalc.getPercentile(100 - extreamValsPrc, sampleVec);
    min = VecCalc.getPercentile(extreamValsPrc, sampleVec);

    sampleVec = VecCalc.filterVec(min, max, sampleVec);
    if (switchColorsAtAverage)
			average = VecCalc.average(sampleVec) ;
    else
    	average = 0 ;

    int i, j;

    int numOfAdditionalRows = additionalBoolRows.size();
    int numOfAdditionalCols = additionalBoolCols.size();
    int rows = getNumOfDisplayedRows() - numOfAdditionalRows;
    int cols = getNumOfDisplayedCols() - numOfAdditionalCols;
    int[][] tempMatrix = new int[rows][cols];


	  float val;
    if (colorSel == Constants.GREY_LEVELS_COLORING) {
      colorMaxVal = 256;
      colorMatrix = new ColorArr[colorMaxVal + 1];
      for (i = 0 ; i <= colorMaxVal ; i++)
      	colorMatrix[i] = new ColorArr();

      range = max - min ;
      for (i = 0 ; i < rows ; i++) {
      int fromInd = 0 ;
    	// Symmetric mode visits only the diagonal and the cells to its right.
    	if (symetrical)
		    fromInd = i;
	    for (j = fromInd ; j < cols ; j++) {
        val = getValFromMatrix(i, j);
        if (val < min)
        	val = min ;
        if (val > max)
        	val = max ;

        int greyLevel = renderVal(val, range, average, min);
        tempMatrix[i][j] = greyLevel;

        if (greyLevel >= colorMatrix.length || greyLevel < 0) {
        	continue ;
        }

        colorMatrix[greyLevel].increaseSize();
      }
      }
    }
    else {
      int colorVal;
      colorMaxVal = 512;
      colorMatrix = new ColorArr[colorMaxVal + 1];
      for (i = 0 ; i <= colorMaxVal ; i++)
      	colorMatrix[i] = new ColorArr();

      for (i = 0 ; i < rows ; i++) {
			  int fromInd = 0 ;
				if (symetrical)
			    fromInd = i ;

    		for (j = fromInd ; j < cols ; j++) {
        	val = getValFromMatrix(i, j);
          if (val < min)
          	val = min ;
          if (val > max)
          	val = max ;

          // Each side of the split uses its own range, so both min and max reach 255. With min -2,
          // average 0 and max 4, value -1 gives 149 + 256 = 405, and value 4 gives 255.
          if (val < average)
          	range = Math.abs(min - average);
          else
          	range = Math.abs(max - average);
          colorVal = renderVal(val, range, average, min);
          if (val < average)
          	colorVal += 256;

          tempMatrix[i][j] = colorVal;
					if (colorMatrix.length <= colorVal || colorVal < 0)
    	    	continue ;

          colorMatrix[colorVal].increaseSize();
      	}
	    } // end of outer for
    } // end of else (colorSel != 0)

    // The last bucket holds cells whose flag is set. It shows as red under yellow/blue, blue under
    // green/red, and white under grey levels.
    specialColor = (colorSel == Constants.GREY_LEVELS_COLORING) ? 256 : 512 ;

    for (i = 0 ; i < rows ; i++) {
      int fromInd = 0 ;
      if (symetrical)
			  fromInd = i ;

			for (j = fromInd ; j < cols ; j++) {
      	int color = tempMatrix[i][j];
        if (colorMatrix.length <= color || color < 0) {
        	String outLn = new String("j value is ") ;
          outLn += j + " and colorMatrix length is " + colorMatrix.length;
					JOptionPane.showMessageDialog(null, outLn, "", JOptionPane.ERROR_MESSAGE);
        }

        // x and y are shifted past the flag columns and rows, which occupy the first grid
        // positions.
        colorMatrix[color].addPos(j + numOfAdditionalCols, i + numOfAdditionalRows);
      }
    }

    boolean[] additionalRow_i, additionalCol_i;

    for (i = 0 ; i < numOfAdditionalRows ; i++) {
    	additionalRow_i = (boolean[])additionalBoolRows.elementAt(i);

    	for (j = 0 ; j < cols ; j++)
      	if (additionalRow_i[j])
        	colorMatrix[specialColor].addPos(j, i);
    }

  	for (i = 0 ; i < numOfAdditionalCols ; i++) {
    	additionalCol_i = ((BooleanArr)(additionalBoolCols.elementAt(i))).values;

    	// Flag values are indexed by original matrix row, through rowsDispOrder.
    	for (j = 0 ; j < rows ; j++)
      	if (additionalCol_i[rowsDispOrder[j]])
        	colorMatrix[specialColor].increaseSize();
    }



    for (i = 0 ; i < numOfAdditionalCols ; i++) {
    	additionalCol_i = ((BooleanArr)(additionalBoolCols.elementAt(i))).values;

    	for (j = 0 ; j < rows ; j++)
      	if (j >= 0 && j <= additionalCol_i.length) {
        if (additionalCol_i[rowsDispOrder[j]]) {
          colorMatrix[specialColor].addPos(i, j);
        }
      }
    }


    // The legend is built from the same bounds and split point as the cells, so their colors
    // match.
    createColorIndex(min, max, average);

    // Set only after every step succeeds; a failure reports a dialog and leaves the flag as it
    // was.
    colorMatrixDone = true ;
  } //end of try to create the color matrix

  catch (OutOfMemoryError me) {
        me.printStackTrace() ;
    JOptionPane.showMessageDialog(null,"Out of Memory error, try running the program with JVM parameters.\n For additional information check the help file or contact your vendor." , "Painting Error",
    															JOptionPane.ERROR_MESSAGE);
  }
  catch (Exception e) {
  	e.printStackTrace();
		JOptionPane.showMessageDialog(null, "Error while creating color matrix:\n" + e, "Painting Error", JOptionPane.ERROR_MESSAGE);
	}


} // end of createColorMatrix

/**
 * Undoes the subsampling done by fitToFrame. With inZoom cleared, the next setPaintParameters
 * refits the magnifications to the panel.
 */
public void resetDisplay() {
    rowsDispOrder  = originalRowsDispOrder ;
		colsDispOrder = originalColsDispOrder;
  	init() ;
    inZoom = false;
} // end of resetDisplay


public boolean canFitToFrame() {
	return true;
}

/**
 * Doubles each magnification only while the result stays within the cap: 10 becomes 20, but 11
 * stays 11.
 */
public void zoomIn() {

	if (vertMag <= MAX_VERT_MAG / 2)
  	vertMag *= 2;
  if (horizMag <= MAX_HORIZ_MAG / 2)
  	horizMag *= 2;

  inZoom = true;

} // end of zoomIn

/**
 * Integer halving, never below 1: 5 becomes 2, and 1 stays 1.
 */
public void zoomOut() {

	if (vertMag >= 2)
  	vertMag /= 2;
  if (horizMag >= 2)
  	horizMag /= 2;

  inZoom = true;

} // end of zoomOut


/**
 * Returns without change if the frame cannot hold the margins. Each axis either samples every k-th
 * index when pixels are fewer than cells, or picks the largest whole scale that fits, capped at
 * 20. init then rebuilds the separators and colors for the new orders.
 */
public void fitToFrame(int inWidth, int inHeight) {
	if (inWidth <= minHorizSpace || inHeight <= minVertSpace)
  	return;

  int i, colsScale, rowsScale;

  int usedWidth = inWidth - minHorizSpace;
  int usedHeight = inHeight - minVertSpace;

 	rowsDispOrder = originalRowsDispOrder ;
  colsDispOrder = originalColsDispOrder ;
  int rows = getNumOfDisplayedRows();
  int cols = getNumOfDisplayedCols();

  setSize(inWidth, inHeight);
  int skipCols = 1;
  int skipRows = 1;
  int newColNum = cols;
  int newRowNum = rows;
  horizMag = 1;
  vertMag = 1;


  if (usedWidth < cols) {

  	// figure out how many cols shall be omitted in order to fit the size of the frame; the flag
  	// columns are all kept, so the matrix columns are sampled into the room they leave
    skipCols = (int)Math.ceil(  (double)(colsDispOrder.length) / Math.max(1, usedWidth - additionalBoolCols.size()));
    // Rounding down keeps the last index i*skipCols inside the original order.
    newColNum = (int)Math.floor((double)(colsDispOrder.length) / skipCols);

  	colsDispOrder = new int[newColNum];

    for (i = 0 ; i < newColNum ; i++)
    	colsDispOrder[i] = originalColsDispOrder[i * skipCols];

  }
  else { // if there is more space and we don't need to cut columns
  	colsScale = 1;

    // Example: 40 columns and usedWidth 300 stop at i = 8 (320 > 300), giving scale 7.
    for (i = 2 ; i < 1000 ; i++) {
    	if (cols*i > usedWidth) {
    		colsScale = i - 1;
        break;
      }
      else if (i - 1 >= MAX_HORIZ_MAG) {
  	    colsScale = MAX_HORIZ_MAG ;
        break;
      }
    }

  	inZoom = true;
    horizMag = colsScale;
  }

  if (usedHeight < rows) {
  	// figure out how many rows shall be omitted in order to fit the size of the frame
    skipRows = (int)Math.ceil(  (double)(rows) / usedHeight);
    newRowNum = (int)Math.floor((double)(rows) / skipRows);

    rowsDispOrder = new int[newRowNum];
    for (i = 0 ; i < newRowNum ; i++)
    	rowsDispOrder[i] = originalRowsDispOrder[i * skipRows];

  }
  else { // if there is more space and we don't need to cut rows
  	rowsScale = 1;

    for (i = 2 ; i < 1000 ; i++) {
    	if (rows*i > usedHeight) {
    		rowsScale = i - 1;
        break;
      }
      else if (i - 1 >= MAX_VERT_MAG) {
  	    rowsScale = MAX_VERT_MAG ;
        break;
      }
    }

  	inZoom = true;
    vertMag = rowsScale ;
	}

  init() ;
} // end of fitToFrame


/**
 * Converts the mouse position to a cell by removing the gaps and dividing by the magnifications.
 * Points outside the grid and flag rows get an empty tip, and a flag column shows its name.
 */
protected void updateTooltipSettings(MouseEvent me) {
  int posY = -1, posX = -1;
  String rowName, colName;

	setToolTipText("");

	if (vertMag <= 0 || horizMag <= 0)
  	return ;

	String toolTipText = new String() ;
  posY = (me.getY() - getTopGap()) / vertMag;
  posX = (me.getX() - getLeftGap()) / horizMag;

  int numOfDisplayedRows = getNumOfDisplayedRows();
  int numOfDisplayedCols = getNumOfDisplayedCols();
	int numOfAdditionalBoolCols = additionalBoolCols.size();
  int numOfAdditionalBoolRows = additionalBoolRows.size();

  if (posY < 0 || posY >= numOfDisplayedRows || posX < 0 || posX >= numOfDisplayedCols) {
  	return;
  }

  if (posY < numOfAdditionalBoolRows) {
  	setToolTipText(toolTipText) ;
    return;
  }


  if (posX < numOfAdditionalBoolCols) {
    String boolColName =((BooleanArr)additionalBoolCols.elementAt(posX)).name;
    toolTipText += boolColName + "    ";
    setToolTipText(toolTipText);
  	return;
  }

  // Removes the flag offsets so the positions index the display orders.
  posY -= numOfAdditionalBoolRows;
  posX -= numOfAdditionalBoolCols;

  int rowInd = rowsDispOrder[posY];
  int colInd = colsDispOrder[posX];

  if (rowNames == null)
  	rowName = "";
  else
  	rowName = rowNames[rowInd];

	if (colNames == null)
  	colName = "";
  else
  	colName = colNames[colInd];

 // The value is read by original matrix indices, so it is unclipped by the percentile bounds.
 toolTipText += "(" + rowName + " , " + colName + " , " + floatToStr(matrix.getValue(rowInd, colInd)) + ")";
 // This tool type relies on clusteringResults being set.
 if (toolType == Constants.TOOL_CLUSTERED_DATA_MATRIX)
    toolTipText += "Cluster: " + clusteringResults[rowInd] + " " ;

 setToolTipText(toolTipText);

} // end of updateTooltipSettings

} // end of class MatrixDisplayer
