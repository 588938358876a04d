/*
 * Clusters row vectors with a self-organizing map of somK by somL nodes, each holding a reference
 * vector and a grid location. initialize fills the references with random values between the
 * data's minimum and maximum and places the nodes on the grid. operate draws numOfIterations
 * random samples. For each sample, getNearestNode finds the closest reference and scaleNeighbours
 * pulls every node within a shrinking grid radius toward it. Finally each vector is labelled with
 * its nearest node, numbered from 1.
 */
package algorithm;

import java.awt.Point;
import java.util.Random;

import unnamed.MainFrame;

import util.Constants;
import util.VecCalc;

/***********************************************
 * This is a Class to implement SOM algorithm for clustering
 *
 */

public class SOMAlgo extends ClusteringAlgorithm {
	
	protected static final int DEFAULT_NUM_OF_ITERATIONS = Constants.DEFAULT_NUM_OF_SOM_ITERATIONS;
	protected static final int DEFAULT_SOMK = 3;
	protected static final int DEFAULT_SOML = 6;
	/**
	 * Grid radius at the start; it shrinks linearly toward zero over the run.
	 */
	protected static final float INITIAL_RADIUS = 3.0F;

	protected int numOfIterations;
	protected int somK;
	protected int somL;
	protected int vectorSize;
	protected int numOfVecs; 
	protected int numOfClusters;
	/**
	 * Node i sits at grid location (i / somL, i % somL), as laid out in initialize.
	 */
	protected SOMNode[] gridPoints;
	protected Random random;
	
	class SOMNode {
		Point location;
		float[] reference;
		
		SOMNode(int inVesSize) {
			location = new Point();
			reference = new float[inVesSize];
		}
	}
		
	public SOMAlgo(int inSomK, int inSomL, 
					int inNumOfIterations, MainFrame inFrame) {
		
		super(inFrame);
		numOfIterations = inNumOfIterations;
		somK = inSomK;
		somL = inSomL;
		numOfClusters = somK*somL;
	}

	/**
	 * Ties go to the lowest node index, since only a strictly smaller distance replaces the
	 * current best.
	 */
	protected int getNearestNode(int chosenVec) {
        //find the node whose reference is nearest to the chosen vector
        float[] vec1 = data.getVec(chosenVec,1);
        float[] vec2 = gridPoints[0].reference;
        float minDist = VecCalc.distance(vec1, vec2);
        int nearestNode = 0;

        for(int i=1;i<numOfClusters;i++)  {
            vec2 = gridPoints[i].reference;
            float dist = VecCalc.distance(vec1, vec2);
            if(dist < minDist) {
                minDist = dist;
                nearestNode = i;
            }
        }
        return nearestNode;
	}
	
	private void scaleNeighbours(int iteration, int chosenSample, int inNode) {
		float learn;
		float curVal, newVal;
		int i,k;

		for (i = 0; i < numOfClusters; i++) {
			// learn is 0 outside the radius, so only nodes near the winner move, each coordinate
			// going the fraction learn of the way toward the sample.
			learn = calcLearningFunction(iteration, inNode, i);
	        for (k = 0; k < vectorSize; k++)  {
	        	curVal = gridPoints[i].reference[k];
	        	newVal = curVal + 
	        			learn*(data.getFingerprint(chosenSample,k) - curVal);
	        	gridPoints[i].reference[k] = newVal;
	        }
		}
	}

	private float calcLearningFunction(int iteration, int node1, int node2) {

	     float dist = getGridDistance(node1, node2);
	     // With 100 iterations the radius is 3*(1-1/100) = 2.97 at iteration 0 and 0 at iteration
	     // 99, where only the winner itself, at grid distance 0, still learns.
	     float radius = INITIAL_RADIUS * (1 - ((float)(iteration + 1))/numOfIterations);

	     // The rate decays with iteration: with 100 iterations, 0.02*100/(100+100*i) gives 0.02 at
	     // i=0 and 0.01 at i=1.
	     if(dist <= radius) return 0.02F*numOfIterations /(numOfIterations+ 100*iteration);
		 else 
		 	return 0.0F;
	}

	private float getGridDistance(int node1, int node2) {
	    float dist = 0.0F;
	    
	    int difX = gridPoints[node1].location.x - gridPoints[node2].location.x;
	    int difY = gridPoints[node1].location.y - gridPoints[node2].location.y;
	    dist = difX*difX + difY*difY;
	    return (float) Math.sqrt(dist);
	}
	
	public String createParamsString() {
		return " SomK: "+somK+"  SomL: "+somL+
									"  Iterations: "+numOfIterations;
	}


	public boolean operate() {
		int i;
		int node;

		if (clusteringResults != null) 
			return true;

		if (!announceRandom())
			return false;
		
		numOfVecs = data.getNumOfRows();
		vectorSize = data.getNumOfCols();

		mainFrame.setStatusLine("Initializing Algorithm...");
		initialize();
		int rSample;
		
		mainFrame.setStatusLine("Performing iterations...");
		for (i = 0;i < numOfIterations; i++) {
			//choose randomly a sample
			rSample = random.nextInt(numOfVecs);
			node = getNearestNode(rSample);
			scaleNeighbours(i, rSample, node);            
		}

		for (i = 0; i < numOfVecs; i++) {
			clusteringResults[i] = getNearestNode(i) + 1;  // +1 because
														   // counting in clusters
														   // starts with 1
		}

		numOfClusts = numOfClusters;
		mainFrame.setStatusLine("Done");
		return true;
	}
	
	private void initialize() {

		clusteringResults = new int[numOfVecs];
		gridPoints = new SOMNode[numOfClusters];
		// A new unseeded generator per run, so repeated runs can differ.
		random = new Random();
		int i,j;
		
		for (i = 0; i < numOfClusters; i++) {
			gridPoints[i] = new SOMNode(vectorSize);
            for(j = 0; j < vectorSize; j++) {
                gridPoints[i].reference[j] = data.getMinVal() +
                         random.nextFloat()* (data.getMaxVal()-data.getMinVal());
            }
		}
      
		int pos = 0;//set location to each node
		// Row-major layout: the node at grid (i, j) is index i*somL + j.
		for(i = 0; i < somK; i++) {
			for(j = 0; j < somL; j++) {
				gridPoints[pos].location.x = i;
				gridPoints[pos].location.y = j;
				pos++;
			}
		}
	}

	public int getType() {
		return Constants.SOM;
	}
	
	public int getNumOfIterations() {
		return numOfIterations;
	}
	
	public int getSomK() {
		return somK;
	}
	
	public int getSomL() {
		return somL;
	}
	
	/**
	 * Equal when type and all three parameters match; the casts rely on the type check above.
	 */
	public boolean isEqual(Algorithm inAlgo)
	{
		if ( inAlgo.getType() != Constants.SOM ) 
			return false;
		if ( ((SOMAlgo)inAlgo).getSomK() != somK)
			return false;
		if ( ((SOMAlgo)inAlgo).getSomL() != somL)
			return false;
		if ( ((SOMAlgo)inAlgo).getNumOfIterations() != numOfIterations)
			return false;
		return true;
	}
}
