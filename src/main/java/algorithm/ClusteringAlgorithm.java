package algorithm;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import display.DisplayPanel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;
import util.VecCalc;

/**
 * Base for algorithms whose output assigns each element a cluster number. Cluster 0 holds the
 * singletons, so every per-cluster array here has numOfClusts+1 entries and index 0 is the
 * singleton group.
 */
public abstract class ClusteringAlgorithm  extends Algorithm {

  protected int[] clusteringResults;
  protected FloatMatrix meanPatterns;
  protected FloatMatrix stds;
  protected int numOfClusts;
  protected int[] clusterSizes;
  
  /**
   * homogenityArr - the average homogenity of each cluster.
   * Homogenity of a cluster is the mean of the similarity values between 
   * each vector in the cluster to every other vector in the cluster.
   * Notice that in the case where the similarity measure is the correlation
   * coefficeint, or cosine correlation, the similarity of each vector
   * to itself is 1, and is therefor excluded from this measurement.
   */
  protected float[] homogenityArr;
  
  protected MainFrame mainFrame;
  
  /**
   * maxSeperation is some measure to quantify the separation of the resulting clusters.
   */
  protected float maxSeparation;
  protected float meanSeparation;
  
  protected float minHomogenity;
  
  protected String errMsg;
  
  ClusteringAlgorithm(MainFrame inFrame) {
    this.mainFrame = inFrame;
    clusteringResults = null;
    meanPatterns = null;
    stds = null;
    numOfClusts = -1;
    clusterSizes = null;
    
    // Sentinels: calcSeparation raises maxSeparation above this, createHomogenityArr lowers
    // minHomogenity below it, and insertClustInfoIntoDoc treats INFINITY as "never set".
    maxSeparation = (float) -Constants.INFINITY;
    minHomogenity = (float) Constants.INFINITY;
   meanSeparation = 0;
  } // constructor :: ClusteringAlgorithm


  public void setData(MainData inData) {
    data = inData;
  } // setData :: ClusteringAlgorithm

  /**
  * returns the output of the algorithm.
  * Each row is associated with an element in the data and holds
  * the number of the cluster that this element was classified to.
  */
  public int[] getClusteringResults() {
    return clusteringResults;
  } // getClusteringResults :: ClusteringAlgorithm

  /**
   * Returns the element indices assigned to inClustNum, in ascending order. The array is sized
   * from clusterSizes, so the cached sizes must match clusteringResults or the fill overruns or
   * leaves trailing zeros.
   */
  public int[] getClusterContents(int inClustNum) {
    if (clusteringResults == null) {
      return null;
    } // if
    if (clusterSizes == null) {
      calcClusterSizes();
    } // if
    int[] res = new int[clusterSizes[inClustNum]];
    int pos = 0;
    for (int i = 0 ; i < clusteringResults.length; i++) {
      if (clusteringResults[i] == inClustNum) {
        res[pos] = i;
        pos++;
      } // if
    } // for
    return res;
  } // getClusterContents :: ClusteringAlgorithm

// GETTERS
  public String getErrMessage() {
    return errMsg;
  } // getErrMessage :: ClusteringAlgorithm

  /**
   * Writes clustering solution into a file.
   * The solution is written into the file as a column per row (plain text fformat).
   * 
   * @param inFileName indicates tha name of the file to write the clustering solution into. 
   *  If the file already exists it's older version is deleted.
   *  
   * @param identifyByCategory - indicates whether to identify the cluster assignment by 
   * the element's category or name.
   * 
   * @param includeSingletons indicates whether singletons are included in the clustering 
   * output file.
   * 
   * @return the File to which the solution was written into, or null if the saving 
   * of the file failed.
   * 
   */
  public File writeSolIntoFile(String inFileName, boolean identifyByCategory, boolean includeSingletons) {
    try {
      File res = new File(inFileName);
      FileWriter out = new FileWriter(res);
      // clustRes is indexed by used-row position; getRealIndex maps it back to the position in the
      // full gene array before a name or category is looked up.
      int[] clustRes = getClusteringResults();
      ElementArray genes = data.getGenes();
      Vector allLines = new Vector();
      for (int i = 0; i < clustRes.length; i++) {
        // Singletons carry cluster 0 and are dropped unless requested.
        if (includeSingletons || clustRes[i] != 0) {
          String name;
          int realInd = genes.getRealIndex(i, Constants.USED_CRITERIA);
          if (identifyByCategory) {
            name = genes.getCategory(realInd);
          } // if
          else {
            name = genes.getName(realInd);
          } // else
          // Elements with no name or category are skipped entirely, so the file can have fewer
          // lines than clustRes.
          if (name != null && !name.equals("")) {
            String newLine = name + "\t" + clustRes[i] + "\n";
            boolean write= true;
            // With categories, several elements can share one category and cluster; identical
            // lines are written once. The check is a linear scan, so this is quadratic in the
            // number of lines written.
            if (identifyByCategory) {
              int prevLines = allLines.size();
              for (int j = 0; j < prevLines; j++) {
                String line = (String) allLines.get(j);
                if (line.equals(newLine)) {
                  write = false;
                } // if
              } // for
            } // if
            if (write) {
              allLines.add(newLine);
              out.write(newLine);
            } // if
          } // if
        } // if
      } // for
      out.flush();
      out.close();
      return res;
    } // try
    catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(mainFrame, "Error saving clustering file", "File Output Error", JOptionPane.ERROR_MESSAGE);
      return null;
    } // catch
  } // writeSolIntoFile :: ClusteringAlgorithm
  
  /**
  * calculates the mean pattern and standard deviations for each cluster.
  * The values are calculated as the mean of the patterns of the vectors in
  * each cluster. No use is made here of the similarity data type, which does
  * not hold the entire original pattern for each vector.
  * The means and stds are saved to member variables.
  * @return true if the results could be calculated, false otherwise.
  */
  public boolean calcMeanPatternsAndStds() {
    // Sums are accumulated per cluster row, then divided by the cluster size, and the std is taken
    // as sqrt(E[x^2] - mean^2). Example: values 2 and 4 give mean 3, E[x^2] 10, std sqrt(10-9)=1.
    if ((clusteringResults == null) || (data == null))
      return false;
    // calculate the sizes of the clusters, in case they were not already
    // calculated (they are required for the calculation of the homogenity).
    if (clusterSizes == null) {
      calcClusterSizes();
    } // if
  
    int numOfVecs, vecSize;
    numOfVecs = data.getNumOfRows();
    vecSize = data.getNumOfCols();
    // This local shadows the field; getNumOfClusters also refreshes the field when it recomputes.
    int numOfClusts = getNumOfClusters();
    // Row 0 collects the singletons, so the matrices need numOfClusts+1 rows.
    meanPatterns = new FloatMatrix(numOfClusts + 1, vecSize);
    meanPatterns.reset();
    stds = new FloatMatrix(numOfClusts + 1, vecSize);
    stds.reset();
  
    float value, oldSum, oldSumOfSquares;
    for (int i = 0; i < numOfVecs; i++) {
      for (int j = 0; j < vecSize; j++) {
        value = data.getFingerprint(i, j);
        oldSum = meanPatterns.getValue(clusteringResults[i], j);
        meanPatterns.setValue(clusteringResults[i], j, (oldSum + value));
  
        oldSumOfSquares = stds.getValue(clusteringResults[i], j);
        stds.setValue(clusteringResults[i], j, (oldSumOfSquares + value * value));
      } // for
    } // for
    for (int i = 0; i < (numOfClusts+1); i++) {
      meanPatterns.divideRow(i, clusterSizes[i]);
      stds.divideRow(i, clusterSizes[i]);
      for (int j = 0; j < vecSize; j++) {
        float oldVal = stds.getValue(i, j);
        float mean = meanPatterns.getValue(i, j);
        // Float rounding can make oldVal - mean*mean slightly negative, so it is taken as 0 there;
        // a cluster of size 0 divides by zero first.
        float newVal = (float) Math.sqrt(Math.max(0, oldVal - mean * mean));
        stds.setValue(i, j, newVal);
      } // for
    } // for
  
    return true;
  
  } // calcMeanPatternsAndStds :: ClusteringAlgorithm
  
  /**
  * Calculates the number of clusters that were found in this classification.
  * The computation is done by iterating the array of yielded cluster assignments,
  * and finding the maximal index of a cluster. The minimal index is assumed to be 0.
  */
  protected int calcNumOfClusters() {
    int res;
    if (clusteringResults == null)
      return 0;
    res = clusteringResults[0];
    for (int i = 1; i < clusteringResults.length; i++)
      if (clusteringResults[i] > res)
        res = clusteringResults[i];
    numOfClusts = res;
    return res;
  } // calcNumOfClusters :: ClusteringAlgorithm
  
  /**
  * Returns the number of clusters that were classified by this algorithm.
  */
  public int getNumOfClusters() {
    // A cached count of 0 is never trusted, so a solution with only singletons recomputes on every
    // call.
    if (numOfClusts > 0)
      return numOfClusts;
    return calcNumOfClusters();
  } // getNumOfClusters :: ClusteringAlgorithm
  
  /**
  * here, the first element in the cluster sizes array should be considered as the 
  * singletons.
  */
  public int getNumOfSingletons() {
    if (clusterSizes == null) // insures the sizes are calculated.
      calcClusterSizes();
    return clusterSizes[0];
  } // getNumOfSingletons :: ClusteringAlgorithm

  /**
  * @param withSingeltons - whether to include the singletons cluster in the results.
  */
  public int[] getClusterSizes(boolean withSingeltons) {
    if (clusterSizes == null)
      calcClusterSizes();
    int[] res = clusterSizes;
    if (!withSingeltons) {
      // Copies clusters 1..numOfClusts, shifting each index down by one. Relies on numOfClusts
      // having been set by calcClusterSizes.
      res = new int[numOfClusts];
      for (int i = 0; i < numOfClusts; i++)
        res[i] = clusterSizes[i+1];
      return res;
    } // if
    return res;
  } // getClusterSizes :: ClusteringAlgorithm

  /**
  * calculates the size of each cluster, whre the size is the number of elements
  * in the clusters.
  * The computation is done by running the vector of assignments of elements
  * to their classes, and summing the elements. The minimal index is assumed
  * ot be 0.
  * @return - the array of cluster sizes.
  */
  protected int[] calcClusterSizes() {
    if (clusterSizes != null)
      return clusterSizes;
    if (clusteringResults == null)
      return null;
    if (numOfClusts <= 0)
      calcNumOfClusters();
    clusterSizes = new int[numOfClusts+1];
    for (int i = 0; i < (numOfClusts+1); i++)
      clusterSizes[i] = 0;
    for (int i = 0; i < clusteringResults.length; i++)
      clusterSizes[clusteringResults[i]]++;
    return clusterSizes;
  } // calcClusterSizes :: ClusteringAlgorithm

  /**
  * get the pre-calculated mean patterns matrix.
  * @return the mean patterns for the clusters.
  */
  public FloatMatrix getMeanPatterns() {
       if (meanPatterns == null)
         calcMeanPatternsAndStds();
       return meanPatterns;
  } // getMeanPatterns :: ClusteringAlgorithm

  /**
  * get the pre-calculated vector standard deviations vector.
  * @return the standard deviations for each of the clusters.
  */
  public FloatMatrix getStds() {
       if (stds == null)
         calcMeanPatternsAndStds();
       return stds;
  } // getStds :: ClusteringAlgorithm



  /**
  * returns the homogenity values for each clustering. If the data is of type
  * SIMILARITY_DATA, then null is returned, since there is insufficient information
  * to inflict the homogenity measurements.
  * @return the homogenities calculated for each of the clusters, in the
  * same order as the mean classes and standard deviations.
  */
  public float[] getHomogenities() {
    // Similarity data is the one this class treats as lacking full vectors, so no homogeneity is
    // computed for it.
    if (data.getRawDataType() == Constants.SIMILARITY_DATA) {
      return null;
    } // if
    createHomogenityArr();
    return homogenityArr;
  } // getHomogenities :: ClusteringAlgorithm

  /**
  * return the measured homogenity of the requested cluster.
  */
  public float calcHomogenity(int inClustNumber) {
    if (homogenityArr == null)
      createHomogenityArr();
    return homogenityArr[inClustNumber];
  } // calcHomogenity :: ClusteringAlgorithm
  
  /**
   * Fills homogenityArr once and caches it; it also lowers minHomogenity in the pairwise branch,
   * so a second run would not update it.
   */
  protected void createHomogenityArr() {
    if (this.homogenityArr != null) {
      return;
    } // if
    if (numOfClusts < 0) {
      calcNumOfClusters();
    } // if
    homogenityArr = new float[numOfClusts+1];
    // With only singletons there is nothing to compare; homogeneity is reported as 1.
    if (numOfClusts == 0) {
      homogenityArr[0]=1;
      return;
    } // if
    int simType = data.getSimType();
    float[] vec_i, vec_j, clustMeanPattern;
    
    // dot product and correlation are measured against the cluster's mean pattern
    if ((simType == Constants.DOT_PRODUCT) || (simType == Constants.CORRELATION_COEFFICIENT)) {
      FloatMatrix meanPatterns = getMeanPatterns();
      for (int i = 0; i < clusteringResults.length; i++) {
        clustMeanPattern = meanPatterns.getRow(clusteringResults[i]);
        vec_i = data.getVec(i, 1);
        float sim = VecCalc.calcSim(clustMeanPattern, vec_i, simType);
        homogenityArr[clusteringResults[i]] += sim;
      } // for
      for (int i = 0; i <= numOfClusts; i++) {
        if (clusterSizes[i] >= 2) {
          homogenityArr[i] = (homogenityArr[i]-1) / (clusterSizes[i]-1);
        } // if
      } // for
    } // if
    else {
      // Averages similarity over all unordered pairs in a cluster, skipping singletons. Example:
      // size 4 has 0.5*4*3 = 6 pairs. Cost is quadratic in the number of elements.
      if (clusterSizes == null)
        calcClusterSizes();
      int clust = 0;
      for (int i = 0; i < clusteringResults.length-1; i++) {
        vec_i = data.getVec(i, 1);
        for (int j = i+1; j < clusteringResults.length; j++) {
          if ((clusteringResults[i] == clusteringResults[j]) 
              && (clusteringResults[i] != 0)) {
            clust = clusteringResults[i];
            vec_j = data.getVec(j, 1);
            float sim = VecCalc.calcSim(vec_i, vec_j, simType);
            homogenityArr[clust] += sim;
            if (sim <= minHomogenity) {
              minHomogenity = sim;
            } // if
          } // if          
        } // for
      } // for
      for (int i = 1; i < homogenityArr.length; i++) {
        if (clusterSizes[i] >= 2) {
          homogenityArr[i] = (float) (homogenityArr[i] / (0.5 * clusterSizes[i] * (clusterSizes[i]-1)));
        } // if
      } // for
    } // else
 } // createHomogenityArr  

  /**
   * Pair-weighted mean over non-singleton clusters: each cluster counts by its n(n-1)/2 pairs.
   * Requires homogenityArr to be filled first. If no cluster has 2 or more members, denom is 0 and
   * the result is NaN.
   */
  protected float calcMeanHomogenity() {
    float mean = 0;
    int denom = 0;
    if (clusterSizes == null)
      calcClusterSizes();
    for (int i = 1; i < homogenityArr.length; i++) {
        mean += 0.5 * clusterSizes[i] * (clusterSizes[i]-1) * homogenityArr[i];
        denom += 0.5 * clusterSizes[i] * (clusterSizes[i]-1);
    } // for
    mean /= denom;
    return mean;
  } // calcMeanHomogenity

  /**
   * Sets meanSeparation anew on each call.
   */
  protected void calcSeparation() {
    meanSeparation = 0;
    int simType = data.getSimType();
    float[] vec_i, vec_j;
    int denom = 0;
    // For the dot product, cluster means are compared with weights sizeI*sizeJ. Each singleton
    // is compared with every other singleton, and with every cluster mean weighted by that
    // cluster's size.
    if (simType == Constants.DOT_PRODUCT) {
      FloatMatrix meanPatterns = getMeanPatterns();
      if (clusterSizes == null)
        calcClusterSizes();
      if (numOfClusts < 0)
        calcNumOfClusters();
      for (int i  = 1; i <= numOfClusts; i++) {
        for (int j = 1; j < i; j++) {
          vec_i = meanPatterns.getRow(i);
          vec_j = meanPatterns.getRow(j);
          float sim = VecCalc.calcSim(vec_i, vec_j, simType);
          meanSeparation += clusterSizes[i] * clusterSizes[j] * sim;
          denom += clusterSizes[i] * clusterSizes[j];
        } // for
      } // for
      for (int i = 0; i < clusteringResults.length; i++) {
        if (clusteringResults[i] == 0) {
          vec_i = data.getVec(i, 1);
          for (int j = 0; j < clusteringResults.length; j++) {
            if ((clusteringResults[j] == 0) && (j != i)) {
              vec_j = data.getVec(j, 1);
              meanSeparation += VecCalc.calcSim(vec_i, vec_j, simType);
              denom++;
            } // if
          } // for
          for (int j = 1; j <= numOfClusts; j++) {
            vec_j = meanPatterns.getRow(j);
            float sim = VecCalc.calcSim(vec_i, vec_j, simType);
            meanSeparation += clusterSizes[j]*sim;
            denom += clusterSizes[j];
          } // for
        } // if
      } // for

      // as below, with no pair to compare the mean is set to 1
      if (denom == 0)
        meanSeparation = 1;
      else
        meanSeparation /= denom;
    } // if
    else {
      for (int i = 0; i < clusteringResults.length-1; i++) {
        for (int j = i + 1; j < clusteringResults.length; j++) {
          // Pairs count as separated when they lie in different clusters or are both singletons.
          // This is quadratic in the number of elements; with no such pair the mean is set to 1.
          if ((clusteringResults[i] != clusteringResults[j]) 
            || (clusteringResults[i] == 0)) {
            vec_i = data.getVec(i, 1);
            vec_j = data.getVec(j, 1);
            float sim = VecCalc.calcSim(vec_i, vec_j, simType);
            if (sim > maxSeparation) {
              maxSeparation = sim;
            } // if
            meanSeparation += sim;
            denom++;
          } // if
        } // for
      } // for
      if (denom == 0) {
        meanSeparation = 1;
      } // if
      else {
        meanSeparation /= denom;
      } // else
    } // else
  } // calcSeparation :: ClusteringAlgorithm

  
  /**
   * Inserts a text describing the properties of the clustering into the
   * given document.
   *
   * @param doc - the document to which the text is inserted
   * @param headingStyle - the style of the heading line
   * @param defaultStyle - the style of the other lines
   * @param displayStatistics - whether to add the homogeneity and separation
   * measurements.
   */
  public void insertClustInfoIntoDoc(Document doc, SimpleAttributeSet headingStyle, 
                                         SimpleAttributeSet defaultStyle, boolean displayStatistics) {
    try {
      doc.insertString(doc.getLength(),
                       "Clustering Info:\n",                     
                       headingStyle);
      // Adds the data size only once, even when several clusterings are described in the same
      // document.
      if (doc.getText(0, doc.getLength()).indexOf("Data Size") < 0) {
        int numOfElements = data.getGenes().getNumOfUsed();
        String dataSize = numOfElements + " x ";
        if (data.getRawDataType() != Constants.SIMILARITY_DATA) {
          dataSize += data.getConditions().getNumOfUsed();
        } // if
        else {
          dataSize += numOfElements;
        } // else
        doc.insertString(doc.getLength(),
                         "Data Size: " + dataSize + "\n",
                         defaultStyle);
      } // if
      
      int methodNum = getType();
      // getType values are 1-based indices into CLUSTERING_METHODS.
      String methodName = Strings.CLUSTERING_METHODS[methodNum - 1];
      doc.insertString(doc.getLength(), 
                       "Clustering Method: " + methodName + "\n",
                       defaultStyle);
      doc.insertString(doc.getLength(),
                       createParamsString() + "\n",
                       defaultStyle);
      if (getType() != Constants.KMEANS) {
      doc.insertString(doc.getLength(),
                         "Number of clusters: " + getNumOfClusters() + "\n",
                         defaultStyle);
      } // if
      int numOfSingletons = getNumOfSingletons();
      doc.insertString(doc.getLength(),
                       "Number of singletons: " + numOfSingletons + "\n",
                       defaultStyle);
      // Similarity data has no vectors to measure, as in getHomogenities.
      if (displayStatistics && data.getRawDataType() != Constants.SIMILARITY_DATA) {
        // Order matters: calcMeanHomogenity reads homogenityArr, which createHomogenityArr must
        // fill first.
        createHomogenityArr();
      
        float meanHomogenity = calcMeanHomogenity();
        calcSeparation();
        String meanHomogenityStr = DisplayPanel.floatToStr(meanHomogenity);
      
        doc.insertString(doc.getLength(),
                         "Overall Average Homogeneity: " + meanHomogenityStr + "\n",
                         defaultStyle);
      
        if (minHomogenity != Constants.INFINITY) {
          String minHomogenityStr = DisplayPanel.floatToStr(minHomogenity);
          doc.insertString(doc.getLength(),
                           "Overall Minimal Homogeneity: " + minHomogenityStr + "\n",
                           defaultStyle);
        } // if
        String meanSeperationStr = DisplayPanel.floatToStr(meanSeparation);
        doc.insertString(doc.getLength(),
                         "Overall Average Separation: " + meanSeperationStr + "\n",
                         defaultStyle);
      } // if
    } // try
    catch (BadLocationException ble) {
      System.err.println("Couldn't insert initial text.");
    } // catch
  } // insertClustInfoIntoDoc

} // ClusteringAlgorithm
