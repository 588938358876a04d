package obtaLia;

import algorithm.BiclusteringAlgorithm;

import data.BicSet;
import data.ElementArray;
import data.MainData;

import zenvaLix.BicResDisplayFrame;

import display.BicResDisplayer;

import java.awt.Dimension;
import java.awt.Rectangle;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

/**
 * <p>Title: BicVisualizationTool </p>
 *
 * <p>Description:<br> This class is a tool for running GO for a biclustering results.</p>
 */
public class BicVisualizationTool
    extends FunctionalAnalysisTool {
  /**
   * MAX_ANNOTATIONS
   */
  public static final int MAX_ANNOTATIONS = 6;
  /**
   * the biclustering results to display
   */
  protected BicSet biclusteringResults;
  /**
   * genes and conditions annotations number
   */
  protected int geneAntsNum, condAntsNum;
  /**
   * should we switch color at average?
   */
  protected boolean switchColorAtAverage;
  /**
   * what percentage of extream values should we represent differently?
   */
  protected int extreamValsPrc;

  /**
   * Ctor.
   * @param inData MainData - the main data of the application
   * @param inParent MainFrame - the MainFrame of our application
   * @param inBicAlgo BiclusteringAlgorithm - the algo with the biclustering results of the data
   * @param inThreshPVal float - the Threshold P-value
   * @param inGenesAnnotType String - annotation type
   * @param inGenesAnnotsSubtypes boolean[]
   * @param inOrganism String - the organism
   * @param inBgSetSelection int
   * @param inBgSetFileName String
   * @param inMaxClassSize int
   * @param inColorType int
   * @param inNumOfDispGeneAnnots int
   * @param inSwitchColorAtAverage boolean - should we switch color at average?
   * @param inExtreamValsPrc int - what percentage of extream values should we represent differently?
   */
  public BicVisualizationTool(MainData inData, MainFrame inParent,
                              BiclusteringAlgorithm inBicAlgo, float inThreshPVal,
                              String inGenesAnnotType, boolean[] inGenesAnnotsSubtypes,
                              String inOrganism,
                              int inBgSetSelection, String inBgSetFileName,
                              int inMaxClassSize, int inColorType,
                              int inNumOfDispGeneAnnots,
                              boolean inSwitchColorAtAverage,
                              int inExtreamValsPrc) {
    super(inData, inParent, inBicAlgo, inGenesAnnotType, inGenesAnnotsSubtypes, inThreshPVal,
          inMaxClassSize,
          inOrganism, inColorType, inBgSetSelection, inBgSetFileName);

    // The bicluster set is fetched once here; the annotation update and the display both act on
    // this same object.
    biclusteringResults = inBicAlgo.getBics();

    // init default parameters
    condAntsNum = MAX_ANNOTATIONS;
    geneAntsNum = MAX_ANNOTATIONS;

    geneAntsNum = inNumOfDispGeneAnnots;
    condAntsNum = 0;
    switchColorAtAverage = inSwitchColorAtAverage;
    extreamValsPrc = inExtreamValsPrc;
  }

  /**
   * returns the integer that represents this tool
   * @return int - the number that represents this tool
   */
  public int getType() {
    // This value also indexes Strings.TOOL_NAMES in createDisplayFrame, so it must stay within
    // that array.
    return Constants.TOOL_BIC_VIZ;
  }

  /**
   * set the threshold p-value
   * @param inVal float
   */
  public void setThreshPVal(float inVal) {
    threshPVal = inVal;
  }

  /**
   * returns the number of biclustering results (clusters=biclusters)
   * @return int
   */
  protected int calcNumOfClusters() {
    // Each bicluster counts as one cluster for the functional analysis.
    return biclusteringResults.getNumOfBics();
  }

  /**
   * get the annotations for the genes in each bicluster
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean processResults() {
    // With no gene annotations to show, the enrichment step is skipped entirely and the bicluster
    // set keeps the annotations it already had.
    if (geneAntsNum == 0) { // we don't want to do any processing here
      return true;
    }

    // find the function categories over a given threshold (and their p-values) for the clusters
    if (!super.processResults()) {
      return false;
    }

    if (functionNames == null) {
        System.out.println("functionNames is null1");
    }

    // create the boolean presentation matrix
    String[][][][] clustClassTable = createClustClassGenesTable();
    ElementArray genes = data.getGenes();
    int numOfUsedGenes = genes.getNumOfUsed();
    int numOfBics = biclusteringResults.getNumOfBics();
    // funcSpec[i][j] marks, per used gene, membership in any category listed for bicluster i and
    // function j. Java starts every entry false, so genes with no listed category stay false.
    boolean[][][] funcSpec = new boolean[numOfBics][functionNames.length][numOfUsedGenes];
    for (int i = 0; i < numOfBics; i++) {
      for (int j = 0; j < functionNames.length; j++) {
        for (int k = 0; k < clustClassTable[i][j].length; k++) {
          // Element 0 of each table row is taken as the category name.
          String category = clustClassTable[i][j][k][0];
          // Each category's gene mask is ORed in. The mask must be at least numOfUsedGenes long,
          // since boolArrOr reads it at every index of the first array.
          funcSpec[i][j] = boolArrOr(funcSpec[i][j], genes.getCategorySpec(category, false));
        }
      }
    }

    // pass the results to the biclustering results set
    return biclusteringResults.updateAnnotations(pValues, functionNames, 
                                                 relativeParts, 
                                                 absoluteParts, funcSpec, threshPVal);
  }

  /**
   * make the results appear on the screen
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean displayResults() {
    // calc the threshPVal types
    float genesThreshPVal = threshPVal;
    // Genes and conditions share the same threshold.
    float condsThreshPVal = threshPVal;

    parent.setStatusLine("creating display panel");

    // actually create the display panel
    displayPanel = new BicResDisplayer(data, biclusteringResults, geneAntsNum,
                                           condAntsNum,
                                           genesThreshPVal, condsThreshPVal, colorType);
    ((BicResDisplayer) displayPanel).setSwitchColorAtAverage(switchColorAtAverage);
    ((BicResDisplayer) displayPanel).setSwitchColorAtAverage(extreamValsPrc); // the int overload sets extreamValsPrc

    createDisplayFrame();
    return true;
  }

  /**
   * overridden to create a BicResDisplayFrame for the display panel
   */
  public void createDisplayFrame() {
    // if there is a problem with the panel --> exit
    if (!displayPanel.isPanelReady()) {
      // An unready panel is dropped and no frame is built.
      displayPanel = null;
      return;
    }

    // The title is the tool name followed by "[ ", the raw file name and "]".
    String frameTitle = Strings.TOOL_NAMES[getType()] + "[ " + data.getRawFileName() + "]";

    // attach the info panel to the display panel
    displayPanel.setInfoPanel(infoPanel);

    Dimension dispDimension = new Dimension(600, 600);
    displayFrame = new BicResDisplayFrame(parent, displayPanel, frameTitle, dispDimension);

    displayFrame.setDefaultPath(parent.getPrevSelectedFile());
    Rectangle topBar = parent.getBounds();
    // setBounds runs last, so the frame ends up 800 x 650, aligned with the main window's left
    // edge and just below it.
    displayFrame.setBounds(topBar.x, topBar.y + topBar.height, 800, 650);
  }

  /**
   * set the specifc info for the current tool in the info panel
   */
  protected void setInfo() {
    super.setInfo();
  }

  /**
   * element-wise OR of two boolean arrays (of the length of the first one)
   * @param inArr1 boolean[]
   * @param inArr2 boolean[]
   * @return boolean[]
   */
  private static boolean[] boolArrOr(boolean[] inArr1, boolean[] inArr2) {
    // The result has the length of inArr1. A shorter inArr2 throws ArrayIndexOutOfBoundsException,
    // and extra entries in a longer one are ignored. Neither input is changed.
    boolean[] res = new boolean[inArr1.length];
    for (int i = 0; i < res.length; i++) {
      res[i] = inArr1[i] || inArr2[i];
    }
    return res;
  }
}
