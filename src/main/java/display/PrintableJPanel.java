package display;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Serializable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/// This class maintains the PrintableJPanel functionality, which allow any JPanel to be printed


public class PrintableJPanel
      extends JPanel
      implements Printable, Serializable {
   /**
    * Implement the Printable API
    */
   public int print(Graphics g, PageFormat pageFormat, int pageIndex)
         throws PrinterException {

      // Single page output only
      if (pageIndex > 0) {
         // Only page 0 exists; any later index ends the print job.
         return Printable.NO_SUCH_PAGE;
      }
      int height = getHeight();
      int width = getWidth();
      // A panel not yet laid out has no size and nothing is printed for it.
      if (height > 0 && width > 0) {
         Graphics2D g2D = (Graphics2D) g;

         double scaleX = 1.0;
         double scaleY = 1.0;
         double pageWidth = pageFormat.getImageableWidth();
         if (width > pageWidth) {
            scaleX = pageWidth / width;
         }
         double pageHeight = pageFormat.getImageableHeight();
         if (height > pageHeight) {
            scaleY = pageHeight / height;
         }
         // The printer's Graphics is already turned to the page's orientation. Shift to the
         // imageable area first, then shrink each axis on its own to fit the page; the panel is
         // never enlarged.
         g2D.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
         g2D.scale(scaleX, scaleY);
         paint(g2D);
         return (Printable.PAGE_EXISTS);
      }
      else {
         return Printable.NO_SUCH_PAGE;
      }

   }

   /**
    * This static function prints a PrintableJPanel
    *
    * @param panel the JPanel to be printed
    */
   protected static void printPanel(PrintableJPanel panel) {

      // Prints only when the user confirms the dialog; a print failure is reported with a dialog
      // and not thrown.
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPrintable(panel);
      if (printJob.printDialog()) {
         try {
            printJob.print();
         }
         catch (PrinterException pe) {
            System.out.println(pe);
            JOptionPane.showMessageDialog(null,
                  "Error printing a sketch",
                  "Printer Error",
                  JOptionPane.ERROR_MESSAGE);
         }
      }
   }
}
