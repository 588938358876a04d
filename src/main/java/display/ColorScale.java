/*
 * Legend panel that draws a vertical column of colored squares, each with a label beside it. It
 * also draws an optional heading above the column and optional text below the labels. The
 * preferred height grows with the number of colors and with the heading and extra text.
 */
package display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class ColorScale extends PrintableJPanel {
	
	private Color colors[];
	private String[] labels;
	
	private final static int SQUARE_SIZE = 15;
	private static int SIDE_MARGINS = 10;
	/**
	 * Per instance; raised by 20 when there is a heading, making room above the squares.
	 */
	private int TOP_MARGINS = 10;
	private String heading;
	private String additionalText;
	
	public ColorScale(Color[] inColors, String[] inLabels, String inHeading, String inAdditionalText) {
		setBackground(Color.white);
		colors = inColors;
		labels = inLabels;
		additionalText = inAdditionalText;
		heading = inHeading;
		if((heading != null)&&(!heading.equals(""))){
			TOP_MARGINS += 20; 
		}
	}

	public Dimension getPreferredSize() {
		int extra = 0;
		if(additionalText != null){
			extra = 20;
		}
		// Example with 5 colors, a heading and extra text: 5*15 + 2*30 + 20 = 155 pixels high.
		return new Dimension(200, colors.length * SQUARE_SIZE + 2*TOP_MARGINS + extra); 
	}

	// default font is used
	public void paint(Graphics g) {
		super.paint(g);
		int scaleHeight = getHeight();
		int scaleWidth = getWidth();
		setBackground(Color.white);
		g.setColor(Color.black);
		g.drawRect(1, 1, scaleWidth - 2, scaleHeight - 2);
		// heading
		if((heading != null) && (!heading.equals(""))){
			// The heading's baseline sits 3 pixels above the top of the squares.
			g.drawString(heading, SIDE_MARGINS, TOP_MARGINS - 3);
		}
		// lines around the squares - 1 pixel larger than the square
		g.drawRect(SIDE_MARGINS, TOP_MARGINS, SQUARE_SIZE,
				   SQUARE_SIZE * colors.length + 1);
		
		// elements of scale
		for (int i = 0; i < colors.length; i++) {
			g.setColor(colors[i]);
			// Each fill is inset by one pixel inside the outline, 14 wide and 15 high per color.
			g.fillRect(SIDE_MARGINS + 1, TOP_MARGINS + 1 + i*SQUARE_SIZE,
					SQUARE_SIZE - 1, SQUARE_SIZE);
		}
		// text
		g.setColor(Color.black);
		for(int i=0; i<labels.length; i++){
			// Label i's baseline is at the bottom of square i; the number of labels is independent
			// of the number of colors.
			g.drawString(labels[i], SIDE_MARGINS + SQUARE_SIZE + 10,
						(i+1)*SQUARE_SIZE + TOP_MARGINS);
		}
		
		// additional text at the bottom
		if(additionalText != null){
			// Placed one square height below the last label.
			g.drawString(additionalText, SIDE_MARGINS,
					 (labels.length+1)*SQUARE_SIZE + TOP_MARGINS);
		}
	}
	
}
