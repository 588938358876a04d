/*
 * Clusters the data's row vectors into a fixed number of groups by local search on the total
 * distance of each vector to its cluster mean. operate calls initialize, which seeds clusters
 * through createInitialSolution and builds means and distances. operate then calls iterate until a
 * pass stops lowering the total. Each pass tries moving every vector to every other cluster and
 * commits the best move if it helps. calcSumOfDistances and iterate share the scratch arrays
 * sourceNewMeanPattern, destNewMeanPattern and distIfMoved. Cluster numbers and sizes are built
 * 0-based and shifted to 1-based at the end.
 */
package algorithm;

import java.util.Random;

import unnamed.MainFrame;

import util.Constants;
import util.VecCalc;

public class KMeansAlgo extends ClusteringAlgorithm {
	
	protected static final int DEFAULT_NUM_OF_CLUSTERS = 10;
	
	protected int numOfClusters;
	protected float[] dist;
	/**
	 * Per-cluster column means, 0-based by cluster; dist holds each vector's distance to its own
	 * cluster mean, and sumOfDistances their total, the cost being lowered.
	 */
	protected float[][] meanPattern;
	protected float sumOfDistances;
	protected int vectorSize;
	protected int numOfVecs;
	protected float[] sourceNewMeanPattern;
	protected float[] destNewMeanPattern;
	protected float[] distIfMoved;
	/**
	 * Static, so one generator is shared by every instance.
	 */
	protected static Random random = new Random();
	
	public KMeansAlgo(int inNumOfClusters, MainFrame inFrame) {
		super(inFrame);
		numOfClusters = inNumOfClusters;
		dist = null;
		meanPattern = null;
	}
	
	public int getType() {
		return Constants.KMEANS;
	}
	
	public int getNumOfClusters() {
		return numOfClusters;
	}
	
	public boolean isEqual(Algorithm inAlgo) {
		if (inAlgo.getType() != Constants.KMEANS) 
			return false;
		if (((KMeansAlgo)inAlgo).getNumOfClusters() != numOfClusters)
			return false;
		return true;
	}
	
	public boolean operate() {

		// A non-null result means this instance already ran, so the earlier clustering is kept.
		if (clusteringResults != null) 
			return true;
		
		if (!announceRandom())
			return false;
		
		vectorSize = data.getNumOfCols();
		numOfVecs = data.getNumOfRows();
		int j;
		
		mainFrame.setStatusLine("Creating initial solution...");
		initialize();

		int iterations = 0;
		mainFrame.setStatusLine("Improving initial solution...");
		// iterate returns 0 only when the total fell, so the loop ends after the first pass that
		// makes no strictly better move.
		while (iterate() == 0) {
			iterations++;
			mainFrame.setStatusLine("Completed "+iterations+" iterations...");
		}
		mainFrame.setStatusLine("Completed all iterations...");

		// adjust cluster numbers from 0-n to 1-n
		for (j = 0; j < numOfVecs; j++) {
			clusteringResults[j]++; 
		}
		
		// adjust cluster sizes vec from 0-based to 1-based
		for (j = numOfClusters; j > 0; j--) {
			clusterSizes[j] = clusterSizes[j-1];
		}
		clusterSizes[0] = 0;
		numOfClusts = numOfClusters;
		
		mainFrame.setStatusLine("Done");
		return true;
	}
	
	private  float calcSumOfDistances(int vecNum, int clusterNum) {
		int j;
		int currentCluster = clusteringResults[vecNum];
		for (j = 0; j < vectorSize; j++) {
			// A vector alone in its cluster is never moved, since that would empty the cluster and
			// the source mean below would divide by zero.
			if (clusterSizes[currentCluster] == 1) {
				return (float) Constants.INFINITY;
			}
			// Removes the vector from its old mean without rescanning: mean 4 over 3 vectors minus
			// value 6 gives (4*3-6)/2 = 3; the destination adds it likewise, (m*n+x)/(n+1).
			sourceNewMeanPattern[j] = ((meanPattern[currentCluster][j]
										*clusterSizes[currentCluster])
										- data.getFingerprint(vecNum,j)) 
										/ (clusterSizes[currentCluster]-1);
			destNewMeanPattern[j] = ((meanPattern[clusterNum][j]
										*clusterSizes[clusterNum])
										+ data.getFingerprint(vecNum,j)) 
										/ (clusterSizes[clusterNum]+1);
		}
		
		// Only members of the two affected clusters get new distances; the moved vector is
		// measured against its new mean, and every other vector keeps its current distance.
		for (j = 0; j < numOfVecs; j++) {
			distIfMoved[j] = dist[j];
			if (j != vecNum) {
				if (clusteringResults[j] == clusterNum) 
					distIfMoved[j] = VecCalc.distance(data.getVec(j,1), destNewMeanPattern);
				if (clusteringResults[j] == currentCluster) 
					distIfMoved[j] = VecCalc.distance(data.getVec(j,1), sourceNewMeanPattern);
			} else {
				distIfMoved[j] = VecCalc.distance(data.getVec(vecNum,1), destNewMeanPattern);
			}
		}

		return VecCalc.sum(distIfMoved);
	}
	
	public String createParamsString() {
		return " Number of clusters: "+numOfClusters;
	}
	

	private void initialize() {
		
		dist = new float[numOfVecs];
		distIfMoved = new float[numOfVecs];
		// The extra slot is needed by the 1-based shift at the end of operate.
		clusterSizes = new int[numOfClusters+1];
		clusteringResults = new int[numOfVecs];
		sourceNewMeanPattern = new float[vectorSize];
		destNewMeanPattern = new float[vectorSize];
		meanPattern = new float[numOfClusters][vectorSize];
		
		sumOfDistances = 0;
		
		int i,j;
		for (i = 0; i < numOfClusters; i++) {
			clusterSizes[i] = 0;
			for (j = 0; j < vectorSize; j++) 
				meanPattern[i][j] = 0;
		}
		int cluster;
		
		createInitialSolution();
		
		for (i = 0; i < numOfVecs; i++) {
			cluster = clusteringResults[i];
			clusterSizes[cluster] += 1;
			for (int k = 0; k < vectorSize; k++) {
				meanPattern[cluster][k] += data.getFingerprint(i,k); 
			}
		}
		
		// Each seed joins its own cluster, so a count is at least 1 when there are at least as
		// many vectors as clusters.
		for (i = 0; i < numOfClusters; i++) {
			for (j = 0; j < vectorSize; j++)
				meanPattern[i][j] /= clusterSizes[i];
		}
			
		for (i = 0; i < numOfVecs; i++) {
			dist[i] = VecCalc.distance(data.getVec(i,1),
										meanPattern[clusteringResults[i]]);
			sumOfDistances += dist[i];
		}
		
		
	}
	
	// returns 0 if the iteration has improved the cost function
	// returns -1 if the iteration failed to improve it
	protected int iterate() {
		int i, j, minSodVec = 0, minSodClust = 0;
		float minSumOfDistances;
		float newSod;
		float prevSod = sumOfDistances;
		int curCluster;

		// Moves are committed as soon as they are found, so later vectors in the same pass are
		// judged against the updated means, sizes and distances.
		for (i = 0; i < numOfVecs; i++) {
			minSumOfDistances = (float) Constants.INFINITY;
			for (j = 0; j < numOfClusters; j++) {
				if (j != clusteringResults[i]) {
					newSod = calcSumOfDistances(i, j);
					if (newSod < minSumOfDistances) {
						 minSumOfDistances = newSod;
						 minSodVec = i;
						 minSodClust = j;
					} 
				}
			}
			// Only the best move for this vector is taken, and only when it lowers the current
			// total.
			if (minSumOfDistances < sumOfDistances) {
						// if found solution is better than current
				// recompute the new means and distances for the chosen move
				calcSumOfDistances(minSodVec, minSodClust);
				curCluster = clusteringResults[minSodVec];

				for (j = 0; j < vectorSize; j++) {
					meanPattern[curCluster][j] = sourceNewMeanPattern[j];
					meanPattern[minSodClust][j] = destNewMeanPattern[j];
				}
				for (j = 0; j < dist.length; j++) {
					dist[j] = distIfMoved[j];
				}
				clusterSizes[curCluster] -= 1;
				clusterSizes[minSodClust] += 1;
				clusteringResults[minSodVec] = minSodClust;
				sumOfDistances = minSumOfDistances;
			}
		}

		if (sumOfDistances < prevSod)
			return 0;
		return -1;
	}
	
	// randomly choose random samples, calculate their interdistances,
	// and use epsilon, the 10th shortest distance to pick the set of
	// seeds.
	protected void createInitialSolution() {
		int i,j;
		int rand1, rand2;
		int vec1, vec2;
		// The seed spacing threshold comes from 100 randomly drawn pairs; a pair can name the same
		// vector twice, giving distance 0.
		float[] distances = new float[100];
		
		for (i = 0; i < 100; i++) {
			rand1 = random.nextInt();
			rand2 = random.nextInt();
			vec1 = Math.abs(rand1) % numOfVecs;
			vec2 = Math.abs(rand2) % numOfVecs;
			distances[i] = VecCalc.distance(data.getVec(vec1,1),
											data.getVec(vec2,1));
		}
		
		// Swap sort into ascending order, so distances[9] is the tenth smallest sampled distance.
		for (i = 0; i < 99; i++) {
			for (j = i+1; j < 100; j++) {
				if (distances[j] < distances[i]) {
					float temp = distances[j];
					distances[j] = distances[i];
					distances[i] = temp;
				}
			}
		}
		float epsilon = distances[9];

		int[] clusters = new int[numOfClusters];
		int counter = 0;
		float[] vec;
		float[] clusterVec;
		float[] clusterMean;
		float minDistance,distance;
		
		// Greedy scan in row order: a vector becomes a seed only if it is at least epsilon from
		// every seed chosen so far.
		for (i = 0; (i < numOfVecs) && (counter < numOfClusters); i++) {
			boolean isQualified = true;
			for (j = 0; j < counter; j++) {
				clusterMean = data.getVec(clusters[j],1);
				distance = VecCalc.distance(data.getVec(i,1), clusterMean);
				if (distance < epsilon) {
					isQualified = false;
					break;
				}
			}
			
			if (isQualified) {
				clusters[counter] = i;
				counter++;
			}
		}
		
		// When too few vectors were far enough apart, the lowest-index vectors that are not yet
		// seeds fill the remaining slots.
		if (counter < numOfClusters) {
			for (i = 0; (i < numOfVecs) && (counter < numOfClusters); i++) {
				boolean isAssigned = false;
				for (j = 0; j < counter; j++) {
					if (clusters[j] == i) {
						isAssigned = true;
						break;
					}
				}
				if (isAssigned == false) {
					clusters[counter] = i;
					counter++;
				}
			}
		}
		
		int closestCluster;
		for (i = 0; i < numOfVecs; i++) {
			vec = data.getVec(i,1);
			minDistance = (float) Constants.INFINITY;
			closestCluster = 0;
			for (j = 0; j < numOfClusters; j++) {
				clusterVec = data.getVec(clusters[j], 1);
				distance = VecCalc.distance(clusterVec, vec);
				// Strict < gives ties to the lower seed index, but a seed always joins its own
				// cluster, so equal seeds (duplicate rows) leave no cluster empty.
				if ((distance < minDistance) || (clusters[j] == i)) {
					minDistance = distance;
					closestCluster = j;
				}
			}
			// The cluster number is the seed's position j in clusters, 0-based, not the seed's
			// row.
			clusteringResults[i] = closestCluster;
		}
		
    }

}
