package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import algorithm.FunctionalAnalyser;
import dialog.FunctionalAnalysisSettingsPanel;
import dialog.PromoterAnalysisSettingsPanel;
import display.FunctionalAnalysisDisplayer;
import display.Histogram;
import zenvaLix.MultHistsDisplayFrame;

/** Functional and promoter analysis of clusters (Visualization menu), run with the stand-ins on the example. */
public class EnrichmentTest {
  @TempDir
  Path tmp;

  @AfterEach
  void tearDown() {
    Gui.closeAll();
    // the promoter tool leaves its background file beside the data
    new File(Gui.example("example.txt_bg.txt")).delete();
  }

  //---------- helpers (shared with BiclusteringTest) ----------

  /** Waits for a shown window of the given type. */
  static <T extends Window> T window(Class<T> type) {
    Gui.waitFor(() -> find(type) != null);
    return Gui.edt(() -> find(type));
  }

  static <T extends Window> T find(Class<T> type) {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing())
        return type.cast(w);
    return null;
  }

  /** Opens Options > Settings..., makes the changes (on the event thread) and presses Ok. */
  static void settings(MainFrame frame, Consumer<JDialog> changes) {
    Gui.click(frame, "Options", "Settings...");
    JDialog dlg = Gui.dialog("Settings");
    Gui.edt(() -> { changes.accept(dlg); return null; });
    Gui.press(dlg, "Ok");
    Gui.waitGone(dlg);
  }

  /** The first component of a type that follows the label starting with the given text, in its panel. */
  static <T extends Component> T after(Container c, String label, Class<T> type) {
    for (JLabel l : Gui.all(c, JLabel.class)) {
      if (l.getText() == null || !l.getText().trim().startsWith(label.trim()))
        continue;
      Component[] parts = l.getParent().getComponents();
      boolean seen = false;
      for (Component x : parts) {
        if (x == l)
          seen = true;
        else if (seen && type.isInstance(x))
          return type.cast(x);
      }
    }
    throw new IllegalArgumentException("nothing after " + label);
  }

  /** A mouse click (clickCount 1 or 2) of the left button at x, y of a component. */
  static void mouseClick(Component c, int x, int y, int clickCount) {
    Gui.edt(() -> {
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y,
          clickCount, false, MouseEvent.BUTTON1));
      return null;
    });
  }

  /** Draws a histogram of two bars, as a user sees it, and clicks in the middle of the first. */
  static void clickFirstOfTwoBars(Histogram hist) {
    Gui.waitFor(() -> hist.getWidth() > 200);
    Gui.edt(() -> { hist.paintImmediately(0, 0, hist.getWidth(), hist.getHeight()); return null; });
    int slot = Gui.edt(() -> (hist.getWidth() - 160) / 2);
    mouseClick(hist, 80 + slot / 2, Gui.edt(() -> hist.getHeight() / 2), 1);
  }

  /** File > Export results to text file of a results frame, into the given file (".txt" is added). */
  static String export(JFrame display, File chosen) throws Exception {
    Gui.click(display, "File", "Export results to text file");
    Gui.choose(chosen);
    File file = chosen.getName().endsWith(".txt") ? chosen : new File(chosen.getPath() + ".txt");
    Gui.waitFor(() -> file.exists());
    Gui.settle();
    return new String(Files.readAllBytes(file.toPath()));
  }

  /** The text of a cluster's part of an exported result, up to the next cluster. */
  static String part(String export, String heading) {
    int from = export.indexOf(heading);
    assertTrue(from >= 0, heading + " in\n" + export);
    int to = export.indexOf("luster: ", from + heading.length());
    return export.substring(from, to < 0 ? export.length() : to);
  }

  //---------- functional analysis ----------

  @Test
  void functionalAnalysisShowsTheEnrichedClassesOfEachCluster() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    Gui.click(frame, "Visualization", "Clusters Functional Analysis");
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("no clustering results"));
    assertNull(find(MultHistsDisplayFrame.class));

    assertTrue(Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")))
        .startsWith("Clustering completed: 3 clusters"));
    Gui.click(frame, "Visualization", "Clusters Functional Analysis");
    MultHistsDisplayFrame display = window(MultHistsDisplayFrame.class);
    assertEquals(1, Gui.edt(() -> Gui.all(display, FunctionalAnalysisDisplayer.class).size()));
    List<Histogram> hists = Gui.edt(() -> Gui.all(display, Histogram.class));
    assertEquals(3, hists.size());

    // cluster 1 has two bars, "response to heat" (A) and "unfolded protein binding" (B); the plot
    // box is inset 80 pixels on each side: a click in the middle of A opens the class's genes
    Histogram cluster1 = hists.get(0);
    assertTrue(Gui.edt(() -> cluster1.getToolTipText()).startsWith("Cluster: 1 ,Size: 15"));
    clickFirstOfTwoBars(cluster1);
    JDialog classInfo = Gui.dialog("Class Info");
    String info = Gui.edt(() -> Gui.all(classInfo, JTextPane.class).get(0).getText());
    assertTrue(info.startsWith("response to heat - GO:0009408"), info);
    JTable genes = Gui.edt(() -> Gui.all(classInfo, JTable.class).get(0));
    assertEquals(13, Gui.edt(() -> genes.getRowCount()));
    assertEquals("G001", Gui.edt(() -> genes.getValueAt(0, 0)));

    // the export names every shown class under its cluster
    String text = export(display, tmp.resolve("results").toFile());
    assertTrue(text.startsWith("Functional analysis results:"));
    assertTrue(part(text, "Cluster: 1 ").contains("response to heat - GO:0009408"));
    assertTrue(part(text, "Cluster: 2 ").contains("cold acclimation - GO:0009631"));
    assertTrue(part(text, "Cluster: 3 ").contains("cell cycle - GO:0007049"));
    assertFalse(part(text, "Cluster: 1 ").contains("cold acclimation"));
  }

  @Test
  void processOnlySettingDropsFunctionAndLocationClasses() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    assertTrue(Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")))
        .startsWith("Clustering completed: 3 clusters"));
    settings(frame, dlg -> {
      FunctionalAnalysisSettingsPanel panel = Gui.all(dlg, FunctionalAnalysisSettingsPanel.class).get(0);
      Gui.press(panel, "Function");
      Gui.press(panel, "Location");
    });
    assertArrayEquals(new boolean[] {true, false, false}, frame.prefs.annotSubType);

    File export = new File(Gui.STUBS, "funcAnalExport.txt");
    export.delete();
    Gui.click(frame, "Visualization", "Clusters Functional Analysis");
    MultHistsDisplayFrame display = window(MultHistsDisplayFrame.class);
    assertEquals(3, Gui.edt(() -> Gui.all(display, Histogram.class).size()));
    String text = new String(Files.readAllBytes(export.toPath()));
    assertTrue(text.contains("response to heat") && text.contains("cold acclimation") && text.contains("cell cycle"));
    for (String fOrL : new String[] {"unfolded protein binding", "DNA binding", "membrane", "nucleus"})
      assertFalse(text.contains(fOrL), fOrL + " shown with Process only:\n" + text);
  }

  /**
   * Slip FunctionalAnalyser:105: the result lines were split on tabs only, so a quoted class type
   * ('F') never matched and Function and Location classes were kept whatever the settings.
   */
  @Test
  void quotedClassTypesAreFilteredByTheSettings() throws Exception {
    // the yeast annotations with quoted types, as the real annot_sets writes them
    Path org = Files.createDirectories(tmp.resolve("quoted/annots/go"));
    Path yeast = new File(Gui.STUBS, "organisms/yeast").toPath();
    Files.copy(yeast.resolve("varob.txt"), tmp.resolve("quoted/varob.txt"));
    Files.copy(yeast.resolve("annots/go/clsassoc.txt"), org.resolve("clsassoc.txt"));
    StringBuilder keys = new StringBuilder();
    for (String line : Files.readAllLines(yeast.resolve("annots/go/goclskey.txt"))) {
      int cut = line.lastIndexOf('\t');
      keys.append(line, 0, cut + 1).append('\'').append(line.substring(cut + 1)).append("'\n");
    }
    Files.write(org.resolve("goclskey.txt"), keys.toString().getBytes());
    // the example clustering by gene id: clusters 1 to 3 of 15 genes
    StringBuilder clusters = new StringBuilder();
    for (int g = 1; g <= 45; g++)
      clusters.append(String.format("G%03d\t%d\n", g, (g - 1) / 15 + 1));
    File clustFile = tmp.resolve("clustering.txt").toFile();
    Files.write(clustFile.toPath(), clusters.toString().getBytes());

    FunctionalAnalyser analyser = new FunctionalAnalyser("go", new boolean[] {true, false, false}, 0.0005f,
        3000, tmp.resolve("quoted").toString(), 0, clustFile.getPath(), "", new Vector(), 3,
        new int[] {15, 15, 15});
    assertTrue(analyser.operate());
    assertArrayEquals(new String[] {"response to heat - GO:0009408", "cold acclimation - GO:0009631",
        "cell cycle - GO:0007049"}, analyser.getFunctionNames());
    assertTrue(analyser.getPValues()[0][0] < 0.0005f);
  }

  //---------- promoter analysis ----------

  /** Settings of the promoter analysis: the yeast fingerprints and the given correction. */
  static void promoterSettings(MainFrame frame, String correction, boolean onClusters) {
    settings(frame, dlg -> {
      PromoterAnalysisSettingsPanel panel = Gui.all(dlg, PromoterAnalysisSettingsPanel.class).get(0);
      after(panel, "Select Organism:", JComboBox.class).setSelectedItem("yeast");
      after(panel, "Select Fingerprints file:", JComboBox.class).setSelectedItem("example_fingerprints.txt");
      after(panel, "Multiple tests correction:", JComboBox.class).setSelectedItem(correction);
      Gui.press(panel, onClusters ? "Operate on clusters" : "Operate on biclusters");
    });
  }

  @Test
  void promoterAnalysisShowsTheEnrichedFactorsWithAndWithoutBonferroni() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    assertTrue(Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")))
        .startsWith("Clustering completed: 3 clusters"));
    promoterSettings(frame, "None", true);
    assertEquals("example_fingerprints.txt", frame.prefs.tfFingerprintType);
    Gui.click(frame, "Visualization", "Clusters Promoter Analysis");
    MultHistsDisplayFrame display = window(MultHistsDisplayFrame.class);
    assertEquals(3, Gui.edt(() -> Gui.all(display, Histogram.class).size()));
    String plain = export(display, tmp.resolve("plain.txt").toFile());
    assertTrue(plain.startsWith("Promoter analysis results:"));
    assertTrue(part(plain, "Cluster: 1 ").contains("HSF1 [TTCnnGAAnnTTC]"));
    assertTrue(part(plain, "Cluster: 2 ").contains("CBF1 [CCGAC]"));
    assertTrue(part(plain, "Cluster: 3 ").contains("MBP1 [ACGCGT]"));
    assertTrue(part(plain, "Cluster: 3 ").contains("SWI5 [ACCAGC]"));
    Gui.edt(() -> { display.dispose(); return null; });

    // Bonferroni raises the p-values: SWI5 (p about 0.00045) no longer passes 0.0005
    promoterSettings(frame, "Bonferoni", true);
    assertEquals(1, frame.prefs.promoterAnalCorrection);
    Gui.click(frame, "Visualization", "Clusters Promoter Analysis");
    MultHistsDisplayFrame corrected = window(MultHistsDisplayFrame.class);
    String bonf = export(corrected, tmp.resolve("bonf.txt").toFile());
    assertTrue(part(bonf, "Cluster: 1 ").contains("HSF1 [TTCnnGAAnnTTC]"));
    assertTrue(part(bonf, "Cluster: 3 ").contains("MBP1 [ACGCGT]"));
    assertFalse(bonf.contains("SWI5"));
    assertTrue(pValue(bonf, "HSF1") > pValue(plain, "HSF1"));
  }

  /** The p-value written after a factor's name in an export. */
  static double pValue(String export, String name) {
    int at = export.indexOf("p-value = ", export.indexOf(name));
    return Double.parseDouble(export.substring(at + 10, export.indexOf(' ', at + 10)));
  }

  @Test
  void promoterAnalysisOnBiclusters() throws Exception {
    MainFrame frame = OpenDataTest.startWithExample();
    promoterSettings(frame, "None", false);
    assertFalse(frame.prefs.performPromoterAnalOnClusters);
    Gui.click(frame, "Visualization", "Clusters Promoter Analysis");
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("no biclustering results"));

    BiclusteringTest.runBiclustering(frame);
    Gui.click(frame, "Visualization", "Clusters Promoter Analysis");
    MultHistsDisplayFrame display = window(MultHistsDisplayFrame.class);
    String text = export(display, tmp.resolve("bics.txt").toFile());
    // bicluster 1 holds the cold genes, 2 the heat genes (best score first)
    assertTrue(part(text, "Bicluster: 1 ,Size: 15").contains("CBF1 [CCGAC]"), text);
    assertTrue(part(text, "Bicluster: 2 ,Size: 15").contains("HSF1 [TTCnnGAAnnTTC]"), text);
    assertFalse(text.contains("Cluster: 1 "));
  }

  /**
   * An association line of a gene out of range, or an
   * empty one, left no class contents and the display crashed, and
   * without them the export broke off after the first class.
   */
  @Test
  void flawedAssociationLinesLeaveTheClassesShownAndExported() throws Exception {
    Path org = new File(Gui.STUBS, "organisms/flawed").toPath();
    Path yeast = new File(Gui.STUBS, "organisms/yeast").toPath();
    try {
      Files.createDirectories(org.resolve("annots/go"));
      Files.copy(yeast.resolve("varob.txt"), org.resolve("varob.txt"));
      Files.copy(yeast.resolve("annots/go/goclskey.txt"), org.resolve("annots/go/goclskey.txt"));
      MainFrame frame = VisualizationTest.clusteredExample();
      settings(frame, dlg -> after(Gui.all(dlg, FunctionalAnalysisSettingsPanel.class).get(0), "Select Organism:",
          JComboBox.class).setSelectedItem("flawed"));
      File export = new File(Gui.STUBS, "funcAnalExport.txt");
      for (String flaw : new String[] {"0\t99\n", "\n"}) {
        Files.write(org.resolve("annots/go/clsassoc.txt"),
            (new String(Files.readAllBytes(yeast.resolve("annots/go/clsassoc.txt"))) + flaw).getBytes());
        export.delete();
        Gui.click(frame, "Visualization", "Clusters Functional Analysis");
        MultHistsDisplayFrame display = window(MultHistsDisplayFrame.class);
        String text = new String(Files.readAllBytes(export.toPath()));
        assertTrue(part(text, "Cluster: 3 ").contains("cell cycle - GO:0007049"), text);
        if (flaw.length() > 1) {
          // the gene out of range is left out; the class's genes are shown
          clickFirstOfTwoBars(Gui.edt(() -> Gui.all(display, Histogram.class).get(0)));
          JDialog classInfo = Gui.dialog("Class Info");
          assertEquals(13, Gui.edt(() -> Gui.all(classInfo, JTable.class).get(0).getRowCount()));
        }
        Gui.edt(() -> { display.dispose(); return null; });
      }
    } finally {
      for (String name : new String[] {"annots/go/clsassoc.txt", "annots/go/goclskey.txt", "annots/go", "annots",
          "varob.txt", ""})
        Files.deleteIfExists(org.resolve(name));
    }
  }
}
