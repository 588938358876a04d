/*
 * Static numeric helpers over float arrays: similarity and distance measures, minimum and maximum
 * searches, sums and statistics, in-place bubble sorts, ranking and percentile lookup. calcSim
 * dispatches to one of three similarity measures. The correlation measure builds on sum and
 * calcStd, which in turn rests on calcVariance and average. findRankInvariantSet calls calcRanks
 * repeatedly, and calcRanks copies its input and uses sortWithRanks to map sorted positions back
 * to original ones. No state is kept between calls, but the sort methods and sortWithRanks reorder
 * the arrays passed to them.
 */
package util;

// Class contains static methods for vector operations
public class VecCalc {
    public static float calcDotProduct(float[] vec1, float[] vec2)
    {
        // Iterates over vec1's length, so a shorter vec2 throws ArrayIndexOutOfBoundsException and
        // any extra vec2 entries are ignored. Example: {1,2,3} and {4,5,6} give 4+10+18 = 32.
        float res =0;
        for (int i=0; i< vec1.length; i++) {
            res += vec1[i]* vec2[i];
        }
        return res;
    }
    
    /**
     * Pearson correlation using population standard deviations (variance divided by n). Example:
     * {1,2,3} and {2,4,6} have means 2 and 4 and standard deviations sqrt(2/3) and sqrt(8/3), so
     * denom = (4/3)*3 = 4. The centred products sum to 2+0+2 = 4, so the result is 1.
     */
    public static float calcCorrelationCoefficient(float[] vec1, float[] vec2) {
        float mean1 = sum(vec1)/vec1.length;
        float std1 = calcStd(vec1);
        float mean2 = sum(vec2)/vec2.length;
        float std2 = calcStd(vec2);
        // OPTIMIZATION
        if ((mean1 == 0) && (mean2==0) && (std1==1) && (std2==1)) {  // If the data is standartized, return dot product
            return calcDotProduct(vec1, vec2)/vec1.length;
        }
        
        float res =0;
        float denom = std1*std2*vec1.length;
        // The denominator is zero when either vector has standard deviation 0. Substituting
        // EPSILON keeps the division finite.
        if (denom == 0) { // Avoid division by zero
            denom = Constants.EPSILON;
        }
        for (int i=0; i< vec1.length; i++) {
            res += (vec1[i]-mean1)*(vec2[i]-mean2)/denom;
        }       
        return res;
    } 
     // Warning, no argument control 
    public static float calcNormalizedDotProduct(float[] vec1, float[] vec2) 
    {
        // Cosine of the angle between the vectors. Example: {3,4} and {4,3} both have length 5 and
        // dot product 24, giving 0.96. A zero vector makes the denominator 0, and float division
        // then yields NaN or infinity instead of throwing.
        float absVec1 = (float)Math.sqrt(calcDotProduct(vec1,vec1));
        float absVec2 = (float)Math.sqrt(calcDotProduct(vec2,vec2));
        return calcDotProduct(vec1,vec2)/(absVec1*absVec2);
        
    }
    
    // simType: 0 = dot product, 1 = correlation coefficient, otherwise normalized dot product
    public static float calcSim(float[] vec1, float[] vec2, int simType) {
        if (simType == Constants.DOT_PRODUCT) {
            return calcDotProduct(vec1,vec2);
        }
        if (simType == Constants.CORRELATION_COEFFICIENT) {
            return calcCorrelationCoefficient(vec1,vec2);
        }
        return calcNormalizedDotProduct(vec1, vec2);  
    }
    
    
    
    /**
     * Euclidean distance over vec1's length. Example: {0,0} to {3,4} gives sqrt(9+16) = 5.
     */
    public static float distance(float[] vec1, float[] vec2) {
        float sum =0;
        for (int i=0; i< vec1.length; i++) {
            sum += (vec1[i]-vec2[i])*(vec1[i]-vec2[i]);
        }
        return (float)Math.sqrt(sum);
    }
    
    
    
    public static float getMax(float[] vec) {
        // Seeds the running maximum with the first element, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        float max = vec[0];
        for (int i=1; i<vec.length; i++) {
            if (vec[i]>max) {
                max = vec[i];
            }
        }
        return max;
    }
    
    /**
     * The strict comparison keeps the first index on ties: {2,5,5} gives 1. getMinInd below
     * follows the same rule.
     */
    public static int getMaxInd(float[] vec) {
        float max = vec[0];
        int res =0;
        for (int i=1; i<vec.length; i++) {
            if (vec[i]>max) {
                max = vec[i];
                res = i;
            }
        }
        return res;
    }
    
    public static int getMinInd(float[] vec) {
        float min = vec[0];
        int res =0;
        for (int i=1; i<vec.length; i++) {
            if (vec[i]<min) {
                min = vec[i];
                res = i;
            }
        }
        return res;
    }
     
    public static float getMin(float[] vec) {
        float min = vec[0];
        for (int i=1; i<vec.length; i++) {
            if (vec[i]<min) {
                min = vec[i];
            }
        }
        return min;
    }
    
    public static float sum(float[] vec) {
        float res =0;
        for (int i=0; i<vec.length; i++) {
            res+=vec[i];
        }
        return res;
    }
    
    
    /**
     * Bubble sort, O(n²) comparisons. It swaps only on strict greater-than, so equal values never
     * move past each other.
     */
    public static void sort(float[] vec) {
        for (int i=0; i<vec.length; i++) {
            for (int j=0; j<vec.length-i-1; j++) {
                if (vec[j]>vec[j+1]) {
                    float tmp = vec[j];
                    vec[j] = vec[j+1];
                    vec[j+1] = tmp;
                }
            }
        }
    }
    
    /**
     * Sorts vec1 ascending and mirrors every swap in vec2, so paired entries stay together.
     * Mismatched lengths return with both arrays untouched. Because only strictly larger keys
     * swap, entries with equal keys keep their relative order.
     */
    public static void sort(float[] vec1, float[] vec2) {
        if (vec1.length != vec2.length) {
            return;
        }
        for (int i=0; i<vec1.length; i++) {
            for (int j=0; j<vec1.length-i-1; j++) {
                if (vec1[j]>vec1[j+1]) {
                    float tmp1 = vec1[j];
                    float tmp2 = vec2[j];
                    vec1[j] = vec1[j+1];
                    vec2[j] = vec2[j+1];
                    vec1[j+1] = tmp1;
                    vec2[j+1] = tmp2;
                }
            }
        }
    }
    public static void sort(float[] vec1, int[] vec2) {
        if (vec1.length != vec2.length) {
            return;
        }
        for (int i=0; i<vec1.length; i++) {
            for (int j=0; j<vec1.length-i-1; j++) {
                if (vec1[j]>vec1[j+1]) {
                    float tmp1 = vec1[j];
                    int tmp2 = vec2[j];
                    vec1[j] = vec1[j+1];
                    vec2[j] = vec2[j+1];
                    vec1[j+1] = tmp1;
                    vec2[j+1] = tmp2;
                }
            }
        }
    }
    
    // This function sorts the vector and updates an array of ranks to maintain the rank of each ellement
    public static int[] sortWithRanks(float[] vec) {
          // res starts as the identity, so each entry records where its value came from, and both
          // arrays swap together. Example: {30,10,20} becomes {10,20,30} with res {1,2,0}.
          int[] res = new int[vec.length];

        for (int i=0; i<res.length; i++) {
            res[i] =i;
        }
        for (int i=0; i<vec.length; i++) {
            for (int j=0; j<vec.length-i-1; j++) {
                if (vec[j]>vec[j+1]) {
                    float tmp = vec[j];
                    int tmpRank = res[j];
                    vec[j] = vec[j+1];
                    res[j] = res[j+1];
                    vec[j+1] = tmp;
                    res[j+1] = tmpRank;
                }
            }
        }
        // Now res[i] = j means that vec[j] is the i'th smallest in vec
        return res;        
    }
   
    
    public static void sort(int[] vec) {
        for (int i=0; i<vec.length; i++) {
            for (int j=0; j<vec.length-i-1; j++) {
                if (vec[j]>vec[j+1]) {
                    int tmp = vec[j];
                    vec[j] = vec[j+1];
                    vec[j+1] = tmp;
                }
            }
        }
    }
    
    public static float[] calcRanks(float[] inVec) {
        // The clone leaves the caller's array unordered, since sortWithRanks reorders what it is
        // given. Ranks are zero-based positions in sorted order, and ties share the average of
        // their positions.
        float[] vec = inVec.clone();
        int[] sortedIndices = sortWithRanks(vec);
        float[] res = new float[sortedIndices.length];
        // Now, need to check for identical values in vec and average their rank
        int identicals;
        for (int i=0; i< res.length; i+= identicals) {
            identicals =1;
            if (i< vec.length-1) {
                for (int j= i+1; j< res.length; j++) {
                    // Equal values sit next to each other because vec is sorted, so the scan can
                    // stop at the first different value.
                    if (vec[i] ==vec[j]) { // found batch values
                        identicals++;
                    } else {
                        break;
                    }
                }
            }
            // This is the sum of the positions i through i+identicals-1. The product is always
            // even, because either identicals is even or 2i+identicals-1 is, so the integer
            // division is exact. Example: {30,10,20,10} sorts to indices {1,3,2,0}; the two 10s at
            // positions 0 and 1 get 0.5, giving ranks {3,0.5,2,0.5}.
            float totalRank =  ((i+i+identicals-1)*identicals)/2;
            float avgRank = totalRank/identicals;
            for (int j=i; j< i+ identicals; j++) {
                res[sortedIndices[j]] = avgRank;
            }
        }
        return res;
    }

    
    // Returns -9999999 for a percentile outside 0..100
    public static float getPercentile(int inPerc, float[] vec) {
        if ((inPerc <0) || (inPerc >100)) {
            return -9999999;
        }
        // Works on a copy so the caller's array keeps its order.
        float[] values = new float[vec.length];
        for (int i=0; i< vec.length; i++) {
            values[i] = vec[i];
        }
        sort(values);
        // The index is floor(n*inPerc/100). With n=10 and 25, it is index 2, the third smallest.
        // With 100 it would be n, so the clamp below returns the largest value.
        int numOfValuesUnder = (values.length*inPerc)/100;
        if (numOfValuesUnder >= values.length) {
            numOfValuesUnder = values.length - 1;
        }
        return values[numOfValuesUnder]; 
    }
    
    /**
     * Two passes: the first counts matches to size the result exactly, the second copies them in
     * their original order. Both bounds are inclusive: min 0 and max 1 over {-1,0,0.5,2} give
     * {0,0.5}.
     */
    public static float[] filterVec(float min, float max, float[] vec) {
        int size=0;
        for (int i=0; i< vec.length; i++) {
            if ((vec[i]>= min) && (vec[i]<=max)) {
                size++;
            }
        }
        float[] res  = new float[size];
        int pos = 0;
        for (int i=0; i< vec.length; i++) {
            if ((vec[i]>= min) && (vec[i]<=max)) {
                res[pos] = vec[i];
                pos++;
            }
        }
        return res;
    }

    public static float average(float[] vec) {
        // Returns the sentinel 9999999 rather than dividing by a zero length.
        if ((vec==null) || (vec.length ==0)) {
            return 9999999;
        }
        return sum(vec)/vec.length;
    }

    /**
     * Population variance, divided by n rather than n-1. {1,2,3} gives (1+0+1)/3 = 2/3.
     */
    public static float calcVariance(float[] vec) {
        float average = average(vec);
        float res=0;
        for (int i=0; i< vec.length; i++) {
            res += (vec[i]-average)*(vec[i]-average);
        }
        res /= vec.length;
        return res;
    }

    public static float calcStd(float[] vec) {
        return (float)Math.sqrt(calcVariance(vec));
    }

    public static float sumOfSquares(float[] vec) {
        float res =0;
        for (int i=0; i< vec.length; i++) {
            res+= vec[i]*vec[i];
        }
        return res;
    }

    public static float CoefficientOfVariation(float[] inVec) {
        // Divides the population variance by the mean, so {1,2,3} gives (2/3)/2 = 1/3. A zero mean
        // makes the float division return infinity or NaN.
        float mean = average(inVec);
        float variance = calcVariance(inVec);
        return variance/mean;
    }

    public static float[] logVec(float[] inVec, double logBase) {
        float[] res = new float[inVec.length];
        for (int i=0; i< res.length; i++) {
            // Change of base, ln(x)/ln(base): 8 with base 2 gives 3, up to rounding. Math.log
            // returns negative infinity for 0 and NaN for negative entries.
            res[i] =  (float)((Math.log((inVec[i]))/Math.log(logBase)));
        }
        return res;
    }


    // Returns the original positions of the elements whose ranks are nearly identical in both vecs.
    // Elements whose relative rank difference is too large are removed and the ranks are recomputed,
    // until the set stops shrinking
    public static int[] findRankInvariantSet(float[] vec1, float[]vec2) {
        int currentSetSize = vec1.length;
        // Starting one above the length guarantees the first pass runs.
        int prevSetSize = vec1.length+1;
        int maxIterations = 100;
        float[] usedVec1 = vec1;
        float[] usedVec2 = vec2;
        boolean[] rankInvariantData = null;
        int[] originalPosVec = new int[usedVec1.length];

        for (int i=0; i< originalPosVec.length; i++) {
            originalPosVec[i] = i;
        }
        // Iterate while the size of the vectors is becoming smaller, from the second iteration
        for (int iteration=0; (iteration< maxIterations) && (prevSetSize>currentSetSize); iteration++) {
            rankInvariantData = new boolean[usedVec1.length];
            for (int i=0; i< rankInvariantData.length; i++) {
                rankInvariantData[i] = true;
            }
            float[] vec1Ranks = calcRanks(usedVec1);
            float[] vec2Ranks = calcRanks(usedVec2);
            prevSetSize = currentSetSize;
            currentSetSize = 0;
            for (int i=0; i< usedVec1.length; i++) {
                // The rank gap is measured relative to the current set size, so with 200 elements
                // the ranks must differ by less than 2 for an element to stay. Ranks are
                // recomputed within the shrunken set on each pass.
                float diff = Math.abs(vec1Ranks[i]-vec2Ranks[i])/usedVec1.length;
                if (diff < 0.01 ) {
                    rankInvariantData[i] = true;
                    currentSetSize ++;
                } else {
                    rankInvariantData[i] = false;
                }
            }
            float[] newVec1 = new float[currentSetSize];
            float[] newVec2 = new float[currentSetSize];
            int [] tmpPosVec = new int[currentSetSize];
            for (int i=0,j=0; i<rankInvariantData.length; i++) {
                if (rankInvariantData[i]) {
                    newVec1[j] = usedVec1[i];
                    newVec2[j] = usedVec2[i];
                    tmpPosVec[j] = originalPosVec[i];
                    j++;
                }
            }
            // Composes the position maps across passes, so entries always refer to indices in the
            // caller's vec1. The loop ends when a pass keeps every element or after 100 passes,
            // and an emptied set returns an empty array.
            originalPosVec = tmpPosVec;
            usedVec1 = newVec1;
            usedVec2 = newVec2;
        }
        return originalPosVec;
    }

}
