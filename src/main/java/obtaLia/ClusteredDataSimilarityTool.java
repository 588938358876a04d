package obtaLia;

import algorithm.ClusteringAlgorithm;

import data.ElementArray;
import data.MainData;

import display.MatrixDisplayer;
import display.SimilarityMatrixDisplayer;

import java.awt.Dimension;

import javax.swing.JOptionPane;

import unnamed.MainFrame;

import util.Constants;

/**
 * <p>Title: ClusteredDataSimilarityTool </p>
 *
 * <p>Description:<br> The ClusteredDataSimilarityTool class is a tool for visualizing the
 * result of a clustering operation using the similarity matrix.</p>
 */
public class ClusteredDataSimilarityTool extends VisualizationToolWithClust {
  protected int[] displayOrder;  /**< the order of the rows in the displayed matrix (after reordering of the rows) */
  protected int colorType; /**< the color type of display of this visualization */
  protected boolean switchColorAtAverage; /**< should we switch from extream color at the average value? */
  protected int extreamValsPrc; /**< what percentage of extream values should we represent differently? */


  /**
   * Ctor - the input is send to the super
   * @param data MainData - the data
   * @param parent MainFrame - The MainFrame of our application
   * @param inClustAlgo ClusteringAlgo - a clustering algorithm holding the clustering results
   * @param inColorType int - the color type of display of this visualization
   * @param inSwitchColorAtAverage boolean - should we switch color at average?
   * @param inExtreamValsPrc int - what percentage of extream values should we represent differently?
   */
  public ClusteredDataSimilarityTool(MainData data, MainFrame parent,
                                     ClusteringAlgorithm inClustAlgo, int inColorType,
                                     boolean inSwitchColorAtAverage, int inExtreamValsPrc) {
    super(data, parent, inClustAlgo);

    colorType = inColorType;
    // Stays null until processResults sets it; displayResults treats null as nothing to display.
    displayOrder = null;
    switchColorAtAverage = inSwitchColorAtAverage;
    extreamValsPrc = inExtreamValsPrc;
  }

  /**
   * returns the integer that represents this tool
   * @return int - the number that represents this tool
   */
  public int getType() {
    return Constants.TOOL_CLUSTERED_DATA_SIMILARITY;
  }

  /**
   * enable the running of this tool
   */
  public void operate() {
    super.onDisplay();
  }


  protected Dimension getDisplayFrameSize() {
    // Get the number of rows from the data
    int numOfDisplayedRows = data.getNumOfRows() ;
    // The frame is square with one pixel per row plus 40. For example, 300 rows gives 340 x 340.
    return new Dimension( numOfDisplayedRows + 40,
                          numOfDisplayedRows + 40 );

  }

  /**
   * run the clustering and then calc the similarity
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean runAlgorithms() {
    // run the clustering algo
    if (!super.runAlgorithms()) {
      // If clustering fails, the similarity matrix is not computed either.
      return false;
    }

    // calc the similarity matrix (so that we will have it to display)
    data.calcSimilarity();

    return true;

  }

  /**
   * find the order of the rows after rearrengement (if needed)
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean processResults() {
    // A null order means clustering gave nothing to show.
    displayOrder = calcOrderAfterClustering(clustAlgo);
    return true;
  }

  /**
   * us the SimilarityMatrixDisplayer to display the results
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean displayResults() {
    // create the display panel and add the display frame
    if ( displayOrder == null ) { // i.e. clustering didn't run properly
      // An empty result is reported to the user and still returns true, so it is not treated as a
      // failure.
      JOptionPane.showMessageDialog(parent, "There are no elements for display", "",
                                    JOptionPane.INFORMATION_MESSAGE);
      return true;
    }

    // clustRes and displayOrder both come from the same clustAlgo.
    int[] clustRes = clustAlgo.getClusteringResults();
    ElementArray genes = data.getGenes();
    String[] geneNames = genes.createVizNamesArray();
    // data.getSimilarityMatrix() relies on calcSimilarity having run in runAlgorithms.
    displayPanel = new SimilarityMatrixDisplayer(data, data.getSimilarityMatrix(), geneNames, colorType,
                                       displayOrder, getType(), clustRes);

    ((MatrixDisplayer) displayPanel).setSwitchColorsAtAverage(switchColorAtAverage);
    ((SimilarityMatrixDisplayer) displayPanel).setExtreamValsPrc(extreamValsPrc);

     ((SimilarityMatrixDisplayer) displayPanel).init();
    createDisplayFrame();

    return true;
  }


}
