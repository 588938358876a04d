/*
 * Drives the main window from the test thread through the Gui helpers to check loading through the
 * three-step Expression Data wizard, the Settings dialog, and the jobs behind the Data and Options
 * menus. Most tests load data first, through OpenDataTest.startWith or startWithExample, or write
 * a small input file into the per-test temporary folder. A test then queues a menu click with
 * Gui.click, which does not wait, and answers each dialog it opens in the order they appear. Data
 * is read back on the event thread through values and usedNames. Every window is closed after each
 * test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;
import dialog.MatrixDisplaySettingsPanel;
import util.Strings;
import util.VecCalc;

/** The load wizard, the settings and the Data and Options menus' preprocessing jobs. */
public class PreprocessingTest {
  /**
   * The current test's main window; each test assigns it, and tearDown disposes it along with
   * every other window.
   */
  MainFrame frame;

  /**
   * JUnit gives each test a fresh folder here, so write can reuse a name such as plain.txt in
   * several tests without one test's file reaching another.
   */
  @TempDir
  File tmp;

  /**
   * Disposing all windows, including dialogs left open when an assertion failed, keeps the next
   * test's Gui.dialog and Gui.pane searches from finding a stale window.
   */
  @AfterEach
  void tearDown() {
    Gui.closeAll();
  }

  //---------- helpers ----------

  File write(String name, String... lines) throws Exception {
    // Lines are joined with a newline and one more is added at the end, so write("a.txt", "x",
    // "y") stores "x\ny\n" in the platform's default charset.
    File f = new File(tmp, name);
    Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes());
    return f;
  }

  /** The used (preprocessed) values, a row per used gene. */
  static float[][] values(MainFrame frame) {
    // Read on the event thread because the menu jobs change frame.data there; the result has one
    // array per used gene, taken from getRow, in used order.
    return Gui.edt(() -> {
      FloatMatrix m = frame.data.getUsedFingerprints();
      float[][] res = new float[m.getRowNum()][];
      for (int i = 0; i < res.length; i++)
        res[i] = m.getRow(i);
      return res;
    });
  }

  /**
   * Takes entry col of each row, so every row must have at least col + 1 entries.
   */
  static float[] column(float[][] values, int col) {
    float[] res = new float[values.length];
    for (int i = 0; i < res.length; i++)
      res[i] = values[i][col];
    return res;
  }

  /**
   * Position i among the used elements is mapped through getRealIndex to the element's own index,
   * so the names come out in used order and filtered elements are left out.
   */
  static List<String> usedNames(ElementArray elements) {
    return Gui.edt(() -> {
      List<String> res = new ArrayList<>();
      for (int i = 0; i < elements.getNumOfUsed(); i++)
        res.add(elements.getName(elements.getRealIndex(i, 0)));
      return res;
    });
  }

  /**
   * Both ends are included: names("G%03d", 1, 45) gives G001 up to G045, which is 45 names.
   */
  static List<String> names(String prefix, int from, int to) {
    List<String> res = new ArrayList<>();
    for (int i = from; i <= to; i++)
      res.add(String.format(prefix, i));
    return res;
  }

  /** Data > Filter > By Fold Change... with the given texts and base condition item. */
  static void foldChange(MainFrame frame, String fold, String base, String minConds) {
    // In the pane, the first text field takes the fold, the second takes the minimum number of
    // conditions, and the first combo box takes the base item.
    Gui.click(frame, "Data", "Filter", "By Fold Change...");
    JOptionPane p = Gui.pane();
    Gui.edt(() -> {
      List<JTextField> fields = Gui.all(p, JTextField.class);
      fields.get(0).setText(fold);
      fields.get(1).setText(minConds);
      Gui.all(p, JComboBox.class).get(0).setSelectedItem(base);
      // Setting the value closes the pane without a button press, and because the OK option
      // reaches the menu job, it may open an error message next.
      p.setValue(JOptionPane.OK_OPTION);
      return null;
    });
    // Waiting until the pane is gone keeps a following Gui.pane call, for example for an error
    // message, from returning this same pane.
    Gui.waitGone(p);
  }

  /** Options > Select (Visible) Conditions...: selects the named conditions in the dialog's lists and presses Ok. */
  static void selectConditions(MainFrame frame, String item, String... selected) {
    // Both Options items open a dialog whose title starts with "Select Conditions", so one search
    // finds either of them.
    Gui.click(frame, "Options", item);
    JDialog dlg = Gui.dialog("Select Conditions");
    Gui.edt(() -> {
      // Every list in the dialog gets the same selection, so calling with no names leaves all
      // lists empty, which is the input the refusal tests use.
      for (JList<?> list : Gui.all(dlg, JList.class)) {
        list.clearSelection();
        for (int i = 0; i < list.getModel().getSize(); i++)
          if (Arrays.asList(selected).contains(list.getModel().getElementAt(i)))
            list.addSelectionInterval(i, i);
      }
      return null;
    });
    // The press is queued and not awaited, so callers wait for its effect themselves, for example
    // for a new column count.
    Gui.press(dlg, "Ok");
  }

  /**
   * Step titles are matched as the dialogs spell them, including "3nd" for the third step.
   */
  static JDialog wizardStep(String step) {
    return Gui.dialog("Input Dialog " + step + " step");
  }

  //---------- load wizard ----------

  @Test
  void loadWizardReadsTheChosenColumnsAndSkipsIgnoredOnes() throws Exception {
    // slips: ExpressionFileReader compared 0-based columns with the 1-based ID and symbol
    // columns, and still read a column whose name holds an ignored string
    File raw = write("wizard.txt",
        "Desc\tID\ta1\tflag_a\ta2\ta3",
        "first gene\tW1\t1.5\tx\t2\t3",
        "second gene\tW2\t-1\ty\t\t4.25");
    // Columns of wizard.txt: Desc, ID, a1, flag_a, a2, a3. The second step picks ID for gene IDs
    // and Desc for symbols, and the ignored text "flag" drops flag_a.
    frame = Gui.start();
    Gui.click(frame, "File", "Open", "Expression Data...");
    JDialog step1 = wizardStep("1st");
    // The first step's first combo box takes the path of the file to read.
    Gui.edt(() -> { Gui.all(step1, JComboBox.class).get(0).setSelectedItem(raw.getPath()); return null; });
    Gui.press(step1, "Next");
    JDialog step2 = wizardStep("2nd");
    List<JComboBox> combos = Gui.edt(() -> Gui.all(step2, JComboBox.class));
    Gui.edt(() -> {
      // Combo boxes 2 and 3 of the second step name the ID and symbol columns by their position in
      // the file: "Second" is ID and "First" is Desc.
      combos.get(2).setSelectedItem("Second"); // gene IDs
      combos.get(3).setSelectedItem("First"); // gene symbols
      Gui.all(step2, JTextField.class).get(0).setText("flag");
      return null;
    });
    Gui.press(step2, "Next");

    JDialog step3 = wizardStep("3nd");
    JTable table = Gui.edt(() -> Gui.all(step3, JTable.class).get(0));
    List<String> header = Gui.edt(() -> {
      List<String> res = new ArrayList<>();
      for (int c = 0; c < table.getColumnCount(); c++)
        res.add(table.getColumnName(c));
      return res;
    });
    // The preview puts the ID column first and the description second, followed only by the three
    // value columns; flag_a is gone.
    assertEquals(List.of("ID", "Desc", "a1", "a2", "a3"), header);
    assertEquals(2, Gui.edt(() -> table.getRowCount()));
    assertEquals(List.of("W1", "first gene", "1.5", "2", "3"),
        Gui.edt(() -> List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2),
            table.getValueAt(0, 3), table.getValueAt(0, 4))));

    // Back twice and Next again: the second step keeps what was entered
    Gui.press(step3, "Back");
    // Back is queued, so the test waits for the dialogs to swap before pressing anything in the
    // step that is shown again.
    Gui.waitFor(() -> step2.isShowing() && !step3.isShowing());
    Gui.press(step2, "Back");
    Gui.waitFor(() -> step1.isShowing() && !step2.isShowing());
    Gui.press(step1, "Next");
    Gui.waitFor(() -> step2.isShowing());
    // combos was taken from step2 on the first visit, so these checks read the same dialog object
    // that is showing again.
    assertEquals("Second", Gui.edt(() -> combos.get(2).getSelectedItem()));
    assertEquals("First", Gui.edt(() -> combos.get(3).getSelectedItem()));
    assertEquals("flag", Gui.edt(() -> Gui.all(step2, JTextField.class).get(0).getText()));
    Gui.press(step2, "Next");
    // The third step is looked up by its title again instead of reusing the earlier reference.
    Gui.press(wizardStep("3nd"), "Finish");

    Gui.waitFor(() -> frame.data != null);
    assertEquals(List.of("W1", "W2"), usedNames(frame.data.getGenes()));
    assertEquals("second gene", frame.data.getGenes().getLongName(1));
    assertEquals(List.of("a1", "a2", "a3"), usedNames(frame.data.getConditions()));
    float[][] v = values(frame);
    assertArrayEquals(new float[] {1.5f, 2, 3}, v[0]);
    // The second row's empty a2 field is read as 0.
    assertArrayEquals(new float[] {-1, 0, 4.25f}, v[1]);
    Gui.waitFor(() -> !step1.isShowing() && !step2.isShowing());
  }

  @Test
  void loadWizardRefusesMissingAndUnparsableFiles() throws Exception {
    // notNumber holds "lots" where a value belongs. In tooShort, the third line has one value for
    // the two conditions of the header.
    File notNumber = write("text.txt", "ID\tName\tc1\tc2", "G1\tg1\t1\t2", "G2\tg2\tlots\t3");
    File tooShort = write("short.txt", "ID\tName\tc1\tc2", "G1\tg1\t1\t2", "G2\tg2\t3");
    PrintStream err = System.err;
    ByteArrayOutputStream errText = new ByteArrayOutputStream();
    // Anything printed to System.err is captured so the last assertion can check that no exception
    // trace appeared; finally restores the stream for later tests.
    System.setErr(new PrintStream(errText, true));
    try {
      frame = Gui.start();
      Gui.click(frame, "File", "Open", "Expression Data...");
      JDialog step1 = wizardStep("1st");
      JComboBox file = Gui.edt(() -> Gui.all(step1, JComboBox.class).get(0));

      // This file name was never written into tmp, so the first step must refuse it.
      Gui.edt(() -> { file.setSelectedItem(new File(tmp, "nothing.txt").getPath()); return null; });
      Gui.press(step1, "Next");
      assertEquals(Strings.NO_SUCH_FILE_MSG, Gui.answer(JOptionPane.OK_OPTION));

      // Finish on the first step parses with the second step's defaults
      Gui.edt(() -> { file.setSelectedItem(notNumber.getPath()); return null; });
      // Finish on the first step skips the second, so the column choices keep their defaults.
      Gui.press(step1, "Finish");
      String msg = Gui.answer(JOptionPane.OK_OPTION);
      assertTrue(msg.startsWith("The file could not be parsed") && msg.contains("lots"), msg);

      Gui.edt(() -> { file.setSelectedItem(tooShort.getPath()); return null; });
      Gui.press(step1, "Next");
      Gui.press(wizardStep("2nd"), "Next");
      msg = Gui.answer(JOptionPane.OK_OPTION);
      // Rows count the header as row 1: header, G1 and then G2, which is row 3 and lacks a value.
      assertTrue(msg.contains("row 3 has too few columns"), msg);

      Gui.settle();
      assertNull(frame.data);
      assertEquals(Strings.MAIN_FRAME_TITLE, frame.getTitle());
    } finally {
      System.setErr(err);
    }
    // Checked after System.err is restored so that a failure message still prints.
    assertFalse(errText.toString().contains("Exception"), errText.toString());
  }

  @Test
  void standardFileWithAnEmptyLongNameHeaderKeepsAllConditions() throws Exception {
    // slip: the header was split dropping empty fields, the rows keeping them
    File raw = write("nolong.txt", "ID\t\tc1\tc2", "G1\tfirst\t1\t2", "G2\t\t3\t4");
    // The header's second field is empty, while the rows' second fields hold "first" and an empty
    // value; both c1 and c2 must still become conditions, with the values lined up under them.
    frame = OpenDataTest.startWith(raw.getPath());
    assertEquals(List.of("c1", "c2"), usedNames(frame.data.getConditions()));
    float[][] v = values(frame);
    assertArrayEquals(new float[] {1, 2}, v[0]);
    assertArrayEquals(new float[] {3, 4}, v[1]);
  }

  @Test
  void conversionFileErrorsNameTheConversionFile() throws Exception {
    // slip: loadConvFile's messages named the data file; a folder exists but cannot be read
    File dir = new File(tmp, "ids.conv");
    // A folder named like a conversion file exists but cannot be read as a file.
    dir.mkdir();
    // MainData is built with no main window; 2 is the value getRawDataType reports after a
    // fingerprint load in OpenDataTest.
    MainData d = new MainData(Gui.example("example.txt"), dir.getPath(), 2);
    AtomicReference<Boolean> loaded = new AtomicReference<>();
    // init shows a modal message, so it runs on the event thread without waiting, while this
    // thread answers the message; loaded stays null until init returns.
    Gui.later(() -> loaded.set(d.init()));
    String msg = Gui.answer(JOptionPane.OK_OPTION);
    assertTrue(msg.contains(dir.getPath()), msg);
    assertFalse(msg.contains("example.txt"), msg);
    Gui.waitFor(() -> loaded.get() != null);
    // init reports failure with false after its message has been answered.
    assertFalse(loaded.get());
  }

  //---------- settings ----------

  @Test
  void settingsOkReachesThePreferencesAndTheirFile() throws Exception {
    // The second text field of the matrix display panel, the one after the extreme values
    // percentage, is set to 7.
    frame = Gui.start();
    Gui.click(frame, "Options", "Settings...");
    JDialog dlg = Gui.dialog("Settings");
    Gui.edt(() -> {
      MatrixDisplaySettingsPanel matrix = Gui.all(dlg, MatrixDisplaySettingsPanel.class).get(0);
      Gui.all(matrix, JTextField.class).get(1).setText("7"); // after the extreme values percentage
      return null;
    });
    Gui.press(dlg, "Ok");
    Gui.waitGone(dlg);
    assertEquals(7, frame.getMinClusterSize());
    File prefs = new File(Gui.STUBS, MainFrame.PREFS_FILE_NAME);
    // Waits for the preferences file to exist instead of assuming it is written as soon as the
    // dialog closes.
    Gui.waitFor(() -> prefs.isFile());
    // The file must hold exactly the line "minDispClustSize 7 ", including the trailing space.
    assertTrue(Files.readAllLines(prefs.toPath()).contains("minDispClustSize 7 "));
    // the next start reads it back
    assertEquals(7, (int) Gui.edt(() -> new MainFrame().getMinClusterSize()));
  }

  //---------- Data > Filter ----------

  @Test
  void filterByVariationKeepsTheMostVaryingAndRemoveFilterUndoesIt() {
    // The example has 60 genes and 10 conditions. Keeping the 45 that vary most must leave G001 to
    // G045, in order.
    frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Data", "Filter", "By Variation...");
    Gui.answer("45");
    Gui.settle();
    assertEquals(names("G%03d", 1, 45), usedNames(frame.data.getGenes()));
    assertEquals(45, frame.data.getNumOfRows());

    Gui.click(frame, "Data", "Filter", "Remove Filter");
    // Remove Filter confirms with FILTER_REMOVED and brings all 60 rows back.
    assertEquals(Strings.FILTER_REMOVED, Gui.answer(JOptionPane.OK_OPTION));
    assertEquals(60, frame.data.getNumOfRows());
  }

  /**
   * Each filter is removed before the next one, so the counts 14, 34 and 5 each come from the full
   * 60 genes. The checks of names only test membership: a subset of G031 to G045, and a superset
   * of G016 to G030.
   */
  @Test
  void filterByFoldChangeAgainstEachKindOfBase() {
    // fold 2 of log values, at least 6 conditions: each base keeps a different number of genes
    frame = OpenDataTest.startWithExample();
    foldChange(frame, "2", "Row minimum", "6");
    Gui.settle();
    assertEquals(14, frame.data.getNumOfRows());
    assertTrue(names("G%03d", 31, 45).containsAll(usedNames(frame.data.getGenes())));
    Gui.click(frame, "Data", "Filter", "Remove Filter");
    Gui.answer(JOptionPane.OK_OPTION);

    foldChange(frame, "2", "Reference (0)", "6");
    Gui.settle();
    assertEquals(34, frame.data.getNumOfRows());
    assertTrue(usedNames(frame.data.getGenes()).containsAll(names("G%03d", 16, 30)));
    Gui.click(frame, "Data", "Filter", "Remove Filter");
    Gui.answer(JOptionPane.OK_OPTION);

    foldChange(frame, "2", "heat5", "6");
    Gui.settle();
    assertEquals(5, frame.data.getNumOfRows());
  }

  @Test
  void filterFromFileKeepsTheGenesNamedFirstOnALine() throws Exception {
    // Each line's first token, whether followed by a space or a tab, names a gene; NOPE matches no
    // gene and is dropped, and G003, G020 and G050 remain.
    File list = write("genes.txt", "G003 heat", "G020\tcold gene", "NOPE", "G050");
    frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Data", "Filter", "From File...");
    // choose polls for the file chooser that the queued click opens, selects the list file and
    // approves it.
    Gui.choose(list);
    Gui.settle();
    assertEquals(List.of("G003", "G020", "G050"), usedNames(frame.data.getGenes()));
    assertEquals(3, frame.data.getNumOfRows());
  }

  @Test
  void filtersRefuseWrongInputAndLeaveTheData() {
    frame = OpenDataTest.startWithExample();
    float[][] loaded = values(frame);
    // Each bad count opens two dialogs in turn: the input dialog, which answer fills, and then the
    // error message. The range 1 to 59 excludes 60, the full gene count.
    for (String n : new String[] {"", "many", "0", "60"}) {
      Gui.click(frame, "Data", "Filter", "By Variation...");
      Gui.answer(n);
      assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Please enter a whole number between 1 and 59"), n);
    }
    // Pairs are fold and minimum number of conditions: empty, non-numeric or negative folds, and
    // counts of 0, 11 (more than the 10 conditions) or non-numeric all bring up the same message.
    String[][] foldInputs = {{"", "1"}, {"two", "1"}, {"-2", "1"}, {"2", "0"}, {"2", "11"}, {"2", "x"}};
    for (String[] in : foldInputs) {
      foldChange(frame, in[0], "Row minimum", in[1]);
      assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Please enter a positive fold change"),
          String.join(" ", in));
    }
    Gui.settle();
    assertEquals(60, frame.data.getGenes().getNumOfUsed());
    // After every refusal the used genes and their values must be exactly those loaded.
    assertArrayEquals(loaded, values(frame));
  }

  //---------- Data > Normalize, Standardize ----------

  @Test
  void quantileNormalizationGivesEveryColumnTheSameValues() {
    // After quantile normalization, each of the 10 columns, once sorted, must match the sorted
    // first column within 1e-5.
    frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Data", "Normalize", "Quantile");
    assertEquals(Strings.NORMALIZATION_COMPLETE, Gui.answer(JOptionPane.OK_OPTION));
    float[][] v = values(frame);
    float[] first = column(v, 0);
    Arrays.sort(first);
    for (int c = 1; c < 10; c++) {
      float[] col = column(v, c);
      Arrays.sort(col);
      assertArrayEquals(first, col, 1e-5f, "column " + c);
    }
  }

  @Test
  void baselineNormalizationMapsADoubledColumnOntoTheBaseline() throws Exception {
    // slip: the fit was made the wrong way round, so a column 2 x the baseline came out about 4 x
    String[] lines = new String[41];
    // The name field is left empty, and the first value column is twice the second.
    lines[0] = "ID\tName\ttwice\tbase";
    for (int i = 1; i <= 40; i++) {
      // Because 7 and 40 share no factor, i = 1 to 40 gives every remainder from 0 to 39 once, so
      // base takes each of 0.25, 0.5 and so on up to 10.0 once. For example, i = 1 gives 2.0 and a
      // doubled value of 4.0.
      float base = ((i * 7) % 40 + 1) / 4f;
      lines[i] = "G" + i + "\t\t" + 2 * base + "\t" + base;
    }
    File raw = write("doubled.txt", lines);
    frame = OpenDataTest.startWith(raw.getPath());
    float[][] loaded = values(frame);

    // The same check runs with both gene sets, and Reset brings the loaded values back between the
    // two runs.
    for (String genes : new String[] {"All genes", "Invariant set"}) {
      Gui.click(frame, "Data", "Normalize", "Non-linear Baseline...");
      JOptionPane p = Gui.pane();
      Gui.edt(() -> {
        // The first combo box picks the baseline condition, and the radio button whose text
        // matches picks the gene set.
        Gui.all(p, JComboBox.class).get(0).setSelectedItem("base");
        for (JRadioButton b : Gui.all(p, JRadioButton.class))
          if (b.getText().equals(genes))
            b.setSelected(true);
        p.setValue(JOptionPane.OK_OPTION);
        return null;
      });
      Gui.waitGone(p);
      assertEquals(Strings.NORMALIZATION_COMPLETE, Gui.answer(JOptionPane.OK_OPTION));
      float[][] v = values(frame);
      for (int i = 0; i < 40; i++) {
        // Column 1, the baseline, must be unchanged exactly, and column 0 must land within 0.25 of
        // it: a doubled value of 4.0 should come back near 2.0.
        assertEquals(loaded[i][1], v[i][1], genes + ": the baseline is kept");
        assertEquals(loaded[i][1], v[i][0], 0.25f, genes + ": row " + i);
      }

      // Reset asks first, then brings back the loaded values
      Gui.click(frame, "Data", "Normalize", "Reset");
      // Reset first asks with RESET_NORM_MSG; answering OK lets it run, and it then reports
      // NORMALIZATION_RESET.
      assertEquals(Strings.RESET_NORM_MSG, Gui.answer(JOptionPane.OK_OPTION));
      assertEquals(Strings.NORMALIZATION_RESET, Gui.answer(JOptionPane.OK_OPTION));
      assertArrayEquals(loaded, values(frame));
    }
  }

  @Test
  void standardizationsScaleEveryRow() {
    frame = OpenDataTest.startWithExample();
    float[][] loaded = values(frame);

    // Once the mean is 0, the mean of squares equals the variance divided by n, so each row needs
    // a mean near 0 and a mean square near 1.
    Gui.click(frame, "Data", "Standardize", "Mean 0 and variance 1");
    assertEquals(Strings.STANDARTIZATION_COMPLETE, Gui.answer(JOptionPane.OK_OPTION));
    for (float[] row : values(frame)) {
      double sum = 0, squares = 0;
      for (float x : row) {
        sum += x;
        squares += x * x;
      }
      assertEquals(0, sum / row.length, 1e-4);
      assertEquals(1, squares / row.length, 1e-3);
    }

    // None must give back the loaded values exactly, so the Fixed Norm step below starts from the
    // loaded data.
    Gui.click(frame, "Data", "Standardize", "None");
    assertEquals(Strings.STANDARTIZATION_COMPLETE, Gui.answer(JOptionPane.OK_OPTION));
    assertArrayEquals(loaded, values(frame));

    // Each row is divided by its Euclidean length: a row (3, 4) would become (0.6, 0.8).
    Gui.click(frame, "Data", "Standardize", "Fixed Norm");
    Gui.answer(JOptionPane.OK_OPTION);
    float[][] v = values(frame);
    for (int i = 0; i < v.length; i++) {
      double norm = 0;
      for (float x : loaded[i])
        norm += x * x;
      norm = Math.sqrt(norm);
      for (int j = 0; j < v[i].length; j++)
        assertEquals(loaded[i][j] / norm, v[i][j], 1e-5);
    }
  }

  //---------- Options menu ----------

  @Test
  void transposeSwapsRowsAndColumnsAlsoAfterAGeneFilter() {
    frame = OpenDataTest.startWithExample();
    float[][] loaded = values(frame);
    // Transposing turns the 60 by 10 data into 10 rows of 60, so row 0 is named heat1 and the
    // entry at [5][2] moves to [2][5]; a second transpose restores the loaded values.
    Gui.click(frame, "Options", "Transpose Data");
    Gui.settle();
    assertEquals(10, frame.data.getNumOfRows());
    assertEquals(60, frame.data.getNumOfCols());
    assertEquals("heat1", frame.data.getGenes().getName(0));
    assertEquals(loaded[5][2], values(frame)[2][5]);
    Gui.click(frame, "Options", "Transpose Data");
    Gui.settle();
    assertArrayEquals(loaded, values(frame));

    // slip: after a gene filter the old used flags stayed on the new conditions
    Gui.click(frame, "Data", "Filter", "By Variation...");
    Gui.answer("45");
    Gui.click(frame, "Options", "Transpose Data");
    Gui.settle();
    assertEquals(10, frame.data.getNumOfRows());
    assertEquals(60, frame.data.getNumOfCols());
    FloatMatrix visible = Gui.edt(() -> frame.data.getVisibleUsedFingerprints());
    assertEquals(10, visible.getRowNum());
    assertEquals(60, visible.getColNum());
  }

  @Test
  void selectsUsedAndVisibleConditionsAndRefusesNone() {
    // heat1 to heat5 are the first five conditions, so row 0 keeps the first five loaded values.
    frame = OpenDataTest.startWithExample();
    float[][] loaded = values(frame);
    List<String> heat = names("heat%d", 1, 5);

    selectConditions(frame, "Select Conditions...", heat.toArray(new String[0]));
    Gui.waitFor(() -> frame.data.getNumOfCols() == 5);
    assertEquals(heat, usedNames(frame.data.getConditions()));
    assertArrayEquals(Arrays.copyOf(loaded[0], 5), values(frame)[0]);

    // shown conditions: the used data stays, the visible part loses heat2
    selectConditions(frame, "Select Visible Conditions...", "heat1", "heat3", "heat4", "heat5");
    Gui.waitFor(() -> frame.data.getConditions().getNumOfShown() == 4);
    assertEquals(5, frame.data.getNumOfCols());
    float[] visibleRow = Gui.edt(() -> frame.data.getVisibleUsedFingerprints().getRow(0));
    assertArrayEquals(new float[] {loaded[0][0], loaded[0][2], loaded[0][3], loaded[0][4]}, visibleRow);

    // an empty selection is refused, of either kind
    for (String item : new String[] {"Select Conditions...", "Select Visible Conditions..."}) {
      selectConditions(frame, item);
      assertEquals(Strings.COND_NUM_ERR, Gui.answer(JOptionPane.OK_OPTION), item);
    }
    Gui.settle();
    assertEquals(5, frame.data.getNumOfCols());
    assertEquals(4, frame.data.getConditions().getNumOfShown());
  }

  @Test
  void changesOfTheUsedDataOutdateTheClustering() {
    // Hiding conditions keeps the clustering usable, so a display opens. Narrowing the used
    // conditions to three, or filtering genes after a new clustering, brings USED_MATRIX_CHANGED
    // instead, and the display count stays at 1.
    frame = OpenDataTest.startWithExample();
    Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")));
    // hiding conditions does not change the used data: the clustering still serves
    selectConditions(frame, "Select Visible Conditions...", "heat1", "cold1");
    Gui.waitFor(() -> frame.data.getConditions().getNumOfShown() == 2);
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    Gui.waitFor(() -> Gui.displays().size() == 1);

    selectConditions(frame, "Select Conditions...", "heat1", "heat2", "cold1");
    Gui.waitFor(() -> frame.data.getNumOfCols() == 3);
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    assertEquals(Strings.USED_MATRIX_CHANGED, Gui.answer(JOptionPane.OK_OPTION));

    // the same after a gene filter of a new clustering
    Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")));
    Gui.click(frame, "Data", "Filter", "By Variation...");
    Gui.answer("30");
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    assertEquals(Strings.USED_MATRIX_CHANGED, Gui.answer(JOptionPane.OK_OPTION));
    assertEquals(1, Gui.displays().size());
  }

  @Test
  void conditionCategoriesAreWrittenBackOnOk() {
    // Removes heat5 from the heat category through Edit, puts it into a new category called mild,
    // and checks that Ok writes every condition's category back.
    frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Options", "Condition Categories...");
    JDialog dlg = Gui.dialog("Condition Categories");

    // take heat5 out of heat ...
    Gui.edt(() -> { Gui.all(dlg, JList.class).get(0).setSelectedValue("heat", false); return null; });
    Gui.press(dlg, "Edit");
    JDialog edit = Gui.dialog("heat");
    // In the edit dialog, the second list holds the category's members and "<--" moves the
    // selected one into the first list.
    Gui.edt(() -> { Gui.all(edit, JList.class).get(1).setSelectedValue("heat5", false); return null; });
    Gui.press(edit, "<--");
    // The move is queued, so the test waits until the first list holds the one moved condition
    // before closing the dialog directly.
    Gui.waitFor(() -> Gui.all(edit, JList.class).get(0).getModel().getSize() == 1);
    Gui.edt(() -> { edit.dispose(); return null; });

    // ... and make a new category of it
    Gui.press(dlg, "New");
    JDialog created = Gui.dialog("New Category");
    Gui.edt(() -> {
      Gui.all(created, JTextField.class).get(0).setText("mild");
      Gui.all(created, JList.class).get(0).setSelectedValue("heat5", false);
      return null;
    });
    Gui.press(created, "OK");
    Gui.waitGone(created);
    Gui.press(dlg, "Ok");
    Gui.waitGone(dlg);

    ElementArray conds = frame.data.getConditions();
    assertEquals("mild", conds.getCategory(conds.getIndByName("heat5")));
    assertEquals("heat", conds.getCategory(conds.getIndByName("heat4")));
    assertEquals("cold", conds.getCategory(conds.getIndByName("cold1")));
  }

  @Test
  void aCategoryOfSomeConditionsLeavesThemAllSelectable() throws Exception {
    // Three conditions and no categories; the new category "hot" takes only c1, and c2 and c3 stay
    // outside any category.
    File raw = write("plain.txt", "ID\tName\tc1\tc2\tc3", "G1\ta\t1\t2\t3", "G2\tb\t4\t5\t6");
    frame = OpenDataTest.startWith(raw.getPath());
    Gui.click(frame, "Options", "Condition Categories...");
    JDialog dlg = Gui.dialog("Condition Categories");
    Gui.press(dlg, "New");
    JDialog created = Gui.dialog("New Category");
    Gui.edt(() -> {
      Gui.all(created, JTextField.class).get(0).setText("hot");
      Gui.all(created, JList.class).get(0).setSelectedValue("c1", false);
      return null;
    });
    Gui.press(created, "OK");
    Gui.waitGone(created);
    Gui.press(dlg, "Ok");
    Gui.waitGone(dlg);
    assertEquals("hot", frame.data.getConditions().getCategory(0));

    // the selection dialog opens and offers every condition
    Gui.click(frame, "Options", "Select Conditions...");
    // The dialog is searched once after the event queue is drained instead of with Gui.dialog's
    // 30-second wait, so a dialog that never opens fails at once on assertNotNull.
    Gui.settle();
    JDialog sel = Gui.edt(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && "Select Conditions".equals(((JDialog) w).getTitle()))
          return (JDialog) w;
      return null;
    });
    assertNotNull(sel, "Select Conditions did not open");
    List<Object> offered = Gui.edt(() -> {
      List<Object> res = new ArrayList<>();
      for (JList<?> list : Gui.all(sel, JList.class))
        for (int i = 0; i < list.getModel().getSize(); i++)
          res.add(list.getModel().getElementAt(i));
      return res;
    });
    // Every condition must appear in some list of the dialog, whether or not it has a category.
    assertTrue(offered.containsAll(List.of("c1", "c2", "c3")), offered.toString());
  }

  @Test
  void baselineNormalizationOfStandardizedDataAfterATranspose() {
    // slip: the fit counted the stored rows and columns, so on the transposed (standardized) data
    // it read past the end of each vector
    frame = OpenDataTest.startWithExample();
    // Standardizing and then transposing gives 10 rows of 60 values, and the baseline
    // normalization runs on that layout.
    Gui.click(frame, "Data", "Standardize", "Mean 0 and variance 1");
    Gui.answer(JOptionPane.OK_OPTION);
    Gui.click(frame, "Options", "Transpose Data");
    Gui.settle();
    float[][] before = values(frame);
    assertEquals(60, before[0].length);
    Gui.click(frame, "Data", "Normalize", "Non-linear Baseline...");
    JOptionPane p = Gui.pane();
    Gui.edt(() -> { p.setValue(JOptionPane.OK_OPTION); return null; }); // baseline G001, all genes
    Gui.waitGone(p);
    assertEquals(Strings.NORMALIZATION_COMPLETE, Gui.answer(JOptionPane.OK_OPTION));
    float[][] v = values(frame);
    float[] base = column(before, 0);
    // The baseline column must stay the same, while each of the other 59 columns must change and
    // keep every value within the baseline's minimum and maximum.
    assertArrayEquals(base, column(v, 0));
    float[] sorted = base.clone();
    Arrays.sort(sorted);
    for (int c = 1; c < 60; c++) {
      assertFalse(Arrays.equals(column(before, c), column(v, c)), "column " + c + " is left as it was");
      for (float x : column(v, c))
        assertTrue(x >= sorted[0] && x <= sorted[sorted.length - 1], "column " + c + ": " + x);
    }
  }

  @Test
  void similarityFollowsTheFilteredAndNormalizedData() {
    // slip: the similarity was computed once and kept through later filters and normalizations
    frame = OpenDataTest.startWithExample();
    // Each Raw Data Similarity opens one more display, so waiting for counts of 1, 2 and 3 shows
    // that each run has finished.
    Gui.click(frame, "Visualization", "Raw Data Similarity");
    Gui.waitFor(() -> Gui.displays().size() == 1);
    Gui.click(frame, "Data", "Filter", "By Variation...");
    Gui.answer("45");
    Gui.click(frame, "Visualization", "Raw Data Similarity");
    Gui.waitFor(() -> Gui.displays().size() == 2);
    // After the variation filter, the similarity matrix must have one row for each of the 45 kept
    // genes.
    assertEquals(45, (int) Gui.edt(() -> frame.data.getSimilarityMatrix().getRowNum()));
    Gui.click(frame, "Data", "Normalize", "Quantile");
    Gui.answer(JOptionPane.OK_OPTION);
    Gui.click(frame, "Visualization", "Raw Data Similarity");
    Gui.waitFor(() -> Gui.displays().size() == 3);
    float[][] v = values(frame);
    // The similarity of rows 0 and 1 must match VecCalc.calcSim on the quantile-normalized values
    // within 1e-6.
    assertEquals(VecCalc.calcSim(v[0], v[1], 1), frame.data.getSimilarityMatrix().getValue(0, 1), 1e-6f);
  }

  @Test
  void sampleOfASingleColumnLeavingOutTheDiagonalEnds() {
    // slip: a draw in row 0 of a single column drew the column again for ever (the colour scale of
    // a matrix display of data with one condition and 1000 genes or more)
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
      for (int i = 0; i < 20; i++)
        assertEquals(1000, new FloatMatrix(1000, 1).getSampleVec(false).length);
    });
  }

  /**
   * After a removal no category is selected; Edit then opened the
   * uncategorized conditions as a category named null, and Remove threw.
   */
  @Test
  void editAndRemoveWithNoCategorySelectedDoNothing() {
    // Removing heat leaves no category selected (index -1). Edit and Remove with nothing selected
    // must then print no exception and open no dialog owned by the categories dialog. Only cold
    // stays in the list, and after Ok, heat1 has the empty category while cold1 keeps cold.
    frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Options", "Condition Categories...");
    JDialog dlg = Gui.dialog("Condition Categories");
    JList cats = Gui.edt(() -> Gui.all(dlg, JList.class).get(0));
    Gui.edt(() -> { cats.setSelectedValue("heat", false); return null; });
    Gui.press(dlg, "Remove");
    Gui.settle();
    assertEquals(-1, (int) Gui.edt(() -> cats.getSelectedIndex()));

    PrintStream err = System.err;
    ByteArrayOutputStream errText = new ByteArrayOutputStream();
    System.setErr(new PrintStream(errText, true));
    try {
      Gui.press(dlg, "Edit");
      Gui.press(dlg, "Remove");
      Gui.settle();
    } finally {
      System.setErr(err);
    }
    assertFalse(errText.toString().contains("Exception"), errText.toString());
    assertTrue(Gui.edt(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && w.getOwner() == dlg)),
        "a category dialog opened");
    assertEquals(1, (int) Gui.edt(() -> cats.getModel().getSize()));
    Gui.press(dlg, "Ok");
    Gui.waitGone(dlg);
    ElementArray conds = frame.data.getConditions();
    assertEquals("", conds.getCategory(conds.getIndByName("heat1")));
    assertEquals("cold", conds.getCategory(conds.getIndByName("cold1")));
  }
}
