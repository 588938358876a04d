package display;

import data.MainData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JDialog;

/** draws a histogram: one named column per Data, its height being the Data's value, with the
 * Data's stars above it. the y axis runs from 0 to the given range. a click on a column shows
 * the column's info dialog.
 */
public class Histogram extends Chart implements MouseListener{
	protected static final int COLUMN_SPACE = 30;//pixels per column in the preferred size
	protected static final int MIN_COLUMNS_SPACE = 150;
	protected static final int MIN_PLOT_HEIGHT = 150;
	protected Vector columns;//Data of each column

	/** a column of the histogram.
	 */
	public static class Data implements Serializable{
		protected String name;//shown under the column
		protected String stars;//shown above the column
		protected float value;//the column's height
		protected Color color;
		protected JDialog infoDlg;//shown on a click on the column, may be null

		/** inUnused1 and inUnused2 are not used (every caller passes 0).
		 */
		public Data(String inName, String inStars, float inUnused1, float inValue, Color inColor,
					float inUnused2, JDialog inInfoDlg){
			name = inName;
			stars = inStars;
			value = inValue;
			color = inColor;
			infoDlg = inInfoDlg;
		}
	}

	public Histogram(MainData inData, String inTooltipTxt, String inHeadingTxt, int inYRange){
		super(inData, inTooltipTxt, inHeadingTxt);
		minY = 0;
		maxY = inYRange;
		columns = new Vector();
		addMouseListener(this);
	}

	public void addColunm(Data inData){
		columns.add(inData);
	}

	/** room for the columns and for y labels at least 15 pixels apart.
	 */
	public Dimension getPreferredSize(){
		int prefWidth = Math.max(MIN_COLUMNS_SPACE, columns.size()*COLUMN_SPACE) + horizSpace;
		int prefHeight = Math.max(MIN_PLOT_HEIGHT, (int)(maxY - minY)*3) + vertSpace;
		return new Dimension(prefWidth,prefHeight);
	}

	/** the x axis has no values: the columns are named.
	 */
	protected float calcMagsPerUnit(int inRangeInPxls, float inRange, boolean horiz){
		if (horiz)
			return 0;
		return super.calcMagsPerUnit(inRangeInPxls, inRange, horiz);
	}

	protected void drawDisplay(Graphics g){
		super.drawDisplay(g);
		int fontSize = getFont().getSize();
		int slot = (width - horizSpace)/Math.max(1,columns.size());
		for (int i=0;i<columns.size();i++){
			Data column = (Data)columns.get(i);
			int left = horizSpace/2 + i*slot + slot/4;
			int colHeight = (int)((column.value - minY)/(maxY - minY)*(height - vertSpace));
			int top = height - vertSpace/2 - colHeight;
			g.setColor(column.color);
			g.fillRect(left,top,slot/2,colHeight);
			g.setColor(Color.black);
			g.drawRect(left,top,slot/2,colHeight);
			g.drawString(column.stars,left,top-2);
			g.drawString(column.name,left,height-vertSpace/2+fontSize+2);
		}
	}

	/** a left click in a column's slot shows its info dialog.
	 */
	public void mouseClicked(MouseEvent me){
		if (me.getButton() != MouseEvent.BUTTON1 || columns.size() == 0)
			return;
		int slot = (width - horizSpace)/columns.size();
		int x = me.getX() - horizSpace/2;
		if (slot <= 0 || x < 0 || x >= slot*columns.size())
			return;
		JDialog infoDlg = ((Data)columns.get(x/slot)).infoDlg;
		if (infoDlg != null)
			infoDlg.setVisible(true);
	}

	public void mousePressed(MouseEvent me){
	}

	public void mouseReleased(MouseEvent me){
	}

	public void mouseEntered(MouseEvent me){
	}

	public void mouseExited(MouseEvent me){
	}

	/** disposes the columns' displayable info dialogs (a reopened display's are not, until shown).
	 */
	public void onDispose(){
		for (int i=0;i<columns.size();i++){
			JDialog infoDlg = ((Data)columns.get(i)).infoDlg;
			if (infoDlg != null && infoDlg.isDisplayable())
				infoDlg.dispose();
		}
	}
}
