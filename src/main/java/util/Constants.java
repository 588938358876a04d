/*
 * Holds the program's named int and double constants, declared in groups with no logic of their
 * own. Codes restart at 0 or 1 in each group, so equal values from different groups, such as
 * FINGERPRINTS_DATA and TOOL_RAW_DATA_MATRIX, cannot be told apart once stored as a plain int, and
 * a caller must know which group a value belongs to.
 */
package util;

public class Constants {
	public static final int FINGERPRINTS_DATA = 0;
	public static final int SIMILARITY_DATA = 1;
	public static final int CDNA_MICROARRAY_DATA = 2;
	public static final int OLIGONUC_ARRAY_DATA = 3;
	
	public static final int TOOL_RAW_DATA_MATRIX = 0;
	public static final int TOOL_CLUSTERED_DATA_MATRIX = 1;
	public static final int TOOL_RAW_DATA_SIMILARITY = 2;
	public static final int TOOL_CLUSTERED_DATA_SIMILARITY = 3;
	public static final int TOOL_CLUSTER_GENE_PATTERNS = 4;
	public static final int TOOL_CLUSTER_CONTOUR = 5;
	public static final int TOOL_ALL_CLUSTERS_MEAN_PATERNS = 6;
	public static final int TOOL_DATA_DENDOGRAM = 7;
	public static final int TOOL_FUNCTIONAL_ANALYSIS = 8;	
	/**
	 * The tool codes are not declared in numeric order: TOOL_PROMOTER_ANALYSIS takes 9 after PCA
	 * and BIC take 10 and 11, so the group still covers 0 through 11 with no gaps.
	 */
	public static final int TOOL_PCA_TRANSFORM = 10;
	public static final int TOOL_BIC_VIZ = 11;
	public static final int TOOL_PROMOTER_ANALYSIS = 9;
	
	public static final int FILE_MENU = 0;
	public static final int DATA_MENU = 1;
	public static final int CLUST_MENU = 2;
	public static final int BICLUST_MENU = 3;
	public static final int VIZ_MENU = 4;
	public static final int OPTIONS_MENU = 5;
	public static final int HELP_MENU = 6;

	
	public static final int DISP_OPTIONS_INFO = 0;
	public static final int DISP_OPTIONS_FIT_FRAME = 1;
	public static final int DISP_OPTIONS_RESET = 2;
	
	public static final int BEFORE_INITIATION = 0;
	public static final int BEFORE_CLUSTERING = 1;
	public static final int AFTER_CLUSTERING = 2;
	public static final int BEFORE_BICLUSTERING = 3;
	public static final int AFTER_BICLUSTERING = 4;
	
	public static final int OPTIONS_TRANSPOSE_DATA = 0;
	public static final int OPTIONS_SELECT_CONDS = 1;
	public static final int OPTIONS_SELECT_VIS_CONDS = 2;
	public static final int OPTIONS_SETTINGS = 3;
	
	public static final int DISP_FILE_MENU = 0;
	public static final int DISP_OPTIONS_MENU = 1;

	/**
	 * File item codes skip 3 and 6, so they are not a dense 0-based range and cannot index an
	 * array without leaving holes.
	 */
	public static final int FILE_NEW_SESSION = 0;
	public static final int FILE_OPEN = 1;
	public static final int FILE_CLOSE_ALL = 2;
	public static final int FILE_SAVE_CLUSTERING = 4;
	public static final int FILE_SAVE_BICLUSTERING = 5;
	public static final int FILE_EXIT = 7;
	
	public static final int DATA_ITEM_FILTER = 0;
	public static final int DATA_ITEM_NORM = 1;
	public static final int DATA_ITEM_STANDARTISE = 2;
	
	public static final int CLUST_ITEM_KMEANS = 0;
	public static final int CLUST_ITEM_CLICK = 1;
	public static final int CLUST_ITEM_FROM_FILE = 2;
	public static final int CLUST_ITEM_SOM = 3;
	
	
	/**
	 * NONE shares -1 with NO_SUCH_ELEMENT and MIN_VAL_COND, so a comparison against any one of
	 * them also matches the others.
	 */
	public static final int NONE = -1;
	
	
	public static final int CLUSTERING_FILE = 1;
	public static final int SOM = 2;
	public static final int KMEANS = 3;
	public static final int CLICK = 4;
	public static final int HIERARCHICAL = 5;
	public static final int PCA = 6;
	

	public static final int BICLUSTERING = 7;
	
	public static final int GREY_LEVELS_COLORING = 0;
	public static final int RGB_COLORING = 1;
	public static final int YELLOW_BLUE_COLORING = 2;
	public static final int GREEN_RED_COLORING = 3;
	
	public static final int DOT_PRODUCT = 0;
	public static final int CORRELATION_COEFFICIENT = 1;
	public static final int NORMALIZED_DOT_PRODUCT = 2;
	public static final int UNKNOWN_SIM = 3;
	
	/**
	 * Here the "no" option is 2 while the two real choices are 0 and 1; the normalization codes
	 * below follow the same layout.
	 */
	public static final int NO_STAND = 2;
	public static final int STAND1 = 0;
	public static final int STAND2 = 1;
	
	public static final int NO_NORMALIZATION = 2;
	public static final int QUANTILE = 0;
	public static final int NON_LINEAR_BASELINE = 1;
	
	public static final int COMPLETE_LINKAGE = 0;
	public static final int SINGLE_LINKAGE = 1;
	public static final int AVERAGE_LINKEGE = 2;
	
	public static final int ALL_CONDS = 0;
	public static final int SOME_CONDS = 1;
	/**
	 * The condition selection group mixes 0 and 1 with the negative codes -1 and -2, so all four
	 * of its values stay distinct.
	 */
	public static final int MIN_VAL_COND = -1;
	public static final int REFERENCE = -2;
	
	public static final int USED_CONDS_SEL_DLG = 0;
	public static final int VIS_CONDS_SEL_DLG = 1;
	
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	
	public static final int GO_ANNOTS = 0;
	public static final int MIPS_ANNOTS = 1;
	public static final int OTHER_ANNOTS = 2;
	
	public static final int NO_SUCH_ELEMENT = -1;
	
	public static final int STATUS_LINE_SIZE = 48;
	public static final int NAME_FIELD_SIZE = 25;
	public static final int NUM_FIELD_SIZE = 5;
	
	public static final int DEFAULT_FRAME_HEIGHT = 600;
	public static final int DEFAULT_FRAME_WIDTH = 600;
	
	/**
	 * Both infinities are large finite numbers, 9,999,999 for the double and 999,999 for the
	 * float, so they differ by a factor of about ten and are not interchangeable.
	 */
	public static final double INFINITY = 9.999999E06;
	public static final float FLOAT_INFINITY = 999999.0f;
	public static final float EPSILON = 1e-05f;
	
	/**
	 * Evaluates to 20000, folded at compile time because both operands are constants.
	 */
	public static final int DEFAULT_NUM_OF_SOM_ITERATIONS = 20*1000;
	public static final int DEFAULT_MIN_CLUSTER_SIZE = 10;
	
	public static final int NUM_OF_USED_COLORS = 512;

	/**
	 * Derived from NUM_OF_USED_COLORS, so it is 256 and follows any change to it, while still
	 * being a compile-time constant.
	 */
	public static final int NUM_OF_USED_GREYS = NUM_OF_USED_COLORS/2;
	
	public static final int MAX_ROWS_FOR_SIMILARITY = 15000;
	
	public static final int COND = 0;
	public static final int GENE = 1;
	
	public static final int DEBUG_MODE = 0;
	public static final int RELEASE_MODE = 1;
	
	public static final int USED_CRITERIA = 0;
	public static final int VIZ_CRITERIA = 1;
	
	public static final int PROCESS = 0;
	public static final int FUNCTION = 1;
	public static final int LOCATION = 2;
	
	public static final int ORIGINAL = 0;
	public static final int FILTERED = 1;
	public static final int FROM_FILE = 2;
	
	public static final int ORIGINAL_DATA = 0;
	public static final int USED_DATA = 1;

	public static final int ALL_GENES = 0;
	public static final int INVARIANT_SET = 1;
	
	public static final int NO_CORRECTION = 0;
	public static final int BONFERONI = 1;
	
}
