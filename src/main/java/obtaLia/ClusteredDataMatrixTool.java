package obtaLia;

import algorithm.ClusteringAlgorithm;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import display.MatrixDisplayer;

import java.awt.Dimension;

import javax.swing.JOptionPane;

import unnamed.MainFrame;

import util.Constants;

/**
 * <p>Title: ClusteredDataMatrixTool </p>
 *
 * <p>Description:<br> The ClusteredDataMatrixTool class is a tool for visualizing the
 * result of a clustering operation using the data matrix.</p>
 */
public class ClusteredDataMatrixTool
    extends VisualizationToolWithClust {
  protected int[] rowsOrder; /**< the order of the rows in the displayed matrix (after reordering of the rows) */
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
  public ClusteredDataMatrixTool(MainData data, MainFrame parent,
                                 ClusteringAlgorithm inClustAlgo, int inColorType,
                                 boolean inSwitchColorAtAverage, int inExtreamValsPrc) {
    super(data, parent, inClustAlgo);

    // set the color type
    colorType =  inColorType;
    switchColorAtAverage = inSwitchColorAtAverage;
    extreamValsPrc = inExtreamValsPrc;

  }

  /**
   * returns the integer that represents this tool
   * @return int - the number that represents this tool
   */
  public int getType() {
    // This value is also passed to MatrixDisplayer as the tool type.
    return Constants.TOOL_CLUSTERED_DATA_MATRIX;
  }

  /**
   * enable the running of this tool
   */
  public void operate() {
    super.onDisplay();
  }

  protected Dimension getDisplayFrameSize() {
    // Get the number of rows from the data
    int numOfRows = data.getNumOfRows() ;

    // Get the number of columns from the data
    int numOfCols = data.getNumOfCols();

    // The frame allows one pixel per row and 10 pixels per column, plus a 50 margin. For example,
    // 300 rows by 20 columns gives 250 x 350.
    return new Dimension( 10*numOfCols + 50 ,
                          numOfRows + 50 );
  }

  /**
   * find the order of the rows after rearrengement (if needed)
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean processResults() {
    // A null order means clustering gave nothing to show; displayResults checks for it.
    rowsOrder = calcOrderAfterClustering(clustAlgo);
    return true;
  }

  /**
   * display the results using the matrix displayer
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean displayResults() {
    //no differences between the similarity tool and the mat tool but the display panel used
    if ( rowsOrder == null ) { // clustering didn't run properly
      // An empty result is reported to the user and still returns true, so it is not treated as a
      // failure.
      JOptionPane.showMessageDialog(parent, "There are no elements for display", "",
                                    JOptionPane.INFORMATION_MESSAGE);
      return true;
    }

    // get the clustering results and create the display panel
    int[] clustRes = clustAlgo.getClusteringResults();

    // get the names of the visible rows and columns
    ElementArray conditions = data.getConditions();
    ElementArray genes = data.getGenes();
    String[] rowNames = genes.createVizNamesArray();
    String[] colNames = conditions.createVizNamesArray();
    // Row names, column names and values are all taken from the visible entries.
    FloatMatrix matrixForDisplay = data.getVisibleUsedFingerprints();

    displayPanel = new MatrixDisplayer(data, matrixForDisplay,
                                       rowNames, colNames, colorType,
                                       rowsOrder, getType(), clustRes);

    ((MatrixDisplayer) displayPanel).setSwitchColorsAtAverage(switchColorAtAverage);
    ((MatrixDisplayer) displayPanel).setExtreamValsPrc(extreamValsPrc);

    ((MatrixDisplayer) displayPanel).init();
    // Both color settings and init() are applied to the panel before the frame is built around it.
    createDisplayFrame();

    return true;
  }

}
