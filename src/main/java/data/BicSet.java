package data;

import display.ClusterDataTableModel;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import util.Constants;
import util.Strings;

/**
 * A set of biclusters of the data, in the order they were added (SAMBA reports the best first).
 * A bicluster is a group of genes (0-based used rows) over a group of conditions (0-based used
 * columns), with a score and, once updateAnnotations ran, its significant annotations.
 * Biclusters are reached by index (0 based); SAMBA's keys are used only while they are filled.
 */
public class BicSet implements Serializable {

    /**
     * One bicluster.
     */
    protected static class Bic implements Serializable {
        protected int key;
        protected float score;
        protected Vector genes = new Vector(); // Integers, 0-based used rows
        protected Vector conds = new Vector(); // Integers, 0-based used columns
        protected BicAnnotationSet annotations; // null until updateAnnotations
    }

    protected MainData data;

    /**
     * The biclusters by index.
     */
    protected Vector bics;

    /**
     * The biclusters by key (Integer).
     */
    protected Hashtable keysToBics;

    public BicSet(MainData inData){
        data = inData;
        bics = new Vector();
        keysToBics = new Hashtable();
    }

    /**
     * Adds an empty bicluster after those already held.
     * @param inKey the key its elements are added with.
     * @param inScore
     */
    public void addBic(int inKey, float inScore){
        Bic bic = new Bic();
        bic.key = inKey;
        bic.score = inScore;
        bics.add(bic);
        keysToBics.put(Integer.valueOf(inKey), bic);
    }

    /**
     * Adds an element to the bicluster of the given key.
     * @param inKey
     * @param inId 0-based used row of a gene, or 0-based used column of a condition.
     * @param inType Constants.GENE for a gene, Constants.COND for a condition.
     */
    public void addToBic(int inKey, int inId, int inType){
        Bic bic = (Bic)keysToBics.get(Integer.valueOf(inKey));
        if (inType == Constants.GENE)
            bic.genes.add(Integer.valueOf(inId));
        else
            bic.conds.add(Integer.valueOf(inId));
    }

    public int getNumOfBics(){
        return bics.size();
    }

    protected Bic getBic(int inIndex){
        return (Bic)bics.get(inIndex);
    }

    /**
     * Returns the number of genes (GENE) or of conditions (COND) of each bicluster.
     * @param inType
     * @return
     */
    public int[] getBicSizes(int inType){
        int[] res = new int[bics.size()];
        for (int i = 0; i < res.length; i++){
            if (inType == Constants.GENE)
                res[i] = getBic(i).genes.size();
            else
                res[i] = getBic(i).conds.size();
        }
        return res;
    }

    /**
     * Returns the genes of a bicluster as 0-based used rows, in the order they were added.
     */
    public int[] getBicGenes(int inIndex){
        return toIntArr(getBic(inIndex).genes);
    }

    /**
     * Returns the conditions of a bicluster as 0-based used columns, in the order they were added.
     */
    public int[] getBicConds(int inIndex){
        return toIntArr(getBic(inIndex).conds);
    }

    protected static int[] toIntArr(Vector inVec){
        int[] res = new int[inVec.size()];
        for (int i = 0; i < res.length; i++)
            res[i] = ((Integer)inVec.get(i)).intValue();
        return res;
    }

    /**
     * Returns the size of a bicluster: width is the number of genes, height the number of conditions.
     */
    public Dimension getBicSize(int inIndex){
        Bic bic = getBic(inIndex);
        return new Dimension(bic.genes.size(), bic.conds.size());
    }

    public float getBicScore(int inIndex){
        return getBic(inIndex).score;
    }

    /**
     * Returns the significant annotations of a bicluster, or null if none were set.
     */
    public BicAnnotationSet getAnnotations(int inIndex){
        return getBic(inIndex).annotations;
    }

    /**
     * Sets the gene annotations of every bicluster from the results of a functional analysis in
     * which bicluster i is cluster i+1. A bicluster keeps the classes whose p-value is below the
     * threshold (not significant ones carry p-value 2).
     * @param inPValues [bicluster][class]
     * @param inNames class names
     * @param inRelativeParts [bicluster][class] percent of the bicluster's genes in the class
     * @param inAbsoluteParts [bicluster][class] number of the bicluster's genes in the class
     * @param inSpecs [bicluster][class][used gene] membership of each used gene in the class
     * @param inThreshPVal
     * @return
     */
    public boolean updateAnnotations(float[][] inPValues, String[] inNames, float[][] inRelativeParts,
                                     float[][] inAbsoluteParts, boolean[][][] inSpecs, float inThreshPVal){
        for (int i = 0; i < bics.size(); i++){
            BicAnnotationSet annotations = new BicAnnotationSet();
            for (int j = 0; j < inNames.length; j++){
                if (inPValues[i][j] >= inThreshPVal)
                    continue;
                GoAnnotation ant = new GoAnnotation(inNames[j], inSpecs[i][j]);
                ant.setPValue(inPValues[i][j]);
                ant.setAnnotatedPrec(Math.round(inRelativeParts[i][j]));
                ant.setNumOfAnnotated((int)inAbsoluteParts[i][j]);
                annotations.addAnnotation(ant, Constants.GENE);
            }
            getBic(i).annotations = annotations;
        }
        return true;
    }

    /**
     * Returns, sorted, the names of the annotations of the given type (1 genes, 0 conditions)
     * with p-value below inThreshPVal in any bicluster; an empty array if there are none.
     */
    public String[] getSigAnnotationStrings(int inType, float inThreshPVal){
        Vector res = new Vector();
        for (int i = 0; i < bics.size(); i++){
            BicAnnotationSet annotations = getBic(i).annotations;
            if (annotations == null)
                continue;
            for (int j = 0; j < annotations.getNumOfAnts(inType); j++){
                GoAnnotation ant = annotations.getAnnotation(j, inType);
                if ((ant.getPValue() < inThreshPVal) && !res.contains(ant.getName()))
                    res.add(ant.getName());
            }
        }
        String[] names = Strings.vecToStrArr(res);
        Strings.sort(names);
        return names;
    }

    /**
     * Creates the table of the biclusters that pass the filter, one row each: the bicluster
     * number (Integer, index + 1), score, # conditions, # genes, then inNumOfCondAnts groups of
     * condition annotations followed by inNumOfGeneAnts groups of gene annotations. A group holds
     * the name, p-value, % annotated and # annotated of the next most significant annotation with
     * p-value below the threshold; groups left over hold empty strings.
     * @param inFilter
     * @param inNumOfCondAnts
     * @param inNumOfGeneAnts
     * @param inGeneThreshPVal
     * @param inCondThreshPVal
     * @return
     */
    public ClusterDataTableModel createTableModel(BicsFilter inFilter, int inNumOfCondAnts, int inNumOfGeneAnts,
                                                  float inGeneThreshPVal, float inCondThreshPVal){
        int numOfCols = 4 + 4 * (inNumOfCondAnts + inNumOfGeneAnts);
        String[] columns = new String[numOfCols];
        for (int i = 0; i < 4; i++)
            columns[i] = Strings.BIC_TABLE_COLS[i];
        // condition and gene groups are each numbered from 1
        for (int i = 0; i < inNumOfCondAnts + inNumOfGeneAnts; i++){
            int group = i;
            if (i >= inNumOfCondAnts)
                group = i - inNumOfCondAnts;
            for (int j = 0; j < 4; j++)
                columns[4 + 4 * i + j] = Strings.BIC_TABLE_COLS[4 + 4 * group + j];
        }

        Vector rows = new Vector();
        for (int i = 0; i < bics.size(); i++){
            Bic bic = getBic(i);
            if (!inFilter.accept(bic.score, bic.conds.size(), bic.genes.size(), bic.annotations))
                continue;
            Object[] row = new Object[numOfCols];
            row[0] = Integer.valueOf(i + 1);
            row[1] = Float.valueOf(bic.score);
            row[2] = Integer.valueOf(bic.conds.size());
            row[3] = Integer.valueOf(bic.genes.size());
            fillAntCells(row, 4, bic.annotations, Constants.COND, inNumOfCondAnts, inCondThreshPVal);
            fillAntCells(row, 4 + 4 * inNumOfCondAnts, bic.annotations, Constants.GENE, inNumOfGeneAnts, inGeneThreshPVal);
            rows.add(row);
        }
        Object[][] tableRows = new Object[rows.size()][];
        rows.toArray(tableRows);

        ClusterDataTableModel res = new ClusterDataTableModel();
        res.setColumns(columns);
        res.setRows(tableRows);
        return res;
    }

    /**
     * Fills inNumOfAnts groups of four cells, from inFirstCol on, with the most significant
     * annotations of the given type below the threshold.
     */
    protected void fillAntCells(Object[] inRow, int inFirstCol, BicAnnotationSet inAnnotations, int inType,
                                int inNumOfAnts, float inThreshPVal){
        for (int i = 0; i < inNumOfAnts; i++){
            int col = inFirstCol + 4 * i;
            GoAnnotation ant = null;
            if ((inAnnotations != null) && (i < inAnnotations.getNumOfAnts(inType)))
                ant = inAnnotations.getAnnotation(i, inType);
            // annotations are by ascending p-value, so none after this one is below the threshold
            if ((ant == null) || (ant.getPValue() >= inThreshPVal)){
                for (int j = 0; j < 4; j++)
                    inRow[col + j] = "";
                continue;
            }
            inRow[col] = ant.getName();
            inRow[col + 1] = Float.valueOf(ant.getPValue());
            inRow[col + 2] = Integer.valueOf(ant.getAnnotatedPrec());
            inRow[col + 3] = Integer.valueOf(ant.getNumOfAnnotated());
        }
    }

    /**
     * Writes the genes of the biclusters into a file, a line `label<TAB>bicluster number` (index + 1)
     * for each gene of each bicluster; a gene in several biclusters has a line for each.
     * @param inFileName
     * @param identifyByCategory whether a gene is labelled by its category or by its name.
     * Genes with no label are left out, and a label is written once per bicluster.
     * @return the file written, or null if the writing failed.
     */
    public File writeGeneGroupsIntoFile(String inFileName, boolean identifyByCategory){
        try{
            File res = new File(inFileName);
            FileWriter out = new FileWriter(res);
            ElementArray genes = data.getGenes();
            for (int i = 0; i < bics.size(); i++){
                Vector labels = new Vector();
                int[] bicGenes = getBicGenes(i);
                for (int j = 0; j < bicGenes.length; j++){
                    int realInd = genes.getRealIndex(bicGenes[j], Constants.USED_CRITERIA);
                    String label;
                    if (identifyByCategory)
                        label = genes.getCategory(realInd);
                    else
                        label = genes.getName(realInd);
                    if ((label == null) || label.equals("") || labels.contains(label))
                        continue;
                    labels.add(label);
                    out.write(label + "\t" + (i + 1) + "\n");
                }
            }
            out.flush();
            out.close();
            return res;
        } catch (IOException e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error saving biclustering file", "File Output Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Writes the biclusters into a file that readSolFromFile reads back: SAMBA's two outputs one
     * after the other, with an empty line between them. First a line `key<TAB>score` for each
     * bicluster, in order; then a line `key<TAB>type<TAB>id` for each element (type 1 a gene, id
     * its 0-based used row; type 0 a condition, id its 0-based used column).
     * @param inFileName
     * @return the file written, or null if the writing failed.
     */
    public File writeSolIntoFile(String inFileName){
        try{
            File res = new File(inFileName);
            FileWriter out = new FileWriter(res);
            for (int i = 0; i < bics.size(); i++)
                out.write(getBic(i).key + "\t" + getBic(i).score + "\n");
            out.write("\n");
            for (int i = 0; i < bics.size(); i++){
                Bic bic = getBic(i);
                for (int j = 0; j < bic.genes.size(); j++)
                    out.write(bic.key + "\t1\t" + bic.genes.get(j) + "\n");
                for (int j = 0; j < bic.conds.size(); j++)
                    out.write(bic.key + "\t0\t" + bic.conds.get(j) + "\n");
            }
            out.flush();
            out.close();
            return res;
        } catch (IOException e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error saving biclustering file", "File Output Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Adds the biclusters of a file written by writeSolIntoFile: lines `key score` up to the first
     * empty line, then lines `key type id` up to the end or the next empty line (white space
     * separated, as SAMBA's bick and bicd files).
     * @param inFile
     * @return false if the file could not be read.
     */
    public boolean readSolFromFile(File inFile){
        try{
            FileReader fis = new FileReader(inFile);
            BufferedReader bfr = new BufferedReader(fis);
            StringTokenizer strToken;

            // 1st the biclusters' keys and scores
            String nextLine = bfr.readLine();
            while ((nextLine != null) && (!nextLine.equals(""))){
                strToken = new StringTokenizer(nextLine);
                int key = (int) Float.parseFloat(strToken.nextToken());
                addBic(key, Float.parseFloat(strToken.nextToken()));
                nextLine = bfr.readLine();
            }

            // 2nd their elements
            nextLine = bfr.readLine();
            while ((nextLine != null) && (!nextLine.equals(""))){
                strToken = new StringTokenizer(nextLine);
                int key = (int) Float.parseFloat(strToken.nextToken());
                int type = (int) Float.parseFloat(strToken.nextToken());
                addToBic(key, (int) Float.parseFloat(strToken.nextToken()), type);
                nextLine = bfr.readLine();
            }

            bfr.close();
            fis.close();
            return true;
        } catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error reading File: " + inFile + "\n" + e, "File Input Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
