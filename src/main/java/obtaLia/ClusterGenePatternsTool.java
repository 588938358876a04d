package obtaLia;

import algorithm.ClusteringAlgorithm;

import data.ElementArray;
import data.MainData;

import display.PatternDisplayer;

import java.awt.Dimension;

import unnamed.MainFrame;

import util.Constants;

/**
 * <p>Title: ClusterGenePatternsTool </p>
 *
 * <p>Description:<br> The ClusterGenePatternsTool class is a tool for visualizing a specific cluster of genes
 * after clustering the rows of the data using patterns.</p>
 */

public class ClusterGenePatternsTool extends SpecificClusterTool {

  /**
   * Ctor - the input is send to the super
   * @param data MainData - the data
   * @param parent MainFrame - The MainFrame of our application
   * @param inClustAlgo ClusteringAlgo - a clustering algorithm holding the clustering results
   */
  public ClusterGenePatternsTool(MainData data, MainFrame parent,
                                 ClusteringAlgorithm inClustAlgo) {
    super(data, parent, inClustAlgo);
  }

  /**
   * returns the integer that represents this tool
   * @return int - the number that represents this tool
   */
  public int getType() {
    return Constants.TOOL_CLUSTER_GENE_PATTERNS;
  }

  /**
   * get the prefered size of the frame which the displayFrame should create
   * @return Dimension
   */
  protected Dimension getDisplayFrameSize() {
    return new Dimension(450, 450);
  }

  /**
   * display the patterns in a specific cluster using the PatternDisplayer
   * the display is dependent with the overall number of conditions
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean displayResults() {
    // the number of shown conditions (for display change in pattern legend)
    ElementArray conditions = data.getConditions();
    // The legend and every added pattern must have this many values.
    int patternSize = conditions.getNumOfShown();

    // calc the min and the max values accros the whole data so that the
    // color changes will be according to it
    float min = data.getMinVal();
    float max = data.getMaxVal();

    // create the titles for the panel and the frame
    String tooltipTxt = "All Patterns In Cluster " + selectedCluster;

    // create the info strings for the cluster
    String[][] clusterInfoStrings = createClustTableInfoStrings(selectedCluster);

    // create the pattern display and set the tootip and special dlg text
    displayPanel = new PatternDisplayer(data, max, min, patternSize, tooltipTxt, tooltipTxt);
    ( (PatternDisplayer) displayPanel).setDisplayPatternTooltips(true);

    ( (PatternDisplayer) displayPanel).setSpecialDlgText(clusterInfoStrings);

    // add all the patterns that belongs to the cluster to the display panel
    // NOTE that we need to add only the pattens of the shown conditions
    int[] clustRes = clustAlgo.getClusteringResults();
    // clustRes[i] is the cluster of element i, so i also selects the data vector and the element
    // name.
    for (int i = 0; i < clustRes.length; i++) {
      if (clustRes[i] == selectedCluster) {
        float[] pattern = data.getVec(i, 1); // will get the value of only the used conditions
        // The vector is trimmed only when it holds more values than there are shown conditions;
        // otherwise it is used as is.
        if (patternSize < pattern.length) {
          float[] temp = pattern;
          pattern = new float[patternSize];
          for (int j = 0, pos = 0; j < temp.length; j++) {
            // getRealIndex maps position j to the index isShown expects. pos stays below
            // patternSize only if exactly that many columns pass.
            if (conditions.isShown(conditions.getRealIndex(j, Constants.USED_CRITERIA))) {
              pattern[pos] = temp[j];
              pos++;
            }
          }
        }
        String patternName = data.getClusteredElementName(i);
        // Once the panel refuses a pattern, the loop stops and the rest of the cluster is left
        // out.
        if (!( (PatternDisplayer) displayPanel).addPattern(pattern, patternName, null)) {
          break;
        }
      }
    }
    ( (PatternDisplayer) displayPanel).colorPatterns();

    // take only the shown conditions into consideration and set the legend
    String[] legend = conditions.createVizNamesArray();
    ( (PatternDisplayer) displayPanel).setXAxisLegend(legend);

    // create/open the frame with this panel
    createDisplayFrame();

    return true;
  }
}
