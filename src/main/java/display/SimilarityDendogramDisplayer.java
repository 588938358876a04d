/*
 * Shows a symmetric similarity matrix whose rows and columns follow the given display order, and
 * draws the dendrogram tree along its edges. The constructor wraps the tree in a DisplayTree and
 * asks for at least 280 pixels of margin on each axis. drawDisplay paints the matrix first through
 * the parent class, then draws the tree in black twice: vertically in the left margin and
 * horizontally in the top margin.
 */
package display;

import data.FloatMatrix;
import data.MainData;
import data.TreeNode;

import java.awt.Color;
import java.awt.Graphics;

import util.Constants;

/*!
 * Class description: This class is derived from SimilarityMatrixDisplayer, and it
 * specializes in displaying a symetrical similarity matrix, after this matrix
 * was clustered into a dendogram.
 *
 */
public class SimilarityDendogramDisplayer
      extends SimilarityMatrixDisplayer {

   TreeNode dendogramTree;
   DisplayTree dispTree;

   // Global variables
   static final int MIN_SPACE_FOR_TREE = 280;

   public SimilarityDendogramDisplayer(MainData inData,
                                       FloatMatrix inMatrix, String[] inNames,
                                       int inColorSel, int[] inOrder, TreeNode inDendogramTree) {
      super(inData, inMatrix, inNames, inColorSel, inOrder, Constants.TOOL_DATA_DENDOGRAM, null);
      dendogramTree = inDendogramTree;
      dispTree = new DisplayTree(dendogramTree);
      setMinHorizSpace(MIN_SPACE_FOR_TREE);
      setMinVertSpace(MIN_SPACE_FOR_TREE);
   }

   /**
    * Three quarters of the horizontal margin goes before the matrix, which leaves room for the
    * tree. For example, horizSpace 280 gives a left gap of 210 and a right gap of 70.
    */
   int getLeftGap() {
      return 3 * horizSpace / 4;
   }

   int getRightGap() {
      return horizSpace / 4;
   }

   int getTopGap() {
      return 3 * vertSpace / 4;
   }

   /**
    * Always returns false, so this display does not offer fitting to its frame.
    */
   public boolean canFitToFrame() {
      return false;
   }

   protected void drawDisplay(Graphics g) {
      super.drawDisplay(g);
      g.setColor(new Color(0, 0, 0));
      dispTree.drawVerticaly(g, vertMag, vertSpace,horizSpace,getLeftGap(),
			     0.75f);
      dispTree.drawHorizontaly(g, horizMag, horizSpace, getTopGap(),0.75f);
   }
}
