package display;

import data.MainData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import util.Line;
import util.VecCalc;

/*!
 * Class description: This class displays a XY Scatter chart, and optional a
 * line on this chart.
 */
public class XYScatterDisplayer
      extends Chart {

   // Global variables
   ScatterPoint[] points;
   protected Vector lines;

   /**
    * class ScatterPoint description: This class is used to hold each one of the
    * scatter point points, along with its tooltip
    *
    */

   class ScatterPoint
         implements Serializable {

      float x = 0;
      float y = 0;
      int screenPosX = 0;
      int screenPosY = 0;

      Color color = Color.red;
      String name = "";

   }

   /**
    * The constructor sets up all needed variables
    *
    *
    *
    * @param inData A MainData object includes all the parameters of the
    *    session
    * @param inPoints The values of the points to be displayed
    * @param inNumOfColors How many different point colors exist
    * @param inDifferentColors for each point a different color index
    *    (representing a color) is associated.
    * @param inPointNames The tooltip string for each point
    * @param inTooltipTxt The tooltip string for this chart
    * @param inHeadingTxt The display name of this chart
    * @param inXAxisName The displayed name for the x axis
    * @param inYAxisName The displayed name for the y axis
    */
   public XYScatterDisplayer(MainData inData,
                             float[][] inPoints, int inNumOfColors,
                             int[] inDifferentColors, String[] inPointNames,
                             String inTooltipTxt, String inHeadingTxt,
                             String inXAxisName, String inYAxisName) {
      // Points come as two rows: inPoints[0] holds x values and inPoints[1] y values of equal
      // length.
      super(inData, inTooltipTxt, inHeadingTxt);
      super.setAxisTitles(inXAxisName, inYAxisName);
      // Create points
      points = new ScatterPoint[inPoints[0].length];
      Color[] colors = null;
      if (inDifferentColors != null)
         colors = createColorArray(inNumOfColors + 1);
      for (int i = 0; i < inPoints[0].length; i++) {
         points[i] = new ScatterPoint();
         points[i].x = inPoints[0][i];
         points[i].y = inPoints[1][i];
         if (inPointNames != null) {
            points[i].name = inPointNames[i];
         }
         if (colors != null) {
            points[i].color = colors[inDifferentColors[i]];
         }
      }
      minX = VecCalc.getMin(inPoints[0]);
      maxX = VecCalc.getMax(inPoints[0]);
      minY = VecCalc.getMin(inPoints[1]);
      maxY = VecCalc.getMax(inPoints[1]);
      // Fixed optimal magnification of 20 for both axes.
      optimalHMag = 20;
      optimalVMag = 20;
      lines = new Vector();
   }

   protected void setPaintParameters() {

      int height = getHeight();
      int width = getWidth();

      // Widens a near-zero span by 0.1 each way so later divisions by (max - min) do not divide by
      // zero; e.g. all x = 3 gives the range 2.9 to 3.1.
      if (maxX - minX < 0.01) {
         maxX += 0.1;
         minX -= 0.1;
      }
      if (maxY - minY < 0.01) {
         maxY += 0.1;
         minY -= 0.1;
      }

      // Determine the spacing between each two points along each axis -
      // in case it is smaller than a pixel, use one pixel.
      horizMag = (int) ( (width - horizSpace) / (maxX - minX));
      vertMag = (int) ( (height - vertSpace) / (maxY - minY));
      if (horizMag < 1) {
         horizMag = 1;
      }
      if (vertMag < 1) {
         vertMag = 1;
      }
   }

   /**
    * This function adds a line - which will be painted on the scatter points
    *
    *
    * @param inSlope The slope of the line
    * @param inInterscept The line's interception value
    * @param inColor The line's color
    */
   public void addLine(float inSlope, float inInterscept, Color inColor) {
      lines.add(new Line(inSlope, inInterscept, inColor));
   }

   /**
    * The function actually draws the chart.
    *
    * @param g The Graphics context used to display the chart
    */
   protected void drawDisplay(Graphics g) {

      super.drawDisplay(g);
      // Sizes are read here because calcPosInPxls and the tooltip hit test use these fields.
      width = getWidth();
      height = getHeight();

      // Points must be drawn before the tooltip test, which reads the screen positions stored
      // here.
      drawPoints(g);
      drawLines(g);
   }

   /**
    * This function draws a line on the XY chart
    * @param g The graphics context used to display the line
    */

   protected void drawLines(Graphics g) {
      // Run on all the lines
      int numOfLines = lines.size();
      for (int i = 0; i < numOfLines; i++) {
         Line line_i = (Line) lines.get(i);
         // Calculate the the x and y coordinates for this line - each heading
         // for the rectangle that contains all the points
         float leftX = minX;
         // Each line is cut to the data rectangle: it starts at the left edge, or where it meets
         // the bottom or top when it leaves the box there. The right end is found the same way.
         float leftY = line_i.getY(leftX);
         float bottomY = minY;
         float bottomX = line_i.getX(bottomY);
         float rightX = maxX;
         float rightY = line_i.getY(rightX);
         float topY = maxY;
         float topX = line_i.getX(topY);
         // Now, find the third and fourth headings
         float x1 = leftX;
         float y1 = leftY;
         // The top check runs after the bottom check and wins if both apply.
         if (leftY < minY) {
            x1 = bottomX;
            y1 = bottomY;
         }
         if (leftY > maxY) {
            x1 = topX;
            y1 = topY;
         }
         float x2 = rightX;
         float y2 = rightY;
         if (rightY < minY) {
            x2 = bottomX;
            y2 = bottomY;
         }
         if (rightY > maxY) {
            x2 = topX;
            y2 = topY;
         }
         // Draw the line
         g.setColor(line_i.getColor());
         Point left = calcPosInPxls(x1, y1);
         Point right = calcPosInPxls(x2, y2);
         g.drawLine(left.x, left.y, right.x, right.y);
      }
   }

   /**
    * This function draws just the points (not the lines) on the XY chart
    * @param g The graphics context used to display the line
    */
   protected void drawPoints(Graphics g) {
      for (int i = 0; i < points.length; i++) {
         g.setColor(points[i].color);
         Point pos = calcPosInPxls(points[i].x, points[i].y);
         points[i].screenPosX = pos.x;
         points[i].screenPosY = pos.y;
         g.drawLine(pos.x - 2, pos.y, pos.x + 2, pos.y);
         g.drawLine(pos.x, pos.y - 2, pos.x, pos.y + 2);
      }
   }

   protected void updateTooltipSettings(MouseEvent me) {
      Point pos = me.getPoint();
      // First, reset all the tooltip text
      setToolTipText("");
      // Over the margins the tooltip stays cleared and no hit test is done.
      if (pos.x < horizSpace / 2 ||
          pos.x > width - horizSpace / 2 ||
          pos.y < vertSpace / 2 ||
          pos.y > height - vertSpace / 2) {
         return;
      }

      for (int i = 0; i < points.length; i++) {
         // The hit area is the 5-by-5 pixel cross drawn for each point; the first match in array
         // order wins.
         if (pos.x >= points[i].screenPosX - 2 &&
             pos.x <= points[i].screenPosX + 2 &&
             pos.y >= points[i].screenPosY - 2 &&
             pos.y <= points[i].screenPosY + 2) {
            String xStr = "" + points[i].x;
            // Values are cut to their first 5 characters, not rounded, so values in exponent form
            // lose the exponent.
            xStr = xStr.substring(0, Math.min(5, xStr.length()));
            String yStr = "" + points[i].y;
            yStr = yStr.substring(0, Math.min(5, yStr.length()));
            String text = "(" + xStr + " , " + yStr + ") - " + points[i].name;
            setToolTipText(text);
            return;
         }
      }
   }

}
