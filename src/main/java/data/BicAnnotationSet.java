package data;

import java.io.Serializable;
import java.util.Vector;

import util.Constants;

/**
 * The significant annotations of one bicluster: those of its genes and those of its conditions,
 * each kept by ascending p-value.
 */
public class BicAnnotationSet implements Serializable {

    /**
     * GoAnnotations of the genes and of the conditions, each by ascending p-value.
     */
    protected Vector geneAnts, condAnts;

    public BicAnnotationSet(){
        geneAnts = new Vector();
        condAnts = new Vector();
    }

    /**
     * Constants.GENE selects the gene annotations; any other value the condition annotations.
     */
    protected Vector getAnts(int inGeneOrCond){
        if (inGeneOrCond == Constants.GENE)
            return geneAnts;
        return condAnts;
    }

    /**
     * Inserts the annotation after all those with a smaller or equal p-value.
     * @param inAnnotation
     * @param inGeneOrCond 1 for a gene annotation, 0 for a condition annotation.
     */
    public void addAnnotation(GoAnnotation inAnnotation, int inGeneOrCond){
        Vector ants = getAnts(inGeneOrCond);
        int pos = 0;
        while ((pos < ants.size()) && (((GoAnnotation)ants.get(pos)).getPValue() <= inAnnotation.getPValue()))
            pos++;
        ants.insertElementAt(inAnnotation, pos);
    }

    public int getNumOfAnts(int inGeneOrCond){
        return getAnts(inGeneOrCond).size();
    }

    /**
     * Returns the i-th most significant annotation of the given type (0 is the smallest p-value).
     * @param i
     * @param inGeneOrCond 1 for genes, 0 for conditions.
     * @return
     */
    public GoAnnotation getAnnotation(int i, int inGeneOrCond){
        return (GoAnnotation)getAnts(inGeneOrCond).get(i);
    }
}
