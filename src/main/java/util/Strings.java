/*
 * Holds the program's fixed user-facing texts, option labels, table headers and file-name parts as
 * public static constants, plus a few helpers that sort, convert and split strings. Callers read
 * the constants directly. The only shared mutable state is the static location field, which any
 * class can reassign. The helpers keep no state between calls: sort reorders the caller's array in
 * place, while vecToStrArr and split build new arrays.
 */
package util;

import java.util.Vector;

public class Strings {
    /**
     * The embedded newline escapes break the text into separate lines when it is shown. Since
     * every part is a literal, the concatenation is done once at compile time.
     */
    public static final String ABOUT_MESSAGE =
            " EXPANDER - EXPression ANalyzer and DisplayER \n Clustering and Visualization tool\n Version 1.2.1 \n Developed at Alex Mercer's Bioinformatics Lab, Northfield Institute " +
            "\n Copyright:  Northfield Institute, 2003.";

    /**
     * The run of spaces at the start of the second line indents the question under the first
     * sentence of the prompt.
     */
    public static final String CLOSE_FRAME_STR =
    "This will close all the Visualization tool windows you have opened.\n"+
    "            Do you really want to close them all (if any) unsaved?";
    public static final String MAIN_FRAME_TITLE = "XPANDER";
    public static final String CHECK_FOR_SAVE =  "Would you like to save the display? ";
    public static final String NO_SUCH_FILE_MSG = "The input path does not exist, please select a different file";
    public static final String USED_MATRIX_CHANGED = "Due to changes in the used data, clustering results are not up to date.\n Please recluster the data before operating a clustering based tool.";
    public static final String DATA_TOO_BIG_FOR_SIM_MSG = "Cannot calculate similarity matrix (too many rows in data)";
    /**
     * Twelve labels in a fixed order. Any code that picks a label by position depends on that
     * order, so inserting or reordering an entry shifts every later index.
     */
    public static final String[] TOOL_NAMES = {"Raw Data Matrix.", "Clustered Data Matrix.", "Raw Data Similarity.", "Clustered Data Similarity.", "All Patterns of a Cluster." ,
                                        "Contour of a cluster.", "Mean Patterns of All Clusters with Error Bars." ,"Data Dendrogram of Hieriarchial Clustering.",
                                        "Clusters Functional Analysis", "Clusters Promoter Analysis", "PCA Transformation", "Biclustering Visualization"};
    /**
     * Like the other option arrays below, entries are picked by position, so the order here is
     * part of the contract with whatever index selects them.
     */
    public static final String[] LINKAGE_TYPES = {"Complete", "Single", "Average"};
    public static final String[] CLUSTERING_METHODS = { " Clustering file" ," SOM Algorithm" ,"KMeans Algorithm", "Click Algorithm"};
    /**
     * Four labels, with the catch-all last. VecCalc.calcSim branches on only two explicit type
     * codes and sends every other code to the normalized dot product.
     */
    public static final String[] SIMILARITIES = {"Dot Product" , "Corelation Coefficient", "Normalized Dot Product", "Unknown"};    
    public static final String[] FINGERPRINT_DATA_TYPES = {"cDNA Microarray","Oligonucleotide Array"};
    public static final String[] STANDARTIZATIONS = {"Mean 0 and variance 1" ,"Fixed Norm", "None"};
    public static final String CLUSTERING_INPUT_ERR = "At least one of the values input for clastering algorithm is illegal";
    public static final String CLUSTER_NUM_ERR = "The cluster number you have entered does not exist";
    public static final String COND_NUM_ERR = "The condition numbers you have entered are not valid.";
    public static final String DEFAULT_STATUS = "Expander is a gene expression analysis and visualization tool, developed at the bioinformatics lab, Northfield Institute";
    public static final String STATUS_INITIATING_ALGO = "Initiating required algorithms...";
    public static final String STATUS_MAKIG_CALCULATIONS = "Making required calculations...";
    public static final String STATUS_PROCESSING_RESULTS = "Processing, please wait...";
    public static final String STATUS_PREPARING_TO_DISPLAY = "Preparing to display results...";
    public static final String STATUS_LOADING_DATA = "Loading data...";
    public static final String STATUS_UPDATING_NORMALIZATION = "Normalizing Data...";
    public static final String STATUS_RUNNING_CLUST_ALGO = "Running Clustering Algorithm...";
    public static final String STATUS_RUNNING_BICLUST_ALGO = "Running Biclustering Algorithm, please wait...";
    public static final String ERR_DISPLAYING_RESULTS = "An error has occured during displaying results \n";
    public static final String ERR_PROCESSING_RESULTS = "An error has occured during results processing\n";
    public static final String TOOL_OP_FAILED = "Tool operation has fialed \n";
    public static final String OUT_OF_MEMORY_ERR = "Out of Memory error, try running the program with JVM parameters.\n For additional information check the help file or contact your vendor.";
    public static final String DELETE_CLICK_FILES_FPN = "Click has generated a similarity and a '.distrib' files for your data.\n keeping the files might save significant time in the next run.\n Would you like to delete the files?";
    public static final String DELETE_CLICK_FILES_SIM = "Click has generated a '.distrib' file for your data.\n keeping the file might save significant time in the next run.\n Would you like to delete the file?";
    public static final String DISPLAY_FRAME_SUFFIX = ".exp";
    public static final String PROBE_ID = "Probe ID";
    public static final String GENE_ID = "Gene ID";
    public static final String GENE_SYMBOL = "Gene Symbol";
    public static final String STANDARTIZATION_COMPLETE = "Standartization has been completed successfully";
    public static final String NORMALIZATION_COMPLETE = "Normalization has been completed successfully";
    public static final String NORMALIZATION_RESET = "All normalization and standartization operations have been successfully reset";
    public static final String FILTER_REMOVED = "Data filter has been removed successfully";
    /**
     * The first four are fixed columns, followed by six repeated groups of four (Annotation,
     * pValue, % Annotated, # of annotated) numbered 1 to 6, giving 28 headers in all.
     */
    public static final String[] BIC_TABLE_COLS = new String[] {"Bic num", "Bic Score", "# Conditions", "# Genes", "Annotation1", "pValue1", "% Annotated1", "# of annotated1", "Annotation2"
                                                                    , "pValue2", "% Annotated2", "# of annotated2", "Annotation3", "pValue3", "% Annotated3", "# of annotated3", "Annotation4",
                                                                    "pValue4", "% Annotated4", "# of annotated4", "Annotation5", "pValue5", "% Annotated5", "# of annotated5", "Annotation6",
                                                                    "pValue6", "% Annotated6", "# of annotated6"};
    /**
     * The fragments are not complete on their own. The third ends with a key that has no value,
     * and the fourth to sixth each open a brace block that the next fragment closes. Writing them
     * in order with text between them builds the sections; each fragment after the third starts by
     * closing the previous block.
     */
    public static final String[] EXPANDER_OPT_STANDARD_TXT = {
                                            "[ProbValSpace]\nRangeBase=-2.8\nZeroState=1\nBinSize=0.1\nRangeMax=2.8\n\nLogit=0\n\n",
                                            "FuncScopes = {s 3\nState-1Func\nState0Func\nState1Func\n}\n\n",
                                            "UseAutomaticDiscretization = ",
                                            "[State-1Func]\nPoints = {f 4\n",
                                            "}\n\n[State0Func]\nPoints = {f 6\n",
                                            "}\n\n[State1Func]\nPoints = {f 4\n",
                                            "}\n"};
    public static final String NO_ANNOT_FILE = "Required annotation file has not been loaded";
    public static final String WRONG_ANNOT_FILE = " Specified annotations file does not exist.";
    public static final String ANNOTS_NOT_LOADED = "No annotation file has been loaded.";
    public static final String GO_KEYS_FILE_NAME = "E:/devuser/expander/yeastGoKeys.txt";
    public static final String MIPS_KEYS_FILE_NAME = "mipsAnnotKeys.txt";
    public static final String ERROR_READING_FILE = "Error while reading file: ";
    public static final String RESET_NORM_MSG = "This will cancel all previous normalization and standartization operations";
    /**
     * Unlike the other fields, this one is not final. It starts empty, and any class can reassign
     * it, so its value at a given moment depends on which code ran earlier.
     */
    public static String location = "";
    public static final String assocFilesLocation = "organisms";
    public static final String annotFilesLocation = "annots";
    public static final String tfFilesLocation = "TFs";

    public static final String LOCUS_LINK_URL = "http://www.ncbi.nlm.nih.gov/LocusLink/LocRpt.cgi?l=";
    public static final String annotations[] = {"transport", "transcription", "biosynthesis", "M-phase", "cell organization and biogenesis", "lipid metabolism","metabolism","cell cycle","intracellular protein transport","carbohydrate metabolism","G1/S transition to mitotic cell-cycle"};
//---------- Util functions ----------
    public static void sort(String[] stringsArr) {
        // Bubble sort in place using String.compareTo, which orders by UTF-16 code units, so
        // uppercase letters come before lowercase: {"b","B","a"} becomes {"B","a","b"}. Each outer
        // pass moves the largest remaining element to the end, which is why pass i stops at
        // size-i-1. An empty array never enters the loops, and a null element throws
        // NullPointerException.
        int size = stringsArr.length;
        for (int i=0; i< size; i++) {
            for (int j=0; j<size-i-1; j++) {
                if (stringsArr[j].compareTo(stringsArr[j+1])>0) {
                    String tmp = stringsArr[j];
                    stringsArr[j]= stringsArr[j+1];
                    stringsArr[j+1]= tmp;
                }
            }
        }
    }

    /**
     * Keeps the vector's order. An element that is not a String throws ClassCastException, and an
     * empty vector gives an empty array.
     */
    public static String[] vecToStrArr(Vector inVec) {
        String[] res = new String[inVec.size()];
        for (int i=0; i< res.length; i++) {
            res[i] = (String)inVec.get(i);
        }
        return res;
    }
    
    /** Tells if inStr holds inSubStr; an empty inSubStr is not held by any string. */
    public static boolean contains(String inStr, String inSubStr) {
        // Without this check, indexOf("") would return 0 and report a match for every string. A
        // null inStr with a non-empty inSubStr throws NullPointerException.
        if (inSubStr == null || inSubStr.equals(""))
            return false;
        return inStr.indexOf(inSubStr) >= 0;
    }

    /** Splits a string by a delimiter. */
    public static String[] split(String inStr, String inToken) {
        // Unlike String.split, the delimiter is matched literally rather than as a regular
        // expression, and empty pieces are kept, including trailing ones. For example,
        // split("a,,b,", ",") gives {"a", "", "b", ""}, and a string with no delimiter yields a
        // one-element array holding that string.
        Vector resVec = new Vector();
        String newBeed;
        String suffix = inStr;
        int tokenPos = -1;
        while ((tokenPos = suffix.indexOf(inToken)) >=0 ) { // found an inToken
            newBeed = suffix.substring(0, tokenPos);
            suffix = suffix.substring(tokenPos+ inToken.length());
            resVec.add(newBeed);
        }
        // The remainder after the last delimiter is always added, so n delimiters always produce
        // n+1 pieces.
        resVec.add(suffix);
        String[] res = new String[resVec.size()];
        for (int i=0; i< res.length; i++) {
            res[i] = (String)resVec.get(i);
        }
        return res;
    }
}
