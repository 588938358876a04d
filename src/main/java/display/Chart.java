package display;

import data.MainData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** draws a 2 dimensional line chart.
 */
public class Chart extends DisplayPanel{
	protected static final int HEADING_LENGTH=60;
	protected int verRange;
	protected int bottom; 
	protected String headingTxt;//the charts's heading string
	//axis boundries, magnification and help strings
	protected float minX,maxX,minY,maxY;//X and Y boundries of the values
	protected int horizMag,vertMag;//horizontal and vertical magnifications
	protected int optimalHMag = 10;//optimal horizontal magnification
	protected int optimalVMag = 10;//optimal vertical magnification
	protected String xAxisTxt = "",yAxisTxt = "";
	protected Vector yAxisTxtVector;

	/** creates a new chart exhibitor.
	 */
	public Chart(MainData inData, String inTooltipTxt, String inHeadingTxt){
		super(inData);
		headingTxt = inHeadingTxt;
		setToolTipText(inTooltipTxt);
		//set the display margins
		horizSpace = 160;
		vertSpace = 100;
		minX = 0;
		maxX = 100;
		minY = 0;
		maxY = 100;
	}
	
	/**
	 * The y title is split into lines of at most 8 characters, breaking at the first space at
	 * index 2 to 8. A break's space stays at the start of the next line: "log of ratio" gives
	 * "log", " of", " ratio".
	 */
	public void setAxisTitles(String inXTitle, String inYTitle){
		xAxisTxt = inXTitle;
		String restOfTitle = inYTitle;
		yAxisTxtVector = new Vector();
		while (restOfTitle.length() > 8){//maximal length in y axis pr line
			int gapInd = restOfTitle.indexOf(" ",2);
			if (gapInd > 0 && gapInd < 9){
				yAxisTxtVector.add(restOfTitle.substring(0,gapInd));
				restOfTitle = restOfTitle.substring(gapInd);//remove first word, the ' ' stays
			}
			else{
				yAxisTxtVector.add(restOfTitle.substring(0,8));
				restOfTitle = restOfTitle.substring(8);//cut anyway
			}
		}
		yAxisTxtVector.add(restOfTitle);
	}
	
	/**
	 * At least 1 pixel per unit, even when the panel is smaller than the margins.
	 */
	protected void setPaintParameters(){
		int height = getHeight();
		int width = getWidth();
		//determine magnifications
		horizMag = (int)((width-horizSpace)/(maxX - minX));
		vertMag = (int)((height-vertSpace)/(maxY - minY));
		if (horizMag < 1)
			horizMag = 1;
		if (vertMag < 1)
			vertMag = 1;
	}
	
	/** override the get preferred size method as this component's size
	 * should be determined by the data
	 */
	public Dimension getPreferredSize(){
		// Each data unit gets 10 px, plus the margins. The default 0-100 range gives 1160 x 1100.
		int prefWidth = (int)((maxX - minX)*optimalVMag)+horizSpace;
		int prefHeight = (int)((maxY - minY)*optimalHMag)+vertSpace;
		return new Dimension(prefWidth,prefHeight);
	}
	
	/**
	 * The plot box is inset by half of each margin: 80 px left and right, 50 px top and bottom.
	 */
	protected void drawDisplay(Graphics g){
		width = getWidth();
		height = getHeight();
		//determine the font size
  	int fontSize = getFont().getSize();
		//draw heading
		g.drawString(headingTxt,width/2-headingTxt.length()*3, vertSpace/4 - 10);
		//draw the box
		g.drawRect(horizSpace/2,vertSpace/2,width-horizSpace,height-vertSpace);
		//draw vertical axis
		float magsPerUnit = calcMagsPerUnit(height-vertSpace,maxY-minY,false);
		g.drawString(xAxisTxt,width/2-xAxisTxt.length()*3,height-vertSpace/4+fontSize);
    int numOfYAxisTxtLines = 0;
    if (yAxisTxtVector != null)
    	numOfYAxisTxtLines = yAxisTxtVector.size();
    for (int i=0;i<numOfYAxisTxtLines;i++){
		  g.drawString((String)yAxisTxtVector.get(i),10,vertSpace/2+fontSize+i*15);
    }
    //draw to zero
    for (int i=0;i <= (int)(magsPerUnit*maxY);i++){
    	float d = (1.0f/magsPerUnit)*i;
    	int dPos = (int)((d - minY)/(maxY - minY)*(height - vertSpace));
    	if (dPos < 0 || dPos >= height - vertSpace){
    		continue;
    	}
    	String txt = ""+d;
    	// Labels longer than 5 characters are cut to 4.
    	if (txt.length() > 5)
    		txt = txt.substring(0,4);
    	int txtSize = txt.length()*5+2;
    	g.setColor(Color.black);
			g.drawString(txt,horizSpace/2-txtSize,height-vertSpace/2-dPos+fontSize/2);
			g.setColor(Color.lightGray);
			g.drawLine(horizSpace/2,height-vertSpace/2-dPos,width-horizSpace/2,height-vertSpace/2-dPos);
    }
    //draw from zero downwards
    for (int i=-1;i >= (int)(magsPerUnit*minY);i--){
    	float d = (1.0f/magsPerUnit)*i;
    	int dPos = (int)((d - minY)/(maxY - minY)*(height - vertSpace));
    	if (dPos < 0){
    		continue;
    	}
    	String txt = ""+d;
    	int txtSize = txt.length()*5+2;
    	// Negative labels keep one more character for the minus sign. The label width is taken
    	// before this cut.
    	if (txt.length() > 6)
    		txt = txt.substring(0,5);
    	g.setColor(Color.black);
			g.drawString(txt,horizSpace/2-txtSize,height-vertSpace/2-dPos+fontSize/2);
			g.setColor(Color.lightGray);
			g.drawLine(horizSpace/2,height-vertSpace/2-dPos,width-horizSpace/2,height-vertSpace/2-dPos);
    }
		//draw horizontal axis
		magsPerUnit = calcMagsPerUnit(width-horizSpace,maxX-minX,true);
		if (magsPerUnit == 0){//give up drawing
			return;
		}
    //draw to zero
    for (int i=0;i <= (int)(magsPerUnit*maxX);i++){
    	float d = (1.0f/magsPerUnit)*i;
    	int dPos = (int)((d - minX)/(maxX - minX)*(width - horizSpace));
    	if (dPos < 0 || dPos >= width - horizSpace){
    		continue;
    	}
    	String txt = ""+d;
    	if (txt.length() > 5)
    		txt = txt.substring(0,4);
    	g.setColor(Color.black);
			g.drawString(txt,horizSpace/2+dPos-10,height-vertSpace/2+fontSize);
			g.setColor(Color.lightGray);
			g.drawLine(horizSpace/2+dPos,height-vertSpace/2,horizSpace/2+dPos,vertSpace/2);
    }
    //draw from zero leftwards
    for (int i=-1;i >= (int)(magsPerUnit*minX);i--){
    	float d = (1.0f/magsPerUnit)*i;
    	int dPos = (int)((d - minX)/(maxX - minX)*(width - horizSpace));
    	if (dPos < 0){
    		continue;
    	}
    	String txt = ""+d;
    	if (txt.length() > 6)
    		txt = txt.substring(0,5);
    	g.setColor(Color.black);
			g.drawString(txt,horizSpace/2+dPos-10,height-vertSpace/2+fontSize);
			g.setColor(Color.lightGray);
			g.drawLine(horizSpace/2+dPos,height-vertSpace/2,horizSpace/2+dPos,vertSpace/2);
    }
    //the graph data itself is drawn by the sub-class
	}

	/**
	 * Converts pixels per data unit into grid lines per unit, and the step is 1/result. Horizontal
	 * labels need more room, so they step at most every 2 units, and vertical ones every 5. For
	 * 440 px over 100 units, 4.4 px per unit gives 0.5 horizontally.
	 */
	protected float calcMagsPerUnit(int inRangeInPxls, float inRange, boolean horiz){
		float size = (float)inRangeInPxls/inRange;
		float res;
		if (horiz){
			if (size <= 30)
				res = 0.5f;
			else if (size <= 50)
				res = 1.0f;
			else if (size <= 100)
				res = 2.0f;
			else if (size <= 200)
				res = 4.0f;
			else
				res = 10.0f;
		}else{
			if (size <= 10)
				res = 0.2f;
			else if (size <= 20)
				res = 0.5f;
			else if (size <= 50)
				res = 1.0f;
			else if (size <= 100)
				res = 2.0f;
			else if (size <= 200)
				res = 4.0f;
			else
				res = 10.0f;
		}
		return res;
	}

	/**
	 * The method translates x,y locations to the needed pixel coordinates
	 *
	 *
	 * @param inX The x value to be shown
	 * @param inY The y vlue to be shown
	 * @return Point The point for display
	 */
	protected Point calcPosInPxls(float inX, float inY) {
		Point res = new Point();
		// Half the reserved space is a margin on each side. y is flipped because screen y grows
		// downward; e.g. minY maps to height - vertSpace/2.
		res.x = (int) (horizSpace / 2 +
					   (inX - minX) / (maxX - minX) *
					   (width - horizSpace));
		res.y = (int) (height - vertSpace / 2 -
					   (inY - minY) / (maxY - minY) *
					   (height - vertSpace));
		return res;
	}

	protected void updateTooltipSettings(MouseEvent me){
		//not needed, ovveride for having tooltips for line charts
	}

}
