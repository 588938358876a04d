package algorithm;

import data.ElementArray;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import unnamed.MainFrame;

import util.Constants;

/**
 * loads a clustering solution from a file. 
 * Handles only the case where exactly the same elements - without repetitions 
 * are present in the lines of the given filr, except for singeltons which can 
 * be inserted into the results vector with result "0".
 * An existing file is assumed to display the results of a clustering solution,
 * each in the same format as output by the writeSolIntoFile method.
 *
 * given a certain instance of the MainData class, works as follows: a new
 * clustering vector is created, corresponding to the raw data.
 * The vector is initialized with all values set to '0', so that any non fetched
 * gene will be considered as a singelton. For each line, it extracts the 
 * gene name string and  clustering number, searches  for the corresponding
 * line in the raw genes array, and sets the clustering appropriately.
 * The resulting vector is an abstract representation of the clustering solution - 
 * relative to the data on which it was performed.
 *
 * Several assumptions are made here: 1. every entry in the class file has a 
 * corresponding gene. 2. the class numbers are all positive, excepting 0. 3. each 
 * line in the file consists exactly one word and one integer,
 * separated by whitespace.
 */
public class ClusteringFromFileAlgo extends ClusteringAlgorithm {

  protected String fileName;
  protected int numOfLines;
  
protected String[] names;

protected int[] rawClustering;

public ClusteringFromFileAlgo(String inFileName, MainFrame inFrame) {
  super(inFrame);
  fileName = inFileName;
  numOfLines = 0;
} // constructor :: ClusteringFromFileAlgo

/**
 * Initiates the clustering operation.
 * @return true is succeeded, false otherwise.
 */
  public boolean operate() {
    // A result already computed is kept; operate never rereads the file.
    if (data == null)
      return false;
    else if (clusteringResults != null)
      return true;
    if (!readFile())
      return false;

    ElementArray genes = data.getGenes();

    // now create array of clustering results, according to the genes used in data.
    int clusteringResLength = data.getGenes().getNumOfUsed();
    clusteringResults = new int[clusteringResLength];
    for (int i=0;i<clusteringResLength;i++)
      clusteringResults[i] = 0; // zero is the singeltons.
    int posInResults = 0;
    // match each resulting line from the file to a position in the resulting
    // vector. The assumption here is thta the input file is consistent with
    // the raw data, so that there are no duplicates as well
    for (int i = 0; (i<numOfLines) && (posInResults<clusteringResLength);
         i++) {
      int elementPos = genes.getIndByName(names[i]);
      if (elementPos==-1) {
        System.out.println("could not find element with id "+names[i]);
      } // if
      else if (genes.isUsed(elementPos)) {
        // if the element is actually used...
        int posInUsedData = genes.getRelativeIndex(elementPos, Constants.USED_CRITERIA);
        clusteringResults[posInUsedData] = rawClustering[i];
        posInResults++;
      } // else if
    } // for

    return true;
  } // operate :: ClusteringFromFileAlgo

public int getType() {
  return Constants.CLUSTERING_FILE;
} // getType :: ClusteringFromFileAlgo

public String getFileName() {
  return fileName;
} // getFileName :: ClusteringFromFileAlgo

/**
 * returns a description string of the parameters used in this algorithm's run.
 */
  public String createParamsString() {
    return " File name: "+fileName;
  } // createParamsString :: ClusteringFromFileAlgo

  public boolean isEqual(Algorithm inAlgo) {
    if (inAlgo.getType() != Constants.CLUSTERING_FILE)
      return false;
    if (!Objects.equals(((ClusteringFromFileAlgo) inAlgo).getFileName(), fileName))
      return false;
    return true;
  } // isEqual :: ClusteringFromFileAlgo

/**
 * reads data from file into names array, returns true if successful.
 */
protected boolean readFile() {
  // At most getNumOfRows lines are read; further lines are ignored. numOfLines ends as the number
  // actually read.
  int numOfRows = data.getNumOfRows();
  numOfLines = numOfRows;
  String nextLine;
  try (FileReader fis = new FileReader(fileName)) {
    BufferedReader bfr = new BufferedReader(fis);
    names = new String[numOfRows]; // assumed maximum length of data.
    rawClustering = new int[numOfRows];
    for (int i = 0; i < numOfRows; i++) {
      rawClustering[i] = 0;
      names[i] = "";
    } // for
    for (int i = 0; i < numOfRows; i++) {
      nextLine = bfr.readLine();
      if (nextLine==null) {
        numOfLines = i;
        break; // EOF was reached.
      } // if
      // assume words separated by whitespace.
      // the first word is the id, the second is the cluster number.
      StringTokenizer strToken = new StringTokenizer(nextLine);
      // A blank line has no tokens, so nextToken throws; a line with a non-integer cluster number
      // also throws. Both reach the generic catch, show an error dialog and return false.
      names[i] = strToken.nextToken();
      rawClustering[i] = new Integer(strToken.nextToken()).intValue();
      // A third token rejects the whole file, not just that line.
      if (strToken.hasMoreTokens()==true)
        throw new Exception("File not in proper format");
    } // for
    bfr.close();
    fis.close();
    return true;
  } // try
  catch (EOFException eof) {
    eof.printStackTrace();
    JOptionPane.showMessageDialog(null, "Error reading File: " + fileName +
        "\nUnexpected EOF encountered. File too short.",
        "File Input Error", JOptionPane.ERROR_MESSAGE);
    return false;
  } // catch
  catch (FileNotFoundException e) {
    e.printStackTrace();
    JOptionPane.showMessageDialog(null, "Error reading File: " + fileName +
        "\nFile not found",
        "File Input Error", JOptionPane.ERROR_MESSAGE);
    return false;
  } // catch
  catch (IOException e) {
    e.printStackTrace();
    JOptionPane.showMessageDialog(null, "Error reading File: " + fileName,
        "File Input Error", JOptionPane.ERROR_MESSAGE);
    return false;
  } // catch
  catch (Exception e) {
    e.printStackTrace();
    JOptionPane.showMessageDialog(null, "Error reading File:" + fileName +
        "\nError reading File\n" + e,
        "File Input Error", JOptionPane.ERROR_MESSAGE);
    return false;
  } // catch
} // readFile :: ClusteringFromFileAlgo


} // ClusteringFromFileAlgo
