/*
 * Draws a tree vertically, with a string at each leaf, on a panel sized from the data's row count.
 */
package display;

import data.MainData;
import data.TreeNode;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class DendogramTreeDisplayer extends DisplayPanel {
	
	protected DisplayTree dispTree;
	
	public DendogramTreeDisplayer(MainData inData, TreeNode inTree, String[] inLeafStrings){
		super(inData);
		dispTree = new DisplayTree(inTree);
		dispTree.setLeafStrings(inLeafStrings);
	}

	public Dimension getPreferredSize() {
		// 10 pixels per row plus 5, so 100 rows need a height of 1005.
		int height = data.getNumOfRows()*10 + 5;
		return new Dimension(500, height);
	}
	
	protected void drawDisplay(Graphics g){	
		// Compared with the call in DendogramDisplayer, 10 takes the place of vertMag, 0 of
		// vertSpace, 500 of horizSpace and 250 of the left gap.
		dispTree.drawVerticaly(g, 10, 0, 500, 250, 0.5f);
	}
	
	protected void updateTooltipSettings(MouseEvent me){
	}
}
