package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import algorithm.BiclusteringAlgorithm;
import algorithm.ExternalProcessHandler;
import data.BicSet;
import dialog.BiclusteringSettingsPanel;
import display.BicResDisplayer;
import display.MatrixDisplayer;
import util.Strings;
import zenvaLix.BicResDisplayFrame;
import zenvaLix.MatrixDisplayFrame;

/** Biclustering > Run and Load, File > Save Biclustering and the Biclustering Visualization frame. */
public class BiclusteringTest {
  @TempDir
  Path tmp;

  @AfterEach
  void tearDown() {
    Gui.closeAll();
  }

  /** Biclustering > Run, answering the random-variables question and the result message. */
  static String runBiclustering(MainFrame frame) {
    Gui.click(frame, "Biclustering", "Run");
    Gui.answer(JOptionPane.OK_OPTION);
    return Gui.answer(JOptionPane.OK_OPTION);
  }

  /** Visualization > Biclustering Visualization: the results frame and its table. */
  static JTable visualize(MainFrame frame) {
    Gui.click(frame, "Visualization", "Biclustering Visualization");
    BicResDisplayFrame display = EnrichmentTest.window(BicResDisplayFrame.class);
    return Gui.edt(() -> Gui.all(Gui.all(display, BicResDisplayer.class).get(0), JTable.class).get(0));
  }

  /** The table's cells, a list a row. */
  static List<List<Object>> rows(JTable table) {
    return Gui.edt(() -> {
      List<List<Object>> res = new ArrayList<>();
      for (int r = 0; r < table.getRowCount(); r++) {
        List<Object> row = new ArrayList<>();
        for (int c = 0; c < table.getColumnCount(); c++)
          row.add(table.getValueAt(r, c));
        res.add(row);
      }
      return res;
    });
  }

  /** The genes (used rows) of each bicluster. */
  static List<Set<Integer>> geneSets(BicSet bics) {
    List<Set<Integer>> res = new ArrayList<>();
    for (int i = 0; i < bics.getNumOfBics(); i++) {
      Set<Integer> genes = new HashSet<>();
      for (int g : bics.getBicGenes(i))
        genes.add(g);
      res.add(genes);
    }
    return res;
  }

  static Set<Integer> range(int from, int to) {
    Set<Integer> res = new HashSet<>();
    for (int i = from; i < to; i++)
      res.add(i);
    return res;
  }

  /** A protected field of a display panel (it has no getter). */
  static Object field(Object o, String name) throws Exception {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      for (Field f : c.getDeclaredFields())
        if (f.getName().equals(name)) {
          f.setAccessible(true);
          return f.get(o);
        }
    throw new NoSuchFieldException(name);
  }

  @Test
  void runFindsTheTwoClearBiclusters() {
    MainFrame frame = OpenDataTest.startWithExample();
    assertFalse(Gui.enabled(frame, "File", "Save Biclustering..."));

    // Cancel at the question leaves no results
    Gui.click(frame, "Biclustering", "Run");
    Gui.answer(JOptionPane.CANCEL_OPTION);
    Gui.settle();
    assertNull(frame.bicAlgo);
    assertEquals(Strings.DEFAULT_STATUS, frame.statusLine.getText());

    Gui.click(frame, "Biclustering", "Run");
    Gui.pane();
    assertEquals(Strings.STATUS_RUNNING_BICLUST_ALGO, Gui.edt(() -> frame.statusLine.getText()));
    Gui.answer(JOptionPane.OK_OPTION);
    String msg = Gui.answer(JOptionPane.OK_OPTION);
    BicSet bics = frame.bicAlgo.getBics();
    assertEquals("Biclustering completed: " + bics.getNumOfBics() + " biclusters.", msg);
    List<Set<Integer>> genes = geneSets(bics);
    assertTrue(genes.contains(range(0, 15)), "G001-G015 in " + genes);
    assertTrue(genes.contains(range(15, 30)), "G016-G030 in " + genes);
    assertEquals(Strings.DEFAULT_STATUS, frame.statusLine.getText());
    assertTrue(Gui.enabled(frame, "File", "Save Biclustering..."));
  }

  /**
   * Non-default settings build the algorithm from them (and the option files of valsp_3ap); slip
   * BiclusteringAlgorithm:142-145: "Always cover all genes" never reached samba.
   */
  @Test
  void nonDefaultSettingsReachSamba() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    EnrichmentTest.settings(frame, dlg -> {
      BiclusteringSettingsPanel panel = Gui.all(dlg, BiclusteringSettingsPanel.class).get(0);
      Gui.press(panel, "Use default parameters");
      Gui.press(panel, "Always cover all genes");
      EnrichmentTest.after(panel, "Maximal hashing kernel size:", JTextField.class).setText("3");
      EnrichmentTest.after(panel, "Minimal hashing kernel size:", JTextField.class).setText("3");
    });
    assertFalse(frame.prefs.bicUseDefaultParams);
    assertTrue(frame.prefs.bicFocusAllVar);

    runBiclustering(frame);
    BiclusteringAlgorithm algo = frame.bicAlgo;
    assertEquals(3, algo.getMaxHashSize());
    assertTrue(algo.getFocusAllVar());
    // samba read the sizes from the params file (its report goes to the log)
    String log = new String(Files.readAllBytes(new File(Gui.STUBS, "sambaViaExp.log").toPath()));
    assertTrue(log.contains("hashing sets of 3 to 3 conditions"), log);
    List<Set<Integer>> genes = geneSets(algo.getBics());
    assertTrue(genes.contains(range(0, 15)) && genes.contains(range(15, 30)), genes.toString());
    assertFalse(new File(Gui.STUBS, "expander.opt").exists());
  }

  @Test
  void visualizationListsSortsAndFiltersTheBiclusters() {
    MainFrame frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Visualization", "Biclustering Visualization");
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("no biclustering results"));

    // two gene annotations a bicluster, from annot_sets
    EnrichmentTest.settings(frame, dlg -> EnrichmentTest.after(
        Gui.all(dlg, BiclusteringSettingsPanel.class).get(0), "Display", JComboBox.class).setSelectedItem("2"));
    runBiclustering(frame);
    JTable table = visualize(frame);
    BicResDisplayFrame display = EnrichmentTest.window(BicResDisplayFrame.class);
    List<List<Object>> rows = rows(table);
    assertEquals(frame.bicAlgo.getBics().getNumOfBics(), rows.size());
    assertEquals(4 + 4 * 2, table.getColumnCount());
    assertEquals("# Genes", Gui.edt(() -> table.getColumnName(3)));
    // biclusters by score, best first; the heat bicluster is annotated "response to heat"
    BicSet bics = frame.bicAlgo.getBics();
    List<Object> heat = null;
    for (int r = 0; r < rows.size(); r++) {
      assertEquals(r + 1, rows.get(r).get(0));
      assertEquals(bics.getBicScore(r), ((Number) rows.get(r).get(1)).floatValue(), 0.001f);
      assertEquals(bics.getBicConds(r).length, ((Number) rows.get(r).get(2)).intValue());
      assertEquals(bics.getBicGenes(r).length, ((Number) rows.get(r).get(3)).intValue());
      if (geneSets(bics).get(r).equals(range(0, 15)))
        heat = rows.get(r);
    }
    assertTrue(String.valueOf(heat.get(4)).startsWith("response to heat"), heat.toString());

    // a click on the "# Genes" header sorts by size, a second click the other way round
    Rectangle genesHeader = Gui.edt(() -> table.getTableHeader().getHeaderRect(3));
    EnrichmentTest.mouseClick(table.getTableHeader(), genesHeader.x + 5, genesHeader.y + 5, 1);
    List<Integer> sizes = new ArrayList<>();
    for (List<Object> row : rows(table))
      sizes.add(((Number) row.get(3)).intValue());
    List<Integer> sorted = new ArrayList<>(sizes);
    sorted.sort(null);
    assertEquals(sorted, sizes);
    EnrichmentTest.mouseClick(table.getTableHeader(), genesHeader.x + 5, genesHeader.y + 5, 1);
    assertEquals(sorted.get(sorted.size() - 1), ((Number) rows(table).get(0).get(3)).intValue());

    // Filter: at least 20 genes leaves the 30-gene bicluster; Undo Filtering brings all back
    Gui.click(display, "Options", "Filter");
    JDialog filter = Gui.dialog("Filter Input");
    Gui.edt(() -> { EnrichmentTest.after(filter, "# genes:", JTextField.class).setText("20"); return null; });
    Gui.press(filter, "Ok");
    Gui.waitGone(filter);
    List<List<Object>> filtered = rows(table);
    assertEquals(1, filtered.size());
    assertEquals(30, ((Number) filtered.get(0).get(3)).intValue());
    Gui.click(display, "Options", "Undo Filtering");
    Gui.settle();
    assertEquals(rows.size(), rows(table).size());
  }

  /**
   * Options > Customize Display sets the number of annotation columns; slip
   * BicResDisplayCustomDlg:70 refused more than 3, so the dialog showed 0 and closing it dropped
   * every annotation column.
   */
  @Test
  void customizeDisplayChangesTheAnnotationColumns() {
    MainFrame frame = OpenDataTest.startWithExample();
    EnrichmentTest.settings(frame, dlg -> EnrichmentTest.after(
        Gui.all(dlg, BiclusteringSettingsPanel.class).get(0), "Display", JComboBox.class).setSelectedItem("4"));
    runBiclustering(frame);
    JTable table = visualize(frame);
    BicResDisplayFrame display = EnrichmentTest.window(BicResDisplayFrame.class);
    assertEquals(4 + 4 * 4, Gui.edt(() -> table.getColumnCount()));

    Gui.click(display, "Options", "Customize Display");
    JDialog custom = Gui.dialog("Customize Biclusters Display");
    List<JComboBox> combos = Gui.edt(() -> Gui.all(custom, JComboBox.class));
    assertEquals(4, Gui.edt(() -> combos.get(0).getSelectedIndex()));
    Gui.edt(() -> { combos.get(0).setSelectedIndex(6); combos.get(1).setSelectedIndex(1); return null; });
    close(custom);
    // condition annotations come first, then gene annotations
    assertEquals(4 + 4 * (1 + 6), Gui.edt(() -> table.getColumnCount()));

    Gui.click(display, "Options", "Customize Display");
    JDialog again = Gui.dialog("Customize Biclusters Display");
    close(again);
    assertEquals(4 + 4 * (1 + 6), Gui.edt(() -> table.getColumnCount()));
  }

  /** Closes a dialog as its close box does. */
  static void close(JDialog dlg) {
    Gui.edt(() -> {
      dlg.dispatchEvent(new java.awt.event.WindowEvent(dlg, java.awt.event.WindowEvent.WINDOW_CLOSING));
      return null;
    });
    Gui.waitGone(dlg);
    Gui.settle();
  }

  /**
   * A double click on a row opens the bicluster as a matrix. Slips: BicVisualizationTool:88-89/178-180
   * (the matrix ignored the colour settings) and BicResDisplayer:232-234 (with a hidden condition the
   * column names shifted).
   */
  @Test
  void doubleClickOpensTheBiclusterMatrix() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    EnrichmentTest.settings(frame, dlg -> {
      Gui.press(dlg, "Switch colors at zero");
      EnrichmentTest.after(dlg, "Define top and bottom", JTextField.class).setText("10");
    });
    assertFalse(frame.prefs.switchColorAtAverage);
    assertEquals(10, frame.prefs.extreamValsPrc);
    // hide heat1
    Gui.click(frame, "Options", "Select Visible Conditions...");
    JDialog select = Gui.dialog("Select Conditions");
    Gui.edt(() -> {
      for (JList list : Gui.all(select, JList.class))
        if (list.getModel().getElementAt(0).equals("heat1"))
          list.removeSelectionInterval(0, 0);
      return null;
    });
    Gui.press(select, "Ok");
    Gui.waitFor(() -> frame.data.getConditions().getNumOfShown() == 9);

    runBiclustering(frame);
    JTable table = visualize(frame);
    // the heat bicluster: G001-G015 over all ten conditions
    int row = -1;
    for (int r = 0; r < frame.bicAlgo.getBics().getNumOfBics(); r++)
      if (geneSets(frame.bicAlgo.getBics()).get(r).equals(range(0, 15)))
        row = r;
    int bicNum = row + 1;
    Rectangle cell = Gui.edt(() -> table.getCellRect(bicNum - 1, 1, true));
    EnrichmentTest.mouseClick(table, cell.x + 5, cell.y + 5, 2);
    Gui.waitFor(() -> {
      MatrixDisplayFrame m = EnrichmentTest.find(MatrixDisplayFrame.class);
      return m != null && m.getTitle().equals("Bicluster # " + bicNum);
    });
    MatrixDisplayer matrix = Gui.edt(() -> Gui.all(EnrichmentTest.find(MatrixDisplayFrame.class),
        MatrixDisplayer.class).get(0));
    assertEquals(false, field(matrix, "switchColorsAtAverage"));
    assertEquals(10, field(matrix, "extreamValsPrc"));
    String[] names = (String[]) field(matrix, "colNames");
    int[] cols = (int[]) field(matrix, "colsDispOrder");
    assertTrue(Arrays.equals(frame.bicAlgo.getBics().getBicConds(bicNum - 1), cols));
    for (int c : cols)
      assertEquals(frame.data.getConditions().getName(c), names[c]);
    assertEquals("heat1", names[cols[0]]);
  }

  @Test
  void savedBiclusteringLoadsBackTheSameTable() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    runBiclustering(frame);
    BiclusteringAlgorithm ran = frame.bicAlgo;
    List<List<Object>> before = rows(visualize(frame));
    Gui.edt(() -> { EnrichmentTest.find(BicResDisplayFrame.class).dispose(); return null; });

    File file = tmp.resolve("example.bic").toFile();
    Gui.click(frame, "File", "Save Biclustering...");
    Gui.choose(file);
    Gui.waitFor(() -> frame.statusLine.getText().equals("Biclustering saved to " + file.getPath()));

    // a file that is no biclustering is refused and keeps the results
    File bad = tmp.resolve("bad.bic").toFile();
    Files.write(bad.toPath(), "not a biclustering\n".getBytes());
    Gui.click(frame, "Biclustering", "Load From File...");
    Gui.choose(bad);
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Error reading File: " + bad));
    Gui.settle();
    assertSame(ran, frame.bicAlgo);

    Gui.click(frame, "Biclustering", "Load From File...");
    Gui.choose(file);
    assertEquals("Biclustering completed: " + before.size() + " biclusters.", Gui.answer(JOptionPane.OK_OPTION));
    assertNotSame(ran, frame.bicAlgo);
    assertEquals(geneSets(ran.getBics()), geneSets(frame.bicAlgo.getBics()));
    assertEquals(before, rows(visualize(frame)));
  }

  /**
   * The SAMBA command was one
   * string, so a program folder with a space in its path broke the run.
   */
  @Test
  void runWorksFromAFolderWithASpace() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    Path programs = tmp.resolve("my programs");
    Files.createDirectories(programs.resolve("SambaConstOptFiles/valsp_3ap"));
    for (String name : new String[] {"samba.exe", "ibic.opt", "SambaConstOptFiles/valsp_3ap/valspace.opt",
        "SambaConstOptFiles/valsp_3ap/graph.opt"})
      Files.copy(new File(Gui.STUBS, name).toPath(), programs.resolve(name), StandardCopyOption.COPY_ATTRIBUTES);
    Strings.location = programs + File.separator;
    String msg = runBiclustering(frame);
    assertTrue(msg.startsWith("Biclustering completed"), msg);
    assertTrue(geneSets(frame.bicAlgo.getBics()).contains(range(0, 15)));
  }

  /**
   * ExternalProcessHandler: the error stream was read to its end before the
   * output, and neither was read when nothing came while polling, so a program writing more than
   * a pipe holds never ended.
   */
  @Test
  void processHandlerReadsBothStreamsToTheirEnd() throws Exception {
    String much = "print 'x' x 100, \"\\n\" for 1 .. 2000;";
    PrintStream console = System.out;
    for (String script : new String[] {"print STDERR \"start\\n\"; " + much,
        "sleep 2; " + much + " select STDERR; " + much}) {
      Process prcs = Runtime.getRuntime().exec(new String[] {"perl", "-e", script});
      ExternalProcessHandler handler = new ExternalProcessHandler(prcs);
      handler.setNumberOfStreamReadTrials(1);
      System.setOut(new PrintStream(OutputStream.nullOutputStream()));
      try {
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> handler.monitor(null)), script);
      } finally {
        System.setOut(console);
        prcs.destroy();
      }
    }
  }

  /**
   * Fit To Frame of a narrow bicluster matrix sampled its annotation columns
   * as conditions too, past the end of the bicluster's conditions.
   */
  @Test
  void narrowBiclusterMatrixWithAnnotationsFitsToFrame() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    EnrichmentTest.settings(frame, dlg -> EnrichmentTest.after(
        Gui.all(dlg, BiclusteringSettingsPanel.class).get(0), "Display", JComboBox.class).setSelectedItem("2"));
    runBiclustering(frame);
    JTable table = visualize(frame);
    // the heat bicluster: ten conditions and its two gene annotations
    int row = geneSets(frame.bicAlgo.getBics()).indexOf(range(0, 15));
    Rectangle cell = Gui.edt(() -> table.getCellRect(row, 1, true));
    EnrichmentTest.mouseClick(table, cell.x + 5, cell.y + 5, 2);
    MatrixDisplayFrame display = EnrichmentTest.window(MatrixDisplayFrame.class);
    MatrixDisplayer matrix = Gui.edt(() -> Gui.all(display, MatrixDisplayer.class).get(0));
    assertEquals(2, ((List) field(matrix, "additionalBoolCols")).size());

    // room for six columns: the frame's margin of 30 and the labels' 120 pixels aside
    Gui.edt(() -> { display.setSize(30 + 120 + 6, 400); return null; });
    // the window system's answer to the first showing must not undo it
    new Robot().waitForIdle();
    Gui.waitFor(() -> display.getWidth() == 156);
    Gui.click(display, "Options", "Fit To Frame");
    Gui.settle();
    int[] cols = (int[]) field(matrix, "colsDispOrder");
    assertTrue(cols.length + 2 <= 6 && Arrays.stream(cols).distinct().count() == cols.length, Arrays.toString(cols));
  }
}
