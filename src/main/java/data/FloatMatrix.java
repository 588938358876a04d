/*
 * Holds a dense float grid whose isTransposed flag swaps the meaning of rows and columns in every
 * indexed access without moving data. Minimum, maximum, average and a sample vector are cached.
 * setValue and the normalisation methods clear parametersUptodate, and the getters call
 * updateParams lazily. The normalisation routines (row standardisation, quantile, LOWESS against a
 * baseline) and the rank and submatrix builders read through getRow, getCol and getValue and write
 * through setValue or setCol, so they follow the current orientation. updateParams and
 * getSampleVec scan the raw array directly.
 */
package data;

import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;

import util.Constants;
import util.Lowess;
import util.VecCalc;

public class FloatMatrix implements Cloneable,Serializable
{
    /**
     * Always laid out as rows x cols in raw order. isTransposed only changes how getValue and
     * setValue map logical indices onto it.
     */
    protected float[][] data;
    /**
     * Raw dimensions. getRowNum and getColNum return the logical ones, which are swapped when
     * transposed.
     */
    protected int rows;
    protected int cols;
    protected boolean isTransposed;
    
    protected float minVal;
    protected float maxVal;
    
    protected float averageVal;
    /**
     * False means minVal, maxVal, averageVal and the cached sample may not match data.
     */
    protected boolean parametersUptodate;
    
    protected float[] sampleVec;
    protected static final int MAX_SAMPLE_VEC_LENGTH=1000;
    
    public FloatMatrix(int inRows,int inCols)
    {
        rows=inRows;
        cols=inCols;
        data = new float[inRows][inCols];
        isTransposed=false;
        
        averageVal=0;
        maxVal=0;
        minVal=0;
        // A fresh array is all zeros, so zero statistics are already exact.
        parametersUptodate=true;
    }
    
    public void setTransposed(boolean inTransposed)
    {
        isTransposed=inTransposed;
    }
    
    public FloatMatrix duplicate()
    {
        FloatMatrix res=null;
        try
        {
            // Values are copied by raw index before the copy's flag is set, so no index swapping
            // happens during the copy. The flag is applied afterwards so both matrices read the
            // same way.
            res=new FloatMatrix(rows,cols);
            for (int i=0; i<rows; i++)  
            {
                for (int j=0; j<cols; j++)  res.setValue(i,j,data[i][j]);
            }
            res.setTransposed(isTransposed);
            res.updateParams();
            return res;
        }
        catch(Exception e)
        {
            System.out.println("Error cloning float matrix"+e);
            JOptionPane.showMessageDialog(null,"Error during cloning float matrix","Internal Error",JOptionPane.ERROR_MESSAGE);
            return res;
        }        
    }
    
    public void reset()
    {
        for (int i=0; i<rows; i++)  
        {
            for (int j=0; j<cols; j++)  data[i][j]=0;
        }
        averageVal=0;
        maxVal=0;
        minVal=0;
        sampleVec=null;
    }
    
    void reset(float inVal)
    {
        for (int i=0; i<rows; i++)  
        {
            for (int j=0; j<cols; j++)  data[i][j]=inVal;
        }
        averageVal=inVal;
        maxVal=inVal;
        minVal=inVal;
        sampleVec=null;
        // Every cell equals inVal, so the statistics are known exactly and marked current without
        // a scan.
        parametersUptodate=true;
    }
    
    /**
     * Standardises each logical row to mean 0 and unit spread from getRowStd. The mean and spread
     * go into an UnnormObj per row as add and mult values.
     */
    protected UnnormObj[] standartize1()
    {
      int vecNum=getRowNum();
      int vecSize=getColNum();
      UnnormObj[] res=new UnnormObj[vecNum];
      for (int i=0; i<vecNum; i++)
      {
          float mean=getRowMean(i);
          float std=getRowStd(i);
          res[i]=new UnnormObj();
          res[i].setAdd(mean);
          res[i].setMult(std);
          // A row with zero spread is left unchanged, though its UnnormObj still records mult 0.
          if (std!=0)
          {
              for (int j=0; j<vecSize; j++)
              {
                  float curVal=getValue(i,j);
                  setValue(i,j,(curVal-mean)/std);
              }
          }
      }
      parametersUptodate=false;
      return res;
    }
    
    /**
     * Scales each logical row to unit length. For row [3,4], the root of the sum of squares is 5
     * and the row becomes [0.6,0.8], with mult 5 stored.
     */
    protected UnnormObj[] standartize2()
    {
      int vecNum=getRowNum();
      int vecSize=getColNum();
      UnnormObj[] res=new UnnormObj[vecNum];
      for (int i=0; i<vecNum; i++)
      {
          float sumSquares=getRowSumSquares(i);
          float rootSumSquares=(float)Math.sqrt(sumSquares);
          res[i]=new UnnormObj();
          res[i].setMult(rootSumSquares);
          for (int j=0; j<vecSize; j++)
          {
              float curVal=getValue(i,j);
              setValue(i,j,curVal/rootSumSquares);
          }
      }
      parametersUptodate=false;
      return res;
    }
    
    /**
     * Direction 0 ranks each column, and any other value ranks each row. Ranks from
     * VecCalc.calcRanks are written to the same positions in a new, non-transposed matrix, and
     * this matrix is not changed.
     */
    public FloatMatrix getRankMatrix(int inDirection)
    {
        FloatMatrix res=new FloatMatrix(rows,cols);
        float[] vec;
        float[] ranks;
        int vecs=rows;
        if (inDirection==0) vecs=cols;
        for (int i=0; i<vecs; i++)
        {
            if (inDirection==0) vec=getCol(i);
            else vec=getRow(i);
            ranks=VecCalc.calcRanks(vec);
            for (int j=0; j<ranks.length; j++)
            {
                if (inDirection==0)  res.setValue(j,i,ranks[j]);
                else res.setValue(i,j,ranks[j]);
            }
        }
        return res;
    }
    
    public void normNonlinearBaseline(int inBaselineInd,int inGenesToUse,int inDirection)
    {
        float[] allBaselineValues;
        // a baseline index of -1 means the mean vector is used as the baseline
        if (inBaselineInd==-1) allBaselineValues=calcMeanVec(inDirection);
        else if (inDirection==0) allBaselineValues=getCol(inBaselineInd);
             else allBaselineValues=getRow(inBaselineInd);
        int vecs=getRowNum();
        if (inDirection==0) vecs=getColNum();
        int[] allGeneIndeices=new int[allBaselineValues.length];
        for (int i=0; i<allGeneIndeices.length; i++) allGeneIndeices[i]=i;
        for (int i=0; i<vecs; i++)
        {
            // The baseline vector is skipped itself. With index -1 no vector is skipped, so every
            // vector is fitted against the mean.
            if (i==inBaselineInd) continue;
            float[] allVecValues;
            if (inDirection==0) allVecValues=getCol(i);
            else allVecValues=getRow(i);
            int[] usedInd;
            if (inGenesToUse==Constants.INVARIANT_SET)
            {
                usedInd=VecCalc.findRankInvariantSet(allBaselineValues,allVecValues);
            }
            else usedInd=allGeneIndeices;
            // usedInd is sorted so the selected points are taken in ascending index order.
            VecCalc.sort(usedInd);
            float[] baselineValues=new float[usedInd.length];
            for (int j=0; j<usedInd.length; j++) baselineValues[j]=allBaselineValues[usedInd[j]];
            float[] vecUsedValues=new float[usedInd.length];
            for (int j=0; j<usedInd.length; j++) vecUsedValues[j]=allVecValues[usedInd[j]];
            Lowess lowessCalc=new Lowess(vecUsedValues,baselineValues);
            lowessCalc.printToFile("D:/userdata/lowess"+inBaselineInd+"Vs"+i+".txt");
            // Every value, including those left out of an invariant set, is mapped through the
            // fitted curve and written back in place.
            for (int j=0; j<allVecValues.length; j++)
            {
                float newValue=lowessCalc.calcY(allVecValues[j]);
                if (inDirection==0)  setValue(j,i,newValue);
                else setValue(i,j,newValue);
            }
        }
    }

    public void print()
    {
        for (int i=0; i<rows; i++)
        {
            for (int j=0; j<cols; j++)
            { 
                System.out.print(getValue(i,j)+"\t");
            }
            System.out.print("\n");
        }
    }
  
    /**
     * Each column, as left by VecCalc.sortWithRanks, is copied into tmp, and sortedRanks keeps the
     * original row of each entry. Each tmp row is then replaced by its own average, so position j
     * gets one shared value across all columns. That value is written back to row
     * sortedRanks[i][j] of column i.
     */
    public void normQuantile()
    {
        FloatMatrix tmp=new FloatMatrix(rows,cols);
        tmp.setTransposed(isTransposed);
        int numOfRows=getRowNum();
        int numOfCols=getColNum();
        int[][] sortedRanks=new int[numOfCols][];
        for (int i=0; i<numOfCols; i++)
        {
            float[] col_i=getCol(i);
            sortedRanks[i]=VecCalc.sortWithRanks(col_i);
            tmp.setCol(i,col_i);
        }
        float[] row_i;
        float rowAvg;
        for (int i=0; i<numOfRows; i++)
        {
            row_i=tmp.getRow(i);
            rowAvg=VecCalc.average(row_i);
            for (int j=0; j<numOfCols; j++)
            {
              tmp.setValue(i,j,rowAvg);
            }
        }
        int origRow;
        for (int i=0; i<numOfCols; i++)
        {
            for (int j=0; j<numOfRows; j++)
            {
                origRow=sortedRanks[i][j];
                setValue(origRow,i,tmp.getValue(j,i));
            }
        }
    }
    
    /**
     * Returns a copy of length getColNum(). Changing it does not change the matrix.
     */
    public float[] getRow(int rowNum)
    {
        float[] res;
        if (!isTransposed)
        {
            res=new float[cols];
            for (int i=0; i<cols; i++)
                res[i] = data[rowNum][i];
        }
        else
        {
            res=new float[rows];
            for (int i=0; i<rows; i++)
                res[i] = data[i][rowNum];
        }
        return res;
    }  
    
    public float[] getCol(int colNum)
    {
        float[] res;
        if (isTransposed)
        {
            res=new float[cols];
            for (int i=0; i<cols; i++)
                res[i] = data[colNum][i];
        }
        else
        {
            res=new float[rows];
            for (int i=0; i<rows; i++)
                res[i] = data[i][colNum];
        }
        return res;
    }  
    
    public void divideRow(int rowNum,int divBy)
    {
        // A zero divisor is ignored. For row [3,6] divided by 3, the row becomes [1,2].
        if (divBy==0) return;
        if (isTransposed)
        {
            for (int i=0; i<rows; i++) data[i][rowNum]/=divBy;
        }
        else
        {
            for (int i=0; i<cols; i++) data[rowNum][i]/=divBy;
        }
        parametersUptodate=false;
    }
   
    public int getRowNum()
    {
        if (isTransposed) return cols;
        return rows;
    }
    
    public int getColNum()
    {
        if (isTransposed) return rows;
        return cols;
    }
    
    public float getRowMean(int rowNum)
    {
        float[] row=getRow(rowNum);
        return VecCalc.average(row);
    }
    
    public float getRowSumSquares(int rowNum)
    {
        float[] row=getRow(rowNum);
        return VecCalc.sumOfSquares(row);
    }
    
    public float getRowStd(int rowNum)
    {
        float[] row=getRow(rowNum);
        return VecCalc.calcStd(row);
    }
    
    public void transposeMatrix()
    {
        // Only flips the flag, so it costs nothing. Cached statistics stay valid because they do
        // not depend on orientation.
        isTransposed=!isTransposed;
    }
    
    public boolean isTransposed()
    {
        return isTransposed;
    }
    
    public float getValue(int row,int col)
    {
        if (!isTransposed) return data[row][col];
        else return data[col][row];
    }
    
    public void setValue(int row,int col,float val)
    {
        if (!isTransposed)
        { 
            data[row][col]=val;
        }
        else
        {
            data[col][row]=val;
        }
        parametersUptodate=false;
    }
    
    public void setCol(int inColNum,float[] inCol)
    {
        int numOfCols=getColNum();
        int numOfRows=getRowNum();
        // An out-of-range index or wrong length is ignored silently.
        if (!(inColNum>=0 && inColNum<numOfCols)) return;
        if (inCol.length != numOfRows) return;
        for (int i=0; i<numOfRows; i++)
        {
            setValue(i,inColNum,inCol[i]);
        }
    }
    
    protected void updateParams()
    {
        // Min and max start at opposite large sentinels, so they stay there if every cell is an
        // INFINITY marker.
        minVal=9.999999E06F;
        maxVal=-9.999999E06F;
        averageVal=0;
        for (int i=0; i<rows; i++)  
        {
            for (int j=0; j<cols; j++)
            {
                // values at the extreme markers are skipped
                if ( data[i][j]!=Constants.INFINITY && data[i][j]!=-Constants.INFINITY)
                {
                     averageVal+=data[i][j];
                    if (data[i][j]<minVal) minVal=data[i][j];
                    if (data[i][j]>maxVal) maxVal=data[i][j];
                }
            }
        }
        // Divided by the full cell count, including cells the loop skipped. For cells 1, 2, 3 and
        // INFINITY the sum is 6, giving 6/4 = 1.5.
        averageVal/=rows*cols;
        sampleVec=null;
        parametersUptodate=true;
    }
    
    public float getMinVal()
    {
        if (!parametersUptodate) updateParams();
        return minVal;
    }
    
    public float getMaxVal()
    {
        if (!parametersUptodate) updateParams();
        return maxVal;
    }
   
    /**
     * Direction 0 averages across columns, giving one value per row, and other directions average
     * down rows. For row [2,4,6] in direction 0, the entry is 12/3 = 4.
     */
    private float[] calcMeanVec(int inDirection)
    {
        float[] res;
        int vecs;
        if (inDirection==0) 
        {
            res=new float[rows];
            vecs=cols;
        }
        else
        {
            res=new float[cols];
            vecs=rows;
        }
        for (int i=0; i<rows; i++)  
        {
            for (int j=0; j<cols; j++)
            {
                if (inDirection==0) res[i]+=getValue(i,j);
                else res[j]+=getValue(i,j);
            } 
        }
        for (int i=0; i<res.length; i++) res[i]/=vecs;
        return res;
    }
    
    /**
     * Returns a sample of the entire matrix.
     * The length of the sample is the minimum between the size of the matrix and MAX_SAMPLE_VEC_LENGTH
     */
    public float[] getSampleVec(boolean includeDiagonal)
    {
        // The cached sample is reused whatever includeDiagonal is, until an edit or updateParams
        // clears it.
        if (sampleVec!=null && parametersUptodate) return sampleVec;
        Random random=new Random();
        float[] res;
        int row;
        int col;
        int numOfValues=rows*cols;
        // For under 1000 cells, every raw value is copied in row-major order and includeDiagonal
        // has no effect.
        if (numOfValues<MAX_SAMPLE_VEC_LENGTH) // we have less elements than the maximal sample length, so we return all the elements in the matrix
        {
            res=new float[numOfValues];
            for (int i=0; i<rows; i++)  
            {
                for (int j=0; j<cols; j++) res[i*cols+j]=data[i][j];
            }
        }
        else // we have more elmenets, so we randomly select element from the matrix
        {
            if (numOfValues>MAX_SAMPLE_VEC_LENGTH) numOfValues=MAX_SAMPLE_VEC_LENGTH;
            res=new float[numOfValues];
            for (int i=0; i<numOfValues; i++)
            {
                // Cells are drawn independently and with replacement, so a cell may appear more
                // than once.
                row=random.nextInt(rows);
                col=random.nextInt(cols);
                // both are drawn again, as a single column has no cell off the diagonal in row 0
                while (row==col && !(includeDiagonal))
                {
                    row=random.nextInt(rows);
                    col=random.nextInt(cols);
                }
                res[i]=data[row][col];
            }
        }
        sampleVec=res;
        return res;
    }
    
    public float getAverageVal()
    {
        if (!parametersUptodate) updateParams();
        return averageVal;
    }
    
    public FloatMatrix createSubmatrix(int[] inRows,int[] inCols)
    {
        // Only the number of indices is checked against the raw sizes. Indices are read through
        // getValue, so they follow the current orientation, and the result is not transposed.
        if ( !(inRows.length <=rows && inCols.length<=cols)) return null;
        FloatMatrix res=new FloatMatrix(inRows.length,inCols.length);
        for (int i=0; i<inRows.length; i++)
        {
            for (int j=0; j<inCols.length; j++)
            {
                res.setValue(i,j,getValue(inRows[i],inCols[j]));
            }
        }
        return res;
    }
    
    public FloatMatrix createSubmatrix(Vector inRows,Vector inCols)
    {
        int[] rows=new int[inRows.size()];
        int[] cols=new int[inCols.size()];
        // Each element must be an Integer, or the cast throws ClassCastException.
        for (int i=0; i<rows.length; i++) rows[i]=(Integer)inRows.elementAt(i);
        for (int i=0; i<cols.length; i++) cols[i]=(Integer)inCols.elementAt(i);
        return createSubmatrix(rows,cols);
    }

}
