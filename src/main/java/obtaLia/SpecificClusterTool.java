package obtaLia;

import algorithm.ClusteringAlgorithm;

import data.MainData;

import dialog.ClusterSelectionDialog;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import unnamed.MainFrame;

import util.Constants;

/**
 * SpecificClusterTool
 * receives the cluster number in the beginning; subclasses implement
 * their own display of the selected cluster.
 * 
 */
public abstract class SpecificClusterTool extends VisualizationToolWithClust{
	
	/**
	 * Cluster numbers are 1-based; the value is replaced by the dialog's selection on OK.
	 */
	protected int selectedCluster = 1;			/** The selectedCluster */
	
	SpecificClusterTool(MainData data,MainFrame parent, ClusteringAlgorithm inClustAlgo)
	{
		 super (data,parent,inClustAlgo);
	}
	
	/**
	 * opens the cluster selection dialog
	 */
	protected void createToolInputDialog()
	{
		int numOfClusters = clustAlgo.getNumOfClusters();	
		specialInputDlg = new ClusterSelectionDialog(this,parent,numOfClusters);
		specialInputDlg.pack();
		specialInputDlg.setLocationRelativeTo(parent);
		specialInputDlg.show();	
	}
	
	/**gets a cluster number to be displayed */
	public void setClusterNum(int inNum)
	{
		selectedCluster = inNum;
	}
	
	public void onClusterSelDlgOk()
	{
		parent.setStatusLine("Preparing to display results...");
		// setInfo must run after the selection is read, so the info pane shows the chosen cluster
		// before the display is built.
		selectedCluster = ((ClusterSelectionDialog)specialInputDlg).getSelection();	
		setInfo();	
		if(displayResults())
		{
			// The status line is reset only on success, so a failed display leaves the preparing
			// message.
			parent.setStatusLineToDefault();
		}
	}
	
	/**
	 * sets the info about current run, adding the selected cluster's details
	 */
	protected void setInfo()
	{
		super.setInfo();
		Document doc = infoTextPane.getDocument();
		try{
			doc.insertString(doc.getLength(), "Cluster info:\n ", headingStyle);
			doc.insertString(doc.getLength(), "Cluster number: " + selectedCluster + "\n", defaultStyle);
			int[] sizes = clustAlgo.getClusterSizes(true);
			// Sizes are indexed directly by the 1-based cluster number, so the array from
			// getClusterSizes(true) must cover that index.
			doc.insertString(doc.getLength(), "Cluster size: " + sizes[selectedCluster] + "\n", defaultStyle);
			// similarity data has no vectors to measure the homogeneity on
			if (data.getRawDataType() != Constants.SIMILARITY_DATA) {
				float homogenity = clustAlgo.calcHomogenity(selectedCluster);
				doc.insertString(doc.getLength(), "Cluster homogeneity: " + homogenity + "\n", defaultStyle);
			}
			
		} catch (BadLocationException ble) {
			System.err.println("Couldn't insert initial text.");
		}

	}

}
