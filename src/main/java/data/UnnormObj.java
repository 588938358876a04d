/*
 * Maps values back by x*mult+add into a new array, leaving the input untouched. The defaults 1 and
 * 0 copy values unchanged; with mult 2 and add 1, 3 becomes 7.
 */
package data;

import java.io.Serializable;

public class UnnormObj implements Serializable{
    private float mult = 1;
    private float add = 0;
    
    public void setMult(float inMult){
        mult = inMult;
    }
    
    public void setAdd(float inAdd){
        add = inAdd;
    }
    
    public float[] getUnnormVec(float[] inVec){
        float[] res = new float[inVec.length];
        for(int i=0; i<inVec.length; i++){
            res[i] = inVec[i]*mult + add;
        }
        return res; 
    }

}
