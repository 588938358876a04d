package obtaLia;

import algorithm.ClusteringAlgorithm;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import display.PatternDisplayer;

import java.awt.Color;
import java.awt.Dimension;

import unnamed.MainFrame;

import util.Constants;

/**
 * <p>Title: ClusterContourTool </p>
 *
 * <p>Description:<br> The ClusterContourTool class is a tool for visualizing a specific cluster in a cluster analysis
 * after clustering the rows of the data using contour display.</p>
 */
public class ClusterContourTool
    extends SpecificClusterTool {

  /**
   * Ctor - the input is send to the super
   * @param data MainData - the data
   * @param parent MainFrame - The MainFrame of our application
   * @param inClustAlgo ClusteringAlgo - a clustering algorithm holding the clustering results
   */
  public ClusterContourTool(MainData data, MainFrame parent,
                            ClusteringAlgorithm inClustAlgo) {
    super(data, parent, inClustAlgo);
  }

  /**
   * returns the integer that represents this tool
   * @return int - the number that represents this tool
   */
  public int getType() {
    return Constants.TOOL_CLUSTER_CONTOUR;
  }

  /**
   * get the prefered size of the frame which the displayFrame should create
   * @return Dimension
   */
  protected Dimension getDisplayFrameSize() {
    return new Dimension(450, 450);
  }

  /**
   * display the clusters using pattern displayer (with contour)
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean displayResults() {
    // The range comes from the whole data, not the cluster, so contours of different clusters
    // share one scale.
    float min = data.getMinVal();
    float max = data.getMaxVal();

    // the number of shown conditions (for display change in pattern legend)
    int patternSize = data.getConditions().getNumOfShown();

    // create the titles for the panel and the frame
    String tooltipTxt = "Contour for cluster: " + selectedCluster;

    // create the PatternDisplayer
    displayPanel = new PatternDisplayer(data, max, min, patternSize, tooltipTxt, tooltipTxt);

    // get the clusters means and stds
    FloatMatrix meanPatterns = clustAlgo.getMeanPatterns();
    FloatMatrix stdsMatrix = clustAlgo.getStds();
    // Row selectedCluster of the means and stds matrices holds the selected cluster.
    float[] meanPattern = meanPatterns.getRow(selectedCluster);
    float[] stds = stdsMatrix.getRow(selectedCluster);

    // create and add the upper and lower patterns (*need to take only shown condition into concideration)
    ElementArray conditions = data.getConditions();
    // Both arrays have one slot per shown condition. j advances only on shown columns, so exactly
    // patternSize columns must pass.
    float[] pattern1 = new float[patternSize];
    float[] pattern2 = new float[patternSize];
    // copy only the patterns of the shown conditions
    for (int i = 0, j = 0; i < meanPattern.length; i++) {
      if (conditions.isShown(conditions.getRealIndex(i, Constants.USED_CRITERIA))) {
        // The edges are mean plus and minus one std. For example, mean 2.0 with std 0.5 gives 2.5
        // and 1.5.
        pattern1[j] = meanPattern[i] + stds[i];
        pattern2[j] = meanPattern[i] - stds[i];
        j++;
      }
    }

    // add the two patterns
    ( (PatternDisplayer) displayPanel).addPattern(pattern1, null, null);
    ( (PatternDisplayer) displayPanel).addPattern(pattern2, null, null);
    ( (PatternDisplayer) displayPanel).colorPatterns(Color.black);

    // take only the shown conditions into consideration and set the legend
    String[] legend = conditions.createVizNamesArray();
    ( (PatternDisplayer) displayPanel).setXAxisLegend(legend);

    // create/open the frame with this panel
    createDisplayFrame();

    return true;
  }

}
