package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import data.ElementArray;
import util.Strings;

/** The Clustering menu (K-means, SOM, CLICK, from a file) and File > Save Clustering. */
public class ClusteringTest {
  MainFrame frame;

  @TempDir
  File tmp;

  @AfterEach
  void tearDown() {
    Gui.closeAll();
  }

  //---------- helpers ----------

  /** Waits for the parameters pane of a clustering job, types the texts into its fields in order and presses OK. */
  static void fill(String... texts) {
    JOptionPane p = Gui.pane();
    Gui.edt(() -> {
      List<JTextField> fields = Gui.all(p, JTextField.class);
      for (int i = 0; i < texts.length; i++)
        fields.get(i).setText(texts[i]);
      p.setValue(JOptionPane.OK_OPTION);
      return null;
    });
    Gui.waitGone(p);
  }

  /** Runs Clustering > K-means... with k clusters and accepts the random announcement; returns the result message. */
  static String kMeans(MainFrame frame, String k) {
    Gui.click(frame, "Clustering", "K-means...");
    fill(k);
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Some of the variables"));
    return Gui.answer(JOptionPane.OK_OPTION);
  }

  /** Runs Clustering > CLICK... (null homogeneity: the default), answering the delete question; returns the result message. */
  static String click(MainFrame frame, String homogeneity, int deleteFiles) {
    Gui.click(frame, "Clustering", "CLICK...");
    JOptionPane p = Gui.pane();
    Gui.edt(() -> {
      if (homogeneity != null) {
        for (JRadioButton b : Gui.all(p, JRadioButton.class))
          if (b.getText().startsWith("Homogeneity Value"))
            b.doClick();
        Gui.all(p, JTextField.class).get(0).setText(homogeneity);
      }
      p.setValue(JOptionPane.OK_OPTION);
      return null;
    });
    Gui.waitGone(p);
    assertTrue(Gui.answer(deleteFiles).contains("Would you like to delete"));
    return Gui.answer(JOptionPane.OK_OPTION);
  }

  /** The cluster of every gene of the current clustering, by gene name. */
  static Map<String, Integer> clusters(MainFrame frame) {
    return Gui.edt(() -> {
      Map<String, Integer> res = new LinkedHashMap<>();
      ElementArray genes = frame.data.getGenes();
      int[] clust = frame.clustAlgo.getClusteringResults();
      for (int i = 0; i < clust.length; i++)
        res.put(genes.getName(genes.getRealIndex(i, 0)), clust[i]);
      return res;
    });
  }

  /** G001-G015, G016-G030 and G031-G045 each make one cluster of their own. */
  static void assertThreeGroups(Map<String, Integer> clusters) {
    Set<Integer> seen = new HashSet<>();
    for (int g = 0; g < 3; g++) {
      int first = clusters.get(String.format("G%03d", g * 15 + 1));
      assertTrue(first > 0);
      assertTrue(seen.add(first), "groups share cluster " + first);
      for (int i = g * 15 + 1; i <= g * 15 + 15; i++)
        assertEquals(first, clusters.get(String.format("G%03d", i)), "cluster of G" + i);
    }
    for (Map.Entry<String, Integer> e : clusters.entrySet())
      if (e.getKey().compareTo("G045") > 0)
        assertFalse(seen.contains(e.getValue()), e.getKey() + " joined a group");
  }

  static String line(String text, String start) {
    for (String l : text.split("\n"))
      if (l.startsWith(start))
        return l;
    return null;
  }

  //---------- the jobs ----------

  @Test
  void kMeansMakesTheAskedNumberOfClusters() {
    frame = OpenDataTest.startWithExample();
    assertFalse(Gui.enabled(frame, "File", "Save Clustering..."));

    // cancelling the announcement of random variables leaves no clustering
    Gui.click(frame, "Clustering", "K-means...");
    fill("3");
    Gui.answer(JOptionPane.CANCEL_OPTION);
    Gui.settle();
    assertNull(frame.clustAlgo);
    assertFalse(Gui.enabled(frame, "File", "Save Clustering..."));

    assertEquals("Clustering completed: 3 clusters, 0 unclustered elements.", kMeans(frame, "3"));
    assertEquals(3, frame.clustAlgo.getNumOfClusters());
    assertTrue(Gui.enabled(frame, "File", "Save Clustering..."));
    assertEquals(3, new HashSet<>(clusters(frame).values()).size());
    // slip: KMeansAlgo left numOfClusts at -1, so the sizes without singletons
    // (used by functional analysis) threw NegativeArraySizeException
    int[] sizes = Gui.edt(() -> frame.clustAlgo.getClusterSizes(false));
    assertEquals(3, sizes.length);
    assertEquals(60, IntStream.of(sizes).sum());
  }

  @Test
  void somPlacesTheGenesOnTheNodesOfTheGrid() {
    frame = OpenDataTest.startWithExample();
    // the start is random and a node may be left without genes: the count is still the grid's
    for (int run = 0; run < 10; run++) {
      Gui.click(frame, "Clustering", "SOM...");
      fill("2", "2");
      assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Some of the variables"));
      assertEquals("Clustering completed: 4 clusters, 0 unclustered elements.", Gui.answer(JOptionPane.OK_OPTION));
    }
    assertTrue(frame.clustAlgo instanceof algorithm.SOMAlgo);
    Map<String, Integer> clusters = clusters(frame);
    for (int g = 0; g < 4; g++)
      for (int i = g * 15 + 1; i <= g * 15 + 15; i++) {
        int node = clusters.get(String.format("G%03d", i));
        assertTrue(node >= 1 && node <= 4);
        assertEquals(clusters.get(String.format("G%03d", g * 15 + 1)), node, "node of G" + i);
      }
    assertNotEquals(clusters.get("G001"), clusters.get("G016"));
  }

  @Test
  void clickFindsTheThreeGroupsWithTheDefaultOrAChosenHomogeneity() {
    frame = OpenDataTest.startWithExample();
    String msg = click(frame, null, JOptionPane.YES_OPTION);
    assertTrue(msg.startsWith("Clustering completed: 3 clusters"), msg);
    assertThreeGroups(clusters(frame));
    assertTrue(Gui.enabled(frame, "File", "Save Clustering..."));

    // a lower homogeneity than the default leaves fewer genes alone; heat and cold stay apart
    msg = click(frame, "0.5", JOptionPane.NO_OPTION);
    assertTrue(frame.clustAlgo.getNumOfSingletons() < 15, msg);
    Map<String, Integer> clusters = clusters(frame);
    for (int i = 2; i <= 15; i++) {
      assertEquals(clusters.get("G001"), clusters.get(String.format("G%03d", i)));
      assertEquals(clusters.get("G016"), clusters.get(String.format("G%03d", i + 15)));
    }
    assertTrue(clusters.get("G001") > 0 && clusters.get("G016") > 0);
    assertNotEquals(clusters.get("G001"), clusters.get("G016"));
    assertTrue(frame.clustAlgo.createParamsString().endsWith("0.5"));
  }

  @Test
  void clickClustersSimilarityDataAndItsDisplayOpens() {
    frame = Gui.start();
    OpenDataTest.open(frame, "Similarity Data...", Gui.example("example.sim"), "");
    Gui.waitFor(() -> frame.data != null);
    // no conditions: K-means and SOM are off, CLICK and From File on
    assertFalse(Gui.enabled(frame, "Clustering", "K-means..."));
    assertFalse(Gui.enabled(frame, "Clustering", "SOM..."));
    assertTrue(Gui.enabled(frame, "Clustering", "CLICK..."));
    assertTrue(Gui.enabled(frame, "Clustering", "From File..."));

    String msg = click(frame, null, JOptionPane.YES_OPTION);
    assertTrue(msg.startsWith("Clustering completed: 3 clusters, 0 unclustered"), msg);
    assertThreeGroups(clusters(frame));

    // slip: the clustering info read fingerprints that similarity data does not have
    Gui.click(frame, "Visualization", "Clustered Data Similarity");
    Gui.settle();
    assertEquals(1, Gui.displays().size());
    String info = Gui.info(Gui.displays().get(0));
    assertTrue(info.contains("Number of clusters: 3"), info);
  }

  @Test
  void clusteringFromFileTakesTheClustersOfTheFile() {
    frame = OpenDataTest.startWithExample();
    String msg = Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")));
    assertEquals("Clustering completed: 3 clusters, 15 unclustered elements.", msg);
    Map<String, Integer> clusters = clusters(frame);
    assertThreeGroups(clusters);
    assertEquals(1, clusters.get("G001"));
    assertEquals(3, clusters.get("G045"));
    assertEquals(0, clusters.get("G060"));
  }

  @Test
  void savedClusteringLoadsBackTheSame() throws Exception {
    frame = OpenDataTest.startWithExample();
    kMeans(frame, "4");
    int[] made = frame.clustAlgo.getClusteringResults().clone();

    File saved = new File(tmp, "kmeans.txt");
    Gui.click(frame, "File", "Save Clustering...");
    Gui.choose(saved);
    Gui.waitFor(() -> frame.statusLine.getText().equals("Clustering saved to " + saved.getPath()));
    List<String> lines = Files.readAllLines(saved.toPath());
    assertEquals(60, lines.size());
    assertEquals("G001\t" + made[0], lines.get(0));

    Gui.clusterFromFile(frame, saved);
    assertTrue(frame.clustAlgo instanceof algorithm.ClusteringFromFileAlgo);
    assertArrayEquals(made, frame.clustAlgo.getClusteringResults());
  }

  @Test
  void refusesIllegalParameters() {
    frame = OpenDataTest.startWithExample();
    String[] kMeansValues = {"", "three", "61"};
    for (String k : kMeansValues) {
      Gui.click(frame, "Clustering", "K-means...");
      fill(k);
      assertEquals(Strings.CLUSTERING_INPUT_ERR, Gui.answer(JOptionPane.OK_OPTION), "k = " + k);
    }
    // a grid of more nodes than genes
    Gui.click(frame, "Clustering", "SOM...");
    fill("8", "8");
    assertEquals(Strings.CLUSTERING_INPUT_ERR, Gui.answer(JOptionPane.OK_OPTION));

    Gui.click(frame, "Clustering", "CLICK...");
    JOptionPane p = Gui.pane();
    Gui.edt(() -> {
      Gui.all(p, JRadioButton.class).get(1).doClick();
      Gui.all(p, JTextField.class).get(0).setText("high");
      p.setValue(JOptionPane.OK_OPTION);
      return null;
    });
    Gui.waitGone(p);
    assertEquals(Strings.CLUSTERING_INPUT_ERR, Gui.answer(JOptionPane.OK_OPTION));

    // From File without a chosen file
    Gui.click(frame, "Clustering", "From File...");
    fill();
    assertEquals(Strings.CLUSTERING_INPUT_ERR, Gui.answer(JOptionPane.OK_OPTION));

    Gui.settle();
    assertNull(frame.clustAlgo);
  }

  @Test
  void aNewLoadDropsTheClustering() {
    frame = OpenDataTest.startWithExample();
    Gui.clusterFromFile(frame, new File(Gui.example("example_clustering.txt")));
    assertNotNull(frame.clustAlgo);

    OpenDataTest.open(frame, "Fingerprint Data...", Gui.example("example.txt"), "");
    Gui.waitFor(() -> frame.clustAlgo == null);
    assertFalse(Gui.enabled(frame, "File", "Save Clustering..."));
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("There are no clustering results"));
    assertTrue(Gui.displays().isEmpty());
  }

  @Test
  void everyDisplayReportsTheSameSeparation() throws Exception {
    // slip: calcSeparation added onto the previous meanSeparation. With one gene set apart the
    // separation is averaged over few pairs, so the leftover shows in the printed digits.
    frame = OpenDataTest.startWithExample();
    File file = new File(tmp, "one_apart.txt");
    StringBuilder lines = new StringBuilder();
    for (int i = 1; i <= 60; i++)
      lines.append(String.format("G%03d\t%d\n", i, i == 1 ? 2 : 1));
    Files.write(file.toPath(), lines.toString().getBytes());
    Gui.clusterFromFile(frame, file);
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    Gui.waitFor(() -> Gui.displays().size() == 1);
    Gui.click(frame, "Visualization", "Clustered Data Matrix");
    Gui.waitFor(() -> Gui.displays().size() == 2);

    String first = line(Gui.info(Gui.displays().get(0)), "Overall Average Separation");
    String second = line(Gui.info(Gui.displays().get(1)), "Overall Average Separation");
    assertNotNull(first);
    assertEquals(first, second);
  }

  /**
   * The CLICK command was one string, which exec splits at spaces, so a program
   * folder with a space in its path broke CLICK.
   */
  @Test
  void clickRunsFromAFolderWithASpace() throws Exception {
    frame = OpenDataTest.startWithExample();
    File programs = new File(tmp, "my programs");
    programs.mkdir();
    Files.copy(new File(Gui.STUBS, "click.exe").toPath(), new File(programs, "click.exe").toPath());
    Strings.location = programs.getPath() + File.separator;
    String msg = click(frame, null, JOptionPane.YES_OPTION);
    assertTrue(msg.startsWith("Clustering completed: 3 clusters"), msg);
    assertThreeGroups(clusters(frame));
  }

  /**
   * With duplicate rows two seeds are equal, the later one's cluster got
   * no member, not even its seed, and fewer clusters were made than asked.
   */
  @Test
  void kMeansFillsEveryClusterOfDataWithDuplicateRows() throws Exception {
    File file = new File(tmp, "duplicates.txt");
    Files.write(file.toPath(), ("ID\tDescription\tc1\tc2\tc3\tc4\nA1\t\t1\t-1\t0\t0\nA2\t\t1\t-1\t0\t0\n"
        + "B1\t\t0\t0\t1\t-1\nB2\t\t0\t0\t1\t-1\n").getBytes());
    frame = OpenDataTest.startWith(file.getPath());
    assertEquals("Clustering completed: 3 clusters, 0 unclustered elements.", kMeans(frame, "3"));
    assertEquals(Set.of(1, 2, 3), new HashSet<>(clusters(frame).values()));
  }
}
