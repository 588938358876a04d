/*
 * Builds a pie chart from percentage parts and draws it with a legend. The constructor keeps only
 * the parts at or above the resolution threshold. When the kept parts sum to less than 100, it
 * adds a trailing "Others" slice for the remainder. paint draws each slice as an arc, in order,
 * and writes a legend row for it below the circle. getPreferredSize sizes the panel from the slice
 * count, so the arrays must be filled before setPreferredSize is called.
 */
package display;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class PieChartDisplayPanel
      extends PrintableJPanel {
   static final int CIRCLE_SIZE = 200;
   static final int TOP_GAP = 50;

   protected String[] lookUpTable;
   protected int[] slices;
   protected int[] absoluteParts;
   protected Color[] colors;
   protected JFrame ownerFrame;

   PieChartDisplayPanel(String[] inNames, int[] inRelativeParts,
                        int resolution, Color[] inColors, JFrame inOwnerFrame,
                        int[] inAbsoluteParts, String inDlgHeader) {
      ownerFrame = inOwnerFrame;
      colors = inColors;
      setBackground(Color.white);
      int numOfSlices = 0; //count the comonents to be displayed
      int sum = 0;
      for (int i = 0; i < inRelativeParts.length; i++) {
         if (inRelativeParts[i] >= resolution) {
            numOfSlices++;
            sum += inRelativeParts[i];
         }
      }
      // An extra slot is reserved for the remainder. For example, parts 50, 30, 15 and 5 with
      // resolution 10 keep 50, 30 and 15, which sum to 95, so a fourth slice of 5 is added.
      if (sum < 100) {
         numOfSlices++;
      }

      // Initiate objects
      slices = new int[numOfSlices];
      absoluteParts = new int[numOfSlices];
      lookUpTable = new String[numOfSlices];
      int j = 0;
      for (int i = 0; i < inRelativeParts.length; i++) {
         if (inRelativeParts[i] >= resolution) {
            lookUpTable[j] = inNames[i];
            slices[j] = inRelativeParts[i];
            absoluteParts[j] = inAbsoluteParts[i];
            j++;
         }
      }
      if (sum < 100) {
         // The "Others" slot keeps an absolute part of 0, and paint fills it white instead of
         // taking a color from colors.
         lookUpTable[lookUpTable.length - 1] = "Others";
         slices[lookUpTable.length - 1] = 100 - sum;
      }
      // Fixes the preferred size from the final slice count so that the layout leaves room for
      // every legend row.
      setPreferredSize(getPreferredSize());
   }

   public void paint(Graphics g) {

      System.out.flush();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
         paintComponent(g);
         int width = getWidth();
         int height = getHeight();
         int circleYpos = TOP_GAP;
         int circleXpos = (width - CIRCLE_SIZE) / 2;
         g.drawOval(circleXpos, circleYpos, CIRCLE_SIZE, CIRCLE_SIZE);
         int startingAngle = 0;
         for (int i = 0; i < slices.length; i++) {
            if (lookUpTable[i].equals("Others")) {
               g.setColor(Color.white);
            }
            else {
               g.setColor(colors[i]);
            }
            // Each percent spans 3.6 degrees, and any fraction rounds up. For example, 33% gives
            // 118.8, which is cast to 118 and then raised to 119.
            int angle = (int) (slices[i] * 3.6f);
            if (slices[i] * 3.6f > angle) {
               angle++;
            }
            g.fillArc(circleXpos + 1, circleYpos + 1, CIRCLE_SIZE - 2, CIRCLE_SIZE - 2,
                      startingAngle, angle);
            startingAngle += angle;

            // Draw the corresponding rectangle and string
            int ithColorYLoc = circleYpos + CIRCLE_SIZE + (i + 1) * 20;
            g.fillRect(20, ithColorYLoc, 10, 10);
            g.setColor(Color.black);
            g.drawRect(20, ithColorYLoc, 10, 10);
            g.drawString(lookUpTable[i] + " (" + slices[i] + "%, " +
                         absoluteParts[i] + " )", 40, ithColorYLoc + 10);

         }
      }
      catch (Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog(null,
               "Error during Painting:\n" + e,
               "Painting Error",
               JOptionPane.ERROR_MESSAGE);
      }
      setVisible(true);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

   public Dimension getPreferredSize() {
      int width = CIRCLE_SIZE + 200;
      // The height adds 20 pixels for each legend row plus two spare rows.
      int height = TOP_GAP + CIRCLE_SIZE + (lookUpTable.length + 2) * 20;
      return new Dimension(width, height);
   }

   public void onDispose() {

   }
}
