package obtaLia;

import algorithm.ClusteringAlgorithm;
import algorithm.SOMAlgo;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import display.MeanPatternsWithErrBarsDisplayer;

import java.awt.Dimension;

import unnamed.MainFrame;

import util.Constants;

/**
 * <p>Title: AllClustsMeanPatternsTool </p>
 *
 * <p>Description:<br> The AllClustsMeanPatternsTool class is a tool for visualizing all of the
 * clusters mean patterns (with std) after clustering the rows of the data.</p>
 */
public class AllClustsMeanPatternsTool extends VisualizationToolWithClust {

    /**
     * Ctor - the input is sent to the super.
     * @param data MainData - the data
     * @param parent MainFrame - The MainFrame of our application
     * @param inClustAlgo ClusteringAlgo - a clustering algorithm holding the clustering results
     */
    public AllClustsMeanPatternsTool(MainData data, MainFrame parent,
                                     ClusteringAlgorithm inClustAlgo) {
        // Clustering state comes only from the given algorithm; this class keeps no state of its
        // own.
        super(data, parent, inClustAlgo);
    }

    /**
     * returns the integer that represents this tool
     * @return int - the number that represents this tool
     */
    public int getType() {
        return Constants.TOOL_ALL_CLUSTERS_MEAN_PATERNS;
    }

    /**
     * run the clustering algorithm first (if needed) and then calculate the means pattern
     * @return boolean - succedded to hold all the needed data or not
     */
    protected boolean runAlgorithms() {
        // run the clustering algorithm
        if (!super.runAlgorithms()) {
            // Without clustering results there is nothing to average, so the means and stds are
            // not computed.
            return false;
        }

        // calc the mean and std of each of the clusters
        clustAlgo.calcMeanPatternsAndStds();

        return true;
    }

    /**
     * display the patterns in MeanPatternsWithErrBarsDisplayer
     * @return boolean - succedded to hold all the needed data or not
     */
    protected boolean displayResults() {
        // if some of the conditions we are not interested in, takeout them out of the means pattenrs and std matrices
        FloatMatrix stds = clustAlgo.getStds();
        FloatMatrix meanPatterns = clustAlgo.getMeanPatterns();
        int numOfShownConds = data.getConditions().getNumOfShown();

        // The algorithm's matrices keep one column per condition. When some conditions are hidden,
        // new rows x shown matrices are built and the algorithm's own matrices are left as they
        // are. For example, 8 columns with 5 shown gives matrices of rows x 5.
        if ( numOfShownConds < meanPatterns.getColNum()) {
          FloatMatrix tempMeanPatterns = meanPatterns;
          FloatMatrix tempStds = stds;
          ElementArray conditions = data.getConditions();
          int rows = tempMeanPatterns.getRowNum();
          meanPatterns = new FloatMatrix(rows,numOfShownConds);
          stds = new FloatMatrix(rows,numOfShownConds);
          for (int i = 0 ; i < rows; i++) {
            float[] stds_i = tempStds.getRow(i);
            float[] meanPattern_i = tempMeanPatterns.getRow(i);
            int pos = 0;
            for (int j = 0; j < meanPattern_i.length; j++) {
              // getRealIndex maps column j to the index isShown expects. pos advances only on
              // shown columns, so exactly numOfShownConds columns must pass or setValue runs past
              // the new width.
              if (conditions.isShown( conditions.getRealIndex( j ,Constants.USED_CRITERIA ) ) ) {
                meanPatterns.setValue(i,pos,meanPattern_i[j]);
                stds.setValue(i,pos,stds_i[j]);
                pos++;
              }
            }
          }
        }
        // get the clusters sizes, stds and mean patterns
        int numOfClusts = clustAlgo.getNumOfClusters();
        int[] sizes = clustAlgo.getClusterSizes(true); // we want to get also the size of the noise as the first element in the sizes array
        float[] homogenityArr = clustAlgo.getHomogenities();

        // create the info strings for the clusters
        String[][][] clusterInfoStrings = new String[sizes.length - 1][][];
        // sizes[0] is the noise, so there is one info entry fewer than sizes, and entry i
        // describes cluster i + 1. With sizes of length 4, clusters 1 to 3 get info.
        for (int i = 0; i < clusterInfoStrings.length; i++) {
            clusterInfoStrings[i] = createClustTableInfoStrings(i + 1); // we add one to create info only from cluster 1 and on (not 0)
        }

        // create and display the MeanPatternsWithErrBarsDisplayer (SOM results get a grid layout)
        if (clustAlgo.getType() == Constants.SOM) {
            // The cast relies on every algorithm reporting type SOM being a SOMAlgo; its K x L grid
            // is passed as the panel layout.
            Dimension displayDim = new Dimension(((SOMAlgo) clustAlgo).getSomK(),
                                                 ((SOMAlgo) clustAlgo).getSomL());
            displayPanel = new MeanPatternsWithErrBarsDisplayer(data, sizes, stds,
                meanPatterns, numOfClusts, homogenityArr, displayDim, clusterInfoStrings);
        }
        else {
            // A null dimension means no grid layout is given to the panel.
            displayPanel = new MeanPatternsWithErrBarsDisplayer(data, sizes, stds,
                meanPatterns, numOfClusts, homogenityArr, null, clusterInfoStrings);
        }

        // take only the shown conditions into consideration and set the legend
        ElementArray conditions = data.getConditions();
        String[] legend = conditions.createVizNamesArray();
        displayPanel.setXAxisLegend(legend);

        // create/open the frame with this panel
        createDisplayFrame();

        return true;
    }

    /**
     * enable the running of this tool
     */
    public void operate() {
        super.onDisplay();
    }
}
