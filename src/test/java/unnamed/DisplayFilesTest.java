package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.VisualizationTest.cells;
import static unnamed.VisualizationTest.newFrame;
import static unnamed.VisualizationTest.panel;
import static unnamed.VisualizationTest.tool;
import static unnamed.VisualizationTest.windows;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import display.DisplayPanel;
import display.Histogram;
import display.MatrixDisplayer;
import display.PatternDisplayer;
import util.Strings;
import zenvaLix.DisplayFrame;
import zenvaLix.MatrixDisplayFrame;
import zenvaLix.MultHistsDisplayFrame;

/** A display frame's File menu: JPEG images, saved displays and their reopening, closing. */
@Timeout(60)
public class DisplayFilesTest {
  MainFrame frame;

  @TempDir
  File dir;

  @AfterEach
  void tearDown() {
    Gui.closeAll();
  }

  /**
   * File > Save as JPEG to the given name: the image has the panel's size and the dark pixels (lines
   * and text) of the panel painted as on screen.
   */
  static void saveJpeg(DisplayFrame display, File name) throws Exception {
    Gui.click(display, "File", "Save as JPEG");
    Gui.choose(name);
    File jpg = new File(name.getPath() + ".jpg");
    Gui.waitFor(() -> jpg.length() > 0);
    BufferedImage img = ImageIO.read(jpg);
    BufferedImage shown = VisualizationTest.image(panel(display));
    assertEquals(new Dimension(shown.getWidth(), shown.getHeight()), new Dimension(img.getWidth(), img.getHeight()));
    assertShown(shown, img);
  }

  /** The dark pixels (lines and text) of the first image are dark at the same places of the second, but for a few. */
  static void assertShown(BufferedImage shown, BufferedImage img) {
    int dark = 0, missing = 0;
    for (int x = 0; x < shown.getWidth(); x++)
      for (int y = 0; y < shown.getHeight(); y++)
        if (brightness(shown.getRGB(x, y)) < 100) {
          dark++;
          if (brightness(img.getRGB(x, y)) > 200)
            missing++;
        }
    assertTrue(dark > 0 && missing < dark / 20, missing + " of " + dark + " dark pixels missing");
  }

  static int brightness(int rgb) {
    return (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
  }

  /** File > Save Display to the given name, then the main window's File > Open > Saved Display... */
  static DisplayFrame saveAndReopen(MainFrame frame, DisplayFrame display, File name) {
    Gui.click(display, "File", "Save Display");
    Gui.choose(name);
    File saved = new File(name.getPath() + Strings.DISPLAY_FRAME_SUFFIX);
    Gui.waitFor(() -> saved.length() > 0);
    Set<Window> before = windows();
    Gui.click(frame, "File", "Open", "Saved Display...");
    Gui.choose(saved);
    return newFrame(before);
  }

  @Test
  void matrixDisplayIsSavedAsJpegAndAsADisplayToReopen() throws Exception {
    frame = OpenDataTest.startWithExample();
    DisplayFrame raw = tool(frame, "Raw Data Matrix");
    saveJpeg(raw, new File(dir, "matrix"));

    DisplayFrame again = saveAndReopen(frame, raw, new File(dir, "matrix"));
    assertTrue(again instanceof MatrixDisplayFrame);
    DisplayPanel panel = panel(again);
    assertEquals(MatrixDisplayer.class, panel.getClass());
    assertArrayEquals(cells(panel(raw)), cells(panel));
    assertEquals(Gui.edt(() -> panel(raw).getPreferredSize()), Gui.edt(() -> panel.getPreferredSize()));
    int height = Gui.edt(() -> panel.getPreferredSize().height);
    Gui.click(again, "Options", "Zoom In");
    Gui.settle();
    assertTrue(Gui.edt(() -> panel.getPreferredSize().height) > height);
  }

  @Test
  void patternDisplayIsSavedAsJpegAndAsADisplayToReopen() throws Exception {
    frame = VisualizationTest.clusteredExample();
    DisplayFrame patterns = VisualizationTest.clusterTool(frame, "All Patterns of a Cluster", 1);
    saveJpeg(patterns, new File(dir, "patterns"));

    DisplayFrame again = saveAndReopen(frame, patterns, new File(dir, "patterns"));
    assertFalse(again instanceof MatrixDisplayFrame);
    DisplayPanel panel = panel(again);
    assertEquals(PatternDisplayer.class, panel.getClass());
    assertEquals(Gui.edt(() -> panel(patterns).getPreferredSize()), Gui.edt(() -> panel.getPreferredSize()));
    // its table of genes opens again
    Gui.later(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 50, 1,
        false, MouseEvent.BUTTON1)));
    JDialog table = Gui.dialog("All Patterns In Cluster 1");
    assertEquals(15, (int) Gui.edt(() -> Gui.all(table, JTable.class).get(0).getRowCount()));
  }

  @Test
  void dendrogramWithGeneNamesIsSavedAsJpeg() throws Exception {
    frame = OpenDataTest.startWithExample();
    saveJpeg(VisualizationTest.dendrogram(frame, "Display dendrogram with gene names", "Average"), new File(dir, "tree"));
  }

  @Test
  void reopenedFunctionalAnalysisOpensItsClassesAndCloses() {
    frame = VisualizationTest.clusteredExample();
    Gui.click(frame, "Visualization", "Clusters Functional Analysis");
    MultHistsDisplayFrame display = EnrichmentTest.window(MultHistsDisplayFrame.class);
    DisplayFrame again = saveAndReopen(frame, display, new File(dir, "functional"));

    // a click on the first bar of the first cluster opens its class; the others' are never shown
    EnrichmentTest.clickFirstOfTwoBars(Gui.edt(() -> Gui.all(again, Histogram.class).get(0)));
    Gui.dialog("Class Info");

    Gui.click(again, "File", "Close");
    Gui.answer(JOptionPane.NO_OPTION);
    Gui.waitFor(() -> !again.isDisplayable());
  }

  @Test
  void closingAsksToSaveAndCloseAllAsksFirst() {
    frame = OpenDataTest.startWithExample();
    DisplayFrame matrix = tool(frame, "Raw Data Matrix");
    DisplayFrame sim = tool(frame, "Raw Data Similarity");

    // Cancel keeps the frame; Yes with a cancelled save keeps it; No closes it
    Gui.click(matrix, "File", "Close");
    assertEquals(Strings.CHECK_FOR_SAVE, Gui.answer(JOptionPane.CANCEL_OPTION));
    assertTrue(Gui.edt(() -> matrix.isShowing()));
    Gui.click(matrix, "File", "Close");
    Gui.answer(JOptionPane.YES_OPTION);
    JFileChooser chooser = Gui.edt(() -> Gui.all(Gui.dialog("Save display"), JFileChooser.class).get(0));
    Gui.edt(() -> { chooser.cancelSelection(); return null; });
    Gui.waitGone(chooser);
    assertTrue(Gui.edt(() -> matrix.isShowing()));
    Gui.click(matrix, "File", "Close");
    Gui.answer(JOptionPane.NO_OPTION);
    Gui.waitFor(() -> !matrix.isDisplayable());

    // Close All: No keeps the frames, Yes closes them all without asking to save
    DisplayFrame another = tool(frame, "Raw Data Matrix");
    Gui.click(frame, "File", "Close All");
    assertEquals(Strings.CLOSE_FRAME_STR, Gui.answer(JOptionPane.NO_OPTION));
    assertTrue(Gui.edt(() -> sim.isShowing() && another.isShowing()));
    Gui.click(frame, "File", "Close All");
    Gui.answer(JOptionPane.YES_OPTION);
    Gui.waitFor(() -> !sim.isDisplayable() && !another.isDisplayable());
    assertTrue(frame.isShowing());
  }

  @Test
  void savingWhereNoFileCanBeWrittenIsRefused() throws Exception {
    frame = OpenDataTest.startWithExample();
    DisplayFrame raw = tool(frame, "Raw Data Matrix");
    File regular = new File(dir, "regular");
    regular.createNewFile();

    Gui.click(raw, "File", "Save Display");
    Gui.choose(new File(regular, "display"));
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Could not save the display"));
    Gui.click(raw, "File", "Save as JPEG");
    Gui.choose(new File("/proc/x/image"));
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Could not save the image"));
    assertTrue(Gui.edt(() -> raw.isShowing()));

    // a file that holds no display is not opened
    Set<Window> before = windows();
    Gui.click(frame, "File", "Open", "Saved Display...");
    Gui.choose(new File(Gui.example("example.txt")));
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith(Strings.ERROR_READING_FILE));
    assertTrue(windows().stream().noneMatch(w -> w instanceof DisplayFrame && w.isShowing() && !before.contains(w)));
  }

  /** A landscape page turned the display a second time, off the page. */
  @Test
  void landscapePageIsPrintedAsPortrait() throws Exception {
    frame = OpenDataTest.startWithExample();
    DisplayPanel panel = panel(tool(frame, "Raw Data Matrix"));
    // a square page with no margins, larger than the panel: the panel is printed at its own size
    Paper paper = new Paper();
    paper.setSize(1600, 1600);
    paper.setImageableArea(0, 0, 1600, 1600);
    // both pages at once, so at the same size of the panel
    BufferedImage[] pages = Gui.edt(() -> {
      BufferedImage[] res = new BufferedImage[2];
      for (int i = 0; i < 2; i++) {
        PageFormat page = new PageFormat();
        page.setPaper(paper);
        page.setOrientation(i == 0 ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
        res[i] = new BufferedImage(1600, 1600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = res[i].createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 1600, 1600);
        g.setColor(panel.getForeground());
        g.setFont(panel.getFont());
        assertEquals(Printable.PAGE_EXISTS, panel.print(g, page, 0));
      }
      return res;
    });
    assertShown(pages[0], pages[1]);
  }
}
