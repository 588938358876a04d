package algorithm;

import data.FloatMatrix;

import java.io.File;
import java.io.FileWriter;

import util.Constants;
import util.VecCalc;

/**
 * Projects the fingerprint rows onto the two covariance eigenvectors with the largest eigenvalues.
 */
public class PCAAlgorithm extends Algorithm {


	protected float[][] covMatrix;
	protected float[] eigenvalues;
	protected float[][] resVecs;
	protected int[] topEigenvaluePos;
	
	public PCAAlgorithm() {
		
	}
	
	
	public boolean isEqual(Algorithm inAlgorithm)
	{
		if ( inAlgorithm.getType() != Constants.PCA ) 
			return false;
		return true;
	}
	
	public int getType() {
		return Constants.PCA;
	}
	
	public float[][] getResVecs() {
		return resVecs;
	}
	
	// 2 top eigenvalues out of all eigenvalues
	public float calcEigenvaluesRelativePart() {
		// Returns -1 until operate has run.
		if (topEigenvaluePos == null)
			return -1;
		// Share of the total variance on the two axes. For example, eigenvalues 5, 3 and 2 give
		// (5+3)/10 = 0.8. Slot 0 stays 0, so it adds nothing to the sum.
		return (eigenvalues[topEigenvaluePos[0]] + eigenvalues[topEigenvaluePos[1]] ) / 
				VecCalc.sum(eigenvalues);
	}
	
	
	public boolean operate() {
		// A finished result is reused.
		if (resVecs != null)
			return true;

		createCovMatrix();
		
		float[] dVecForTred2Func = new float[covMatrix.length];
		float[] eVecForTred2Func = new float[covMatrix.length];
	    // The matrices are 1-based, so n is length-1. tred2 leaves the orthogonal transform in
	    // covMatrix. tqli then turns it into eigenvectors stored in columns, with unsorted
	    // eigenvalues in d.
	    tred2(covMatrix, covMatrix.length-1, dVecForTred2Func, eVecForTred2Func);
		tqli(dVecForTred2Func, eVecForTred2Func, 
						covMatrix.length-1, covMatrix);
		eigenvalues = dVecForTred2Func;
		findTopEigenvalues();
		calcResVecs();

		return true;
	}
	
	protected void calcResVecs() {

		FloatMatrix fingerprints = data.getUsedFingerprints();
		int rows = covMatrix.length - 1;
		float[] eigenvec1 = new float[rows];
		float[] eigenvec2 = new float[rows];
		int i;
		
		for (i = 0; i < rows; i++) {
			// Column k of covMatrix is the eigenvector for eigenvalues[k]. Rows 1..n are copied
			// into 0-based arrays.
			eigenvec1[i] = covMatrix[i+1][topEigenvaluePos[0]];
			eigenvec2[i] = covMatrix[i+1][topEigenvaluePos[1]]; 
		}
		
		rows = fingerprints.getRowNum();
		resVecs = new float[2][rows];
		for (i = 0; i < rows; i++) {
			// Each row is projected as stored, without subtracting averageVec.
			resVecs[0][i] = VecCalc.calcDotProduct(eigenvec1, fingerprints.getRow(i));
			resVecs[1][i] = VecCalc.calcDotProduct(eigenvec2, fingerprints.getRow(i));
		}

		
		// Writes pca.log in the working directory. A write failure is only printed and the
		// projection is kept.
		try {
			File logFile = new File("pca.log");
			FileWriter out = new FileWriter(logFile);
			out.write("eagen vector 1: <");
			for (i = 0; i < eigenvec1.length; i++) {
				out.write(" "+eigenvec1[i]+",");
			}
			out.write(" > \n");
			
			out.write("eagen vector2: <");
			for (i = 0; i < eigenvec2.length; i++) {
				out.write(" "+eigenvec2[i]+",");
			}
			out.write(" > \n");
			
			out.write("X vector: <");
			for (i = 0; i < resVecs[0].length; i++) {
				out.write(" "+resVecs[0][i]+",");
			}
			out.write(" > \n");
			
			out.write("Y vector: <");
			for (i = 0; i < resVecs[1].length; i++) {
				out.write(" "+resVecs[1][i]+",");
			}
			out.write(" > \n");
			
			out.write("All eigenvectors:\n");
			for (i = 1; i < covMatrix[1].length; i++) {
				out.write(""+eigenvalues[i]+" <");
				for (int j = 1; j < covMatrix.length; j++) {
					out.write(" "+covMatrix[j][i]+",");
				}
				out.write(" > \n");
			}
			
			out.flush();
			out.close();
			
		} catch (Exception e) {
			System.out.println("Failed in writing pca log ");
		}
		
	}
	
	// find the 2 eigenvalues of highest values
	protected void findTopEigenvalues() {
		if (eigenvalues == null)
			return;
		int i;
		int maxEigenvaluePos = 1;
		float maxEigenvalue = eigenvalues[1];  // not zero, since eigenvalues start at 1
		for (i = 1; i < eigenvalues.length; i++) {
			if (eigenvalues[i] > maxEigenvalue) {
				maxEigenvalue = eigenvalues[i];
				maxEigenvaluePos = i;
			}
		}

		// start from a position other than the maximum, when there is one
		int nextMaxEigenvaluePos = (maxEigenvaluePos == 1 && eigenvalues.length > 2) ? 2 : 1;
		float nextMaxEigenvalue = eigenvalues[nextMaxEigenvaluePos];
		for (i = 1; i < eigenvalues.length; i++) {
			if ((i != maxEigenvaluePos) &&
				(eigenvalues[i] > nextMaxEigenvalue)) {
				nextMaxEigenvalue = eigenvalues[i];
				nextMaxEigenvaluePos = i;
			}
		}

		int[] res = new int[2];
		res[0] = maxEigenvaluePos;
		res[1] = nextMaxEigenvaluePos;
		topEigenvaluePos = res;
		
	}
	
	protected void createCovMatrix() {
		FloatMatrix fingerprints = data.getUsedFingerprints();
		int cols = fingerprints.getColNum();
		int rows = fingerprints.getRowNum();
		covMatrix = new float[cols+1][cols+1]; 	// +1 because both rows and cols
												// start at 1, not from zero
		float sum;
		int i,j,k;
		float[] averageVec = new float[cols];
		for (i = 0; i < cols; i++) {
			float[] vec = fingerprints.getCol(i);
			// Column means used to centre the products below.
			averageVec[i] = VecCalc.sum(vec) / vec.length;
		}
		
		for (i = 0; i < cols; i++) {
			// Only j <= i is computed, and each value is mirrored to keep the matrix symmetric.
			for (j = 0; j <= i; j++) {
				sum = 0;
				for (k = 0; k < rows; k++)
					sum += fingerprints.getValue(k,i) * fingerprints.getValue(k,j);
				// Sample covariance as (Σxy - n·meanX·meanY)/(n-1). For example, both columns
				// holding 1 and 3 gives (10 - 2·2·2)/1 = 2.
				sum -= (averageVec[i] * averageVec[j] * rows);
				sum /= (rows-1);
				covMatrix[j+1][i+1] = sum;			// +1 because both rows and cols
													// start at 1, not from zero
				covMatrix[i+1][j+1] = sum; 			// same here
			}
		}
		
	}
	
    // Householder reduction of a real, symmetric matrix a[1..n][1..n]. On output,
    // a is replaced by the orthogonal matrix Q effecting the transformation. d[1..n]
    // returns the diagonal elements of the tridiagonal matrix, and e[1..n] the off-
    // diagonal elements, with e[1]=0. Several statements, as noted in comments, can
    // be omitted if only eigenvalues are to be found, in which case a contains no useful
    // information on output. Otherwise they are to be included.
    protected void tred2( float[][] a, int n, float[] d, float[] e) {
    	int l,k,j,i;
    	float scale,hh,h,g,f;

        // Works on a[1..n] only. Row and column 0 are never read.
        for (i=n; i >= 2; i--) {
        	l=i-1;
        	h=scale=0.0F;
        	if (l > 1) {
        		for (k=1;k<=l;k++) {
        			scale += Math.abs(a[i][k]);
        		}
        		if (scale == 0.0) //Skip transformation.
        			e[i]=a[i][l];
        		else {
        			for (k=1;k<=l;k++) {
        				a[i][k] /= scale; //Use scaled a's for transformation
        				h += a[i][k]*a[i][k];//and form sigma in h.
        			}
        			f=a[i][l];
        			// g takes the sign opposite to f, so f-g below adds magnitudes instead of
        			// cancelling.
        			g= (f>=0 ? (float) -Math.sqrt(h) : (float) Math.sqrt(h));
        			e[i]=scale*g;
        			h -= f*g;
        			a[i][l]=f-g;//Store u in the ith row of a.
        			f=0.0F;
        			for (j=1;j<=l;j++) {
        				
        				a[j][i]=a[i][j]/h;//Next statement can be omitted if
        				// eigenvectors not wanted
        				g=0.0F;//Form an element of A · u in g.
        				for (k=1;k<=j;k++) {
        					g += a[j][k]*a[i][k];
        				}
        				for (k=j+1;k<=l;k++) {
        					g += a[k][j]*a[i][k];
        				}
        				e[j]=g/h;//Form element of p in temporarily unused element of e.
        				f += e[j]*a[i][j];
        			}
        			hh=f/(h+h);//Form K.
        			for (j=1;j<=l;j++) {
        				//Form q and store in e overwriting p.
        				f=a[i][j];
        				e[j]=g=e[j]-hh*f;
        				for (k=1;k<=j;k++) {//Reduce a.
        					a[j][k] -= f*e[k]+g*a[i][k];
        				}
        			}
        		}
        	} else // end of if l > 1
         		e[i]=a[i][l];
        	d[i]=h;
        }
        // Next statement can be omitted if eigenvectors not wanted
        d[1]=e[1]=0.0F;
        
        //Contents of this loop can be omitted if eigenvectors not
        //wanted except for statement d[i]=a[i][i];
        for (i=1;i<=n;i++) {
        	l=i-1;
        	if (d[i] != 0.0F) {//This block skipped when i=1.
        		for (j=1;j<=l;j++) {
        			g=0.0F;
        			
        			for (k=1;k<=l;k++) {//Use of d and e as scratch memory.
        				g += a[i][k]*a[k][j]; 
        			}
        			for (k=1;k<=l;k++)   {
        				a[k][j] -= g*a[k][i];
        			}
        		}
        	}
        	d[i]=a[i][i];
        	a[i][i]=1.0F;//This statement ends the modification.
        	for (j=1;j<=l;j++) {
   			    // Clears row i and column i left of and above the diagonal, leaving the identity
   			    // pattern on finished rows.
   			    a[i][j]=a[j][i] = 0.0F;
        	}
        }
    }
    
        // QL Algorithm with implicit shifts, to determine the eigenvalues and
        // eigenvectors of a real, symmetric, tridiagonal matrix, or of a real,
        // symmetric matrix previously reduced by tred2.
        // On input, d[1..n] contains the diagonal elements of the
        // tridiagonal matrix. On output, it returns the eigenvalues. The
        // vector e[1..n] inputs the subdiagonal elements of the tridiagonal
        // matrix, with e[1] arbitrary. On output e is destroyed. When finding
        // only the eigenvalues, several lines may be omitted, as noted in the
        // comments. If the eigenvectors of a tridiagonal matrix are desired,
        // the matrix z[1..n][1..n] is input as the identity matrix. If the
        // eigenvectors of a matrix that has been reduced by tred2 are required,
        // then z is input as the matrix output by tred2. In either case, the
        // kth column of z returns the normalized eigenvector corresponding
        // to d[k].
	void tqli( float[] d, float[] e, int n, float[][] z) {
		
		int m,l,iter,i,k;
		float s,r,p,g,f,dd,c,b;
		
		for (i=2; i<=n; i++) //Convenient to renumber the elements of e.
			e[i-1]=e[i];
		for (l=1;l<=n;l++) {
			iter=0;
			while (true) {
				for (m=l;m<=n-1;m++) {//Look for a single small subdiagonal element
					// to split the matrix.
					dd=Math.abs(d[m])+Math.abs(d[m+1]);
					// e[m] counts as negligible when adding it to dd does not change dd in float
					// precision.
					if (Math.abs(e[m])+dd == dd)
						break;
				}
				if (m != l) {
					// Past 30 sweeps the values do not converge (as with non-finite input), and the
					// solver stops.
					if (iter++ == 30) {
						System.err.println("Too many iterations in tqli");
						return;
					}
					// Form shift.
					g=(d[l+1]-d[l])/(2.0F*e[l]);
					r= (float) Math.sqrt(g*g+1.0F);
					g=d[m]-d[l]+e[l]/(g+(g < 0.0 ? -Math.abs(r) :  Math.abs(r)));
					c=s=1.0F;
					p=0.0F;
					for (i=m-1;i>=l;i--) {//A plane rotation as in the original QL, followed by Givens
										  //rotations to restore tridiagonal form.
						f=s*e[i];
						b=c*e[i];
						if ((e[i+1] = r = (float)Math.sqrt(g*g+f*f)) == 0.0) {
						 //Recover from underflow.
							d[i+1] -= p;
							e[m] = 0.0F;
							break;
						}
						s=f/r;
						c=g/r;
						g=d[i+1]-p;
						r=(d[i]-g)*s+2.0F*c*b;
						p=s*r;
						d[i+1]=g+p;
						g=c*r-b;
						// Next loop can be omitted if eigenvectors not wanted
						for (k=1;k<=n;k++) {//Form eigenvectors.
							f=z[k][i+1];
							z[k][i+1]=s*z[k][i]+c*f;
							z[k][i]=c*z[k][i]-s*f;
						}
					}
					if (r != 0.0 || i < l) {
						d[l] -= p;
						e[l]=g;
						e[m]=0.0F;
					}
				}	
				else {
					break;
				}							 
			}	
		}
	}

}
