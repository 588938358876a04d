package algorithm;

import data.BicSet;
import data.MainData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

/**
 * Biclustering algorithm that runs the external SAMBA program.
 */
public class BiclusteringAlgorithm extends ClusteringAlgorithm{

    // defaults values.
    // location of constant parameters files.
    public static final String DEF_OPT_FILE_LOC = "valsp_3ap";
    public static final int DEF_FOCUS_ALL_PROP  = 1;
    public static final int DEF_FOCUS_ALL_VAR = 0;
    public static final int DEF_HASH_CAND_TOT_PTHRESH = 100;
    public static final int DEF_MAX_HASH_SIZE_MB = 100;
    public static final int DEF_MAX_HASH_SIZE = 4;
    public static final int DEF_MIN_HASH_SIZE = 4;
    public static final float DEF_COVER_ANTI_BIC_PRI_FACTOR = (float) 0.1;

    /**
     * Biclusters found.
     */
    protected BicSet biclusteringResults;

    /**
     * Runtime instance used to invoke external processes.
     */
    protected Runtime runtime;

    /**
     * names of files to be used as temporary storage medium. The 1st file holds each bic's key and p-value.
     * The 2nd holds the bics' elements.
     */
    protected String bicKeysFileName, bicElementsFileName;

    /**
     * location of constant parameter files (valspace.opt, graph.opt) passed to samba.
     */
    protected String locationOfConstantOptFiles = DEF_OPT_FILE_LOC;

    /**
     * These are all bicHash variables that define how the clustergraph is to be generated.
     */
    protected int focusAllProp = DEF_FOCUS_ALL_PROP;
    protected int focusAllVar = DEF_FOCUS_ALL_VAR;
    protected int hashCandTotPThresh = DEF_HASH_CAND_TOT_PTHRESH;
    protected int maxHashSizeMB = DEF_MAX_HASH_SIZE_MB;
    protected int maxHashSize = DEF_MAX_HASH_SIZE;
    protected int minHashSize = DEF_MIN_HASH_SIZE;

    protected float coverAntiBicPriorFactor = DEF_COVER_ANTI_BIC_PRI_FACTOR;

    /**
     * Constructor using default parameters.
     * @param inFrame
     */
    public BiclusteringAlgorithm(MainFrame inFrame){
        // No data is set here; setData must be called before operate.
        super(inFrame);
    }

    /**
     * Constructor which reads results from file not from algo operation.
     * @param inFrame
     * @param bicFile
     * @param inData
     */
    public BiclusteringAlgorithm(MainFrame inFrame, File bicFile, MainData inData){
        super(inFrame);
        data = inData;
        // Results loaded here make operate return at once without running SAMBA.
        biclusteringResults = new BicSet(data);
        biclusteringResults.readSolFromFile(bicFile);
    }

    /**
     * Constructor with explicit parameters; out of range values keep their defaults.
     * @param inFrame
     * @param inData
     * @param inLocationOfConstantOptFiles
     * @param inCoverAntiBicPriorFactor
     * @param inHashCandTotPThresh
     * @param inMaxHashSizeMB
     * @param inMaxHashSize
     * @param inMinHashSize
     * @param inFocusAllProp
     * @param inFocusAllVar
     */
    public BiclusteringAlgorithm(MainFrame inFrame,
                        MainData inData,
                        String inLocationOfConstantOptFiles,
                        float inCoverAntiBicPriorFactor,
                        int inHashCandTotPThresh,
                        int inMaxHashSizeMB,
                        int inMaxHashSize,
                        int inMinHashSize,
                        boolean inFocusAllProp,
                        boolean inFocusAllVar){
        super(inFrame);
        data = inData;
        locationOfConstantOptFiles = inLocationOfConstantOptFiles;

        if ((inCoverAntiBicPriorFactor >= 0) && (inCoverAntiBicPriorFactor <= 1))
            coverAntiBicPriorFactor = inCoverAntiBicPriorFactor;
        int numOfGenes = data.getNumOfRows();
        // The threshold must be strictly below the number of rows. Reading the row count needs
        // inData to be non-null.
        if ((inHashCandTotPThresh > 0) && (inHashCandTotPThresh < numOfGenes))
            hashCandTotPThresh = inHashCandTotPThresh;
        if (inMaxHashSizeMB > 0)
            maxHashSizeMB = inMaxHashSizeMB;
        // Accepted sizes are 1 to 6.
        if ((inMaxHashSize > 0) && (inMaxHashSize < 7))
            maxHashSize = inMaxHashSize;
        // The minimum is checked against the maximum already settled above, so the maximum must be
        // validated first.
        if ((inMinHashSize > 0) && (inMinHashSize <= maxHashSize))
            minHashSize = inMinHashSize;
        // This catches a kept default minimum that exceeds a lowered maximum. For example,
        // inMaxHashSize=2 with inMinHashSize=0 keeps the default minimum 4, which is clamped here
        // to 2.
        if (minHashSize > maxHashSize)
            minHashSize = maxHashSize;
        // The flags are stored as 0/1 ints because they are written as numbers into expander.opt.
        if (inFocusAllProp == false)
            focusAllProp = 0;
        if (inFocusAllVar == true)
            focusAllVar = 1;
    }

    public float getCoverAntiBicPriorFactor(){
        return coverAntiBicPriorFactor;
    }

    public int getHashCandTotPThresh(){
        return hashCandTotPThresh;
    }

    public int getMaxHashSizeMB(){
        return maxHashSizeMB;
    }

    public int getMaxHashSize(){
        return maxHashSize;
    }

    public int getMinHashSize(){
        return minHashSize;
    }

    public boolean getFocusAllProp(){
        return focusAllProp == 1;
    }

    public boolean getFocusAllVar(){
        return focusAllVar == 1;
    }

    public float[] getHomogenities() { return null; }

    public boolean isEqual(Algorithm inAlgorithm){

        // The cast below relies on every algorithm reporting BICLUSTERING being a
        // BiclusteringAlgorithm.
        if (inAlgorithm.getType() != Constants.BICLUSTERING)
            return false;
        BiclusteringAlgorithm algo = (BiclusteringAlgorithm)inAlgorithm;
        if (algo.getCoverAntiBicPriorFactor() != coverAntiBicPriorFactor)
            return false;
        if (algo.getHashCandTotPThresh() != hashCandTotPThresh)
            return false;
        if (algo.getMaxHashSizeMB() != maxHashSizeMB)
            return false;
        if (algo.getMaxHashSize() != maxHashSize)
            return false;
        if (algo.getMinHashSize() != minHashSize)
            return false;
        if (algo.getFocusAllProp() != getFocusAllProp())
            return false;
        if (algo.getFocusAllVar() != getFocusAllVar())
            return false;

        return true;
    }

    public int getType(){
        return Constants.BICLUSTERING;
    }

    public BicSet getBics(){
        return biclusteringResults;
    }

    public boolean operate(){
        try{
            // 1st check if clustering was loaded from saved file.
            if (biclusteringResults != null)
                return true; // no need to actually run
            if (!announceRandom())
                return false;

            //get file name of the data raw file
            String dataFileName = data.getRawFileName();

            //get the file name -> trim the extension
            int index = dataFileName.lastIndexOf(".");
            // With no '.' in the file name, lastIndexOf gives -1 and substring throws. The catch
            // below reports that as a SAMBA error.
            String inputFileName = dataFileName.substring(0, index);

            //create the proper input and output files names
            bicKeysFileName = inputFileName + "_bick.txt";
            bicElementsFileName = inputFileName + "_bicd.txt";
            // inputFileName is reused from here on as the expression file handed to SAMBA. The two
            // outputs sit beside the raw data file.
            inputFileName = inputFileName + "_exp.orig";

            if (!data.writeDataIntoFile(inputFileName, false))
                return false;
            // The key file and expander.opt are written under Strings.location, not beside the
            // data.
            String keyFileName = Strings.location + "sambaKeyFile.txt";
            if (!writeInputKeyFile(keyFileName, inputFileName))
                return false;

            if (!writeParamsFile(Strings.location + "expander.opt", keyFileName))
                return false;

            // Only registered once all three inputs are written. The outputs are added only after
            // SAMBA ends successfully.
            tempFileNames.add(inputFileName);
            tempFileNames.add(keyFileName);
            tempFileNames.add(Strings.location + "expander.opt");

            runtime = Runtime.getRuntime();

            // run samba with the value space, graph, ibic and expander option files.
            String[] runCmd = {Strings.location + "samba.exe",
                    locationOfConstantOptFiles + "/valspace.opt",
                    locationOfConstantOptFiles + "/graph.opt",
                    Strings.location + "ibic.opt",
                    Strings.location + "expander.opt"};

            // Each path is passed as one argument, so spaces in it survive.
            Process prcs = runtime.exec(runCmd);

            mainFrame.setStatusLine("Running Biclustering Algorithm, please wait...");

            ExternalProcessHandler handler = new ExternalProcessHandler(prcs);
            handler.setNumberOfStreamReadTrials(10);
            // A failed run is turned into an exception so the catch below shows the error dialog.
            if (handler.monitor(Strings.location + "sambaViaExp.log") != true){
                mainFrame.setStatusLineToDefault();
                throw new Exception("Error while running SAMBA");
            }
            mainFrame.setStatusLineToDefault();

            tempFileNames.add(bicKeysFileName);
            tempFileNames.add(bicElementsFileName);

            // If loading fails, the catch below shows the error before cleanUp, so every
            // registered file stays on disk.
            if (!loadBicResults())
                throw new Exception("Error reading SAMBA's results");

            // Temporary files, including SAMBA's outputs, are deleted only after the results are
            // in memory. loadBicResults cannot be repeated afterwards.
            return cleanUp();
        } catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,"Error while running SAMBA" + "\n" + e,"Algorithm Error ",JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    protected boolean writeParamsFile(String paramFileName, String keyFileName){
        try{

            // create file that describes run parameters
            FileWriter out = new FileWriter(paramFileName);

            // edit expander.opt file !!
            out.write("[Tables]\n");
            // NumGenes is the data's row count.
            out.write("NumGenes = " + data.getNumOfRows() + "\n");
            out.write("ExprTxtFile = " + keyFileName + "\n");
            out.write("bick = " + bicKeysFileName + "\n");
            out.write("bicd = " + bicElementsFileName + "\n");
            out.write("[Bic]\n");
            out.write("ValSpaceScope = ProbValSpace\n");
            out.write("Standartize = 0\n");
            out.write("AparamStandartize = 0\n");
            out.write("AparamVals = 0\n");
            int aparamConds = 0;
            // AparamConds is 1 only when the options location ends with "ap", as the default
            // "valsp_3ap" does.
            if (locationOfConstantOptFiles.endsWith("ap"))
                aparamConds = 1;
            out.write("AparamConds = " + aparamConds + "\n");
            out.write("OldStyleReduction = 0\n");
            out.write("CoverAntiBicPriorFactor = " + coverAntiBicPriorFactor + "\n");

            out.write("[BicHash]\n");
            out.write("HashCandTotPThresh = " + hashCandTotPThresh + "\n");
            out.write("FocusallProp = " + focusAllProp + "\n");
            out.write("FocusallVar = " + focusAllVar + "\n");
            out.write("MaxHashSizeMB = " + maxHashSizeMB + "\n");
            out.write("MaxHashSize = " + maxHashSize + "\n");
            out.write("MinHashSize = " + minHashSize + "\n");

            out.flush();
            out.close();

            return true;
        } catch (Exception e){
            System.out.println("Exception while writing parameters file " + e);
            return false;
        }
    }

    // loads the bi-clusters results from samba's output files.
    public boolean loadBicResults(){
        try{
            biclusteringResults = new BicSet(data);

            // 1st read bic key and its p-val
            FileReader fis = new FileReader(bicKeysFileName);
            BufferedReader bfr = new BufferedReader(fis);

            String nextLine = bfr.readLine();
            String nextStr;
            StringTokenizer strToken;

            int bicCount = 0;
            // Reading stops at end of file or at the first empty line; anything after a blank line
            // is ignored. Each line needs a key and a p-value. A missing token throws, and the
            // method returns false.
            while ((nextLine != null) && (!nextLine.equals(""))){
                strToken = new StringTokenizer(nextLine);

                // read bic key
                nextStr = strToken.nextToken();
                // Keys are parsed as floats and truncated, so "3.0" gives 3.
                int key = (int) new Float(nextStr).floatValue();

                // read bic p-val
                nextStr = strToken.nextToken();
                float pValue = new Float(nextStr).floatValue();

                biclusteringResults.addBic(key, pValue);

                nextLine = bfr.readLine();
                bicCount++;
            }

            bfr.close();
            fis.close();

            // 2nd read bic elements
            fis = new FileReader(bicElementsFileName);
            bfr = new BufferedReader(fis);

            nextLine = bfr.readLine();

            int elementCount = 0;

            // Each line holds bic key, element type and element id, in that order. addToBic takes
            // id before type.
            while ((nextLine != null) && (!nextLine.equals(""))){
                // each line is a single element of a bi-cluster
                strToken = new StringTokenizer(nextLine);

                // read bic key
                nextStr = strToken.nextToken();
                int bicKey = (int) new Float(nextStr).floatValue();

                // read element type
                nextStr = strToken.nextToken();
                int elementType = (int) new Float(nextStr).floatValue();

                // read element number
                nextStr = strToken.nextToken();
                int elementId = (int) new Float(nextStr).floatValue();

                biclusteringResults.addToBic(bicKey, elementId, elementType);

                nextLine = bfr.readLine();
                elementCount++;
            }

            bfr.close();
            fis.close();

            return true;
        } catch (Exception e){
            // Any read or parse failure returns false, and no partial results stay behind.
            e.printStackTrace();
            biclusteringResults = null;
            return false;
        }
    }

    /**
     * This function is used to insert propper info into the document object describing the clustering.
     * @param doc
     * @param headingStyle
     * @param defaultStyle
     * @param displayStatistics
     */
    public void insertClustInfoIntoDoc(Document doc, SimpleAttributeSet headingStyle, SimpleAttributeSet defaultStyle, boolean displayStatistics){
        try{
            doc.insertString(doc.getLength(), "Biclustering Info:\n", headingStyle);
            // Requires results to exist, either loaded from file or produced by operate.
            doc.insertString(doc.getLength(), "Number of biclusters :" + biclusteringResults.getNumOfBics() + "\n",defaultStyle);

        } catch (BadLocationException ble) {
            System.err.println("Couldn't insert initial text.");
        }
    }

    // writes data input file name into key file. No headers in the file.
    protected boolean writeInputKeyFile(String keyFileName, String inputFileName){
        try{
            // Oligonucleotide array data makes SAMBA take the log of the values.
            int takeLog = 0;  // by default no log is taken; only for oligonucleotide array data
            if (data.getRawDataType() == Constants.OLIGONUC_ARRAY_DATA)
                takeLog = 1;

            FileWriter out = new FileWriter(keyFileName);
            // The key file is one tab-separated line of name/value pairs with no trailing newline.
            // Only one input file is listed.
            out.write("0\t" + "txt\t" + "file\t" + inputFileName + "\t"); // assumes a single input file
            out.write("take_log\t" + takeLog + "\t");
            out.write("key_col\t1\t");
            out.write("first_data_col\t2\t" + "click_format\t1\t");
            out.write("one_array_type\t1");
            out.flush();
            out.close();

            return true;
        } catch (Exception e){
            System.out.println("exception while writing key file for samba " + e);
            return false;
        }
    }

    /**
     * Writes the gene groups of the biclusters into a given file.
     * @param inFileName
     * @param identifyByCategory
     * @param includeSingletons ignored
     * @return
     */
    public File writeSolIntoFile(String inFileName, boolean identifyByCategory, boolean includeSingletons){
        return biclusteringResults.writeGeneGroupsIntoFile(inFileName, identifyByCategory);
    }

    /**
     * Returns number of clusters found by clustering algorithm.
     * @return
     */
    public int getNumOfClusters(){
        return biclusteringResults.getNumOfBics();
    }

    /**
     * Returns array of the sizes of all clusters found.
     * @return
     */
    protected int[] calcClusterSizes(){
        return biclusteringResults.getBicSizes(Constants.GENE);
    }

    /**
     * Returns array of the sizes of all clusters found.
     * @param withSingeltons true if singletons are to be remarked as a cluster.
     * @return
     */
    public int[] getClusterSizes(boolean withSingeltons){
        int[] sizes = biclusteringResults.getBicSizes(Constants.GENE);
        if (withSingeltons == false)
            return sizes;

        // also singletons should be handled as a cluster. So include them in sizes array.
        int[] res = new int[sizes.length + 1];
        boolean[] inBic = new boolean[data.getNumOfRows()];
        for(int i=0; i<sizes.length; i++){
            res[i+1] = sizes[i];
            int[] genes = biclusteringResults.getBicGenes(i);
            for(int j=0; j<genes.length; j++)
                inBic[genes[j]] = true;
        }
        // the singletons are the genes in no bicluster
        for(int i=0; i<inBic.length; i++){
            if (!inBic[i])
                res[0]++;
        }
        return res;
    }

    /**
     * Returns clusters contents.
     * @param inClustNum the generic cluster number.
     * @return
     */
    public int[] getClusterContents(int inClustNum){
        // inClustNum is 1-based, so cluster 1 maps to bic index 0.
        return biclusteringResults.getBicGenes(inClustNum-1); // -1 since usually no problem in upper levels. only
        // here do we index with bic number instead of index in array or vector. The user does not know the difference
        // but we do...
    }

}
