package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import algorithm.PCAAlgorithm;
import display.DendogramDisplayer;
import display.DendogramTreeDisplayer;
import display.DisplayPanel;
import display.MatrixDisplayer;
import display.MeanPatternsWithErrBarsDisplayer;
import display.PatternDisplayer;
import display.SimilarityDendogramDisplayer;
import display.SimilarityMatrixDisplayer;
import display.XYScatterDisplayer;
import util.Strings;
import zenvaLix.DisplayFrame;
import zenvaLix.MatrixDisplayFrame;

/** The Visualization menu: each tool opens its display frame; the refusals; the frames' options. */
@Timeout(60)
public class VisualizationTest {
  static final String DENDROGRAM = "Data Dendrogram of Hieriarchial Clustering";

  MainFrame frame;

  @TempDir
  File dir;

  @AfterEach
  void tearDown() {
    Gui.closeAll();
  }

  //---------- helpers ----------

  /** The example, clustered by examples/example_clustering.txt (three clusters of 15). */
  static MainFrame clusteredExample() {
    MainFrame frame = OpenDataTest.startWithExample();
    Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")));
    return frame;
  }

  static Set<Window> windows() {
    return Gui.edt(() -> new HashSet<>(Arrays.asList(Window.getWindows())));
  }

  /** Waits for a display frame that was not among the given windows. */
  static DisplayFrame newFrame(Set<Window> before) {
    AtomicReference<DisplayFrame> found = new AtomicReference<>();
    Gui.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof DisplayFrame && w.isShowing() && !before.contains(w)) {
          found.set((DisplayFrame) w);
          return true;
        }
      return false;
    });
    return found.get();
  }

  /** Waits for a shown dialog with the given title that was not among the given windows. */
  static JDialog newDialog(Set<Window> before, String title) {
    AtomicReference<JDialog> found = new AtomicReference<>();
    Gui.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && !before.contains(w) && title.equals(((JDialog) w).getTitle())) {
          found.set((JDialog) w);
          return true;
        }
      return false;
    });
    return found.get();
  }

  /** Runs a tool that needs no input and returns the frame it opens. */
  static DisplayFrame tool(MainFrame frame, String name) {
    Set<Window> before = windows();
    Gui.click(frame, "Visualization", name);
    return newFrame(before);
  }

  /** Runs a tool that asks for a cluster (ClusterSelectionDialog) and returns its frame. */
  static DisplayFrame clusterTool(MainFrame frame, String name, int cluster) {
    Set<Window> before = windows();
    Gui.click(frame, "Visualization", name);
    // the dialog of an earlier run stays open for more choices: take the new one
    JDialog dlg = newDialog(before, "Select Cluster For Display");
    Gui.edt(() -> {
      Gui.all(dlg, JComboBox.class).get(0).setSelectedItem("" + cluster);
      return null;
    });
    Gui.press(dlg, "Ok");
    return newFrame(before);
  }

  /** Runs the Data Dendrogram tool with a display choice (null: the default) and a linkage. */
  static DisplayFrame dendrogram(MainFrame frame, String choice, String linkage) {
    Set<Window> before = windows();
    Gui.click(frame, "Visualization", DENDROGRAM);
    JDialog dlg = Gui.dialog("Data Dendrogram Input");
    Gui.edt(() -> {
      Gui.all(dlg, JComboBox.class).get(0).setSelectedItem(linkage);
      return null;
    });
    if (choice != null)
      Gui.press(dlg, choice);
    Gui.press(dlg, "Ok");
    return newFrame(before);
  }

  /** The display panel a frame shows. */
  static DisplayPanel panel(JFrame frame) {
    return Gui.edt(() -> Gui.all(frame.getContentPane(), DisplayPanel.class).get(0));
  }

  /**
   * Paints the panel, at its size in the frame, into an image of its own (createImage), whose
   * Graphics the JDK starts with the window's colour and font, as it does the screen's. A painting
   * error shows a modal message in the middle of the painting: the test fails with it.
   */
  static BufferedImage image(DisplayPanel panel) {
    AtomicReference<BufferedImage> res = new AtomicReference<>();
    Gui.later(() -> {
      panel.getTopLevelAncestor().validate();
      BufferedImage img = (BufferedImage) panel.createImage(panel.getWidth(), panel.getHeight());
      Graphics g = img.getGraphics();
      panel.paint(g);
      g.dispose();
      res.set(img);
    });
    AtomicReference<Object> error = new AtomicReference<>();
    Gui.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && "Painting Error".equals(((JDialog) w).getTitle()))
          error.set(Gui.all((JDialog) w, JOptionPane.class).get(0).getMessage());
      return res.get() != null || error.get() != null;
    });
    if (error.get() != null)
      fail("" + error.get());
    return res.get();
  }

  static boolean holds(BufferedImage img, Color color) {
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (img.getRGB(x, y) == color.getRGB())
          return true;
    return false;
  }

  /** The tooltip the panel shows with the mouse at (x, y). */
  static String tip(DisplayPanel panel, int x, int y) {
    panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    return panel.getToolTipText();
  }

  /** A matrix cell's tooltip "(row , column , value)" split in three, or null off the matrix. */
  static String[] cellTip(DisplayPanel panel, int x, int y) {
    String t = tip(panel, x, y);
    if (t == null || !t.startsWith("("))
      return null;
    return t.substring(1, t.indexOf(')')).split(" , ");
  }

  /**
   * The cells of a matrix display as the mouse finds them once it is painted: cells[i][j] =
   * {row name, column name, value} of displayed row i and column j.
   */
  static String[][][] cells(DisplayPanel panel) {
    image(panel);
    return Gui.edt(() -> {
      int w = panel.getWidth(), h = panel.getHeight();
      Point in = null;
      for (int y = 0; y < h && in == null; y += 2)
        for (int x = 0; x < w && in == null; x += 2)
          if (cellTip(panel, x, y) != null)
            in = new Point(x, y);
      List<Integer> ys = new ArrayList<>(), xs = new ArrayList<>();
      String last = null;
      for (int y = 0; y < h; y++) {
        String[] t = cellTip(panel, in.x, y);
        if (t != null && !t[0].equals(last))
          ys.add(y);
        last = t == null ? null : t[0];
      }
      last = null;
      for (int x = 0; x < w; x++) {
        String[] t = cellTip(panel, x, in.y);
        if (t != null && !t[1].equals(last))
          xs.add(x);
        last = t == null ? null : t[1];
      }
      String[][][] res = new String[ys.size()][xs.size()][];
      for (int i = 0; i < ys.size(); i++)
        for (int j = 0; j < xs.size(); j++)
          res[i][j] = cellTip(panel, xs.get(j), ys.get(i));
      return res;
    });
  }

  static List<String> rows(String[][][] cells) {
    List<String> res = new ArrayList<>();
    for (String[][] row : cells)
      res.add(row[0][0]);
    return res;
  }

  static List<String> cols(String[][][] cells) {
    List<String> res = new ArrayList<>();
    for (String[] cell : cells[0])
      res.add(cell[1]);
    return res;
  }

  /** Writes a clustering file: gene Gnnn of each given range gets the range's cluster number. */
  static File clustering(File dir, int[]... ranges) throws Exception {
    StringBuilder s = new StringBuilder();
    for (int c = 0; c < ranges.length; c++)
      for (int g = ranges[c][0]; g <= ranges[c][1]; g++)
        s.append(String.format("G%03d\t%d\n", g, c + 1));
    File file = new File(dir, "clusters.txt");
    Files.write(file.toPath(), s.toString().getBytes());
    return file;
  }

  static final List<String> CONDS = Arrays.asList("heat1", "heat2", "heat3", "heat4", "heat5",
      "cold1", "cold2", "cold3", "cold4", "cold5");

  //---------- the tools ----------

  @Test
  void matrixToolsShowTheDataAndTheClusteredRows() {
    frame = clusteredExample();

    DisplayFrame raw = tool(frame, "Raw Data Matrix");
    assertTrue(raw instanceof MatrixDisplayFrame);
    assertEquals(MatrixDisplayer.class, panel(raw).getClass());
    String[][][] cells = cells(panel(raw));
    assertEquals(60, cells.length);
    assertEquals(CONDS, cols(cells));
    assertEquals(Arrays.asList("heat shock protein 1", "heat1", "1.936"), Arrays.asList(cells[0][0]));
    String info = Gui.info(raw);
    assertTrue(info.contains("Raw data file: " + Gui.example("example.txt")), info);
    assertTrue(info.contains("Raw Data Matrix."), info);

    // the clustered tools show the 45 clustered genes only
    DisplayFrame clustered = tool(frame, "Clustered Data Matrix");
    assertTrue(clustered instanceof MatrixDisplayFrame);
    cells = cells(panel(clustered));
    assertEquals(45, cells.length);
    assertEquals(10, cells[0].length);
    assertEquals("cell cycle protein 15", rows(cells).get(44));

    DisplayFrame sim = tool(frame, "Raw Data Similarity");
    assertTrue(sim instanceof MatrixDisplayFrame);
    assertEquals(SimilarityMatrixDisplayer.class, panel(sim).getClass());
    cells = cells(panel(sim));
    assertEquals(60, cells.length);
    assertEquals(rows(cells), cols(cells));

    DisplayFrame clusteredSim = tool(frame, "Clustered Data Similarity");
    assertEquals(SimilarityMatrixDisplayer.class, panel(clusteredSim).getClass());
    assertEquals(45, cells(panel(clusteredSim)).length);
  }

  @Test
  void patternToolsShowOneClusterOrAllTheirMeans() {
    frame = clusteredExample();

    // all the patterns of cluster 2, a line of its own colour each
    DisplayFrame patterns = clusterTool(frame, "All Patterns of a Cluster", 2);
    assertFalse(patterns instanceof MatrixDisplayFrame);
    DisplayPanel panel = panel(patterns);
    assertEquals(PatternDisplayer.class, panel.getClass());
    BufferedImage img = image(panel);
    Set<Integer> colours = new HashSet<>();
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        colours.add(img.getRGB(x, y));
    colours.removeAll(Arrays.asList(Color.white.getRGB(), Color.black.getRGB(), Color.lightGray.getRGB()));
    assertTrue(colours.size() >= 15, "colours: " + colours.size());
    assertTrue(Gui.info(patterns).contains("Cluster size: 15"));

    // a click opens the table of its genes; a header click sorts it, text as text
    Gui.later(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 50, 1,
        false, MouseEvent.BUTTON1)));
    JDialog table = Gui.dialog("All Patterns In Cluster 2");
    JTable t = Gui.edt(() -> Gui.all(table, JTable.class).get(0));
    assertEquals(15, (int) Gui.edt(() -> t.getRowCount()));
    assertEquals("G016", Gui.edt(() -> t.getValueAt(0, 0)));
    JTableHeader header = t.getTableHeader();
    Runnable clickLongName = () -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
        header.getHeaderRect(1).x + 5, 5, 1, false, MouseEvent.BUTTON1));
    Gui.edt(() -> { clickLongName.run(); return null; });
    assertEquals("cold response protein 1", Gui.edt(() -> t.getValueAt(0, 1)));
    assertEquals("cold response protein 10", Gui.edt(() -> t.getValueAt(1, 1)));
    assertEquals("G025", Gui.edt(() -> t.getValueAt(1, 0)));
    Gui.edt(() -> { clickLongName.run(); return null; });
    assertEquals("cold response protein 9", Gui.edt(() -> t.getValueAt(0, 1)));

    // the contour of cluster 3
    DisplayFrame contour = clusterTool(frame, "Contour of a cluster", 3);
    assertEquals(PatternDisplayer.class, panel(contour).getClass());
    assertEquals("Contour for cluster: 3", Gui.edt(() -> panel(contour).getToolTipText()));

    // the means of all three clusters, a chart each
    DisplayFrame means = tool(frame, "Mean Patterns of All Clusters with Error Bars");
    DisplayPanel all = panel(means);
    assertEquals(MeanPatternsWithErrBarsDisplayer.class, all.getClass());
    List<DisplayPanel> charts = Gui.edt(() -> Gui.all(all, DisplayPanel.class));
    assertEquals(3, charts.size());
    assertTrue(Gui.edt(() -> charts.get(1).getToolTipText()).startsWith("Cluster 2, Size 15"));
    Dimension size = Gui.edt(() -> all.getPreferredSize());
    assertTrue(size.width > 0 && size.height > 0);
  }

  @Test
  void dendrogramAndPcaShowTheirDisplays() {
    frame = clusteredExample();

    DisplayFrame tree = dendrogram(frame, null, "Complete");
    assertFalse(tree instanceof MatrixDisplayFrame);
    assertEquals(DendogramTreeDisplayer.class, panel(tree).getClass());
    assertEquals(60 * 10 + 5, Gui.edt(() -> panel(tree).getPreferredSize().height));

    DisplayFrame withData = dendrogram(frame, "Display dendrogram with raw data matrix", "Average");
    assertTrue(withData instanceof MatrixDisplayFrame);
    assertEquals(DendogramDisplayer.class, panel(withData).getClass());
    String[][][] cells = cells(panel(withData));
    assertEquals(60, new HashSet<>(rows(cells)).size());
    assertEquals(CONDS, cols(cells));
    assertTrue(Gui.info(withData).contains("Hierarchical linkage: Average"));

    DisplayFrame withSim = dendrogram(frame, "Display dendrogram with similarity matrix", "Single");
    assertTrue(withSim instanceof MatrixDisplayFrame);
    assertEquals(SimilarityDendogramDisplayer.class, panel(withSim).getClass());
    cells = cells(panel(withSim));
    assertEquals(60, cells.length);
    assertEquals(rows(cells), cols(cells));

    // PCA: a point a gene, named with its cluster
    DisplayFrame pca = tool(frame, "PCA Transformation");
    assertFalse(pca instanceof MatrixDisplayFrame);
    DisplayPanel scatter = panel(pca);
    assertEquals(XYScatterDisplayer.class, scatter.getClass());
    image(scatter);
    Set<String> tips = Gui.edt(() -> {
      Set<String> res = new LinkedHashSet<>();
      for (int x = 0; x < scatter.getWidth(); x += 2)
        for (int y = 0; y < scatter.getHeight(); y += 2)
          res.add(tip(scatter, x, y));
      return res;
    });
    assertTrue(tips.stream().anyMatch(s -> s != null && s.endsWith("heat shock protein 1  Cluster:1")), "" + tips);
  }

  @Test
  void matrixFrameFitsResetsAndZooms() {
    frame = OpenDataTest.startWithExample();
    DisplayFrame raw = tool(frame, "Raw Data Matrix");
    DisplayPanel panel = panel(raw);
    image(panel);
    Dimension start = Gui.edt(() -> panel.getPreferredSize());

    Gui.click(raw, "Options", "Zoom In");
    Gui.settle();
    Dimension in = Gui.edt(() -> panel.getPreferredSize());
    assertTrue(in.height > start.height, start + " " + in);
    Gui.click(raw, "Options", "Zoom Out");
    Gui.settle();
    Dimension out = Gui.edt(() -> panel.getPreferredSize());
    assertTrue(out.height < in.height, in + " " + out);

    Gui.click(raw, "Options", "Reset Display");
    Gui.settle();
    assertEquals(start, Gui.edt(() -> panel.getPreferredSize()));

    // Fit To Frame: cells as large as the frame allows
    Gui.click(raw, "Options", "Fit To Frame");
    Gui.settle();
    Dimension fit = Gui.edt(() -> panel.getPreferredSize());
    Dimension frameSize = Gui.edt(() -> raw.getSize());
    assertTrue(fit.width > start.width && fit.height > start.height, start + " " + fit);
    assertTrue(fit.width <= frameSize.width && fit.height <= frameSize.height, frameSize + " " + fit);
    assertEquals(60, cells(panel).length);
  }

  //---------- refusals ----------

  @Test
  void clusteringToolsNeedAnUpToDateClustering() {
    frame = OpenDataTest.startWithExample();
    Set<Window> before = windows();
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("no clustering results"));

    Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")));
    Gui.click(frame, "Options", "Transpose Data");
    Gui.settle();
    Gui.click(frame, "Visualization", "All Patterns of a Cluster");
    assertEquals(Strings.USED_MATRIX_CHANGED, Gui.answer(JOptionPane.OK_OPTION));
    assertTrue(Gui.edt(() -> Arrays.stream(Window.getWindows())
        .noneMatch(w -> w instanceof DisplayFrame && !before.contains(w))));
  }

  @Test
  void similarityDataOffersOnlyTheSimilarityTools() {
    frame = Gui.start();
    OpenDataTest.open(frame, "Similarity Data...", Gui.example("example.sim"), "");
    Gui.waitFor(() -> frame.data != null);
    for (String tool : new String[] {"Raw Data Matrix", "All Patterns of a Cluster", DENDROGRAM, "PCA Transformation"})
      assertFalse(Gui.enabled(frame, "Visualization", tool), tool);
    assertTrue(Gui.enabled(frame, "Visualization", "Clustered Data Similarity"));

    DisplayFrame sim = tool(frame, "Raw Data Similarity");
    assertTrue(sim instanceof MatrixDisplayFrame);
    assertEquals(SimilarityMatrixDisplayer.class, panel(sim).getClass());
    String[][][] cells = cells(panel(sim));
    assertEquals(45, cells.length);
    assertEquals(rows(cells), cols(cells));
    assertTrue(Gui.info(sim).contains("Data type : similarity"));
  }

  //---------- mended slips ----------

  /** DisplayPanel:395-403: the 27th distinct colour fell into the grey default. */
  @Test
  void theTwentySeventhPatternHasItsOwnColour() throws Exception {
    frame = OpenDataTest.startWithExample();
    Gui.clusterFromFile(frame, clustering(dir, new int[] {1, 27}));
    DisplayFrame patterns = clusterTool(frame, "All Patterns of a Cluster", 1);
    assertTrue(holds(image(panel(patterns)), new Color(64, 0, 64)), "no line in the 27th colour (64, 0, 64)");
  }

  /** SimilarityMatrixDisplayer:39: after Reset or Fit the columns no longer followed the rows. */
  @Test
  void similarityColumnsFollowTheRowsAfterResetAndFit() throws Exception {
    frame = OpenDataTest.startWithExample();
    // clusters in another order than the genes: the wave genes first
    Gui.clusterFromFile(frame, clustering(dir, new int[] {31, 45}, new int[] {1, 15}, new int[] {16, 30}));
    DisplayFrame sim = tool(frame, "Clustered Data Similarity");
    DisplayPanel panel = panel(sim);
    String[][][] cells = cells(panel);
    assertEquals("cell cycle protein 1", rows(cells).get(0));
    assertEquals(rows(cells), cols(cells));

    Gui.click(sim, "Options", "Reset Display");
    Gui.settle();
    cells = cells(panel);
    assertEquals(rows(cells), cols(cells));

    Gui.click(sim, "Options", "Fit To Frame");
    Gui.settle();
    cells = cells(panel);
    assertEquals(rows(cells), cols(cells));
  }

  /** DendogramDisplayer:22: with hidden conditions the names were paired with the wrong columns. */
  @Test
  void dendrogramMatrixShowsOnlyTheVisibleConditions() throws Exception {
    frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Options", "Select Visible Conditions...");
    JDialog dlg = Gui.dialog("Select Conditions");
    Gui.press(dlg, "heat");
    Gui.press(dlg, "Ok");
    Gui.waitGone(dlg);

    DisplayFrame withData = dendrogram(frame, "Display dendrogram with raw data matrix", "Average");
    String[][][] cells = cells(panel(withData));
    assertEquals(CONDS.subList(5, 10), cols(cells));

    // each cell shows the value of its gene and condition in the file
    Map<String, String[]> file = new HashMap<>();
    for (String line : Files.readAllLines(new File(Gui.example("example.txt")).toPath()))
      file.put(line.split("\t")[1].isEmpty() ? line.split("\t")[0] : line.split("\t")[1], line.split("\t"));
    for (String[][] row : cells)
      for (String[] cell : row)
        assertEquals(Float.parseFloat(file.get(cell[0])[2 + CONDS.indexOf(cell[1])]), Float.parseFloat(cell[2]),
            0.001f, Arrays.toString(cell));
  }

  /**
   * One gene gives a covariance of 0/0, on which the eigen solver went
   * on forever after its warning (PCA Transformation runs it on the event thread).
   */
  @Test
  void pcaOfASingleGeneEnds() throws Exception {
    File file = new File(dir, "one.txt");
    Files.write(file.toPath(), Files.readAllLines(new File(Gui.example("example.txt")).toPath()).subList(0, 2));
    frame = OpenDataTest.startWith(file.getPath());
    PCAAlgorithm pca = new PCAAlgorithm();
    pca.setData(frame.data);
    assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> pca.operate()));
  }

  /**
   * With all values alike the colour scale's step was 0 and its loop never
   * ended. The menu item is clicked on a thread of the test's, so such a loop fails the test alone.
   */
  @Test
  void matrixOfEqualValuesIsShownInBothColourModes() throws Exception {
    File equal = new File(dir, "equal.txt");
    Files.write(equal.toPath(), "ID\tName\tc1\tc2\nG1\ta\t1\t1\nG2\tb\t1\t1\n".getBytes());
    frame = OpenDataTest.startWith(equal.getPath());
    for (boolean grey : new boolean[] {false, true}) {
      if (grey)
        EnrichmentTest.settings(frame, dlg -> Gui.press(dlg, "Grey levels display"));
      Set<Window> before = windows();
      JMenuItem item = Gui.item(frame, "Visualization", "Raw Data Matrix");
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> item.doClick(), grey ? "grey levels" : "two colours");
      assertEquals(Arrays.asList("a", "b"), rows(cells(panel(newFrame(before)))));
    }
  }
}
