/*
 * Stores a directed graph over nodes numbered 0 to n-1 and finds a longest path, counted in nodes,
 * that begins at a node with no incoming edges. Each addEdge call records the link on both ends,
 * and the search recurses from each such start node through the outgoing edges.
 */
package util;

import java.util.Vector;

public class DirectedGraph {

	public class Node {
		Vector outEdges;
		Vector inEdges;
		int ind;
		
		Node(int inInd) {
			ind = inInd;
			outEdges = new Vector();
			inEdges = new Vector();
		}

		public int getOutDeg() {
			return outEdges.size();
		}
		
		public int getInDeg() {
			return inEdges.size();
		}
		
		public int getInd() {
			return ind;
		}
		
		public void addOutEdge(Node to) {
			outEdges.add(to);
		}
		
		public void addInEdge(Node from) {
			inEdges.add(from);
		}
		
		/**
		 * Returns this node followed by the longest path found from any child; on ties the first
		 * child in edge order wins because the comparison is strict. For edges 0->1, 1->2 and
		 * 0->2, node 0 yields [0, 1, 2].
		 */
		public Vector getLongestPath() {
			Vector res = new Vector();
			res.add(this);
			
			int outDeg = outEdges.size();
			Vector longestPathFromChild = null;
			
			int maxLen = 0;
			for (int i=0; i<outDeg; i++) {
				Vector tmpPath = ((Node)outEdges.get(i)).getLongestPath();
				if (tmpPath.size() > maxLen) {
					maxLen = tmpPath.size();
					longestPathFromChild = tmpPath;
				}
			}
			
			for (int i=0; i<maxLen; i++)
				res.add(longestPathFromChild.get(i));
			
			return res;
		}
			
	}

	Node[] nodes;
	
	public DirectedGraph(int inNumOfNodes) {
		nodes = new Node[inNumOfNodes];
		
		for (int i=0; i<inNumOfNodes; i++)
			nodes[i] = new Node(i);
	}
	
	public void addEdge(int from, int to) {
		nodes[from].addOutEdge(nodes[to]);
		nodes[to].addInEdge(nodes[from]);
	}
	
	public int[] getLongestPath() {
		int maxLen = 0;
		Vector longestPath = null;
		
		for (int i=0; i<nodes.length; i++) {
			if (nodes[i].getInDeg() > 0)
				continue;
			
			Vector tmpPath = nodes[i].getLongestPath();
			if (tmpPath != null && tmpPath.size() > maxLen) {
				longestPath = tmpPath;
				maxLen = tmpPath.size();
			}
		}
		
		int[] res = new int[longestPath.size()];
		for (int i=0; i<res.length; i++)
			res[i] = ((Node)longestPath.get(i)).getInd();		
		
		return res;
	}
}
