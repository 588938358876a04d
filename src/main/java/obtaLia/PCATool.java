/*
 * Runs a principal component analysis on the data and plots its result vectors as an XY scatter,
 * labelling each used element by name and, when a clustering algorithm has been set, by its
 * cluster number. displayResults reads algo, which only runAlgorithms creates, so runAlgorithms
 * must run first.
 */
package obtaLia;

import algorithm.ClusteringAlgorithm;
import algorithm.PCAAlgorithm;

import data.MainData;

import display.XYScatterDisplayer;

import unnamed.MainFrame;

import util.Constants;

public class PCATool extends VisualizationTool {
	
	PCAAlgorithm algo;
	/**
	 * Stays null unless setClusteringAlgo is called; then labels and the plot carry cluster
	 * numbers.
	 */
	ClusteringAlgorithm clustAlgo;
	
	public PCATool (MainData data, MainFrame parent){
		super(data,parent);
		clustAlgo = null;
	}
	
	public void setClusteringAlgo(ClusteringAlgorithm inAlgo) {
		clustAlgo = inAlgo;
	}
	
/**
	* getType() is used for the creation of the display window.
	*/
	public int getType() {
		return Constants.TOOL_PCA_TRANSFORM;
	}
	
	protected boolean runAlgorithms (){
		if (!super.runAlgorithms()) return false;
		
		algo = new PCAAlgorithm();
		algo.setData(data);
		algo.operate();
		
		return true;
	}
	
	protected boolean displayResults() {
		int[] clusteringResults = null;
		// With no clustering, -1 and a null result array go to the displayer.
		int numOfClusters = -1;
		if (clustAlgo != null) {
			numOfClusters = clustAlgo.getNumOfClusters();
			clusteringResults = clustAlgo.getClusteringResults();
		}
		
			
		String[] names = new String[data.getGenes().getNumOfUsed()];
		for (int i=0;i<names.length;i++) {
			names[i]=data.getClusteredElementName(i);
			// Label position i matches clusteringResults[i], giving for example "name  Cluster:3".
			if (clusteringResults != null) {
				names[i] += "  Cluster:" + clusteringResults[i];
			}
		}
		
		
		displayPanel = new XYScatterDisplayer(data, algo.getResVecs(), numOfClusters, clusteringResults, names, "","","","");
		createDisplayFrame();
		return true;
	}

	public void operate() {
		super.onDisplay();
	}
	
}
