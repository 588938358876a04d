/*
 * Smooths y against x with a moving average over points sorted by x, then answers each query with
 * the average of the nearest window.
 */
package util;

import java.io.FileWriter;

public class Lowess {

	private float[] windowCenters;
	private float[] funcValues;
	
	public Lowess(float[] inXArr, float[] inYArr) {
		float[] xArr = inXArr.clone();
		float[] yArr = inYArr.clone();
		
		VecCalc.sort(xArr, yArr);

		// A window spans 5% of the points, at least 2: 100 points give 5 per window and 96
		// windows, each holding mean x and mean y.
		int windowSize = (int)(0.05 * xArr.length);
		
		if (windowSize < 2)
			windowSize = 2;
		
		System.out.println("Window size = "+windowSize);
		
		int windows = xArr.length - windowSize + 1;
		windowCenters = new float[windows];
		funcValues = new float[windows];
		
		for (int i=0; i<windows; i++) {
			for (int j=0; j<windowSize; j++) {
				windowCenters[i] += xArr[i+j];
				funcValues[i] += yArr[i+j];				
			}
			
			windowCenters[i] /= windowSize;
			funcValues[i] /= windowSize;
		}
	}
	
	public void printToFile(String outFileName) {
		try {
			FileWriter out = new FileWriter(outFileName);
			
			for (int i=0; i<windowCenters.length; i++) {
				out.write(windowCenters[i]+"\t"+funcValues[i]+"\n");
			}
			
			out.flush();
			out.close();
		}
		catch (Exception e) {
			
		}
	}

	public float calcY(float inXValue) {
		// No interpolation is done, and on equal distances the lower index wins because the
		// comparison is strict.
		int closestWindow = 0;
		float curDistance = Math.abs(inXValue-windowCenters[0]);
		
		for (int i=1; i<windowCenters.length; i++) {
			float distance = Math.abs(inXValue-windowCenters[i]);
			if (distance < curDistance) {
				closestWindow = i;
				curDistance = distance;
			}
		}
		
		return funcValues[closestWindow];
	}
	
}
