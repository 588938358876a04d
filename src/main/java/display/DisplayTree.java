package display;

import data.TreeNode;

import java.awt.Graphics;
import java.io.Serializable;

//class DisplayTree - represents the tree of slots as it is to be displayed on the screen in one of the tree tabs. 
//supports drawing of both vertical (whole tree) and horizontal (subtree).
class DisplayTree implements Serializable {

    //the tree of slots/tasks.
    protected TreeNode tree;
    protected int width;//of the total display
    protected int height;//of the total display
    protected String[] leafStrings;//strings (names of tasks or slots, depending on which tree, condition or expression)
    /**
     * Filled only while drawing vertically, in the order leaves are reached (left subtree first),
     * so entry i pairs with leafStrings[i].
     */
    protected SerializedPoint[] leafList;//offsets of leaves from the origin of the subtree
    /**
     * Next free slot in leafList; drawVerticaly starts it at 0 and drawRecursiveVerticaly advances it.
     */
    protected int leafListInd;//current index demonestrating the first available leaf in the leaf list.

    //c'tor
    DisplayTree(TreeNode inTree) {
        tree = inTree;
        width = 0;
        height = 0;
        leafStrings = null;
        leafList = null;
        leafListInd = 0;
    }

    //sets the strings of the leaves: either genes or slots.
    public void setLeafStrings(String[] inLeafStrings) {
        leafStrings = inLeafStrings;
        // The leaf list is sized to the strings, so at most that many leaf positions are recorded.
        leafList = new SerializedPoint[leafStrings.length];
    }

    //draws the tree vertically.
    public void drawVerticaly(Graphics g, int inVertMag, int inVertSpace, int inHorizSpace, int inGap, float where) {

        //create the magnification to be used by the subtree, according to gap between its boundaries and the total tree boundaries.
        int mag = (int) ((inGap - 10) / tree.location.y);//tree.location.y represents the distance between the left boundary and the right most leaf (in slots).
        // For example, inGap 210 and a root location.y of 4 give (210-10)/4 = 50 pixels per unit.
        // A gap of 10 or less, or a very tall tree, is clamped to 1.
        if (mag < 1) {
            mag = 1;
        }//avoid going negative

        //start recursion for creating the entire tree.
        leafListInd = 0;
        drawRecursiveVerticaly(g, inVertMag, inVertSpace, inHorizSpace, where, mag, tree);

        if (leafStrings != null) {//if we have leaf strings (relevant only for conditions and expressions).
            drawLeafStrings(g);
        }
    }

    //recursively draws the tree vertically, according to data in tree (file).
    protected void drawRecursiveVerticaly(Graphics g, int inVertMag, int inVertSpace, int inHorizSpace, float where, int inTreeMag, TreeNode inTree) {

        // The vertical layout swaps axes: location.y becomes screen x, measured leftwards from
        // this border, and location.x becomes screen y. With inHorizSpace 40 the border is
        // 3*40/4-5 = 25.
        int border = 3 * inHorizSpace / 4 - 5;//for start of the tree.

        // A node with only one child is treated as a leaf.
        if (inTree.left != null && inTree.right != null) {
            //current node is father in main tree.

            //draw two lines leading to first/last slot projections, and third one connecting them.
            int leftX = (int) (((inVertSpace * where) + (inVertMag * inTree.left.location.x)) - 1.0f);
            int leftY = (int) inTree.left.location.y;
            int rightX = (int) (((inVertSpace * where) + (inVertMag * inTree.right.location.x)) - 1.0f);
            int rightY = (int) inTree.right.location.y;
            int thisY = (int) inTree.location.y;

            // leftX and rightX are used as the y coordinate here. For example, inVertSpace 40,
            // where 0.5, inVertMag 10 and location.x 3 give 20+30-1 = 49.
            g.drawLine(border - (inTreeMag * leftY), leftX, border - (inTreeMag * thisY), leftX);
            g.drawLine(border - (inTreeMag * rightY), rightX, border - (inTreeMag * thisY), rightX);
            g.drawLine(border - (inTreeMag * thisY), leftX, border - (inTreeMag * thisY), rightX);

            //do recursively for next edges in tree.
            drawRecursiveVerticaly(g, inVertMag, inVertSpace, inHorizSpace, where, inTreeMag, inTree.left);
            drawRecursiveVerticaly(g, inVertMag, inVertSpace, inHorizSpace, where, inTreeMag, inTree.right);
        } else {//we are in leaf node.
            if (leafList != null) {//this tree has a leaf list associated with it.
                // Stops once every slot is filled, so a tree with more leaves than strings records
                // only the first ones.
                if (leafListInd >= leafList.length) {//last valid leaf was just added (this is just an additional safety)
                    return;
                }

                //calculate offset of the leaf from origin of tree and put it in list.
                int leafX = border - (inTreeMag * (int) inTree.location.y);
                int leafY = (int) (((inVertSpace * where) + (inVertMag * inTree.location.x)) - 1.0f);

                leafList[leafListInd] = new SerializedPoint(leafX, leafY);
                leafListInd++;
            }
        }
    }

    //draws the tree horizontaly.
    public void drawHorizontaly(Graphics g, int inHorizMag, int inHorizSpace, int inGap, float where) {

        //create the magnification to be used by the subtree, according to gap between its boundaries and the total tree boundaries.
        int mag = (int) ((inGap - 10) / tree.location.y);//tree.location.y represents the distance between the left boundary and the right most leaf (in slots).
        if (mag < 1) {
            mag = 1;
        }//avoid going negative

        //start recursion for creating the entire tree.
        drawRecursiveHorizontaly(g, inHorizMag, inHorizSpace, inGap, where, mag, tree);
    }

    //recursively draws the tree horizontaly.
    protected void drawRecursiveHorizontaly(Graphics g, int inHorizMag, int inHorizSpace, int inGap, float where, int inTreeMag, TreeNode inTree) {
        // The horizontal layout keeps the axes: location.x gives screen x, and a larger location.y
        // is drawn higher above inGap-5.
        int border = inGap - 5;//for start of the tree.

        // Leaves draw nothing and record no position here, so leaf strings appear only in the
        // vertical layout.
        if (inTree.left != null && inTree.right != null) {
            //current node is father in main tree.

            //draw two lines leading to first/last slot projections, and third one connecting them.
            int leftX = (int) ((inHorizSpace * where) + (inHorizMag * inTree.left.location.x)) - 1;
            int leftY = (int) inTree.left.location.y;
            int rightX = (int) ((inHorizSpace * where) + (inHorizMag * inTree.right.location.x)) - 1;
            int rightY = (int) inTree.right.location.y;
            int thisY = (int) inTree.location.y;

            g.drawLine(leftX, border - (inTreeMag * leftY), leftX, border - (inTreeMag * thisY));
            g.drawLine(rightX, border - (inTreeMag * rightY), rightX, border - (inTreeMag * thisY));
            g.drawLine(leftX, border - (inTreeMag * thisY), rightX, border - (inTreeMag * thisY));

            //do recursively for next edges in tree.
            drawRecursiveHorizontaly(g, inHorizMag, inHorizSpace, inGap, where, inTreeMag, inTree.left);
            drawRecursiveHorizontaly(g, inHorizMag, inHorizSpace, inGap, where, inTreeMag, inTree.right);
        }
    }

    //draw the list of names of leave slots of this tree.
    protected void drawLeafStrings(Graphics g) {
        // Reads leafList[i] for every string, so the vertical drawing must have recorded at least
        // as many leaves as there are strings.
        for (int i = 0; i < leafStrings.length; i++) {
            g.drawString(leafStrings[i], leafList[i].x + 1, leafList[i].y + 5);
        }
    }
}
