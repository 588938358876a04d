package algorithm;

import data.TreeNode;

import java.util.Vector;

import util.Constants;
import util.Strings;
import util.VecCalc;

/**
 * Agglomerative clustering that uses the Lance-Williams update to give a binary tree, a leaf order
 * and a drawing position for each node.
 */
public class HierarchicalAlgo extends Algorithm
{
    protected int hierarchicalLinkage;
    protected int dissimType;
	protected TreeNode resTree;
    protected int numOfVecs;
    protected int numOfNodes;
	protected int vectorSize;
	protected Vector nodes;
	protected float alpha1;
	protected float alpha2;
	protected float gamma;
	protected int orderPos;
	protected int[] order; 
	protected int[] priorOrder; 
	protected int vecDirection;

	/**
	 * Linkage 1 is single, 0 is complete, and anything else is UPGMA, whose alphas are set per
	 * merge. With d1=2 and d2=6, single gives 1+3-2=2 (the minimum) and complete gives 1+3+2=6
	 * (the maximum).
	 */
	public HierarchicalAlgo(int inType, int inLinkage)
	{
		hierarchicalLinkage = inLinkage;
		dissimType = inType;
		vecDirection = 1;
		if (hierarchicalLinkage == Constants.SINGLE_LINKAGE) // single linkage
		{
			alpha1 = 0.5f;
			alpha2 = 0.5f;
			gamma = -0.5f;
                 }
		else
			if (hierarchicalLinkage == Constants.COMPLETE_LINKAGE) // complete linkage
			{
				alpha1 = 0.5f;
				alpha2 = 0.5f;
				gamma = 0.5f;
                 }
			else // UPGMA
				gamma = 0;
	}
		
	public void setVecDirection(int inDirection)
	{
		vecDirection = inDirection;
	}
	
	public int getVecDirection()
	{
		return vecDirection;
	}
	
	public int getType()
	{
		return Constants.HIERARCHICAL;
	}
	
	public int getDissimType()
	{
		return dissimType;
	}
	
	public int getHierarchialLinkage()
	{
		return hierarchicalLinkage;
	}
	
	public String createParamsString() 
	{
		return " Linkage: " + Strings.LINKAGE_TYPES[hierarchicalLinkage];
	}
	
	/**
	 * The casts rely on getType() returning 5 only for HierarchicalAlgo.
	 */
	public boolean isEqual(Algorithm inAlgo)
	{
		if (inAlgo.getType() != Constants.HIERARCHICAL) // not of the right type
			return false;
		if (((HierarchicalAlgo) inAlgo).getVecDirection() != vecDirection)// not the same direction
			return false;
		if (((HierarchicalAlgo) inAlgo).getHierarchialLinkage() != hierarchicalLinkage)// not the same linkage type
			return false;
		if (((HierarchicalAlgo) inAlgo).getDissimType() != dissimType)// not the same dissimilarity type
			return false;
		return true;
	}
	
	/**
	 * Removes the two nodes and appends their parent at the end of nodes. Every node's dissimilar
	 * vector stays aligned with the current node indices, with one entry per node including
	 * itself.
	 */
	protected void merge(int node1num, int node2num)
	{
		// merge node1 & node2 to new node
		int firstToRemove, secondToRemove; // order is important , then we can remove them
		// The larger index is removed first so the smaller one still points at the same element.
		if (node1num < node2num)
		{
			firstToRemove = node2num;
			secondToRemove = node1num;
		}
		else
		{
			firstToRemove = node1num;
			secondToRemove = node2num;
		}
		TreeNode left, right; // left and right sons of the merged nodes

        // remove nodes1num & node2num from list of dissimilarities
		for (int i = 0; i < numOfNodes; i++)
		{
			((TreeNode)(nodes.get(i))).dissimilar.remove(firstToRemove);
			((TreeNode)(nodes.get(i))).dissimilar.remove(secondToRemove);
		}
		right = (TreeNode) nodes.remove(firstToRemove);
		left = (TreeNode) nodes.remove(secondToRemove);
		float dis1, dis2;
		if (hierarchicalLinkage == Constants.AVERAGE_LINKEGE) // UPGMA
		{
			// UPGMA weights each child by its leaf count, e.g. sizes 3 and 1 give 0.75 and 0.25.
			alpha1 = (float) left.size / (left.size + right.size);
			alpha2 = (float) right.size / (left.size + right.size);
		}
		TreeNode newNode = new TreeNode();
		newNode.parent = null;
		left.parent = newNode;
		right.parent = newNode;
		newNode.left = left;
		newNode.right = right;
		newNode.element = -1; // -1 means internal node
		newNode.size = left.size + right.size;

		numOfNodes--;
		newNode.dissimilar = new Vector(numOfNodes);
		// numOfNodes now counts the new node too, so this covers only the surviving old nodes.
		// Their columns are still present in left and right, which were trimmed above.
		for (int i = 0; i < numOfNodes - 1; i++) // last entry (the new node itself) is handled separately
		{
			dis1 = ((Float)(left.dissimilar.elementAt(i))).floatValue();
			dis2 = ((Float)(right.dissimilar.elementAt(i))).floatValue();
			// use Lance-Williams recurrence formula for self update
			newNode.dissimilar.add(new Float(alpha1 * dis1 + alpha2 * dis2 + gamma * Math.abs(dis1 - dis2)));
		}
		// dissimilarity to itself is set to a very large value
		newNode.dissimilar.add(new Float(Constants.INFINITY));
		
		for (int i = 0; i < numOfNodes - 1; i++)
		{
			((TreeNode)(nodes.get(i))).dissimilar.add(newNode.dissimilar.get(i));
		}
		nodes.add(newNode);
	}
	
	private float getDissimilarityFromData(int vec1num, int vec2num)
	{
		if (data.getRawDataType() == Constants.SIMILARITY_DATA)
    	{
        	// Similarity is negated so that more similar pairs have smaller dissimilarity.
        	// Similarity data supplies similarities directly.
        	return (-data.getSimilarity(vec1num, vec2num));
    	}
    	
    	// use cosine law to calculate similarity
		float[] vec1 = data.getVec(vec1num, vecDirection);
		float[] vec2 = data.getVec(vec2num, vecDirection);
		if (dissimType == Constants.DOT_PRODUCT)
			return (-1 * VecCalc.calcDotProduct(vec1, vec2));
		else
			return (-1 * VecCalc.calcNormalizedDotProduct(vec1, vec2));
	}
	
	public boolean operate()
	{
		// Results are computed once per instance. Later calls return immediately.
		if (order != null)
			return true;
		if (vecDirection == 1)
		{
			numOfNodes = numOfVecs = data.getNumOfRows();
			vectorSize = data.getNumOfCols();
		}
		else
		{
			numOfNodes = numOfVecs = data.getNumOfCols();
			vectorSize = data.getNumOfRows();
		}
			
		// priorOrder fixes the initial node indices. That decides which pair wins a tie and so
		// shapes the leaf order.
		calcPriorOrder();
		
		nodes = new Vector(numOfVecs);
		order = new int[numOfVecs];
		orderPos = 0;
		for (int i = 0; i < numOfVecs; i++)
		{
			TreeNode newNode = new TreeNode();
			newNode.parent = null;
			newNode.left = null;
			newNode.right = null;
			newNode.element = priorOrder[i];
			newNode.size = 1;

			newNode.dissimilar = new Vector(numOfVecs); // this vector contains the dissimilarities to
														// all vectors, including itself
			
			float dissim;
			for (int j = 0; j < numOfVecs; j++)
			{
				// calculate the dissimilarity between two vectors
				dissim = getDissimilarityFromData(priorOrder[i],priorOrder[j]);
				newNode.dissimilar.add(new Float(dissim));
			}
			
			nodes.add(newNode);
		}
			
		// Each pass scans all pairs and removes one node, so the whole run is cubic in numOfVecs.
		while (numOfNodes > 1) // we started with some nodes, and must finish at one root
		{
			float minDissim = (float) Constants.INFINITY; // upper limit for div between sets
			int minDissimNode1 = 0, minDissimNode2 = 0;
			float dissim_ij;
			// only proceed until upper triangle
			for (int i = 0; i < numOfNodes - 1; i++)
			{
				// Only j > i is scanned, so a node's own entry is never picked. The strict < keeps
				// the first minimal pair found.
				for (int j = i + 1; j < numOfNodes; j++)
				{
					dissim_ij = ((Float)((TreeNode)nodes.get(i)).dissimilar.get(j)).floatValue();
					if (dissim_ij < minDissim)
					{
						minDissim = dissim_ij; 
						minDissimNode1 = i;
						minDissimNode2 = j;
					}
				}
			}
			
			// merge two nodes with smallest dissimilarity
			merge(minDissimNode1, minDissimNode2);
		}
		resTree = (TreeNode) nodes.get(0);
		process(resTree);
		return true;
	}
	
	// order vectors by the index of their maximal entry
    protected void calcPriorOrder()
    {
       	priorOrder = new int[numOfVecs];
       	int[] score = new int[numOfVecs];
       	
       	// intialize
       	for (int i = 0; i < numOfVecs; i++)
       	{
       		score[i] = VecCalc.getMaxInd(data.getVec(i, vecDirection));
       		priorOrder[i] = i;
       	}
       	
       	// bubble
       	int tmp;
       	for (int i = 0; i < numOfVecs - 1; i++)
       	{
       		for (int j = i + 1; j < numOfVecs; j++)
       		{
       			if (score[i] > score[j]) // swap
       			{
       				tmp = priorOrder[i];
       				priorOrder[i] = priorOrder[j];
       				priorOrder[j] = tmp;
       				tmp = score[i];
       				score[i] = score[j];
       				score[j] = tmp;
       			}
       		}
       	}
    	
    }

	public TreeNode getResTree()
	{
		return resTree;
	}
		
	// returns order of vectors
	public int[] getElementsOrderOnTree()
	{
		return order;
	}
            
        // process tree bottom up
        // record the order of the leaves and compute the location of each node
    private void process(TreeNode tree)
    {
		if ((tree.left == null) && (tree.right == null))
		{
			order[orderPos++] = tree.element;
			tree.location.x = orderPos;
			tree.location.y = 0;
		}
		else // not leaf, process subtrees
		{
			process(tree.left);
			process(tree.right);
			tree.location.x = (tree.left.location.x + tree.right.location.x) / 2;
            if (tree.left.location.y > tree.right.location.y)
                tree.location.y = tree.left.location.y + 1;
            else
                tree.location.y = tree.right.location.y + 1;
		}
    }
                         		
	
}
