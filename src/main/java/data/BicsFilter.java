package data;

import java.io.Serializable;

import util.Constants;

/**
 * Criteria a bicluster must meet to be shown: a score range, ranges of the numbers of its
 * conditions and genes (all bounds inclusive), and a gene annotation and a condition annotation it
 * must carry below a p-value threshold ("None" for no such requirement).
 */
public class BicsFilter implements Serializable {

    protected float minScore, maxScore;
    protected int minConds, maxConds;
    protected int minGenes, maxGenes;
    protected String mandatoryGeneAnt, mandatoryCondAnt;
    protected float genesThreshPVal, condsThreshPVal;

    /**
     * A filter that accepts every bicluster.
     */
    public BicsFilter(){
        this(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE,
             "None", "None", 1, 1);
    }

    public BicsFilter(float inMinScore, float inMaxScore,
                      int inMinConds, int inMaxConds,
                      int inMinGenes, int inMaxGenes,
                      String inMandatoryGeneAnt, String inMandatoryCondAnt,
                      float inGenesThreshPVal, float inCondsThreshPVal){
        minScore = inMinScore;
        maxScore = inMaxScore;
        minConds = inMinConds;
        maxConds = inMaxConds;
        minGenes = inMinGenes;
        maxGenes = inMaxGenes;
        mandatoryGeneAnt = inMandatoryGeneAnt;
        mandatoryCondAnt = inMandatoryCondAnt;
        genesThreshPVal = inGenesThreshPVal;
        condsThreshPVal = inCondsThreshPVal;
    }

    /**
     * Tells whether a bicluster with these attributes passes the filter.
     * @param inScore
     * @param inNumOfConds
     * @param inNumOfGenes
     * @param inAnnotations the bicluster's annotations, null if it has none.
     * @return
     */
    public boolean accept(float inScore, int inNumOfConds, int inNumOfGenes, BicAnnotationSet inAnnotations){
        if ((inScore < minScore) || (inScore > maxScore))
            return false;
        if ((inNumOfConds < minConds) || (inNumOfConds > maxConds))
            return false;
        if ((inNumOfGenes < minGenes) || (inNumOfGenes > maxGenes))
            return false;
        return hasAnnotation(inAnnotations, mandatoryGeneAnt, Constants.GENE, genesThreshPVal) &&
               hasAnnotation(inAnnotations, mandatoryCondAnt, Constants.COND, condsThreshPVal);
    }

    /**
     * Tells whether the set holds an annotation of that name and type with p-value below the
     * threshold; "None" is always held.
     */
    protected static boolean hasAnnotation(BicAnnotationSet inAnnotations, String inName, int inGeneOrCond, float inThreshPVal){
        if (inName.equals("None"))
            return true;
        if (inAnnotations == null)
            return false;
        for (int i = 0; i < inAnnotations.getNumOfAnts(inGeneOrCond); i++){
            GoAnnotation ant = inAnnotations.getAnnotation(i, inGeneOrCond);
            if (ant.getName().equals(inName) && (ant.getPValue() < inThreshPVal))
                return true;
        }
        return false;
    }
}
