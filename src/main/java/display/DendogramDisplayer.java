/*
 * Shows the data matrix with the gene tree drawn vertically in the space beside the rows, which
 * follow inRowsOrder. The horizontal space is raised to at least 260 pixels, so the tree has room
 * to draw. That space is split three to one between left and right gaps, and the tree is drawn
 * into the left gap.
 */
package display;

import data.MainData;
import data.TreeNode;

import java.awt.Color;
import java.awt.Graphics;

import util.Constants;

public class DendogramDisplayer extends MatrixDisplayer {
	
	static final int MIN_SPACE_FOR_TREE = 260; 
	protected DisplayTree genesDispTree;
	
	public DendogramDisplayer(MainData inData, int inColorSel, 
								 int[] inRowsOrder,
								 TreeNode inGenesTree, 
								 String[] inRowNames, String[] inColNames){
		
		super(inData, inData.getVisibleUsedFingerprints(), inRowNames, inColNames, inColorSel,
			inRowsOrder, Constants.TOOL_DATA_DENDOGRAM, null);
		genesDispTree = new DisplayTree(inGenesTree);
		// Keeps a larger existing space and only raises a smaller one.
		if(minHorizSpace < MIN_SPACE_FOR_TREE){
			setMinHorizSpace(MIN_SPACE_FOR_TREE);
		}
	}
	
	/**
	 * This display is never scaled to fit its frame.
	 */
	public boolean canFitToFrame(){
		return false;
	}
	
	int getLeftGap() {
		// With 260 pixels the left gap is 195 and the right gap is 65.
		return 3*horizSpace / 4;
	}

	int getRightGap() {
		return horizSpace / 4;
	}

	int getTopGap() {
		return vertSpace / 2;
	}
	
	protected void drawDisplay(Graphics g){
		super.drawDisplay(g);
		int leftGap = getLeftGap();
		g.setColor(Color.black);
		// Drawn after the matrix, so the tree lies on top of it, using the left gap just computed.
		genesDispTree.drawVerticaly(g, vertMag, vertSpace, horizSpace,
				leftGap, 0.5f);
	}

}
