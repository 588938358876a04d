package obtaLia;

import algorithm.ClusteringAlgorithm;
import algorithm.FunctionalAnalyser;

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
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

public class FunctionalAnalysisTool extends VisualizationToolWithClust {
	
	protected float threshPVal ;
	protected int maxClassSize;
	protected int colorType;
	protected String[] functionNames;
	protected float[][] pValues;
	protected float[][] relativeParts; // [clustIndex][functionIndex]
	protected float[][] absoluteParts;
	protected String interestingFunc ; // on this function a pvalue tooltip will be displayed (could be null when no tooltip is wanted)
	protected String organismDirPathName;
	protected String annotType; 
	protected boolean[] annotSubType; // indicates whether to use only concure annotations or RefSeq annotations as well
	protected Vector[] clustSolFromFile ;// for every cluster a vector that contains the contents of the cluster( contains only strings !)
	protected String bgSetFileName; // the file name that contains the contents of the background set
	protected int bgSetSelection; // indicates wheather the background set is the whole dataSet, the used dataSet or a specifice file
	
	public FunctionalAnalysisTool(MainData inData, MainFrame inParent, ClusteringAlgorithm inClustAlgo,
		String inAnnotType, boolean[] inAnnotSubType,
		float inFDR, int inMaxClassSize, String inOrganism, int inColorType, int inBgSetSelection, String inBgSetFileName) {
		super(inData, inParent, inClustAlgo);
		colorType = inColorType;
		threshPVal = inFDR	;
		pValues = null;
		relativeParts = null;
		functionNames = null;
		organismDirPathName = "organisms/" + inOrganism;
		bgSetSelection = inBgSetSelection;
		bgSetFileName = inBgSetFileName;
		
		annotType = inAnnotType;
		annotSubType = inAnnotSubType;
		maxClassSize = inMaxClassSize; 
	}

	protected int calcNumOfClusters() {
		return clustAlgo.getNumOfClusters();
	}
	
	/**
	* getType() is used for the creation of the display window.
	*/
	public int getType() {
		return Constants.TOOL_FUNCTIONAL_ANALYSIS;
	}
	
	
	/**
	* Delete all the file refrences in the vector 
	*/
	private void deleteFilesForDeletion(Vector filesForDeletion) {
		// The count is taken before the loop because each pass removes the head, which leaves the
		// vector empty at the end. The result of delete() is not checked.
		int numOfFilesForDeletion = filesForDeletion.size();
		for (int i=0; i<numOfFilesForDeletion; i++) {
			File tmp = (File)(filesForDeletion.remove(0));
			tmp.delete();
		}
	}
	
	/**
	* Parses clusters in a result file (The result file includes every element followed by the number of the cluster it 
	* belongs to), creates a Vector of element names for every cluster, and returns 
	* these vectors as an array.
	* */
	protected Vector[] readSolFromFile (File inFile) {
		try {
			int numOfClusters = calcNumOfClusters();
			// Slots are cluster numbers minus one, so every cluster number in the file must lie
			// between 1 and the cluster count. A cluster with no line in the file leaves its slot
			// null.
			Vector res[] = new Vector[numOfClusters];
			FileReader fis = new FileReader(inFile);
			BufferedReader bfr = new BufferedReader(fis);
			String nextLine = bfr.readLine();
			while (nextLine != null) {
				// Fields are split on tabs and apostrophes, so quoted ids lose their quotes. The
				// first field is the element id and the second is the cluster number.
				StringTokenizer strToken = new StringTokenizer(nextLine, "\t'");
				String id = strToken.nextToken();
				int clustNumber = Integer.parseInt(strToken.nextToken());
				// Elements with a cluster number of zero or below belong to no cluster and are
				// skipped.
				if (clustNumber <= 0) { 
					nextLine = bfr.readLine();
					continue;
				}
				if (res[clustNumber-1] == null) {
					res[clustNumber-1] = new Vector();
				}
				res[clustNumber - 1].add(id);
				nextLine = bfr.readLine();
			}
			bfr.close();
			fis.close();
			return res;
		} catch (IOException e) {
			System.out.println(e + " " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the last token of the class long name, splitting on spaces and hyphens,
	 * e.g. for a name in the format [GO:00001] - [CLASS NAME].
	 */
	private static String getClassShortName(String inLongName) {
		// An empty or all-delimiter name yields "". For example, "GO:0001 - binding" gives
		// "binding", and "GO:0002 - cell cycle" gives "cycle".
		String res = "";				 
		StringTokenizer strToken = new StringTokenizer(inLongName, " - ");
		while (strToken.hasMoreTokens()) {
			res = strToken.nextToken();
		}
		return res;
	}
	
	/**
	* This method reads the cluster result vector and saves it as a group. It then invokes the FunctionalAnalyser
	* to invoke the actual analysis.
	*/
	protected boolean processResults() {
		if (!(super.processResults())) {
			return false;
		}
		
		String dataFileName = data.getRawFileName();
		String clustFileName = dataFileName + "_clustering.exp.txt";
		File clustSolFile = clustAlgo.writeSolIntoFile(clustFileName, true, false);
		// The solution is read back before the file is queued for deletion. The display table
		// later uses these name vectors.
		clustSolFromFile = readSolFromFile(clustSolFile);
		if (clustSolFromFile == null) {
			return false;
		}
		Vector filesForDeletion = new Vector();
		filesForDeletion.add(clustSolFile);
		
		File bgSetFile;
		// selection 2 means the background set is given in a file
		if (bgSetSelection != 2) {
			bgSetFileName = dataFileName + "_bg.txt";
			bgSetFile = data.writeNamesIntoFile(bgSetFileName, bgSetSelection);
			filesForDeletion.add(bgSetFile);
		} else {
			bgSetFile = new File(bgSetFileName);
		}
		
		int[] sizes = clustAlgo.getClusterSizes(false);
		
		int numOfClusters = calcNumOfClusters();
		FunctionalAnalyser analyser = new FunctionalAnalyser(annotType, annotSubType, 
			threshPVal, maxClassSize, organismDirPathName, bgSetSelection, clustFileName, bgSetFileName,
			filesForDeletion, numOfClusters, sizes);	
		if ( !(analyser.operate())) {
			return false;
		}
		
		pValues = analyser.getPValues();
		absoluteParts = analyser.getAbsoluteParts() ;
		relativeParts = analyser.getRelativeParts();
		functionNames = analyser.getFunctionNames();
		
		// Temporary files are deleted only after the analyser succeeds and its results have been
		// copied out.
		deleteFilesForDeletion(filesForDeletion);
		
		return true;
	}

	protected boolean displayResults() {
		int[] clusterSizes = clustAlgo.getClusterSizes(true);
		String[][][][] infoStrings = createClustClassGenesTable();
		float[] homogenityArr = clustAlgo.getHomogenities();

		String url = null;
		// The match is on the end of the organism path, so only "organisms/mouse" and
		// "organisms/human" get a link prefix.
		if (organismDirPathName.endsWith("mouse") || organismDirPathName.endsWith("human") ) {
			// Format is http://www.ncbi.nlm.nih.gov/LocusLink/LocRpt.cgi?l=150516
			url = "http://www.ncbi.nlm.nih.gov/LocusLink/LocRpt.cgi?l=";	
		}
		
		displayPanel = new FunctionalAnalysisDisplayer(data, functionNames, threshPVal, false,
			pValues, relativeParts, absoluteParts, clusterSizes, homogenityArr, colorType, 
			infoStrings, getType(), url);
		createDisplayFrame();
		// createDisplayFrame drops a panel that is not ready, and then there is nothing to export.
		if (displayPanel != null) {
			((FunctionalAnalysisDisplayer)displayPanel).writeDataToFile("funcAnalExport.txt");
		}
		return true;
	}

	protected String[][][][] createClustClassGenesTable() {
		System.out.println("Started creating clust class genes table");
		int numOfClusters = calcNumOfClusters();
		/* The first dimension indicates the cluster number
		The second dimension indicates the class index
		The third dimension indicates the element number within the class and cluster
		The forth dimension indicates the gene name (0), gene symbol (1) or element names (2) field
		*/
		if (functionNames == null) {
			System.out.println("functionNames is null2");
		}
		String[][][][] infoStrings = new String[numOfClusters][functionNames.length][][];
		
		/* Read mappings from varob.txt file */
		Vector geneNames = new Vector();
		Vector annotNames = new Vector();
		try (FileReader fis = new FileReader(organismDirPathName + "/varob.txt")) {
			BufferedReader bfr = new BufferedReader(fis);
			String nextLine = bfr.readLine();
			while (nextLine != null) {
				StringTokenizer strToken = new StringTokenizer(nextLine, "\t'");
				int pos = Integer.parseInt(strToken.nextToken());
				strToken.nextToken(); // skip the probe id
				String currGeneName = strToken.nextToken();
				geneNames.insertElementAt(currGeneName, pos); 				
				nextLine = bfr.readLine();
			}
			bfr.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// read the translation of the go class number to the goid of the classes in this annotation
		try {
			FileReader fis = new FileReader(organismDirPathName + "/annots/" + annotType + "/goclskey.txt");
			BufferedReader bfr = new BufferedReader(fis);
			String nextLine = bfr.readLine();
			while (nextLine != null) {
				StringTokenizer strToken = new StringTokenizer(nextLine, "\t");
				int pos = Integer.parseInt(strToken.nextToken());
				String currAnnot = strToken.nextToken();
				// The same ascending-from-0 position rule applies here. The index is the class
				// number referenced in clsassoc.txt.
				annotNames.insertElementAt(currAnnot, pos); 				
				nextLine = bfr.readLine();
			}
			bfr.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		ElementArray genes = data.getGenes();
		String[] classShortNames = new String[functionNames.length];
		for (int i=0; i<functionNames.length; i++) {
			classShortNames[i] = getClassShortName(functionNames[i]);
		}
		// Row i matches classShortNames[i], and column j matches position j in geneNames.
		boolean [][] classesContents = readClassesContent(classShortNames, geneNames.size(), annotNames);
		// Without the class contents there is no table: the display shows the classes without
		// their genes.
		if (classesContents == null) {
			return null;
		}
		String[][] classesNameContents = new String[functionNames.length][] ;
		for (int i=0; i<functionNames.length; i++) {
			Vector namesVec = new Vector();
			for (int j=0; j<classesContents[i].length; j++) {
				if (classesContents[i][j] == true) {
					namesVec.add(geneNames.get(j));
				}
			}
			classesNameContents[i] = Strings.vecToStrArr(namesVec);
		}

		// findOverlap is called below with sorted=true, so both sides must already be sorted.
		for (int i=0; i<functionNames.length; i++) {
			Strings.sort(classesNameContents[i]);
		}
		
		for (int i=0; i<numOfClusters; i++) {
			String[] clustContents = Strings.vecToStrArr(clustSolFromFile[i]);
			// Cluster numbers are 1-based here, while i is 0-based.
			int[] clustContentsInds = clustAlgo.getClusterContents(i+1);	
		
			// Make sure that the clust content and the class contents are sorted.	
			Strings.sort(clustContents);
			
			for (int j=0; j<functionNames.length; j++) {
				String[] classContents = classesNameContents[j];
				Vector overlap = findOverlap(clustContents, classContents, true);
				int overlapSize = overlap.size();
				infoStrings[i][j] = new String[overlapSize][3];
				for (int k=0; k<overlapSize; k++) {
					infoStrings[i][j][k][0] = (String)overlap.get(k);
					infoStrings[i][j][k][1] = "";
					infoStrings[i][j][k][2] = "";
					// Every element in the cluster whose category equals the overlapping name adds
					// to the entry. The symbol is the last non-empty long name found, and field 2
					// joins all matching element names with " , ".
					for (int p=0; p<clustContentsInds.length; p++) {
						int pos = genes.getRealIndex(clustContentsInds[p],Constants.USED_CRITERIA);
						if (infoStrings[i][j][k][0].equals(genes.getCategory(pos))) {
							String geneSymbol = genes.getLongName(pos);
							if (geneSymbol !=null && !geneSymbol.equals("")) {
								infoStrings[i][j][k][1] = geneSymbol;
							}
							
							String supplement = genes.getName(pos);
							if (infoStrings[i][j][k][2].length() > 0) {
								infoStrings[i][j][k][2] += " , ";
							}
							infoStrings[i][j][k][2] += supplement;
						}
					}
				}
			}
		}
		System.out.println("Finished creating clust class genes table ");
		return infoStrings;
	}
	
	protected boolean[][] readClassesContent(String[] classNames, int numOfGenes, Vector annotNamesTranslator) {
		try {
			boolean[][] res = new boolean[classNames.length][numOfGenes];
			// Set entire res array to false
			for (int i=0; i<res.length; i++) {
				for (int j=0; j<numOfGenes; j++) {
					res[i][j] = false;
				}
			}
			
			FileReader fis = new FileReader(organismDirPathName + "/annots/" + annotType + "/clsassoc.txt");
			BufferedReader bfr = new BufferedReader(fis);
			String nextLine = bfr.readLine();
			while (nextLine != null) {
				StringTokenizer strToken = new StringTokenizer(nextLine, "\t'");
				String annot = (String)annotNamesTranslator.get(Integer.parseInt(strToken.nextToken()));
				int geneNum = Integer.parseInt(strToken.nextToken());
				// Each association line marks only the first class whose short name matches,
				// because of the break; a gene number out of range marks none.
				for (int i=0; i<classNames.length; i++) {
					if (annot.equals(classNames[i])) {
						if (geneNum < 0 || geneNum >= res[i].length) {
							System.out.println("Problems reading class assoc trying to assign value to: res[" + i
								+ "][" + geneNum + "] when res[" + i + "] size is " + res[i].length);
							break;
						}
						res[i][geneNum] = true;
						break;
					}
				}
				nextLine = bfr.readLine();
			}//while nextLine != null
			bfr.close();
			fis.close();
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void createDisplayFrame() {				
		// When the panel is not ready, no frame is built and displayPanel is left null.
		if ( !(displayPanel.isPanelReady()) ) {
			displayPanel = null;
			return;
		}
		// The value from getType() indexes Strings.TOOL_NAMES, so the two must stay in step.
		String frameTitle = Strings.TOOL_NAMES[getType()] + "[ " + data.getRawFileName() + "]";
		displayPanel.setInfoPanel(infoPanel);
		Dimension dispDimension = new Dimension(600, 600);
		displayFrame = new MultHistsDisplayFrame(parent, displayPanel, frameTitle, dispDimension);
		displayFrame.setDefaultPath(parent.getPrevSelectedFile());
		Rectangle topBar = parent.getBounds();
		// The frame opens directly below the parent window and aligns with its left edge.
		displayFrame.setBounds(topBar.x, topBar.y + topBar.height, 800, 650);		
	}	

	/**
	 * This is a merge walk over two ascending arrays, costing O(n+m). Repeated names match
	 * pairwise, so {"a","b","b"} and {"b","b","c"} give {"b","b"}. Null or empty input gives an
	 * empty vector.
	 */
	protected Vector findOverlap(String[] strsArr1, String[] strsArr2, boolean sorted) {
		Vector res = new Vector();
		if (strsArr1 == null || strsArr2 == null || strsArr1.length == 0 || strsArr2.length == 0) {
			return res;
		}
		if (!sorted) {
			Strings.sort(strsArr1);
			Strings.sort(strsArr2);
		}
		// Check whether strsarr1 if before strsartr2 as a whole
		if ( (strsArr1[0].compareTo(strsArr2[strsArr2.length-1])) > 0) {
			return res;
		}
		// Check whether strsarr2 if before strsartr1 as a whole
		if ( (strsArr2[0].compareTo(strsArr1[strsArr1.length-1])) > 0) {		
			return res;
		}
		
		int i=0, j=0;
		while (i<strsArr1.length && j<strsArr2.length) {
			int comp = strsArr1[i].compareTo(strsArr2[j]);
			if (comp == 0 ) {
				res.add(strsArr1[i]);
				i++;
				j++;
			} else if (comp > 0) {
				j++;
			} else if (comp < 0) {
				i++;
			}
		}
		return res;
	}

	public void operate() {
		// The display runs only after the input passes validation.
		if(checkInputValidity()) {
			super.onDisplay();
		}
	}
	
	public void setInterestingFunc(String inFunc) {
		interestingFunc = inFunc ;
	}
	
	public String getInterestingFunc() {
		return interestingFunc ;
	}
	
}
