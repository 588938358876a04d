package obtaLia;

import algorithm.ClusteringAlgorithm;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import javax.swing.text.Document;

import unnamed.MainFrame;

import util.Constants;

/**
 * Adds a clustering algorithm. clustAlgo may be null for getClusteringResults, getClusterSizes and
 * setInfo, while the other methods require it to be set.
 */
public abstract class VisualizationToolWithClust extends VisualizationTool{

    protected 	int		clusteringMethod;
    protected 	ClusteringAlgorithm clustAlgo;	// clustering algorithm

    /** creates a Visulaization tool that uses a clustering algorithm */
    VisualizationToolWithClust(MainData data, MainFrame parent,
    ClusteringAlgorithm inClustAlgo){
        super(data, parent);
        clustAlgo = inClustAlgo;
    }

    // get the clustering results, which is a int[] of size
    // number of genes, and the value at each element is the cluster
    // that gene has been clustered to (0 if not clustered at all)
    // (returns null if there is no clustering algorithm)
    public int[] getClusteringResults(){
        if(clustAlgo == null)
            return null;
        return clustAlgo.getClusteringResults();
    }

    // get cluster sizes. Array of integers, sized
    // num of clusters+1. Index 0, which is ignored, represents unclustered
    // genes. Index i (from 1 to numOfClusters) contains the number of genes
    // that have value (in getClusteringResult) i.
    public int[] getClusterSizes() {
        if(clustAlgo == null)
            return null;
        return clustAlgo.getClusterSizes(true);
    }

    // method that returns all the indices (in the data element array)
    // of genes that have been assigned to any cluster, according to
    // their cluster location. Only elements from clusters that are big
    // enough are put in the return array.
    // returns null if no cluster is big enough
    protected int[] calcOrderAfterClustering(ClusteringAlgorithm inAlgo) {
        int		numOfRows = data.getNumOfRows();
        int		numOfClusters = inAlgo.getNumOfClusters();

        int[] clusteringResults = inAlgo.getClusteringResults();

        // get the number of elements in each cluster
        int[] sizes = inAlgo.getClusterSizes(true);

        // get the minimal cluster size constraint
        int minClusterSize = parent.getMinClusterSize();

        // count the total number of rows in "wanted clusters"
        int numOfElementsInLargeClusters = 0;
        // Starts at 1 because index 0 counts unclustered genes. E.g. sizes {4,10,2,7} with minimum
        // 5 gives 10+7 = 17 rows.
        for(int i=1; i<sizes.length; i++){
            if(sizes[i] >= minClusterSize){
                numOfElementsInLargeClusters += sizes[i];
            }
        }

        // there are no such clusters. Displaying nothing
        if(numOfElementsInLargeClusters == 0){
            return null;
        }

        // allocate result array, the size is the number of genes
        // in wanted clusters;
        int res[] = new int[numOfElementsInLargeClusters];

        // now initialize the values
        int ind = 0;
        // Clusters are numbered 1..numOfClusters, hence sizes[i+1] and value i+1. Rows come out
        // grouped by ascending cluster, and in row order within each cluster; res stays in bounds
        // only while sizes matches the counts in clusteringResults.
        for(int i=0; i<numOfClusters; i++){
            if(sizes[i+1] >= minClusterSize){
                // cluster is wanted - add its contents to the list
                for(int j=0; j<numOfRows; j++){
                    if(clusteringResults[j] == i+1){
                        res[ind] = j;

                        ind++;
                    }
                }
            }
        }
        return res;
    }

    // get the mean clusters patterns. a FloatMatrix, with numOfClusters
    // columns and numOfProfiles rows. In each column there is the clusters
    // pattern average (a vaerage vector of the clustered profiles)
    public FloatMatrix getMeanPatterns(){
        return clustAlgo.getMeanPatterns();
    }
    // get the standart deviation for each coordinate of each clusters.
    // a FloatMatrix, with numOfClusters
    // columns and numOfProfiles rows.
    public FloatMatrix getStds(){
        return clustAlgo.getStds();
    }

    protected void 	setInfo(){
        super.setInfo();

        if(clustAlgo == null)
            return;

        // infoTextPane is created by super.setInfo(), so the cluster text must be appended after
        // that call.
        Document doc = infoTextPane.getDocument();
        clustAlgo.insertClustInfoIntoDoc(doc, headingStyle, defaultStyle,
        parent.getDisplayStatistics());
    }

    // create clusters info strings array
    // (for each cluster: a title and the names of its genes)
    // returns an array with numOfClusters rows; row i
    // contains the info of cluster i+1
    protected String[][] createClustInfoStrings(){
        int numOfClusters = clustAlgo.getNumOfClusters();
        ElementArray genes = data.getGenes();

        String res[][] = new String[numOfClusters][2];
        // create infos about each cluster
        for(int i=0; i<numOfClusters; i++){
            res[i][0] = "Info For Cluster #" + (i+1);
            // A cluster with no genes keeps an empty list.
            res[i][1] = "";
        }

        // run on all genes and if their clustered, add them to
        // the matching cluster info
        int[] clusteringRes = clustAlgo.getClusteringResults();
        for(int i=0; i<clusteringRes.length; i++){
            if(clusteringRes[i] >= 1){
                // gene is clustered - print output
                int arrInd = genes.getRealIndex(i, Constants.USED_CRITERIA);
                String name = genes.getName(arrInd);
                String longName = genes.getLongName(arrInd);
                if(longName == null){
                    // Cluster value k goes to row k-1.
                    res[clusteringRes[i]-1][1] += name + "\n";
                }
                else{
                    res[clusteringRes[i]-1][1] += longName + " ("
                    + name + ")"+ "\n";
                }
            }
        }
        return res;
    }

    // creates cluster table info strings array
    // res[i][0]=accession number, res[i][1]=long name.
    protected String[][] createClustTableInfoStrings(int clusterNumber){
        clustAlgo.getNumOfClusters();
        ElementArray genes = data.getGenes();

        // calcualte number of genes in cluster clusterNum
        int[] sizes = clustAlgo.getClusterSizes(true);
        // The table has exactly sizes[clusterNumber] rows, so clusterNumber must be a valid index
        // into sizes and that count must match the genes carrying that value.
        int rows = sizes[clusterNumber];
        String res[][] = new String[rows][];

        // run on all genes and if their clustered in given cluster,
        // add them info to table
        int[] clusteringRes = clustAlgo.getClusteringResults();
        int nextRow = 0;

        for(int i=0; i<clusteringRes.length; i++){
            if(clusteringRes[i] == clusterNumber){
                // gene is clustered to wanted cluster
                // get its name and long name
                int arrInd = genes.getRealIndex(i, Constants.USED_CRITERIA);
                String accessionNumber = genes.getName(arrInd);
                String longName = genes.getLongName(arrInd);
                if(longName == null){
                    longName = "N/A";
                }

                // add the gene info to the table info
                // create the new string array
                res[nextRow] = new String[2];
                res[nextRow][0] = accessionNumber;
                res[nextRow][1] = longName;
                // go to next row
                nextRow++;
            }
        }
        return res;
    }
}
