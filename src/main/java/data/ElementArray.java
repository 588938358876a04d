/*
 * Keeps a fixed-length table of elements, each with a short name, a long name, a category, a used
 * flag and a show flag, addressed by position. An element counts as shown only when both flags are
 * set. numOfUsed caches how many elements are used; the setUsed methods and setAllUsed keep it in
 * step, and the used-count and used-array methods size their results from it. The getRealIndex and
 * getRelativeIndex methods convert between full positions and positions counted among used or
 * shown elements. The category queries filter or count elements by category name.
 */
package data;

import java.io.Serializable;
import java.util.Vector;

import util.Constants;

public class ElementArray implements Serializable
{
    /**
     * One BasicElement per element. The length is fixed at construction, and every index method
     * treats positions 0 to length-1 as the element identity.
     */
    protected BasicElement[] array;
    /**
     * Must equal the number of elements whose isUsed is true. getNamesInCategory, getCategorySpec
     * and getUsedElementIndices size their arrays from it, so a stale count gives wrong-sized
     * results.
     */
    protected int numOfUsed;
    
    /**
     * Defaults: empty short name, null long name and category, and used and shown both set.
     */
    class BasicElement implements Serializable
    {
        public String name="";
        public String longName;
        public boolean isUsed=true;
        public boolean show=true;
        public String category=null;
    }
    
    /**
     * Every element starts used, so numOfUsed starts at the full length.
     */
    ElementArray(int numOfElements)
    {
        array=new BasicElement[numOfElements];
        for (int i=0; i<numOfElements; i++) array[i]=new BasicElement();
        numOfUsed=numOfElements;
    }
    
    public String getName(int ind)
    {
        return array[ind].name;
    }
    
    public String getLongName(int ind)
    {
        return array[ind].longName;
    }
    
    public String getCategory(int ind)
    {
        return array[ind].category;
    }
    
    public void setName(int ind,String inName)
    {
        array[ind].name=inName;
    }
    
    public void setLongName(int ind,String inName)
    {
        array[ind].longName=inName;
    }
    
    public void setCategory(int ind,String inCategory)
    {
        array[ind].category=inCategory;
    }
    
    public boolean isUsed(int ind)
    {
        return array[ind].isUsed;
    }
    
    public boolean isShown(int ind)
    {
        // Requires both flags, so an element hidden by setUsed stays hidden whatever its show flag
        // is.
        return array[ind].isUsed && array[ind].show;
    }
    
    public int getLength()
    {
        return array.length;
    }
    
    public int getNumOfUsed()
    {
        return numOfUsed;
    }
  
    public int getNumOfUsed(String categoryName)
    {
        int res=0;
        for (int i=0; i<array.length; i++)
        {
            // Calls equals on every element's category, so every element needs a non-null category
            // here or a NullPointerException is thrown.
            if (array[i].category.equals(categoryName) && array[i].isUsed) res++;
        }
        return res;
    }

    public int getNumOfShown(String categoryName)
    {
        int res=0;
        for (int i=0; i<array.length; i++)
        {
            if (array[i].category.equals(categoryName) && array[i].isUsed && array[i].show) res++;
        }
        return res;
    }
    
    public boolean isCategorised()
    {
        // Only element 0 is checked, so the result says whether the first element has a category.
        // An empty array throws here.
        if (array[0].category==null) return false;
        return true;
    }
    
    /**
     * Counts distinct non-null categories by adding one per element and taking it back if an
     * earlier element has the same category. For categories A, B, A, null: i=0 gives 1, i=1 gives
     * 2, i=2 adds and removes one, and i=3 is skipped, so the result is 2.
     */
    public int countCategories()
    {
        int res=0;
        for (int i=0; i<array.length; i++)
        {
            if (array[i].category!=null)
            {
                res++;
                for (int j=0; j<i; j++)
                {
                    if (array[j].category!=null && array[i].category.equals(array[j].category))
                    {
                        res--;
                        break;
                    }
                }
            }
        }
        return res;
    }
    
    /**
     * With a null category, returns all names or used names, and useId chooses short or long
     * names. With a category, returns short names of matching elements whatever useId is.
     */
    public String[] getNamesInCategory(String inCategory,boolean allNames,boolean useId)
    {
        String[] res;
        int resLength;
        if (inCategory==null)
        {
            if (allNames) resLength=array.length;
            else resLength=numOfUsed;
            res=new String[resLength];
            if (allNames)
            {
                for (int i=0; i<array.length; i++)
                {
                    if (useId) res[i]=array[i].name;
                    else res[i]=array[i].longName;  
                }
                return res;
            }
            int j=0;
            for (int i=0; i<array.length; i++)
            {
                if (array[i].isUsed)
                {
                    if (useId) res[j]=array[i].name;
                    else res[j]=array[i].longName;
                    j++;
                }
            }
            return res;
        }
        
        // Sized by countNamesInCategory with the same filter as the loop below, so j fills the
        // array exactly.
        resLength=countNamesInCategory(inCategory,allNames);
        res=new String[resLength];
        int j=0;
        for (int i=0; i<array.length; i++)
        {
            if ((allNames || array[i].isUsed) && (array[i].category!=null && array[i].category.equals(inCategory)))
            {
                res[j]=array[i].name;
                j++;
            }
        }
        return res;
    }
    
    /**
     * Builds a mask aligned with either every position or only the used positions. For used flags
     * T,F,T, categories A,A,B, inCategory A and allNames false: position 0 gives true, position 1
     * is skipped, and position 2 gives false, so the result is [true,false].
     */
    public boolean[] getCategorySpec(String inCategory,boolean allNames)
    {
        int resLength;
        if (allNames) resLength=array.length;
        else resLength=numOfUsed;
        boolean[] res=new boolean[resLength];
        int pos=0;
        for (int i=0; i<array.length; i++)
        {
            if (allNames || array[i].isUsed)
            {
                if (array[i].category!=null && array[i].category.equals(inCategory)) res[pos++]=true;
                else res[pos++]=false;
            } 
        }
        return res;
    }
    
    public Vector getUncategorizedNames(boolean allNames)
    {
        Vector res=new Vector();
        for (int i=0; i<array.length; i++)
        {
            // A null category and an empty category both count as uncategorised.
            if ((allNames || array[i].isUsed) && (array[i].category==null || array[i].category.equals("")))
            res.add(array[i].name);
        }
        return res;
    }     
    
    /**
     * Each category is written at the next free slot and taken back if an earlier slot already
     * holds it. The loop stops once countCategories() distinct names are found. The local
     * numOfUsed hides the field and only counts the slots filled here. For A, B, A the result is
     * [A, B].
     */
    public String[] getCategoryNames()
    {
        int length=countCategories();
        String[] res=new String[length];
        int numOfUsed=0;
        for (int i=0; i<array.length && numOfUsed!=length; i++)
        {
            res[numOfUsed]=array[i].category;
            numOfUsed++;
            for (int j=0; j<numOfUsed-1; j++)
            {
                if (res[j].equals(array[i].category))
                {
                    numOfUsed--;
                    break;    
                }
            }
        }
        return res;
    }
    
    public int countNamesInCategory(String inCategory,boolean allNames)
    {
        int res=0;
        for (int i=0; i<array.length; i++)
        {
            if ((allNames || array[i].isUsed) && (array[i].category!=null && array[i].category.equals(inCategory)))
            {
                res++;  
            }
        }
        return res;
    } 
    
    public void setUsed(int ind,boolean used)
    {
        // Returning on an unchanged flag stops the counter from moving twice for the same element.
        if (used==array[ind].isUsed) return;
        array[ind].isUsed=used;
        if (used) numOfUsed++;
        else numOfUsed--;
    }
    
    public void setAllUsed()
    {
        for (int i=0; i<array.length; i++)
        {
            array[i].isUsed=true;
        }
        numOfUsed=array.length;
    }
    
    public void setUsed(boolean[] inUsedArr,int outOfData)
    {
            boolean[] usedArr=inUsedArr;
            // When outOfData is 1, inUsedArr is indexed over currently used elements only and is
            // spread to full length through getRealIndex. Unused positions become false.
            // getRealIndex reads the flags before setUsed replaces them. For used flags T,F,T and
            // input [false,true]: index 0 maps to 0 and index 1 maps to 2, giving
            // [false,false,true].
            if (outOfData==1)
            {
                usedArr=new boolean[array.length];
                for (int i=0; i<usedArr.length; i++) usedArr[i]=false;
                for (int i=0; i<inUsedArr.length; i++) usedArr[getRealIndex(i,Constants.USED_CRITERIA)]=inUsedArr[i];
            }
        setUsed(usedArr);
    }
    
    public void setUsed(boolean[] inArray)
    {
        // An array of the wrong length is ignored with no change, and the count is rebuilt from
        // scratch otherwise.
        if (inArray.length!=array.length) return;
        numOfUsed=0;
        for (int i=0; i<inArray.length; i++)
        {
            array[i].isUsed=inArray[i];
            if (array[i].isUsed) numOfUsed++;
        }
    }
    
    /**
     * Show flags never change numOfUsed, so hiding an element leaves the used count alone.
     */
    public void setShown(int ind,boolean show)
    {
        if (show==array[ind].show) return;
        array[ind].show=show;
    }
    
    public void setShown(boolean[] inArray)
    {
        if (inArray.length!=array.length) return;
        for (int i=0; i<inArray.length; i++) array[i].show=inArray[i];
    }

    public int getNumOfShown()
    {
        int res=0;
        for (int i=0; i<array.length; i++)
        {
            if (array[i].isUsed && array[i].show) res++;
        }
        return res;
    }

    // criteria 0 counts used elements, any other value counts shown elements
    public int getRealIndex(int ind,int criteria)
    {
        // Returns the full position of the ind-th (zero-based) element that meets the criterion,
        // or -1 if there are not that many. The show branch tests only the show flag, not isUsed.
        // For show flags T,F,T,T and ind 2, the result is 3.
        int res=-1;
        int counter=0;
        for (int i=0; i<array.length; i++)
        {
            if (criteria==Constants.USED_CRITERIA)
            {

                if (array[i].isUsed)
                {
                    if (counter==ind)
                    {
                        res=i;
                        break;
                    }
                    counter++;
                }
            }
            else
            {
                if (array[i].show)
                {
                if (counter==ind)
                 {
                    res=i;
                    break;
                 }
                counter++;
                }
            }
        }
        return res;
    }
    
    public int getRelativeIndex(int ind,int criteria)
    {
        // The inverse of getRealIndex. It gives -1 when ind is past the end or the element fails
        // the criterion. Otherwise it counts the qualifying elements before ind, so for show flags
        // T,F,T,T and ind 3 it returns 2.
        if (ind>=array.length) return -1;
        if (criteria==Constants.USED_CRITERIA)
        {
            if (!array[ind].isUsed) return -1;
        }
        else
        {
            if (!array[ind].show) return -1;
        }
        int res=0;
        for (int i=0; i<ind; i++)
        {
            if (criteria==Constants.USED_CRITERIA)
            {
                if (array[i].isUsed) res++;
            }
            else
            {
                if (array[i].show) res++;
            }
        }
        return res;
    }
    
    public int getIndByName(String name)
    {
        for (int i=0; i<array.length; i++)
        {
            // Returns the first position with that short name, so later duplicates are never
            // found.
            if (array[i].name.equals(name)) return i;
        }
        return -1;
    }
    
    public String[] createVizNamesArray() 
    {
        String[] result=new String[getNumOfShown()];
        String name;
        int usedCount=0;
        for (int i=0; i<array.length; i++)
        {
            if (isShown(i))
            {
              name=getLongName(i);
              // A null long name or the text N/A falls back to the short name. Entries follow
              // position order over shown elements, matching getVisElementIndices.
              if (name==null || name.equals("N/A")) name=getName(i);
              result[usedCount]=name;
              usedCount++;
            }
        }
        return result;
    }

 public int[] getUsedElementIndices() 
 {
  // Sized from numOfUsed, which matches the isUsed filter below as long as the count is in step.
  int res[]=new int[numOfUsed];
  int counter=0;
  for (int i=0; i<array.length; i++)
  {
      if (isUsed(i))
      {
          res[counter]=i;
          counter++;
      }
  }
  return res;
 }

 public boolean[] getUsedElementsArr()
 {
     boolean res[]=new boolean[array.length];
     for (int i=0; i<array.length; i++)
     {
         res[i]=isUsed(i);        
     }
     return res;
 }
 
 public int[] getVisElementIndices() 
 {
  // getNumOfShown uses the same two-flag test as isShown, so the array is filled exactly.
  int res[]=new int[getNumOfShown()];
  int counter=0;
  for (int i=0; i<array.length; i++)
  {
      if (isShown(i))
      {
          res[counter]=i;
          counter++;
      }
  }
  return res;
 }

}
