package data;

import java.io.Serializable;

/** 
 *used to store different attributes for analyzed categories in GO analysis.
 *Contains the PValue, the
 * number (and percent) of selected objects, for which the category holds
 */

public class GoAnnotation implements Serializable
{
    /**
     * Holds only what the setters supply. Nothing here computes the p-value or the counts.
     */
    String name;
    float pValue;
    int percentOfAnnotated;
    int numOfAnnotated;
    boolean[] annotationSpec;
    
 public GoAnnotation(String inName,boolean[] inAnnotationSpec)
 {
  name=inName;
  // The spec array is stored as given and returned from getAnnotationSpec, so outside changes to
  // it show through.
  annotationSpec=inAnnotationSpec;
 }
    
 public void setPValue(float inPValue)
 {
  pValue=inPValue;
 }
 
 public float getPValue()
 {
  return pValue;
 }
  
 public int getAnnotatedPrec()
 {
  return percentOfAnnotated;
 }
 
 public void setAnnotatedPrec(int inPercOfAnnotated)
 {
  percentOfAnnotated=inPercOfAnnotated;
 }

 public int getNumOfAnnotated()
 {
  return numOfAnnotated;
 }
 
 public void setNumOfAnnotated(int inNumOfAnnotated)
 {
  numOfAnnotated=inNumOfAnnotated;
 }
 
 public String getName()
 {
  return name;  
 }
 
 public boolean[] getAnnotationSpec()
 {
  return annotationSpec;  
 }

}
