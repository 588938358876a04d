package obtaLia;

import algorithm.ClusteringAlgorithm;
import algorithm.ExternalProcessHandler;

import data.ElementArray;
import data.MainData;

import zenvaLix.MultHistsDisplayFrame;

import display.FunctionalAnalysisDisplayer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

/**
 * Promoter analysis tool.
 * uses an external algorithm which using expander analyzes the promoters of the clustered genes
 * and looks for common sequence elements in those promoters
 * 
 */
public class PromoterAnalysisTool extends VisualizationToolWithClust{
	protected float threshPVal;		/** The threshold p-value to display */
	protected int colorType;		/** The type of colors for the display */
	protected String[] tfNames;		/** The transcription factors names */
	protected float[][] pValues;	/** n-cluster by n-tf p-values */	
	protected float[][] relativeFrequencies;	/** The promoter frequency for the specied cluster 
											and transcription factor divided by the general transcription
											factor frequency*/
	protected float[][] absoluteFrequencies;	/** The promoter frequency of the clustered genes */											
	protected String[][] geneNames; /** The names of the cluster transcription factors*/
	protected Runtime runtime;		/** The runtime object for cmd execution */
	protected String organismDirPathName;	/** The directory containing the organism dependent information, for this
											case the transcription factors fingerprint file (if exisit) */
	protected String fingerprintFileType;	/** type of the fingerprint file to use */
	protected int multTestCorrection;		/** the p-value correction method to use */
	protected String bgSetFileName;			/** user's background data set */
	protected String resFileName;			/** user's given results file name */
	protected int bgSetSelection;			/** user bg set selection */
	protected boolean biclusteringAnal = false; 	/** true if this tool operates on bics */
	
	/**
	 * constructor - gets the data object , the parent frame, selected clustering
	 * algorithm, fingerprint file name, all the relevant information regarding the tool
	 */
	public PromoterAnalysisTool(MainData inData,MainFrame inParent, 
				ClusteringAlgorithm inClustAlgo, String inFingerprintFileType, 
		float inFDR, String inOrganism, int inColorType, int inBgSetSelection, String inBgSetFileName,
		String inResFileName, int inMultTestCorrection)
	{
		
		super(inData,inParent,inClustAlgo);
		bgSetSelection = inBgSetSelection;
		bgSetFileName = inBgSetFileName;
		resFileName = inResFileName;
		
		fingerprintFileType = inFingerprintFileType;
		colorType = inColorType;

		multTestCorrection = inMultTestCorrection;
		threshPVal = inFDR;
		organismDirPathName = "organisms/" + inOrganism; 
	}
	
	/**
	 * called when the tool is put on the bics instead of the clusters
	 */
	public void operateOnBics(){
		biclusteringAnal = true;
	}
	
	/**
	 * 
	 * @return the value according to the list in the strings class (TOOL NAMES)
	 */
	public int getType()
	{
		// Index into Strings.TOOL_NAMES, also used for the frame title.
		return Constants.TOOL_PROMOTER_ANALYSIS;
	}
	/**
	 * internal method - gets the output file name of the algorithm - parsing the output 
	 */
	protected boolean readOutputFile(String outFileName)
	{
		try{
			FileReader fis = new FileReader(outFileName);
			BufferedReader bfr = new BufferedReader(fis);
			String nextLine = bfr.readLine();  //reading the first line - some parameters

			Vector relevantLines = new Vector();
			
			Vector tfNamesVec = new Vector();
			Hashtable tfToIndMap = new Hashtable();
			// The first pass keeps only lines at or under threshPVal and gives each new TF name a
			// column index in order of first appearance, so the matrices are sized before any
			// value is stored.
			while((nextLine = bfr.readLine())!=null)
			{
				StringTokenizer strToken = new StringTokenizer(nextLine,"\t");

				strToken.nextToken();       //the cluster number, not needed here
				String tfName = strToken.nextToken();	//the second token is the tf name
				
				// Everything after the first ']' is cut off, so entries that differ only after the
				// bracket share one column; a name with no ']' gives indexOf -1 and becomes the
				// empty string.
				int endOfName = tfName.indexOf("]");    //cutting this string so that it contains everything except 
														// the t mod term 
				tfName = tfName.substring(0,endOfName+1);
								
				float pVal = Float.parseFloat(strToken.nextToken());
				if(pVal > threshPVal)
				{
					continue;
				}
					
				boolean nameExists = false;
				int numOfTfs = tfNamesVec.size();
				for(int i = 0; i < numOfTfs ; i++)
				{
					if(tfName.equals(tfNamesVec.get(i)))
					{
						nameExists = true;
						break;
					}
				}
				if(!nameExists)
				{	
						tfToIndMap.put(tfName,new Integer(tfNamesVec.size()));
						tfNamesVec.add(tfName);	
				}
				// The raw line is kept, not the parsed values, so the second pass must tokenize
				// and cut the name in exactly the same way.
				relevantLines.add(nextLine);
			}
			bfr.close();	//closing the streams that are no longer needed
			fis.close();
			
			tfNames = new String[tfNamesVec.size()];	
			for(int i = 0 ; i< tfNames.length ; i++)
			{
				tfNames[i] = (String)tfNamesVec.get(i);
			}
			
			//now taking care of the information about this region!
			
			int numOfClusters = clustAlgo.getNumOfClusters();
			pValues = new float[numOfClusters][tfNames.length];
			relativeFrequencies = new float[numOfClusters][tfNames.length];
			absoluteFrequencies = new float[numOfClusters][tfNames.length];
			geneNames = new String[numOfClusters][tfNames.length];
			
			int numOfLines = relevantLines.size();
			for(int i = 0; i < numOfLines; i++)
			{
				String line = (String)relevantLines.get(i);
				StringTokenizer strToken = new StringTokenizer(line,"\t");  
				
				int clust = Integer.parseInt(strToken.nextToken());
				String tfName = strToken.nextToken();
				
				int endOfName = tfName.indexOf("]");    //cutting this string so that it contains everything except 
				tfName = tfName.substring(0,endOfName+1);
				
				float pValue = Float.parseFloat(strToken.nextToken());
				
				// Every line kept here passed the same threshold and name cut in the first pass,
				// so the name is always in the map and the lookup cannot return null.
				int tfNamePos = ((Integer)tfToIndMap.get(tfName)).intValue();
				
				pValues[clust-1][tfNamePos] = pValue; 
				
				String clustHits = strToken.nextToken(); //this token contains information about the relative frequency
				String bgHits = strToken.nextToken();
				
				if(pValue > threshPVal)	//no need to put more info
				{
					continue;
				}
				
				// Gene names and frequencies are filled only when a sixth token is present;
				// without it the cell keeps its p-value but its frequencies stay 0 and its gene
				// names stay null.
				if(strToken.hasMoreTokens())
				{
					geneNames[clust-1][tfNamePos] = strToken.nextToken();
					
					// Hit fields are comma separated with the first item skipped, then coverage
					// and size; for example "x,5,20" against background "x,50,1000" gives 0.25 /
					// 0.05 = 5.0.
					strToken = new StringTokenizer(clustHits,",");
					strToken.nextToken();
					int clustCoverage = Integer.parseInt(strToken.nextToken());
					int clustSize = Integer.parseInt(strToken.nextToken());
					
					strToken = new StringTokenizer(bgHits,",");
					strToken.nextToken();
					int bgCoverage = Integer.parseInt(strToken.nextToken());
					int bgSize = Integer.parseInt(strToken.nextToken());
					
					float clustFreq = (float)clustCoverage/(float)clustSize;
					// A zero bgSize or bgCoverage makes a float division by zero, which yields
					// Infinity or NaN and does not throw.
					float bgFreq = (float)bgCoverage/(float)bgSize;
					relativeFrequencies[clust-1][tfNamePos] = clustFreq / bgFreq;
					absoluteFrequencies[clust-1][tfNamePos] = clustFreq;
				}
					
			}
		}
		catch (IOException e) {
			System.out.println(e+" "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Error while running Script\n"+e,"",JOptionPane.ERROR_MESSAGE);
			return false;	
		}	
		
		return true;
	}
	
	/**
	 * internal method - gets the command to execute the external script 
	 */
	protected String getScriptCmd()
	{
		String cmd;
		//expects to see the normal cmd operation for the os
		String osName = System.getProperty("os.name");
		// Any other os.name, Mac included, takes the Windows executable command.
		if (osName.equals("Linux") || osName.equals("Unix"))
			cmd = "perl run.pl analyzeFingerprints_Linux.exe -expander";
		else
			cmd = "analyzeFingerprints_Win.exe -expander";
		return cmd;
	}
	
	/**
	 * internal method - calls the external algorithm, first creates the necessary files
	 */
	private boolean callExternalScript(String outputFileName)
	{	
		try {
			String dataFileName = data.getRawFileName();
			String clustFileName = dataFileName + "_clustering.exp.txt";
			
			File clustSolFile = clustAlgo.writeSolIntoFile(clustFileName,true,false);
			Vector filesForDeletion = new Vector();
			filesForDeletion.add(clustSolFile);
			
			File bgSetFile;
			//create bg file according to the selection made by the user (if needed)
			if (bgSetSelection != 2)
			{
				bgSetFileName = dataFileName + "_bg.txt";
				bgSetFile = data.writeNamesIntoFile(bgSetFileName,bgSetSelection);
			}
			else//file name already supplied by user
			{
				bgSetFile = new File(bgSetFileName);
			}
			//build the cmd according to the selected parameters
			String fingerprintFileLoc =
				organismDirPathName + "/TF_fingerprints/" + fingerprintFileType;
			String cmd = getScriptCmd();
			// Paths are quoted for spaces, but Runtime.exec(String) splits on whitespace without
			// honouring quotes, so quoted paths with spaces still reach the process split.
			cmd += " -stderr stderr.txt -stdout stdout.txt -bgFile \"" + bgSetFileName + "\" -fpFile \""
				+ fingerprintFileLoc + "\" -tarFile \"" + clustFileName + "\" -outFile \"" + outputFileName + "\"";
							
			// Only value 1 asks for Bonferroni correction; every other value runs uncorrected.
			if(multTestCorrection == 1)
			{
				cmd += " -fix bonf -pval " + threshPVal;
			}
			else
			{
				cmd += " -fix none -pval " + threshPVal;				
			}

			runtime = Runtime.getRuntime();			 
			System.out.println(cmd);
			Process prcs = runtime.exec(cmd);
			ExternalProcessHandler handler = new ExternalProcessHandler(prcs);
			if(!handler.monitor(null))
			{
				return false;
			}
			//read information from the output file (process the results)
			if(!readOutputFile(outputFileName))
			{
				return false;
			}
			// The output file is deleted unless the user named it as the results file; the
			// background file is never on the deletion list.
			if (!outputFileName.equals(resFileName))
			{
				File outFile = new File(outputFileName);
				if (outFile.exists())
				{
					filesForDeletion.add(outFile);
				}
			}
			//deleting the files that were created
			//deleting everything except the bg file
			int numOfFilesForDeletion = filesForDeletion.size();
			for(int i = 0 ; i< numOfFilesForDeletion; i++)
			{
				// Always removing index 0 empties the vector while the loop runs for the size
				// taken before it started.
				File tmp = (File)filesForDeletion.remove(0);
				tmp.delete();
			}		
			return true; 
		}
		catch (IOException e) {
			System.out.println(e+" "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Error while running Script\n"+e,"",JOptionPane.ERROR_MESSAGE);
			return false;	
		}
		
	}
	
	/**
	 * rewritting the method so that we don't need to create the display panel
	 */
	public void createDisplayFrame()
	{
		
		// A panel that is not ready is dropped and no frame is made.
		if(!displayPanel.isPanelReady())
		{
			displayPanel = null; //disposing the panel
			return;
		}
		
		//creating the frame
		String frameTitle = Strings.TOOL_NAMES[getType()] + "[ " + data.getRawFileName() + "]";
		displayPanel.setInfoPanel(infoPanel);
		Dimension dispDimension = new Dimension(600,600);
		displayFrame = new MultHistsDisplayFrame(parent,displayPanel,frameTitle,dispDimension);
		displayFrame.setDefaultPath(parent.getPrevSelectedFile());
		Rectangle topBar = parent.getBounds();
		displayFrame.setBounds(topBar.x,topBar.y+topBar.height,800,650);
	}
	
	public void operate()
	{
		if(clustAlgo == null)
		{
			if (biclusteringAnal)
			{
				JOptionPane.showMessageDialog(parent,"Biclustering results do not exist.");
			}
			else
			{
				JOptionPane.showMessageDialog(parent,"Clustering results do not exist.");
			}
			return;
		}
		if(checkInputValidity())
		{
			super.onDisplay();
		}
	}
	
	/**
	 * calls the external algorithm and reads its results
	 */
	protected boolean processResults()
	{
		String outFileName = resFileName;
		// A null or empty results name falls back to a fixed file in the working directory, which
		// that deletion step then removes.
		if (resFileName == null || resFileName.equals(""))
			outFileName = "promoterAnalRes.txt";
		if(!callExternalScript(outFileName))
		{
			return false;
		}
		return true; 
	}
	
	/**
	 * creates the display panel for all clusters and displays it in one frame
	 */
	protected boolean displayResults() 
	{
		/** creating the histogram panel with the new parameters  */
		int[] clusterSizes = clustAlgo.getClusterSizes(true);
		float[] homogenityArr = clustAlgo.getHomogenities();
		int numOfClusts = clustAlgo.getNumOfClusters();
		ElementArray genes = data.getGenes();
		//creating a matrix for the genes names
		String[][][][] clustTfInfoStrs = new String[numOfClusts][tfNames.length][][];
		// clustTfInfoStrs[i][j][k] holds the gene token, its long name if one is found, and all
		// matching short names joined with " , ".
		for (int i=0; i<geneNames.length; i++)
		{	
			int[] clustContentsInds = clustAlgo.getClusterContents(i+1);
			for (int j=0; j<geneNames[i].length; j++)
			{
				if (geneNames[i][j] == null)
					continue;
				String names = geneNames[i][j];
				StringTokenizer strToken = new StringTokenizer(names," ");
				int numOfElements = strToken.countTokens();
				clustTfInfoStrs[i][j] = new String[numOfElements][3];
				for (int k=0; k<numOfElements; k++)
				{
					clustTfInfoStrs[i][j][k][0] = strToken.nextToken();
					clustTfInfoStrs[i][j][k][1] = "";
					clustTfInfoStrs[i][j][k][2] = "";
					for (int p=0; p<clustContentsInds.length; p++)
					{
						// Gene tokens match the category of cluster members, not their short name;
						// a token matching no member keeps empty symbol and supplement strings.
						int pos = genes.getRealIndex(clustContentsInds[p],Constants.USED_CRITERIA);
						if (clustTfInfoStrs[i][j][k][0].equals(genes.getCategory(pos)))
						{
							//found the name in the cluster. adding all necessary info if it exists
							String geneSymbol = genes.getLongName(pos);
							if (geneSymbol != null && !geneSymbol.equals(""))
								clustTfInfoStrs[i][j][k][1] = geneSymbol;
							String supplement = genes.getName(pos);
							if (clustTfInfoStrs[i][j][k][2].length() > 0)
								clustTfInfoStrs[i][j][k][2] += " , ";
							clustTfInfoStrs[i][j][k][2] += supplement;
						}
					}
				}
			}
		}
		
		String url = null;
		// A lookup link is set only for mouse and human; for other organisms it stays null.
		if (organismDirPathName.endsWith("mouse") || organismDirPathName.endsWith("human"))
			url = "http://www.ncbi.nlm.nih.gov/LocusLink/LocRpt.cgi?l=";
		// to add support for other organisms change this url link
		displayPanel  = new FunctionalAnalysisDisplayer(data,tfNames,threshPVal,biclusteringAnal,pValues,relativeFrequencies,absoluteFrequencies,
			clusterSizes,homogenityArr,colorType,clustTfInfoStrs,getType(),url);
		createDisplayFrame();
	
		return true;
	} 
}
