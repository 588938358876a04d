package display;

import data.FloatMatrix;
import data.MainData;

import java.awt.Color;
import java.awt.Graphics;

import util.Constants;

/*!
 * Class description: This class is derived from MatrixDisplayer, and it
 * specializes in displaying a symetrical similarity matrix.
 *
 */
public class SimilarityMatrixDisplayer
      extends MatrixDisplayer {

   /**
    * This method sets up all the needed properties in order to display a
    * symetrical correlation matrix
    *
    * @param inData a MainData object includes all the parameters of the session
    * @param inMatrix a FloatMatrix object, which holds the correlations between the ranked lists
    * @param inNames The names of the rows and columns of the matrix
    * @param inColorSel Which mapping between correlations and colors is used
    * @param inDisplayOrder what's the order of the lists in the displayed matrix
	 * @param inToolType What tool is used in the chart display
 	 * @param inClustRes The organization of the lists into clusters
	 *
    */
   public SimilarityMatrixDisplayer(MainData inData,
                                    FloatMatrix inMatrix, String[] inNames,
                                    int inColorSel, int[] inDisplayOrder,
											  int inToolType, int[] inClustRes) {
      super(inData, inMatrix, inNames, inNames, inColorSel, inDisplayOrder,
            inToolType, inClustRes);
      // Rows and columns share one order, so cell (r,c) maps to the matrix entry at (order[r],
      // order[c]).
      symetrical = true;
      setColsOrder(inDisplayOrder);
   }

   /**
    * This method returns the value that should be displayed, for a specific
    * matrix cell, taking into consideration the display order (order of the
    * rows and columns)
    *
    * @param destRow The cell's row
    * @param destCol The cell's column
    * @return float The value in the cell
    */
   protected float getValFromMatrix(int destRow, int destCol) {
      return matrix.getValue(rowsDispOrder[destRow],
                             rowsDispOrder[destCol]);
   }

   /**
    * This method renders the correlation value into a color according to the
    * selected parameters for this presentation.
    *
    * @param inVal The value of the cell
    * @param inRange The range between minimum and maximum values in the matrix
    * @param inAvrerage The average value for this sketch
    * @param inMin The minimum value in the matrix
    * @return int The color value assigned to the cell
    */
   protected int renderVal(float inVal, float inRange,
                           float inAvrerage, float inMin) {
      if (colorSel == Constants.GREY_LEVELS_COLORING) {
         // The value 9999999 marks a cell with no value. It maps to 256 or 512, outside the 0..255
         // shade range, so the color table can treat it apart.
         if (inVal == 9999999f) {
            return 256;
         }
         // Scheme 0 inverts the scale: the minimum maps to 255 and the maximum to 0. A zero range
         // gives NaN, which casts to 0.
         return 255 - (int) ((inVal - inMin) / inRange * 255.0f);
      }
      else {
         if (inVal == 9999999f) {
            return 512;
         }
         // Other schemes use distance from the average, so values on either side of it get the
         // same shade.
         return (int) (Math.abs(inVal -
                                inAvrerage) / inRange * 255.0f);
      }
   }

   /** Draw the seperating lines in case such lines exist */

   protected void drawSeperatingLines(Graphics g) {
      if (seperatingLines == null) {
         return;
      }
      int leftGap = getLeftGap();
      int topGap = getTopGap();
      // Determine the carlor of the seperating line
      if (colorSel == Constants.GREY_LEVELS_COLORING) {
         g.setColor(new Color(255, 0, 0));
      }
      else {
         g.setColor(new Color(255, 255, 255));
      }
      //Draw the lines
      for (int i = 0; i < seperatingLines.length; i++) {
         // Each separator index gives both a horizontal and a vertical line at the same position,
         // since the matrix is square.
         int horizLinePos = topGap + vertMag * seperatingLines[i];
         int vertLinePos = leftGap + horizMag * seperatingLines[i];
         int numOfDisplayedRows = getNumOfDisplayedRows();
         g.drawLine(leftGap, horizLinePos,
                    leftGap + horizMag * numOfDisplayedRows, horizLinePos);
         g.drawLine(vertLinePos, topGap,
                    vertLinePos, topGap + vertMag * numOfDisplayedRows);
      }
   }

   /**
    * The symetrical matrix has the same number of rows and columns - this
    * method returns this number
    *
    * @return int The number of rows and colums in the matrix
    */
   protected int getNumOfDisplayedRows() {
      // Rows and columns both use the row order length.
      return rowsDispOrder.length;
   }

   /**
    * The symetrical matrix has the same number of rows and columns - this
    * method returns this number
    *
    * @return int The number of rows and colums in the matrix
    */
   protected int getNumOfDisplayedCols() {
      return rowsDispOrder.length;
   }

}
