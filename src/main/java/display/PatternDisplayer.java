package display;

import data.MainData;

import dialog.DataTableDlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.util.Vector;

import javax.swing.JPanel;

/** draws patterns (vectors of values, one per shown condition) as lines on a chart.
 * pattern value i is drawn at x = i+1, the number of its condition in the x axis legend.
 * a click on the chart opens a table of the elements given by setSpecialDlgText.
 */
public class PatternDisplayer extends Chart implements MouseListener{
	protected static final String[] SPECIAL_DLG_COLS = {"Accession Number", "Long Name"};
	//max distance in pixels between the mouse and a pattern's line for its tooltip
	protected static final int TOOLTIP_DIST = 3;
	protected int patternSize;//number of values in each pattern
	protected Vector patterns;//float[] values of each pattern
	protected Vector patternNames;
	protected Vector patternColors;
	protected String tooltipTxt;//tooltip of the chart when the mouse is over no pattern
	protected boolean displayPatternTooltips = false;
	protected String[][] specialDlgText;//rows {accession, long name}, null - no table
	protected transient DataTableDlg specialDlg;

	/** creates a chart for patterns of inPatternSize values, with the y axis from inMin to inMax.
	 */
	public PatternDisplayer(MainData inData, float inMax, float inMin, int inPatternSize,
							String inTooltipTxt, String inHeadingTxt){
		super(inData, inTooltipTxt, inHeadingTxt);
		tooltipTxt = inTooltipTxt;
		patternSize = inPatternSize;
		minX = 1;
		maxX = inPatternSize;
		minY = inMin;
		maxY = inMax;
		//widen an empty range so positions can be calculated
		if (maxX - minX < 1){
			minX -= 1;
			maxX += 1;
		}
		if (maxY - minY < 0.01){
			minY -= 0.1f;
			maxY += 0.1f;
		}
		patterns = new Vector();
		patternNames = new Vector();
		patternColors = new Vector();
		addMouseListener(this);
	}

	/** when true, the tooltip names the pattern under the mouse.
	 */
	public void setDisplayPatternTooltips(boolean inDisplay){
		displayPatternTooltips = inDisplay;
	}

	/** sets the rows {accession, long name} of the table that a click on the chart opens.
	 */
	public void setSpecialDlgText(String[][] inText){
		specialDlgText = inText;
	}

	/** adds a pattern drawn in inColor (null - black until colorPatterns is called).
	 * returns false, adding nothing, if the pattern's length is not the pattern size.
	 * the y axis is widened to show values out of its range.
	 */
	public boolean addPattern(float[] inValues, String inName, Color inColor){
		if (inValues.length != patternSize)
			return false;
		for (int i=0;i<inValues.length;i++){
			if (inValues[i] > maxY)
				maxY = inValues[i];
			if (inValues[i] < minY)
				minY = inValues[i];
		}
		patterns.add(inValues);
		patternNames.add(inName);
		patternColors.add(inColor);
		return true;
	}

	/** gives each pattern a distinct color.
	 */
	public void colorPatterns(){
		Color[] colors = createColorArray(patterns.size());
		for (int i=0;i<colors.length;i++)
			patternColors.set(i,colors[i]);
	}

	/** gives all the patterns one color.
	 */
	public void colorPatterns(Color inColor){
		for (int i=0;i<patternColors.size();i++)
			patternColors.set(i,inColor);
	}

	/** the legend is the x axis legend (set by setXAxisLegend).
	 */
	public JPanel getLegend(){
		return xAxisLegend;
	}

	protected void drawDisplay(Graphics g){
		super.drawDisplay(g);
		for (int i=0;i<patterns.size();i++){
			float[] pattern = (float[])patterns.get(i);
			Color color = (Color)patternColors.get(i);
			if (color == null)
				color = Color.black;
			g.setColor(color);
			Point prev = calcPosInPxls(1,pattern[0]);
			for (int j=1;j<pattern.length;j++){
				Point next = calcPosInPxls(j+1,pattern[j]);
				g.drawLine(prev.x,prev.y,next.x,next.y);
				prev = next;
			}
			if (pattern.length == 1)
				g.drawLine(prev.x-2,prev.y,prev.x+2,prev.y);
		}
	}

	/** names the first pattern whose line passes near the mouse; elsewhere shows the chart's tooltip.
	 */
	protected void updateTooltipSettings(MouseEvent me){
		if (!displayPatternTooltips)
			return;
		Point pos = me.getPoint();
		for (int i=0;i<patterns.size();i++){
			float[] pattern = (float[])patterns.get(i);
			Point prev = calcPosInPxls(1,pattern[0]);
			for (int j=0;j<pattern.length;j++){
				Point next = calcPosInPxls(j+1,pattern[j]);
				if (Line2D.ptSegDist(prev.x,prev.y,next.x,next.y,pos.x,pos.y) <= TOOLTIP_DIST){
					setToolTipText((String)patternNames.get(i));
					return;
				}
				prev = next;
			}
		}
		setToolTipText(tooltipTxt);
	}

	/** a left click opens the table of the elements (if there is one).
	 */
	public void mouseClicked(MouseEvent me){
		if (me.getButton() != MouseEvent.BUTTON1 || specialDlgText == null)
			return;
		if (specialDlg == null)
			specialDlg = new DataTableDlg(ownerFrame, tooltipTxt, SPECIAL_DLG_COLS, specialDlgText, null);
		else
			specialDlg.display();
	}

	public void mousePressed(MouseEvent me){
	}

	public void mouseReleased(MouseEvent me){
	}

	public void mouseEntered(MouseEvent me){
	}

	public void mouseExited(MouseEvent me){
	}

	public void onDispose(){
		if (specialDlg != null)
			specialDlg.dispose();
	}
}
