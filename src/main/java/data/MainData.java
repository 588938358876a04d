package data;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import util.Constants;
import util.Strings;
import util.VecCalc;

/**
 * This Class represents the main data information, usually imported from text
 * files.
 */
public class MainData implements Serializable {
	/**
	 * name of the original (unnormalized) input file
	 */
	protected String rawFileName;

	/**
	 * name of the conversion file
	 */
	protected String convFileName;

	/**
	 * List of genes /proteins
	 * 
	 */
	protected ElementArray genes;

	/**
	 * List of experiments /features
	 */
	protected ElementArray conditions;

	/**
	 * The fingerprints (all original genes)
	 */
	protected FloatMatrix fingerprints;

	/**
	 * The used Genes/Conditions fingerprints (use this one for all normalization
	 * and standartization methods!!)
	 */
	protected FloatMatrix usedFingerprints;

	/**
	 * Represents the current used standartization method 0: Method1 1: Method2 2:
	 * no standartization used
	 */
	protected int standMethod;

	/**
	 * Represents the current applied normalization method. 0: Quantile
	 * Normalization 1: Non-linear Baseline Normalization 2: None
	 */
	protected int normalizationMethod;

	/**
	 * if the data is fully initialized
	 */
	protected boolean dataInitialized;

	/**
	 * if the data is transposed
	 */
	protected boolean dataTransposed;

	/**
	 * the similarity matrix
	 */
	protected FloatMatrix similarity;

	/**
	 * the similarity type
	 */
	protected int similarityType;

	/**
	 * the minimum similarity (not including the identity similarity)
	 */
	protected float minSimilarity;

	/**
	 * the maximum similarity (not including the identity similarity)
	 */
	protected float maxSimilarity;

	/**
	 * the raw data type: 0: Fingerprints 1: Similarity Representation 2: cDNA
	 * Microarray 3: Oligonucleotide Array (the DATA codes of Constants)
	 */
	protected int rawDataType;

	/** the values of the annotation names */
	protected Hashtable annotValues;

	/** the annotation keys, by their values */
	protected Hashtable annotKeysByValues;

	/**
	 * The normal, and the only Constructor. Intionalzes Parameters.
	 * 
	 * @param inRawFileName the original (unnormalized) input file name
	 * @param inConvFileName the conversion file
	 * @param inRawDataType the original data type. 0: Fingerprints 1:
	 *            Similarity Representation 2: cDNA Microarray 3:
	 *            Oligonucleotide Array
	 */
	public MainData(String inRawFileName, String inConvFileName,
			int inRawDataType) {
		rawFileName = inRawFileName;
		convFileName = inConvFileName;
		rawDataType = inRawDataType;
		dataInitialized = false;
		dataTransposed = false;
		fingerprints = null;
		usedFingerprints = null;
		similarity = null;
		similarityType = Constants.CORRELATION_COEFFICIENT;
		maxSimilarity = 0;
		minSimilarity = 0;

		// default - currently none!
		standMethod = Constants.NO_STAND;
		normalizationMethod = Constants.NO_NORMALIZATION;
	}

	/**
	 * returns the name of the original (unnormalized) input file
	 */
	public String getRawFileName() {
		return rawFileName;
	}

	/**
	 * returns the name of the conversion file
	 */
	public String getConvFileName() {
		return convFileName;
	}

	/**
	 * sets a new Conversion file name
	 */
	public void setConvFileName(String inFileName) {
		convFileName = inFileName;
	}

	/**
	 * returns the raw data type: 0: Fingerprints 1: Similarity Representation
	 * 2: cDNA Microarray 3: Oligonucleotide Array
	 */
	public int getRawDataType() {
		return rawDataType;
	}

	/**
	 * returns the used Genes/Conditions fingerprints (use this one for all
	 * normalization and standartization methods!!)
	 */
	public FloatMatrix getUsedFingerprints() {
		return usedFingerprints;
	}

	/**
	 * returns the similarity matrix
	 */
	public FloatMatrix getSimilarityMatrix() {
		return similarity;
	}

	/**
	 * returns the minimum similarity
	 */
	public float getMinSim() {
		// Unlike getSimilarity, this and the next two getters do not compute the matrix.
		// calcSimilarity() or a similarity load must come first.
		return similarity.getMinVal();
	}

	/**
	 * returns the average similarity
	 */
	public float getAverageSim() {
		return similarity.getAverageVal();
	}

	/**
	 * returns the maximum similarity
	 */
	public float getMaxSim() {
		return similarity.getMaxVal();
	}

	/**
	 * returns the minimal value in the fingerprints
	 */
	public float getMinVal() {
		return usedFingerprints.getMinVal();
	}

	/**
	 * returns the maximal value in the fingerprints
	 */
	public float getMaxVal() {
		return usedFingerprints.getMaxVal();
	}

	/**
	 * returns the average value in the fingerprints
	 */
	public float getAverageVal() {
		return usedFingerprints.getAverageVal();
	}

	/**
	 * returns the current standartization method 0: Method1 1: Method2 2: no
	 * standartization used
	 */
	public int getStandMethod() {
		return standMethod;
	}

	/**
	 * sets a new standartization method 0: Method1 1: Method2 2: no
	 * standartization used
	 */
	public void setStandMethod(int inMethod) {
		standMethod = inMethod;
	}

	/**
	 * returns the normalization method
	 */
	public int getNormalizationMethod() {
		return normalizationMethod;
	}

	/**
	 * returns the Genes data arraylist
	 */
	public ElementArray getGenes() {
		return genes;
	}

	/**
	 * returns the Conditions data arraylist
	 */
	public ElementArray getConditions() {
		return conditions;
	}

	/**
	 * Returns the fingerprint value at inRow,inCol
	 */
	public float getFingerprint(int row, int col) {
		return usedFingerprints.getValue(row, col);
	}

	/**
	 * returns the current similarity type
	 */
	public int getSimType() {
		return Constants.CORRELATION_COEFFICIENT; // only one similarity type is currently supported
	}

	/**
	 * returns the similarity between inrow and incol
	 */
	public float getSimilarity(int row, int col) {
		// Computed on first use. For similarity-type data, the matrix is filled at load.
		if (similarity == null)
			calcSimilarity();
		return similarity.getValue(row, col);
	}

	/**
	 * Gets the Vec, either row or column.
	 * 
	 * @param vecIndex index of the vector
	 * @param direction	0: column 1: row
	 */
	public float[] getVec(int vecIndex, int direction) {

		// Any direction other than 1 returns a column.
		if (direction == 1)
			return usedFingerprints.getRow(vecIndex);

		return usedFingerprints.getCol(vecIndex);

	}

	/**
	 * Returns The number of row vectors
	 */
	public int getNumOfRows() {
		// Similarity-type data has no fingerprint matrix, so the row count comes from the
		// similarity matrix.
		if (rawDataType == Constants.SIMILARITY_DATA) {
			// similarity representation
			return similarity.getRowNum();
		}

		if (usedFingerprints != null)
			return usedFingerprints.getRowNum();
		return 0;
	}

	/**
	 * Returns The number of column vectors
	 */
	public int getNumOfCols() {
		if (usedFingerprints != null)
			return usedFingerprints.getColNum();
		return 0;
	}

	/**
	 * returns the number of genes/proteins
	 */
	public int getNumOfGenes() {
		if (genes == null)
			return 0;
		return genes.getLength();
	}

	/**
	 * returns the number of experiments/features
	 */
	public int getNumOfConds() {
		if (conditions == null)
			return 0;
		return conditions.getLength();
	}

	/**
	 * Returns the clustered name of inInd (inInd is the index of Clustered
	 * genes)
	 */
	public String getClusteredElementName(int inInd) {
		// inInd counts used genes and is mapped to the index in the full list. A missing long
		// name, or "N/E", falls back to the short name.
		int elementPos = genes.getRealIndex(inInd, Constants.USED_CRITERIA);
		String name = genes.getLongName(elementPos);
		if (name == null || name.equals("N/E")) {
			name = genes.getName(elementPos);
		}
		return name;
	}

	/**
	 * count number of lines in a file
	 */
	protected int countLines(String fileName) {
		FileReader fis;
		String nextLine;
		int res = 0;

		try {
			fis = new FileReader(fileName);
			BufferedReader bfr = new BufferedReader(fis);

			nextLine = bfr.readLine();
			// Counting stops at the first empty line, so a blank line inside the file ends the
			// count early. Returns -1 on error.
			while (!(nextLine == null) && !nextLine.equals("")) {
				res++;
				nextLine = bfr.readLine();
			}
			bfr.close();

			return res;
		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Error while counting lines in file:" + fileName + " " + e,
					"File Input Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}

	}

	/**
	 * returns the Visible used fingerprints array
	 */
	public FloatMatrix getVisibleUsedFingerprints() {
		int rows = usedFingerprints.getRowNum();
		int cols = usedFingerprints.getColNum();
		int shownCols = conditions.getNumOfShown();

		// When all columns are shown, the live matrix itself is returned, not a copy.
		if (shownCols >= cols)
			return usedFingerprints; // all cols are visible

		FloatMatrix res = new FloatMatrix(rows, shownCols);

		for (int i = 0; i < rows; i++) {
			float[] row_i = usedFingerprints.getRow(i);
			int pos = 0;
			for (int j = 0; j < row_i.length; j++) {
				int realInd = conditions.getRealIndex(j, Constants.USED_CRITERIA);
				if (conditions.isShown(realInd)) {
					res.setValue(i, pos, row_i[j]);
					pos++;
				}
			}
		}

		return res;
	}

	/**
	 * loads the file
	 * 
	 * @return success of file input
	 */
	protected boolean loadData() {
		boolean res;
		if (rawDataType == Constants.SIMILARITY_DATA) {
			res = loadSimilarityData();
		} else {
			// decide whether to load standard input
			boolean isDataStandared = (rawFileName.endsWith(".std.orig") || !rawFileName
					.endsWith(".orig"));
			if (isDataStandared)// calls method 1
				res = loadStandardFingerprintData();
			else
				// calls method2
				res = loadNonStandardFingerprintData();

			// Normalization and standardization work on this copy, so the loaded fingerprints stay
			// as read and updateUsedFingerprints() can rebuild from them.
			if (res)
				usedFingerprints = fingerprints.duplicate();
		}
		// The conversion file is read only if the data loaded, because it looks up names in genes.
		res = res && loadConvFile();
		return res;
	}

	/**
	 * load the conversion file into the class for the following usage: 1) Show
	 * original ID of the gene (if there is a conversion) in the info frame 2)
	 * convert results of clustering into column of ID's that can be used by various
	 * programs (?) One element can be used several times This can also be used to
	 * determine which elements have conversion and which hasno conversion
	 * This can also be used for gene-gene clustering
	 */
	public boolean loadConvFile() {
		try {
			// No conversion file is not an error. A named file that does not exist fails without a
			// dialog.
			if (convFileName == null || convFileName.equals("")) {
				return true;
			}

			File convFile = new File(convFileName);
			if (!convFile.exists())
				return false;

			FileReader fis = new FileReader(convFileName);
			BufferedReader bfr = new BufferedReader(fis);
			String s;

			while ((s = bfr.readLine()) != null) {
				if (s.equals("")) {
					// is last line - do nothing
				} else {
					// Each line is "name<TAB>id". Names not among the genes are ignored. A known
					// name with no id clears that gene's category, and writeNamesIntoFile then
					// leaves the gene out.
					StringTokenizer strToken = new StringTokenizer(s, "\t");
					String name = strToken.nextToken();
					int ind = genes.getIndByName(name);
					if (ind == -1) {
						// ... no match in genes
					} else {
						if (!strToken.hasMoreTokens()) {
							genes.setCategory(ind, null);
							continue;
						}
						String geneID = strToken.nextToken();
						genes.setCategory(ind, geneID);
					}
				}
			}

			bfr.close();
			fis.close();

		} catch (EOFException eof) {
			eof.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File: "
					+ convFileName + "\nUnexpected EOF encountered. File too short.",
					"File Input Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File: "
					+ convFileName + "\nFile not found", "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File:"
					+ convFileName + " " + e, "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}

	/**
	 * resets the gene filtration to a stage where all genes are used
	 */
	public void resetGeneFiltration() {
		genes.setAllUsed();
		updateUsedFingerprints();

	}

	/**
	 * Filters the data by genes names, specified in a file.
	 */
	public boolean filterFromFile(String inFileName) {
		FileReader fis;
		String nextLine;

		try {
			fis = new FileReader(inFileName);
			BufferedReader bfr = new BufferedReader(fis);

			// init usedGenesArr with no genes selected
			boolean[] usedVec = new boolean[genes.getNumOfUsed()];
			for (int i = 0; i < usedVec.length; i++) {
				usedVec[i] = false;
			}

			nextLine = bfr.readLine();
			while (!(nextLine == null)) {
				StringTokenizer strToken = new StringTokenizer(nextLine);
				// Only the first token of each line counts. A blank line makes nextToken throw,
				// which ends in the catch and returns false with no filtering applied.
				String geneId = strToken.nextToken();

				int geneInd = genes.getIndByName(geneId);
				if (geneInd == -1) {
					nextLine = bfr.readLine();
					continue;
				}
				// geneInd is the actual index, not only the currently used
				//posInUsedVec is the position in the used vec
				int posInUsedVec = genes.getRelativeIndex(geneInd, Constants.USED_CRITERIA);
				// A gene that is not currently used has no position in usedVec and stays out.
				if (posInUsedVec >= 0)
					usedVec[posInUsedVec] = true;
				nextLine = bfr.readLine();
			}
			bfr.close();
			fis.close();

			updateUsedFingerprints(usedVec, null, 1);
			return true;
		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File:"
					+ inFileName + " " + e, "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Filters the used genes of the data by the inNumOfGenes most varying first.
	 */
	public void filterByVariation(int inNumOfGenes) {
		// init usedGenesArr - all currently used genes
		boolean[] usedVec = new boolean[genes.getNumOfUsed()];
		for (int i = 0; i < usedVec.length; i++) {
			usedVec[i] = true;
		}

		int dataSize = genes.getLength();
		int usedGenes = genes.getNumOfUsed();

		// Does nothing unless 0 < inNumOfGenes < number of used genes.
		if (inNumOfGenes > 0 && inNumOfGenes < usedGenes) {
			float[] varValues = new float[usedGenes];
			int k = 0;
			// i runs over all genes while k counts only the used ones, because usedFingerprints
			// holds only used rows. varValues[k] and usedVec[k] are both in used-row order.
			for (int i = 0; i < dataSize; i++) {
				if (genes.isUsed(i)) {
					float[] vec_i = usedFingerprints.getRow(k);

					// cDNA microarray data is compared by plain variance, and other data by coefficient of
					// variation.
					if (rawDataType == Constants.CDNA_MICROARRAY_DATA)
						varValues[k] = VecCalc.calcVariance(vec_i);
					else
						varValues[k] = VecCalc.CoefficientOfVariation(vec_i);
					k++;
				}
			}

			int[] indices = VecCalc.sortWithRanks(varValues);

			// Clears the first (used - wanted) entries of the ranking. For example, with 10 used
			// and inNumOfGenes = 3, the first 7 ranked genes are dropped.
			for (int i = 0; i < usedGenes - inNumOfGenes; i++) {
				usedVec[indices[i]] = false;
			}

			updateUsedFingerprints(usedVec, null, 1);

		}
	}

	/**
	 * Keeps a used gene only if at least minNumOfConds of its used conditions differ from a base
	 * value by inFold or more. baseCondInd -1 uses the row minimum, -2 uses 0, and any other value
	 * is a column of the used matrix.
	 */
	public void filterByFoldChange(float inFold, int baseCondInd,
			int minNumOfConds) {
		// a vector telling which genes pass
		boolean[] usedVec = new boolean[genes.getNumOfUsed()];
		for (int i = 0; i < usedVec.length; i++) {
			usedVec[i] = true;
		}

		int dataSize = genes.getLength();

		double foldChange = inFold;
		float[] vec;

		// cDNA microarray values are stored as logs, so the fold becomes a log2 difference. For example, a
		// fold of 4 becomes 2, and values 1.0 and 3.5 differ by 2.5, which counts.
		if (rawDataType == Constants.CDNA_MICROARRAY_DATA) {
			// convert fold to log2 scale, matching the stored data
			foldChange = (Math.log(foldChange) / Math.log(2));
		}

		int k = 0;
		for (int i = 0; i < dataSize; i++) {
			if (genes.isUsed(i)) {

				vec = usedFingerprints.getRow(k);

				// determine base value
				float baseValue;
				if (baseCondInd == Constants.MIN_VAL_COND) {
					baseValue = VecCalc.getMin(vec);
				} else if (baseCondInd == Constants.REFERENCE) {
					baseValue = 0;
				} else {
					baseValue = vec[baseCondInd];
				}

				int counter = minNumOfConds;

				for (int j = 0; j < vec.length; j++) {
					if (rawDataType == Constants.CDNA_MICROARRAY_DATA) {
						// data is stored as log value
						if (Math.abs(vec[j] - baseValue) >= foldChange) {
							counter--;
						}

						if (counter == 0)
							break;

					} else {
						// can be inversely proportional
						if (vec[j] / baseValue >= foldChange
								|| baseValue / vec[j] >= foldChange) {
							counter--;
						}

						if (counter == 0)
							break;

					}

				}

				// counter reaches 0 only after minNumOfConds hits. Rows with fewer hits are
				// dropped.
				if (counter != 0) {
					usedVec[k] = false;
				}

				k++;
			}
		}

		updateUsedFingerprints(usedVec, null, 1);

	}

	/**
	 * Initializaes the Maindata (load and arrange the data).
	 * 
	 */
	public boolean init() {
		return loadData();
	}

	/**
	 * standardizes the data (using the selected standartization method
	 */
	public void standartizeData() {
		// the similarity of the former values is computed again when next asked for
		similarity = null;

		if (standMethod == Constants.STAND1) {
			// Both standardizations act on usedFingerprints in place and do not touch the loaded
			// fingerprints.
			usedFingerprints.standartize1();
		} else if (standMethod == Constants.STAND2) {
			usedFingerprints.standartize2();
		} else
			updateUsedFingerprints(); // reset
	}

	/**
	 * normalizes the data using the Quantile Normalization method
	 */
	public void normQuantile() {
		normalizationMethod = Constants.QUANTILE;
		usedFingerprints.normQuantile();
		similarity = null;
	}

	/**
	 * normalizes the data using the Non Linear Baseline Normalization method
	 */
	public void normNonlinearBaseline(int inBaselineCond, int inUsedGenes) {
		normalizationMethod = Constants.NON_LINEAR_BASELINE;
		usedFingerprints.normNonlinearBaseline(inBaselineCond, inUsedGenes, 0);
		similarity = null;
	}

	/**
	 * transposes the biomatrix
	 */
	public void transposeData() {
		// The flag toggles even for similarity data. isTransposed() reports false for that type.
		dataTransposed = !dataTransposed;

		if (rawDataType == Constants.SIMILARITY_DATA) {
			// cannot transpose similarity representation, because there are
			// no conditions!
			return;
		}

		// reset all conditions as 'used'/'shown', since filtwering them can make
		// problems to the next manipolations of this data
		boolean[] useArr = new boolean[conditions.getLength()];
		for (int i = 0; i < useArr.length; i++) {
			useArr[i] = true;
		}
		conditions.setUsed(useArr);
		conditions.setShown(useArr);
		genes.setAllUsed();

		// transpose the genes and conditions array lists
		ElementArray temp = genes;
		genes = conditions;
		conditions = temp;

		// transpose
		fingerprints.transposeMatrix();
		usedFingerprints = fingerprints.duplicate();
		// Re-applies the current standardization to the fresh copy. With method 2, this rebuilds
		// from the loaded data.
		standartizeData();
		// Recomputes similarity only if one still exists, because rows are now the former
		// columns; standartizeData has already dropped it, so it is computed when next asked for.
		refreshSimilarity();

	}

	/**
	 * a method called by the transposeData method only. Recalculates the
	 * similarity matrix, if one exists
	 */
	protected void refreshSimilarity() {
		if (similarity != null) {
			similarity = null;
			calcSimilarity();
		}

	}

	/**
	 * updares the used fingerprints vector using the used genes and conditions
	 */
	public void updateUsedFingerprints() {

		// Rebuilds from the loaded fingerprints, so filtering here drops all earlier normalization
		// and standardization. Both methods are therefore reset to 2 at the end.
		int numOfUsedGenes = genes.getNumOfUsed();
		int numOfUsedConds = conditions.getNumOfUsed();

		usedFingerprints = new FloatMatrix(numOfUsedGenes,
				numOfUsedConds);

		int numOfGenes = genes.getLength();
		int numOfconds = conditions.getLength();

		int row = 0;
		for (int i = 0; i < numOfGenes; i++) {
			if (genes.isUsed(i)) {
				// go copy this row
				int col = 0;
				for (int j = 0; j < numOfconds; j++) {
					if (conditions.isUsed(j)) {
						usedFingerprints.setValue(row, col, fingerprints
								.getValue(i, j));
						col++;
					}
				}
				row++;
			}
		}
		// set both as none. This way, if patterns/conditions are then removed,
		// normalization would not be relevent
		standMethod = Constants.NO_STAND;
		normalizationMethod = Constants.NO_NORMALIZATION;
		similarity = null;
	}

	/**
	 * partially updates the used fingerprints vector using the selected genes and
	 * conditions. inUsedGenesArr and inUsedCondsArr are always relative to the
	 * SHOWN genes and conditions. If one of them is null all genes or conditions
	 * are used. If inFromMatrix = 1 inUsedGenesArr and inUsedCondsArr are relative
	 * to the MATRIX ROW and CLOUMNS, while if inFromMatrix = 0, they are relative
	 * to the original FINGERPRINTS
	 */
	public void updateUsedFingerprints(boolean[] inUsedGenesArr,
			boolean[] inUsedCondsArr, int inFromMatrix) {
		// check sizes
		int numOfUsedGenes = genes.getNumOfUsed();
		int numOfUsedConds = conditions.getNumOfUsed();
		int numOfGenes = genes.getLength();
		int numOfConds = conditions.getLength();

		// Arrays of the wrong length are ignored silently. In matrix mode (1) the lengths must
		// equal the current used counts, and otherwise they must equal the full list lengths.
		if (inFromMatrix == 1) {
			if (inUsedGenesArr != null
					&& inUsedGenesArr.length != numOfUsedGenes)
				return;
			if (inUsedCondsArr != null
					&& inUsedCondsArr.length != numOfUsedConds)
				return;
		} else {
			if (inUsedGenesArr != null && inUsedGenesArr.length != numOfGenes)
				return;
			if (inUsedCondsArr != null && inUsedCondsArr.length != numOfConds)
				return;
		}

		boolean[] usedGenesArr = inUsedGenesArr;
		if (usedGenesArr != null) {
			numOfUsedGenes = 0;
			for (int i = 0; i < inUsedGenesArr.length; i++) {
				if (inUsedGenesArr[i])
					numOfUsedGenes++;
			}
		} // use all genes
		else if (inFromMatrix == 1) {
			usedGenesArr = new boolean[numOfUsedGenes];
			for (int i = 0; i < numOfUsedGenes; i++) {
				usedGenesArr[i] = true;
			}
		} else {
			usedGenesArr = genes.getUsedElementsArr();
		}

		boolean[] usedCondsArr = inUsedCondsArr;
		if (usedCondsArr != null) {
			numOfUsedConds = 0;
			for (int i = 0; i < inUsedCondsArr.length; i++) {
				if (inUsedCondsArr[i])
					numOfUsedConds++;
			}
		} // use all conditions
		else if (inFromMatrix == 1) {
			usedCondsArr = new boolean[numOfUsedConds];
			for (int i = 0; i < numOfUsedConds; i++) {
				usedCondsArr[i] = true;
			}
		} else {
			usedCondsArr = conditions.getUsedElementsArr();
		}

		// intialize used genes and conditions
		FloatMatrix newFingerprints = new FloatMatrix(
				numOfUsedGenes, numOfUsedConds);

		// update
		int row = 0;
		for (int i = 0; i < usedGenesArr.length; i++) {
			if (usedGenesArr[i]) {
				// go copy this row
				int col = 0;
				for (int j = 0; j < usedCondsArr.length; j++) {
					if (usedCondsArr[j]) {
						float value;
						// In matrix mode, values come from the current used matrix, so
						// normalization already applied is kept. Otherwise they come from the
						// loaded data.
						if (inFromMatrix == 1) {
							value = usedFingerprints.getValue(i, j);
						} else {
							value = fingerprints.getValue(i, j);
						}
						newFingerprints.setValue(row, col, value);
						col++;
					}
				}
				row++;
			}
		}

		if (inUsedGenesArr != null)
			genes.setUsed(inUsedGenesArr, inFromMatrix);
		if (inUsedCondsArr != null)
			conditions.setUsed(inUsedCondsArr, inFromMatrix);
		// The used matrix is replaced only after copying, because matrix mode reads the old one in
		// the loop above.
		usedFingerprints = newFingerprints;
		similarity = null;

	}

	/**
	 * Calculates similarity between all elements
	 */
	public void calcSimilarity() {
		if (rawDataType == Constants.SIMILARITY_DATA) {
			// input was similarity values - do nothing
			return;
		}

		int newSimType = getSimType();
		// getSimType() always returns 1, so once computed, similarity is reused until something
		// sets it to null.
		if (similarity != null && similarityType == newSimType) {
			// already calculated!
			return;
		}

		similarityType = newSimType;

		float[] vec1, vec2;
		float tmpSim;
		int numOfVecs = usedFingerprints.getRowNum();
		similarity = new FloatMatrix(numOfVecs, numOfVecs);

		minSimilarity = 9999999;
		maxSimilarity = -9999999;

		for (int i = 0; i < numOfVecs; i++) {
			// Only the upper triangle, including the diagonal, is computed and mirrored. n rows
			// take n(n+1)/2 calls, so 4 rows take 10. The diagonal self-similarity also enters min
			// and max.
			for (int j = i; j < numOfVecs; j++) {

				vec1 = usedFingerprints.getRow(i);
				vec2 = usedFingerprints.getRow(j);

				tmpSim = VecCalc.calcSim(vec1, vec2, similarityType);
				if (maxSimilarity < tmpSim)
					maxSimilarity = tmpSim;
				if (minSimilarity > tmpSim)
					minSimilarity = tmpSim;
				similarity.setValue(i, j, tmpSim);
				similarity.setValue(j, i, tmpSim); // similarity is symmetric, so
																						// this is ok
			}
		}

	}

	/**
	 * returns the nth UNNORMALIZED row
	 */
	public float[] getUnNormRow(int rowIndex) {
		// rowIndex counts used genes. The raw row is then cut down to the used conditions, so its
		// length matches a row of usedFingerprints.
		float[] res = fingerprints.getRow(genes.getRealIndex(rowIndex, Constants.USED_CRITERIA));

		int usedCols = conditions.getNumOfUsed();

		if (usedCols < res.length) {
			// there are not-used columns - remove them from data
			float[] tmp = new float[usedCols];
			int k = 0;

			for (int j = 0; j < res.length; j++) {
				if (conditions.isUsed(j)) {
					tmp[k] = res[j];
					k++;
				}
			}
			res = tmp;
		}

		return res;

	}

	/**
	 * Returns id the data is transposed. dataTransposed, unless rawDaraType = 1
	 * (Similarity representation)
	 */
	public boolean isTransposed() {
		if (rawDataType == Constants.SIMILARITY_DATA) {
			return false;
		}

		return dataTransposed;
	}

	/**
	 * Loads the data in similarity represemtation (input type = 1)
	 */
	protected boolean loadSimilarityData() {

		try {
			FileReader fis = new FileReader(rawFileName);
			BufferedReader bfr = new BufferedReader(fis);

			String nextLine;

			// get number of genes -------------

			// go to "NAMES:"
			nextLine = bfr.readLine();
			if (!nextLine.equals("NAMES:"))
				throw (new Exception("File not in proper format"));

			int numOfGenes = 0;
			nextLine = bfr.readLine();
			// File layout: "NAMES:", one name per line, "VALUES:", then lines of "index1 index2
			// value" with 0-based indices.
			while (!(nextLine.equals("VALUES:")) && !(nextLine == null)) {
				numOfGenes++;
				nextLine = bfr.readLine();
			}
			//			 ----------------

			// read again from the start, as the names can be more than a mark holds
			bfr.close();
			fis = new FileReader(rawFileName);
			bfr = new BufferedReader(fis);
			genes = new ElementArray(numOfGenes);
			nextLine = bfr.readLine();// NAMES:

			// load gene names
			for (int i = 0; i < numOfGenes; i++) {
				nextLine = bfr.readLine();
				genes.setName(i, nextLine);
				genes.setCategory(i, nextLine);
			}

			nextLine = bfr.readLine();
			if (!nextLine.equals("VALUES:"))
				throw (new Exception("File not in proper format"));

			similarity = new FloatMatrix(numOfGenes,
					numOfGenes);

			// set all similarity values to 9999999, so that if not
			// all relevant values are read from the input file, we will get nice
			// infinity values and not 0, that may mess the cluster

			similarity.reset(9999999);

			nextLine = bfr.readLine();
			while (nextLine != null) {
				StringTokenizer strToken = new StringTokenizer(nextLine);

				// read values of this line
				int geneInd1 = (new Integer(strToken.nextToken())).intValue();

				int geneInd2 = (new Integer(strToken.nextToken())).intValue();
				float simVal = (new Float(strToken.nextToken())).floatValue();

				if (geneInd1 < 0 || geneInd1 >= numOfGenes || geneInd2 < 0
						|| geneInd2 >= numOfGenes) {
					throw (new Exception("Illegal input value"));
				}

				similarity.setValue(geneInd1, geneInd2, simVal);
				// Each value is stored both ways, so the input needs only one of (i,j) and (j,i).
				similarity.setValue(geneInd2, geneInd1, simVal);

				nextLine = bfr.readLine();
			}

			bfr.close();
			fis.close();

		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File:"
					+ rawFileName + " " + e, "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}

	/**
	 * Loads the data in "Non-Standard" Input type
	 */
	protected boolean loadNonStandardFingerprintData() {
		FileReader fis;

		String nextLine;
		int numOfGenes, numOfConds;

		try {
			fis = new FileReader(rawFileName);
			BufferedReader bfr = new BufferedReader(fis);

			// The first line holds "numOfGenes numOfConds".
			nextLine = bfr.readLine();
			StringTokenizer strToken = new StringTokenizer(nextLine);
			numOfGenes = (new Integer(strToken.nextToken())).intValue();
			numOfConds = (new Integer(strToken.nextToken())).intValue();

			// intialize input vectors
			fingerprints = new FloatMatrix(numOfGenes, numOfConds);

			genes = new ElementArray(numOfGenes);
			conditions = new ElementArray(numOfConds);

			// ------------- read conditions names
			nextLine = bfr.readLine();

			// decide if this row contains conditions names (optional)
			strToken = new StringTokenizer(nextLine);
			String firstWord = strToken.nextToken();
			if (firstWord.equals("CONDITIONS:")) {
				// read and set conditions names
				String condName = null, condCategory = null;
				int slashPos = -1;

				for (int i = 0; i < numOfConds; i++) {
					condName = strToken.nextToken();
					
					// a name of the form "name/category" also carries a category
					slashPos = condName.indexOf('/');
					if( slashPos >= 0){
						condCategory = condName.substring(slashPos + 1);
						condName = condName.substring(0, slashPos);
					}
					// not the category of the condition before: once there are categories, a name
					// without one gets the empty one, as ElementArray reads them all or none
					else if (condCategory != null)
						condCategory = "";
										
					conditions.setName(i, condName);

					if (condCategory != null) {
						conditions.setCategory(i, condCategory);
					}
				}
			} else {
				// this is not the conditions names row: read it again from the start, as a row can
				// be longer than a mark holds
				bfr.close();
				fis = new FileReader(rawFileName);
				bfr = new BufferedReader(fis);
				bfr.readLine();

				// set default names

				for (int i = 0; i < numOfConds; i++) {
					// Default names are 1-based: cond1, cond2 and so on.
					String condName = "cond" + (i + 1);
					conditions.setName(i, condName);
				}
			}
			// ------------- end of read conditions names
			// read the data itself
			for (int i = 0; i < numOfGenes; i++) {
				nextLine = bfr.readLine();
				strToken = new StringTokenizer(nextLine);

				// get gene name
				String name = strToken.nextToken();
				genes.setName(i, name);
				genes.setCategory(i, name);

				for (int j = 0; j < numOfConds; j++) {
					// load fingerprints
					String nextStr = strToken.nextToken();
					float val = 0;
					if (!nextStr.equals(""))
						val = (new Float(nextStr)).floatValue();
					fingerprints.setValue(i, j, val);
				}
				if (strToken.hasMoreTokens()) {
					throw (new Exception("File not in proper format"));
				}
			}

			bfr.close();
			fis.close();

		} catch (EOFException eof) {
			eof.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File: "
					+ rawFileName + "\nUnexpected EOF encountered. File too short.",
					"File Input Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File: "
					+ rawFileName + "\nFile not found", "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File:"
					+ rawFileName + " " + e, "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}

	/**
	 * Loads the data in "Standard Fingerprints" Input type
	 */
	protected boolean loadStandardFingerprintData() {
		FileReader fis;

		String nextLine;
		int numOfGenes, numOfConds;

		try {
			fis = new FileReader(rawFileName);
			BufferedReader bfr = new BufferedReader(fis);

			nextLine = bfr.readLine();
			// The header is tab-separated with the element name and long name first, split as the
			// rows are, so an empty field keeps its place. For example, 5 header fields give 3
			// conditions.
			String[] header = Strings.split(nextLine, "\t");
			numOfConds = header.length - 2; // 2 columns for Elements
																								// name and long name
			numOfGenes = countLines(rawFileName) - 1;

			// intialize input vectors
			fingerprints = new FloatMatrix(numOfGenes, numOfConds);

			genes = new ElementArray(numOfGenes);
			conditions = new ElementArray(numOfConds);

			// read conditions names; and categories
			String condName = null, condCategory = null;
			int slashPos = -1;
			// the first two header columns belong to the element name and long name
			for (int i = 0; i < numOfConds; i++) {
				condName = header[i + 2];
			
				// a name of the form "name/category" also carries a category
				slashPos = condName.indexOf('/');
				if(slashPos >= 0){
					condCategory = condName.substring(slashPos + 1);
					condName = condName.substring(0, slashPos);
				}
				// not the category of the condition before: once there are categories, a name
				// without one gets the empty one, as ElementArray reads them all or none
				else if (condCategory != null)
					condCategory = "";
									
				conditions.setName(i, condName);

				if (condCategory != null) {
					conditions.setCategory(i, condCategory);
				}
			}

			String[] split;
			for (int i = 0; i < numOfGenes; i++) {
				nextLine = bfr.readLine();
				split = Strings.split(nextLine, "\t");

				// get gene name
				String name = split[0];
				genes.setName(i, name);
				genes.setCategory(i, name);

				// get long gene name
				String longName = null;
				// An empty long-name cell is stored as null, which getClusteredElementName treats
				// as "use the short name".
				if (!split[1].equals(""))
					longName = split[1];

				genes.setLongName(i, longName);

				for (int j = 0; j < numOfConds; j++) {
					// load fingerprints
					float val = 0;
					// Empty value cells load as 0.
					if (!split[j + 2].equals(""))
						val = (new Float(split[j + 2])).floatValue();
					fingerprints.setValue(i, j, val);
				}
			}

			bfr.close();
			fis.close();

		} catch (EOFException eof) {
			eof.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File: "
					+ rawFileName + "\nUnexpected EOF encountered. File too short.",
					"File Input Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File: "
					+ rawFileName + "\nFile not found", "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error reading File:"
					+ rawFileName + " " + e, "File Input Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}

	/**
	 * writes the genes names into the file inFileName according to the selection
	 * of the background set 1: only used elements 0: unused elements too
	 * Returns the file (if returned null, operation failed)
	 */
	public File writeNamesIntoFile(String inFileName, int inBgSetSelection) {
		try {
			File res = new File(inFileName);
			FileWriter out = new FileWriter(res);

			if (inBgSetSelection == 1) {
				// only used elements
				int numOfGenes = genes.getNumOfUsed();
				for (int i = 0; i < numOfGenes; i++) {
					String name = genes.getCategory(genes
							.getRealIndex(i, Constants.USED_CRITERIA));
					if (name == null || name.equals(""))
						continue;
					out.write(name + "\n");
				}
			} else {
				// all genes
				int numOfGenes = genes.getLength();
				for (int i = 0; i < numOfGenes; i++) {
					String name = genes.getCategory(i);
					if (name == null || name.equals(""))
						continue;
					out.write(name + "\n");
				}
			}

			out.flush();
			out.close();

			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * writes the data into the file. if normalized=true, it writes the normalized
	 * data
	 */
	public boolean writeDataIntoFile(String inName, boolean normalized) {
		return writeDataIntoFile(inName, normalized, true);
	}

	/**
	 * writes the data into the file. if normalized=true, it writes the normalized
	 * data if includeInvariantData=false, then invariant data is not written to
	 * the file.
	 */
	public boolean writeDataIntoFile(String inName, boolean normalized,
			boolean includeInvariantData) {
		try {

			// open the output file
			File dataFile = new File(inName);
			FileWriter outData = new FileWriter(dataFile);

			// number of rows and columns for the header line
			int usedRows = getNumOfRows();
			int usedCols = getNumOfCols();
			int rowNumTxt = usedRows;
			int colNumTxt = usedCols;

			// txt[0] is the header, and kept rows fill txt[1..] through k with no gaps. The header
			// is set last, because skipped rows lower its row count.
			String[] txt = new String[usedRows + 1];
			// index 0 is reserved for the header line
			int k = 1;
			for (int i = 0; i < usedRows; i++) {

				float[] nextVec;
				if (normalized)
					nextVec = usedFingerprints.getRow(i);
				else
					nextVec = getUnNormRow(i);

				// if invariant data should not be included
				if (!includeInvariantData) {
					float std = VecCalc.calcStd(nextVec);
					// ignore data with std < 0.00001
					if (std < Constants.EPSILON) {
						rowNumTxt--;
						continue;
					}
				}

				// Each row begins with its newline and is written as "name v1 v2 ...", the same
				// layout loadNonStandardFingerprintData reads after its count line.
				String nextLine = "\n"
						+ genes.getName(genes.getRealIndex(i, Constants.USED_CRITERIA));
				for (int j = 0; j < nextVec.length; j++) {
					nextLine += " " + nextVec[j];
				}
				txt[k++] = nextLine;
			}
			txt[0] = rowNumTxt + " " + colNumTxt;

			// write to outFile
			for (int i = 0; i <= rowNumTxt; i++) {
				outData.write(txt[i]);
			}
			outData.write("\n");
			outData.flush();
			outData.close();

		} catch (Exception e) { // catch IOExceptions
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Error while writing data to file\n" + e, "Error during Init",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}
}
