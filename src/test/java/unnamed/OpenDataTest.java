package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import util.Strings;

/** The start and File menu: the window, loading data through the input dialog, new session, exit. */
public class OpenDataTest {
  MainFrame frame;

  @AfterEach
  void tearDown() {
    Gui.closeAll();
  }

  /** Opens File > Open > kind, types the file names, and presses Ok. */
  static void open(MainFrame frame, String kind, String raw, String conv) {
    Gui.click(frame, "File", "Open", kind);
    JDialog dlg = Gui.dialog("Input Dialog");
    Gui.edt(() -> {
      java.util.List<JComboBox> combos = Gui.all(dlg, JComboBox.class);
      combos.get(0).setSelectedItem(raw);
      combos.get(1).setSelectedItem(conv);
      return null;
    });
    Gui.press(dlg, "Ok");
  }

  /** Loads the example fingerprint file as the README says. */
  static MainFrame startWithExample() {
    return startWith(Gui.example("example.txt"));
  }

  /** Starts a main window and loads the fingerprint file through File > Open > Fingerprint Data... */
  static MainFrame startWith(String raw) {
    MainFrame frame = Gui.start();
    open(frame, "Fingerprint Data...", raw, "");
    Gui.waitFor(() -> frame.data != null);
    return frame;
  }

  /** Writes the text into the named file and opens it as the given kind in a new main window. */
  File startAndOpen(File dir, String name, String kind, String text) throws Exception {
    File res = new File(dir, name);
    Files.write(res.toPath(), text.getBytes());
    frame = Gui.start();
    open(frame, kind, res.getPath(), "");
    Gui.settle();
    return res;
  }

  @Test
  void startsWithDataMenusDisabledAndShowsAbout() {
    frame = Gui.start();
    assertEquals(Strings.MAIN_FRAME_TITLE, frame.getTitle());
    assertEquals(Strings.DEFAULT_STATUS, frame.statusLine.getText());
    String[] menus = {"File", "Data", "Clustering", "Biclustering", "Visualization", "Options", "Help"};
    for (int i = 0; i < menus.length; i++)
      assertEquals(menus[i], frame.getJMenuBar().getMenu(i).getText());
    assertFalse(Gui.enabled(frame, "Data"));
    assertFalse(Gui.enabled(frame, "Clustering"));
    assertTrue(Gui.enabled(frame, "Options", "Settings..."));
    assertFalse(Gui.enabled(frame, "Options", "Transpose Data"));

    Gui.click(frame, "Help", "About");
    assertEquals(Strings.ABOUT_MESSAGE, Gui.answer(JOptionPane.OK_OPTION));
  }

  @Test
  void loadsFingerprintDataAndRemembersTheFile() throws Exception {
    frame = startWithExample();
    String raw = Gui.example("example.txt");
    assertEquals(60, frame.data.getNumOfGenes());
    assertEquals(10, frame.data.getNumOfConds());
    assertEquals(2, frame.getRawDataType());
    assertTrue(frame.getTitle().contains("example.txt"));
    assertTrue(frame.statusLine.getText().contains("example.txt"));
    assertTrue(Gui.enabled(frame, "Data", "Filter", "By Variation..."));
    assertTrue(Gui.enabled(frame, "Clustering"));

    // the preferences were written with the file first, and the next dialog offers it
    String prefs = new String(Files.readAllBytes(new File(Gui.STUBS, MainFrame.PREFS_FILE_NAME).toPath()));
    assertTrue(prefs.startsWith("[fingerprint_files]\n" + raw + "\n"));
    Gui.click(frame, "File", "Open", "Fingerprint Data...");
    JDialog dlg = Gui.dialog("Input Dialog");
    assertEquals(raw, Gui.edt(() -> Gui.all(dlg, JComboBox.class).get(0).getItemAt(0)));
    Gui.press(dlg, "Cancel");

    // New Session drops the data and disables its menus again
    Gui.click(frame, "File", "New Session");
    Gui.settle();
    assertNull(frame.data);
    assertEquals(Strings.MAIN_FRAME_TITLE, frame.getTitle());
    assertFalse(Gui.enabled(frame, "Data"));
  }

  @Test
  void loadsSimilarityAndNonStandardFiles() {
    frame = Gui.start();
    open(frame, "Similarity Data...", Gui.example("example.sim"), "");
    Gui.waitFor(() -> frame.data != null);
    assertEquals(1, frame.getRawDataType());
    assertEquals(45, frame.data.getNumOfRows());
    assertEquals(0.9f, frame.data.getSimilarity(0, 1), 0.1f);
    // no conditions: no preprocessing, no K-means
    assertFalse(Gui.enabled(frame, "Data"));
    assertTrue(Gui.enabled(frame, "Clustering"));
    assertFalse(Gui.enabled(frame, "Options", "Select Conditions..."));

    open(frame, "Fingerprint Data...", Gui.example("example.orig"), "");
    Gui.waitFor(() -> frame.getRawDataType() == 2);
    assertEquals(2, frame.getRawDataType());
    assertEquals(60, frame.data.getNumOfRows());
    assertEquals("heat1", frame.data.getConditions().getName(0));
    assertTrue(frame.getTitle().endsWith("example.orig"));
  }

  @Test
  void refusesMissingFiles() {
    frame = Gui.start();
    open(frame, "Fingerprint Data...", Gui.example("nothing.txt"), "");
    assertEquals(Strings.NO_SUCH_FILE_MSG, Gui.answer(JOptionPane.OK_OPTION));
    open(frame, "Fingerprint Data...", Gui.example("example.txt"), Gui.example("nothing.conv"));
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("nothing.conv"));
    assertNull(frame.data);
    assertEquals(Strings.MAIN_FRAME_TITLE, frame.getTitle());
  }

  @Test
  void exitWritesThePreferences() {
    frame = Gui.start();
    File prefs = new File(Gui.STUBS, MainFrame.PREFS_FILE_NAME);
    assertFalse(prefs.exists());
    Gui.click(frame, "File", "Exit");
    Gui.waitGone(frame);
    assertTrue(prefs.exists());
  }

  @Test
  void aFileThatFailsToLoadLeavesTheWindowReady(@TempDir File tmp) throws Exception {
    // slip: a loader that failed before reading any values left none to copy, and the copy threw
    List<String> lines = Files.readAllLines(new File(Gui.example("example.orig")).toPath());
    String noCount = String.join("\n", lines.subList(1, lines.size()));
    startAndOpen(tmp, "nocount.orig", "Fingerprint Data...", noCount);
    String msg = Gui.answer(JOptionPane.OK_OPTION);
    assertTrue(msg.contains("CONDITIONS:"), msg);
    Gui.settle();
    assertEquals(Strings.DEFAULT_STATUS, frame.statusLine.getText());
    assertNull(frame.data);
  }

  @Test
  void loadsSimilarityDataWithManyNames(@TempDir File tmp) throws Exception {
    // slip: the names were counted under a mark of 20000 characters, so a longer list did not load
    StringBuilder text = new StringBuilder("NAMES:\n");
    for (int i = 0; i < 2500; i++)
      text.append(String.format("GENE%05d\n", i));
    File sim = startAndOpen(tmp, "many.sim", "Similarity Data...", text + "VALUES:\n0 1 0.5\n");
    assertEquals("Loaded " + sim.getPath() + ": 2500 elements", frame.statusLine.getText());
    assertEquals("GENE02499", frame.data.getGenes().getName(2499));
    assertEquals(0.5f, frame.data.getSimilarity(1, 0));
  }

  @Test
  void loadsAWideWhiteSpaceFileWithoutConditionNames(@TempDir File tmp) throws Exception {
    // slip: the first row was read again from a mark of 1000 characters, too few for a long row
    StringBuilder text = new StringBuilder("2 3000\n");
    for (int g = 1; g <= 2; g++) {
      text.append("G" + g);
      for (int c = 0; c < 3000; c++)
        text.append(" " + (g * c % 97) / 10f);
      text.append("\n");
    }
    File raw = startAndOpen(tmp, "wide.orig", "Fingerprint Data...", text.toString());
    assertEquals("Loaded " + raw.getPath() + ": 2 elements x 3000 conditions", frame.statusLine.getText());
    assertEquals("cond3000", frame.data.getConditions().getName(2999));
    assertEquals(8.8f, frame.data.getFingerprint(1, 1499));
  }
}
