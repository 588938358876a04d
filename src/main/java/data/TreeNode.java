/*
 * A binary tree node with parent and child links, an element and size (both zero by default), a
 * Vector named dissimilar, and a location point that starts at (-1, -1). print recurses through
 * the left and then the right subtree from this node, stopping at null children.
 */
package data;

import java.io.Serializable;
import java.util.Vector;

public class TreeNode implements Serializable{

    public class FloatPoint implements Serializable{
        public float x = -1, y = -1;

        FloatPoint(){}
    }
    
    public TreeNode parent;
    
    public TreeNode left;
    public TreeNode right;
    public FloatPoint location = new FloatPoint();
    public int element;
    public int size;
    public Vector dissimilar;
   
        
    
   public TreeNode(){
       right = null;
       left = null;
       parent = null;
       element = 0;
       size = 0;
   }
    
   public void print(){
       printTree(this);
    }
    
   private void printTree(TreeNode  tree){
       if(tree != null){
            printTree(tree.left);
            printTree(tree.right);
        }
   }
       
}
