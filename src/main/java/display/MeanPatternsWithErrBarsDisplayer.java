package display;

import data.FloatMatrix;
import data.MainData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** displays the mean pattern of each cluster with +-std error bars, one small chart per cluster.
 * all the charts share one y range. a click on a chart opens the table of its cluster's elements.
 */
public class MeanPatternsWithErrBarsDisplayer extends DisplayPanel {
	protected static final int CHART_WIDTH = 280;
	protected static final int CHART_HEIGHT = 220;
	protected ErrBarsChart[] charts;//chart i shows cluster i+1

	/** a chart of one mean pattern with an error bar of +-std at each value.
	 */
	protected static class ErrBarsChart extends PatternDisplayer{
		protected float[] mean;
		protected float[] std;

		public ErrBarsChart(MainData inData, float inMax, float inMin, float[] inMean, float[] inStd,
							String inHeadingTxt){
			super(inData, inMax, inMin, inMean.length, inHeadingTxt, inHeadingTxt);
			horizSpace = 100;
			mean = inMean;
			std = inStd;
			addPattern(inMean, inHeadingTxt, Color.blue);
		}

		protected void drawDisplay(Graphics g){
			super.drawDisplay(g);
			g.setColor(Color.red);
			for (int i=0;i<mean.length;i++){
				Point top = calcPosInPxls(i+1,mean[i]+std[i]);
				Point bottom = calcPosInPxls(i+1,mean[i]-std[i]);
				g.drawLine(top.x,top.y,bottom.x,bottom.y);
				g.drawLine(top.x-2,top.y,top.x+2,top.y);
				g.drawLine(bottom.x-2,bottom.y,bottom.x+2,bottom.y);
			}
		}
	}

	/** row k of inMeans and inStds and inSizes[k] belong to cluster k (0 - unclustered, not shown).
	 * inHomogenities (by cluster number) may be null. inDisplayDim is the grid (a SOM's K x L:
	 * width rows, height columns; cluster k at row (k-1)/height, column (k-1)%height),
	 * null - a square grid.
	 * inClusterInfo[k-1] holds the rows {accession, long name} of cluster k.
	 */
	public MeanPatternsWithErrBarsDisplayer(MainData inData, int[] inSizes, FloatMatrix inStds,
			FloatMatrix inMeans, int inNumOfClusts, float[] inHomogenities,
			Dimension inDisplayDim, String[][][] inClusterInfo){
		super(inData);
		//one y range for all the charts, wide enough for the error bars
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (int k=1;k<=inNumOfClusts;k++){
			for (int j=0;j<inMeans.getColNum();j++){
				float mean = inMeans.getValue(k,j);
				float std = inStds.getValue(k,j);
				if (mean + std > max)
					max = mean + std;
				if (mean - std < min)
					min = mean - std;
			}
		}
		int cols;
		if (inDisplayDim != null)
			cols = inDisplayDim.height;
		else
			cols = (int)Math.ceil(Math.sqrt(inNumOfClusts));
		setLayout(new GridLayout(0, cols));
		charts = new ErrBarsChart[inNumOfClusts];
		for (int k=1;k<=inNumOfClusts;k++){
			String heading = "Cluster " + k + ", Size " + inSizes[k];
			if (inHomogenities != null)
				heading += ", Homogeneity " + floatToStr(inHomogenities[k]);
			ErrBarsChart chart = new ErrBarsChart(data, max, min, inMeans.getRow(k),
												   inStds.getRow(k), heading);
			chart.setSpecialDlgText(inClusterInfo[k-1]);
			chart.setPreferredSize(new Dimension(CHART_WIDTH, CHART_HEIGHT));
			charts[k-1] = chart;
			add(chart);
		}
	}

	/** the size of the grid of charts.
	 */
	public Dimension getPreferredSize(){
		return getLayout().preferredLayoutSize(this);
	}

	/** the legend is the x axis legend (set by setXAxisLegend).
	 */
	public JPanel getLegend(){
		return xAxisLegend;
	}

	/** the charts own the tables they open, so they get the frame too.
	 */
	public void setOwnerFrame(JFrame inOwner){
		super.setOwnerFrame(inOwner);
		for (int i=0;i<charts.length;i++)
			charts[i].setOwnerFrame(inOwner);
	}

	/** mouse events over a chart go to the chart, so it gets the listener too.
	 */
	public void addMouseListenerToView(MouseListener inListener){
		addMouseListener(inListener);
		for (int i=0;i<charts.length;i++)
			charts[i].addMouseListener(inListener);
	}

	public void onDispose(){
		for (int i=0;i<charts.length;i++)
			charts[i].onDispose();
	}

	/** the charts are the children, painted after this.
	 */
	protected void drawDisplay(Graphics g){
	}

	protected void updateTooltipSettings(MouseEvent me){
	}
}
