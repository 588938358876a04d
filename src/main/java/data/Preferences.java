/*
 * Holds user settings for matrix display, functional analysis, promoter analysis and biclustering,
 * plus lists of previously used fingerprint, name-conversion and similarity files. The constructor
 * fills in defaults, and readFromFile overwrites them from a line-based text file that writeToFile
 * produces. Both methods rely on the same order of sections and lines, because reading goes by
 * position and discards the key on each line. createSettingsDlg builds a tabbed dialog seeded from
 * the current fields and copies the panel values back only when Ok is pressed, so a later
 * writeToFile saves what the user accepted.
 */
package data;

import dialog.BiclusteringSettingsPanel;
import dialog.FunctionalAnalysisSettingsPanel;
import dialog.MatrixDisplaySettingsPanel;
import dialog.PromoterAnalysisSettingsPanel;

import java.awt.Button;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import util.Constants;

public class Preferences {
	
	
	public boolean bicAutomaticDiscret = true;
	public int minClusterSize; 
	public boolean displayStatistics;
	public int colorType;
	public int funcAnalBgSetSelection;
	public int promoterAnalBgSetSelection;
	public String funcAnalBgSetFileName = "";
	public String promoterAnalBgSetFileName = "";
	public String promoterAnalResFileName = "";
	
	public boolean switchColorAtAverage;
	public boolean performPromoterAnalOnClusters;
	public int bicHashCandTotPThresh;
	public int bicMaxHashSizeMB;
	public int bicMaxHashSize;
	public int bicMinHashSize;
	public boolean bicUseDefaultParams;
	public boolean bicFocusAllVar;
	public boolean bicFocusAllProp;
	public float bicCoverAntiBicPriorFactor;
	public String bicOptFilesLoc;
	public int numOfDispBicGeneAnts;
		
	public float fdrValue;
	public float promoterAnalysisFdrValue;
	public int promoterAnalCorrection;
	public int maxFuncClassSize;
	public String annotType;
	public String tfFingerprintType;
	public boolean annotSubType[];
	/**
	 * The text after the last slash in this path and in fingerprintsFileLoc is shown as the
	 * organism in the settings dialog.
	 */
	public String annotationAssocFileLoc = "/yeast";
	public String fingerprintsFileLoc = "/human";
	/**
	 * The dialog accepts only 0 to 49 here. Like switchColorAtAverage and maxFuncClassSize, this
	 * value is not saved by writeToFile, so each new instance starts from its default.
	 */
	public int extreamValsPrc = 5;
	/**
	 * Each vector holds file paths as Strings, one per line of its section in the preferences
	 * file; writeToFile casts every element to String.
	 */
	public Vector prevFingerprintsFiles;
	public Vector prevSimilarityFiles;
	public Vector prevNameConversionFiles;

	/**
	 * These defaults stay in effect whenever the preferences file is missing or reading stops
	 * partway.
	 */
	public Preferences(){
		minClusterSize = Constants.DEFAULT_MIN_CLUSTER_SIZE;
		displayStatistics = true;
		
		promoterAnalBgSetSelection = 0;
		funcAnalBgSetSelection = 0;
			
		colorType = Constants.YELLOW_BLUE_COLORING;
		switchColorAtAverage = true;
		
		bicUseDefaultParams = true;
		bicHashCandTotPThresh = 100;
		bicMaxHashSizeMB = 100;
		bicMaxHashSize = 4;
		bicMinHashSize = 4;
		bicCoverAntiBicPriorFactor = (float)0.1;
		bicFocusAllVar = false;
		bicFocusAllProp = true;
		bicOptFilesLoc = "valsp_3ap";
		
		promoterAnalysisFdrValue = (float)0.0005;
		fdrValue = (float)0.0005;
		promoterAnalCorrection = Constants.NO_CORRECTION;
		
		annotType = "go";
		tfFingerprintType = null;
		
		// Three entries are needed because the file line and writeToFile both use indices 0 to 2.
		annotSubType = new boolean[3];
		//By default- these are the selected subtypes
		//(the default GO subptypes at least...
		annotSubType[0] = annotSubType[1] = annotSubType[2] = true; 
		
		prevFingerprintsFiles = new Vector();
		prevSimilarityFiles = new Vector();
		prevNameConversionFiles = new Vector();
		
		maxFuncClassSize = 3000;
		performPromoterAnalOnClusters = true;
	}
	
	/**
	 * Reads the file line by line in a fixed order. A missing file returns at once and leaves
	 * every field unchanged. Any exception, such as a short file, a missing token or a bad number,
	 * is caught and printed. Fields read before the failure keep their new values, and the rest
	 * keep what they had.
	 */
	public void readFromFile(String inFileName){
		try{
			
			File prefs = new File(inFileName);
			if (!prefs.exists()){
				return;
			}
			FileReader fis = new FileReader(prefs);
			BufferedReader bfr = new BufferedReader(fis);
			// The header is skipped without checking its text, so the file must open with exactly
			// one header line.
			bfr.readLine(); //"[fingerprint_files]"
			
			String nextLine = bfr.readLine();
			// Paths are appended to whatever the vector already holds, so reading twice into one
			// instance duplicates them. If the end marker never comes, readLine returns null at
			// end of file, equals throws, and the rest of the read is abandoned.
			while(!nextLine.equals("[end_fingerprint_files]")){
				prevFingerprintsFiles.add(nextLine);
				nextLine = bfr.readLine();
			}
			
			bfr.readLine(); //"[conversion_files]"
			
			nextLine = bfr.readLine();
			while(!nextLine.equals("[end_conversion_files]")){
				prevNameConversionFiles.add(nextLine);
				nextLine = bfr.readLine();
			}
			
			
			bfr.readLine(); //"[similarity_files]"
			
			nextLine = bfr.readLine();
			while(!nextLine.equals("[end_similarity_files]")){
				prevSimilarityFiles.add(nextLine);
				nextLine = bfr.readLine();
			}
			
			
			nextLine = bfr.readLine(); //[functional analysis]
			
			nextLine = bfr.readLine(); //"annot_type: "
			// Each key/value line is split on whitespace. The first token is the key and is
			// dropped, and the value is used only if present, so "annot_type: " with nothing after
			// it keeps the current annotType.
			StringTokenizer strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){annotType = strToken.nextToken();}
			
			nextLine = bfr.readLine(); //"annot_sub_type: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			// All three sub-type tokens are required; a shorter line throws
			// NoSuchElementException. Any token other than "true" reads as false.
			String boolStr = strToken.nextToken();
			annotSubType[0] = boolStr.equals("true");
			boolStr = strToken.nextToken();
			annotSubType[1] = boolStr.equals("true");
			boolStr = strToken.nextToken();
			annotSubType[2] = boolStr.equals("true");
			
			nextLine = bfr.readLine(); //"assoc_files_loc: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			// This value is required, and it ends at the first space, so a location containing
			// spaces is cut short.
			annotationAssocFileLoc = strToken.nextToken();
			
			nextLine = bfr.readLine(); //"fdr: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){fdrValue = Float.parseFloat(strToken.nextToken());}
			
			nextLine = bfr.readLine(); //"bg_set_selection: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){funcAnalBgSetSelection = Integer.parseInt(strToken.nextToken());}
			
			
			nextLine = bfr.readLine(); //bg_set_file_name
			// File-name lines are split on tabs, so a name may contain spaces; writeToFile puts a
			// tab after the key to match.
			strToken = new StringTokenizer(nextLine,"\t");
			strToken.nextToken();
			if (strToken.hasMoreTokens()){funcAnalBgSetFileName = strToken.nextToken();}
			
			bfr.readLine(); //"[promoter analysis]"
			
			nextLine = bfr.readLine(); //operate_on_clusters
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			boolStr = strToken.nextToken();
			// Required like the sub-types; a line with no value throws, and anything but "true"
			// gives false.
			performPromoterAnalOnClusters = boolStr.equals("true");
			
			nextLine = bfr.readLine(); //"fingerprints_file: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){tfFingerprintType = strToken.nextToken();}
			
			nextLine = bfr.readLine(); //"assoc_files_loc: "
			// Tab split, matching the tab that writeToFile writes after this key.
			strToken = new StringTokenizer(nextLine,"\t");
			strToken.nextToken();
			if (strToken.hasMoreTokens()){fingerprintsFileLoc = strToken.nextToken();}
			
			nextLine = bfr.readLine(); //"fdr: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){promoterAnalysisFdrValue = Float.parseFloat(strToken.nextToken());}
			
			nextLine = bfr.readLine(); //"correction: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){promoterAnalCorrection = Integer.parseInt(strToken.nextToken());}
			
			nextLine = bfr.readLine(); //"bg_set_selection: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){promoterAnalBgSetSelection = Integer.parseInt(strToken.nextToken());}
			
			// Values are matched by line position, not by key text. This line fills
			// promoterAnalBgSetFileName and the next fills promoterAnalResFileName, the same order
			// in which writeToFile writes those two fields.
			nextLine = bfr.readLine(); //bg_set_file_name
			strToken = new StringTokenizer(nextLine,"\t");
			strToken.nextToken();
			if (strToken.hasMoreTokens()){promoterAnalBgSetFileName = strToken.nextToken();}
			
			nextLine = bfr.readLine(); //res_file_name
			strToken = new StringTokenizer(nextLine,"\t");
			strToken.nextToken();
			if (strToken.hasMoreTokens()){promoterAnalResFileName = strToken.nextToken();}
			
			bfr.readLine(); //[biclustering]
			
			// Biclustering lines have a key followed by a space rather than a colon, in the order
			// writeToFile uses.
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicUseDefaultParams = strToken.nextToken().equals("true");}
			
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicFocusAllProp= strToken.nextToken().equals("true");}
			
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicFocusAllVar = strToken.nextToken().equals("true");}
			
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicCoverAntiBicPriorFactor =Float.parseFloat(strToken.nextToken());}
			
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			// Integer settings here are parsed as floats and then cast, so "100" and "100.0" both
			// give 100, and "4.7" truncates to 4.
			if (strToken.hasMoreTokens()){bicHashCandTotPThresh =(int)Float.parseFloat(strToken.nextToken());}
			
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicMaxHashSizeMB= (int)Float.parseFloat(strToken.nextToken());}
			
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicMaxHashSize= (int)Float.parseFloat(strToken.nextToken());}
						
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicMinHashSize= (int)Float.parseFloat(strToken.nextToken());}
					
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){bicOptFilesLoc=strToken.nextToken();}
				
			nextLine = bfr.readLine(); //"num_of_disp_annots: "
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			// This one uses Integer.parseInt, so a value like "3.0" throws and ends the read.
			if (strToken.hasMoreTokens()){numOfDispBicGeneAnts = Integer.parseInt(strToken.nextToken());}
			
			bfr.readLine(); //"[matrix_display]"
				
			nextLine = bfr.readLine(); 
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			if (strToken.hasMoreTokens()){colorType = (int)Float.parseFloat(strToken.nextToken());}
									
			nextLine = bfr.readLine();
			strToken = new StringTokenizer(nextLine);
			strToken.nextToken();
			// The trailing space that writeToFile puts after this value is ignored by the
			// whitespace tokenizer.
			if (strToken.hasMoreTokens()){minClusterSize = (int)Float.parseFloat(strToken.nextToken());}							
			bfr.close();
				
		}
		catch (Exception e){
			e.printStackTrace();
			System.out.println("Exception while reading prefrences file");
		}
	}
	
	/**
	 * Overwrites the file with the current values in the order readFromFile expects, so adding a
	 * setting means changing both methods in step. Exceptions, including a non-String element in a
	 * path vector, are caught and printed and can leave a partly written file.
	 */
	public void writeToFile(String inFileName){
		try{
			File prefsFile = new File(inFileName);
			FileWriter out = new FileWriter(prefsFile);
			
			//Write previously used files
			out.write("[fingerprint_files]\n");
			// A stored path that equals its section's end marker would end that section early when
			// read back.
			for(int i=0; i<prevFingerprintsFiles.size(); i++){
				out.write((String)(prevFingerprintsFiles.elementAt(i)) +"\n");
			}
			out.write("[end_fingerprint_files]\n");
			
			out.write("[conversion_files]\n");
			for(int i=0; i<prevNameConversionFiles.size(); i++){
				out.write((String)(prevNameConversionFiles.elementAt(i)) +"\n");
			}
			out.write("[end_conversion_files]\n");
			
			out.write("[similarity_files]\n");
			for(int i=0; i<prevSimilarityFiles.size(); i++){
				out.write((String)(prevSimilarityFiles.elementAt(i)) +"\n");
			}
			out.write("[end_similarity_files]\n");			
			
			//Functional Analysis
			out.write("[functional analysis]\n");
			out.write("annot_type: "+annotType+"\n");
			out.write("annot_sub_type: "+annotSubType[0]+" "+annotSubType[1]+" "+annotSubType[2]+"\n");
			out.write("assoc_files_loc: "+annotationAssocFileLoc+"\n");
			out.write("fdr: "+fdrValue+"\n");
			// The tab lets the number line be read by either tokenizer, and on the next line it
			// lets readFromFile's tab split keep spaces in the file name.
			out.write("bg_set_selection:\t"+funcAnalBgSetSelection+"\n");
			out.write("bg_set_file_name:\t"+funcAnalBgSetFileName+"\n");
			
			//Promoter Analysis
			out.write("[promoter analysis]\n");
			// Reading takes "true" as true; any other value, including "false", gives false.
			out.write("operate_on_clusters:\t"+performPromoterAnalOnClusters+"\n");
			// an unset type is written as nothing, which reading leaves unset
			out.write("fingerprints_file:\t"+(tfFingerprintType == null ? "" : tfFingerprintType)+"\n");
			out.write("assoc_files_loc:\t"+fingerprintsFileLoc+"\n");
			out.write("fdr:\t"+promoterAnalysisFdrValue+"\n");
			out.write("correction:\t"+promoterAnalCorrection+"\n");
			out.write("bg_set_selection:\t"+promoterAnalBgSetSelection+"\n");
			out.write("res_file_name:\t"+promoterAnalBgSetFileName+"\n");
			out.write("bg_set_file_name:\t"+promoterAnalResFileName+"\n");
				
			
			//biclustering 
			out.write("[biclustering]\n");
			// Space-separated keys work because readFromFile splits these lines on whitespace.
			out.write("use_def_parameters "+bicUseDefaultParams +"\n");
			out.write("focus_all_props "+bicFocusAllProp +"\n");
			out.write("focus_all_var "+bicFocusAllVar +"\n");
			out.write("cover_anti_bic_prior_factor "+bicCoverAntiBicPriorFactor +"\n");
			out.write("hash_cand_tot_pThresh "+bicHashCandTotPThresh +"\n");
			out.write("max_hash_size_MB "+bicMaxHashSizeMB +"\n");
			out.write("max_hash_size "+bicMaxHashSize +"\n");
			out.write("min_hash_size "+bicMinHashSize +"\n");
			out.write("option_files_location "+bicOptFilesLoc +"\n");
			out.write("num_of_disp_annots: "+numOfDispBicGeneAnts+"\n");
					
			//Matrix Display
			out.write("[matrix_display]\n");
			out.write("color "+colorType+"\n");
			// Last line of the file; readFromFile reads no further.
			out.write("minDispClustSize "+minClusterSize+" \n");
			
			out.flush();
			out.close();
		}
		
		catch (Exception e){
			e.printStackTrace();
			System.out.println("Exception while writing prefs file");
		}
	}
	
	
	
	/**
	 * Builds the dialog without sizing or showing it, so the caller must display it. Each panel
	 * starts from the current field values. Fields change only in the Ok listener, and Cancel just
	 * disposes the dialog.
	 */
	public JDialog createSettingsDlg(JFrame inOwner){
		final JDialog settings = new JDialog(inOwner,"Settings");
		Container c = settings.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		
		JTabbedPane tabbedPane = new JTabbedPane();
		c.add(tabbedPane);
		// The panels are final so the anonymous Ok listener can read them after this method
		// returns.
		final MatrixDisplaySettingsPanel matrixDisplay = new MatrixDisplaySettingsPanel(colorType,minClusterSize, switchColorAtAverage, extreamValsPrc);
		tabbedPane.addTab("Matrix Dispaly", null,  matrixDisplay,"");
		// With "/yeast" the organism is "yeast". With no slash, lastIndexOf gives -1, so the whole
		// string is used.
		String organism = annotationAssocFileLoc.substring(annotationAssocFileLoc.lastIndexOf("/")+1);
		final FunctionalAnalysisSettingsPanel funcAnalysisSettings = new FunctionalAnalysisSettingsPanel(annotType,fdrValue,maxFuncClassSize,organism,annotSubType,funcAnalBgSetSelection,funcAnalBgSetFileName);
		tabbedPane.addTab("Functional Analysis", null,  funcAnalysisSettings,"");
		organism = fingerprintsFileLoc.substring(fingerprintsFileLoc.lastIndexOf("/")+1);
		final PromoterAnalysisSettingsPanel promoterAnalysisSettings = new PromoterAnalysisSettingsPanel(tfFingerprintType,promoterAnalysisFdrValue,organism,promoterAnalCorrection,promoterAnalBgSetSelection,promoterAnalBgSetFileName,promoterAnalResFileName, performPromoterAnalOnClusters);
		tabbedPane.addTab("Promoter Analysis", null,  promoterAnalysisSettings,"");
		
		final BiclusteringSettingsPanel bicSettings = new BiclusteringSettingsPanel(bicCoverAntiBicPriorFactor, bicHashCandTotPThresh, bicMaxHashSizeMB, bicMaxHashSize, bicMinHashSize, bicFocusAllVar,bicFocusAllProp, bicUseDefaultParams, numOfDispBicGeneAnts, bicOptFilesLoc);
		// Inserting at index 0 puts Biclustering ahead of the tabs added earlier, and
		// setSelectedIndex(0) opens the dialog on it.
		tabbedPane.insertTab("Biclustering", null,  bicSettings,"",0);
		
		tabbedPane.setSelectedIndex(0);
		
		JPanel okPanel = new JPanel();
		Button okBtn = new Button("Ok");
		Button cancelBtn = new Button("Cancel");
		okPanel.add(okBtn); okPanel.add(cancelBtn);
		c.add(okPanel);

		// Copies every panel value back into the fields. A few are range-checked, and an
		// out-of-range entry keeps the previous value.
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				colorType = matrixDisplay.getColorSelection();
				int tmp = matrixDisplay.getMinClusterSizeForDisplay();
				// Zero or a negative size is ignored, keeping the previous minClusterSize.
				if (tmp>0){minClusterSize = tmp;}
				switchColorAtAverage = matrixDisplay.getSwitchColorsAtAverage();
				tmp = matrixDisplay.getExtreamValsPrc();
				// For example, 50 is rejected and the old percentage kept.
				if ((tmp>=0) && (tmp<50)){extreamValsPrc = tmp;}
				
				
				bicUseDefaultParams = bicSettings.getUseDefaultParams();
				bicHashCandTotPThresh = bicSettings.getHashCandTotPThresh();
				bicMaxHashSizeMB = bicSettings.getMaxHashSizeMB();
				bicMaxHashSize = bicSettings.getMaxHashSize();
				bicMinHashSize = bicSettings.getMinHashSize();
				bicFocusAllVar = bicSettings.getFocusAllVars();
				bicFocusAllProp = bicSettings.getFocusAllProps();
				bicCoverAntiBicPriorFactor = bicSettings.getCoverAntiBicPriorFactor();
				bicOptFilesLoc = bicSettings.getOptFilesLoc();
				numOfDispBicGeneAnts = bicSettings.getNumOfDispAnnots();
					
				funcAnalBgSetSelection = funcAnalysisSettings.getBgSelection();
				funcAnalBgSetFileName = funcAnalysisSettings.getBgSetFileName();
				annotType = funcAnalysisSettings.getAnnotKeySelection();
				// The panel's array replaces annotSubType; writeToFile later reads its first three
				// entries.
				annotSubType = funcAnalysisSettings.getAnnotSubTypeSelection();
				annotationAssocFileLoc = funcAnalysisSettings.getAssocFileLocation();
				float tmpFdr = funcAnalysisSettings.getFdr();
				// The FDR must be in (0, 1], so 0 or 1.5 leaves fdrValue unchanged.
				if ((tmpFdr > 0) && (tmpFdr <= 1)){fdrValue = funcAnalysisSettings.getFdr();}
				maxFuncClassSize = funcAnalysisSettings.getMaxClassSize();
				// A size below 1 becomes 300 rather than the previous value.
				if (maxFuncClassSize<1){maxFuncClassSize = 300;}
				
				fingerprintsFileLoc = promoterAnalysisSettings.getAssocFileLocation();
				tfFingerprintType = promoterAnalysisSettings.getFingerprintTypeSelection();
				performPromoterAnalOnClusters = promoterAnalysisSettings.getOperateOnClusters();
				// The promoter values are copied without range checks.
				promoterAnalysisFdrValue = promoterAnalysisSettings.getFdr();
				promoterAnalCorrection = promoterAnalysisSettings.getMultTestsCorrection();
				promoterAnalBgSetSelection = promoterAnalysisSettings.getBgSelection();
				promoterAnalBgSetFileName = promoterAnalysisSettings.getBgSetFileName();
				promoterAnalResFileName = promoterAnalysisSettings.getResFileName();
				
				// The dialog is closed only after all fields have been updated.
				settings.dispose();
			}});
		
		cancelBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			settings.dispose();
		}});
		
		return settings;
	}
}
