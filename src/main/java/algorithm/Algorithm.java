/*
 * Abstract base for algorithms that work on a MainData set: subclasses supply operate, isEqual and
 * getType, and data comes from setData or is assigned by subclasses. announceRandom asks the user
 * to confirm through a Swing dialog, and cleanUp deletes every path subclasses added to
 * tempFileNames.
 */
package algorithm;

import data.MainData;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class Algorithm {
    protected MainData data = null;
    /**
     * Holds String paths; cleanUp casts each element to String.
     */
    protected Vector tempFileNames = new Vector();

    Algorithm(){
    }

    public abstract boolean operate();

    public abstract boolean isEqual(Algorithm inAlgorithm);

    public abstract int getType();

    public String createParamsString(){
        return "";
    }

    public void setData(MainData inData){
        data = inData;
    }

    protected boolean announceRandom(){
        int res = JOptionPane.showConfirmDialog(null, "Some of the variables in the algorithm you are about to use are random.","Confirm Operation",JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE);
        // Only OK returns true, so Cancel or closing the dialog returns false.
        if (res == JOptionPane.OK_OPTION)
            return true;
        else
            return false;
    }

    protected boolean cleanUp(){
        int numOfTempFiles = tempFileNames.size();
        File tmpFile;
        String tmpFileName;
        for(int i=0; i<numOfTempFiles; i++){
            tmpFileName = (String)tempFileNames.elementAt(i);
            tmpFile = new File(tmpFileName);
            System.out.println("Deleting " + tmpFileName);
            // The delete result is not checked, so cleanUp returns true either way; the list is
            // not cleared, so a later call tries the same paths again.
            tmpFile.delete();
        }
        return true;
    }
}
