package display;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import data.MainData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

//class DisplayPanel - contains all instances of panels that paint various displays of the different analysis results.
//used as a super class for all these panels.
public abstract class DisplayPanel extends PrintableJPanel implements MouseMotionListener {

    /**
     * Format code of a JPEG image, the only format saveImageToFile writes.
     */
    public static final int JPG = 0;

    //constant that determines the minimal size between two contiguous slots or tasks.
    protected static final int DEFAULT_SPACE = 40;

    //constants that determines the minimal default height/width of the display
    protected static final int DEFAULT_DISPLAY_HEIGHT = 400;
    protected static final int DEFAULT_DISLAY_WIDTH = 400;

    protected MainData data;
    //the total height/width of this panel
    protected int height;
    protected int width;
    //the space between two contiguous slots/tasks or between the boundaries of th display and the first/last tasks
    protected int horizSpace;
    protected int vertSpace;
    //panel that contains all information and parameters about the specific task
    protected PrintableJPanel infoPanel;
    //minimal space between two contiguous slots or between left/right and up/down boundaries of display and it's parts.
    protected int minHorizSpace;
    protected int minVertSpace;
    //text styles: plain and bold heading.
    protected SimpleAttributeSet defaultStyle;
    protected SimpleAttributeSet headingStyle;

    //method that updates the tool tip seen by the user.
    protected abstract void updateTooltipSettings(MouseEvent me);

    //method that draws the display on the screen.
    protected abstract void drawDisplay(Graphics g);

    protected JFrame ownerFrame;

    //called when the display is disposed. does nothing by default.
    public void onDispose() {
    }

    //empty method. can be overriden.
    public void wakeUp() {
    }
    
    //default. can be overriden.
    public int getLegendDirection() {
        return 1;
    }


    //converts a float to a formated string.
    public static String floatToStr(float inFloat) {
        // Works on the Float.toString text. Digits after the point are cut, not rounded, to three,
        // then trailing zeros are dropped. Examples: 0.123456 gives "0.123", 0.1999 gives "0.199",
        // 1.5E-5 stays "1.5E-5".
        String tmp = "" + inFloat;
        int dotInd = tmp.indexOf(".");
        int eInd = tmp.indexOf("E");
        String afterDot = "";
        String afterE = "";

        // NaN and Infinity have no point and are returned unchanged.
        if (dotInd < 0) {
            return tmp;
        }

        String beforeDot = tmp.substring(0, dotInd);
        if (eInd < 0) {
            afterDot = tmp.substring(dotInd);
        } else {
            afterDot = tmp.substring(dotInd, eInd);
            afterE = tmp.substring(eInd);
        }

        // afterDot includes the point itself, so four characters keep three digits.
        if (afterDot.length() > 3) {
            afterDot = afterDot.substring(0, 4);
        }

        // The length check keeps at least one digit after the point, so 0.1004 ends as "0.1" and
        // 2.0 stays "2.0".
        while (afterDot.endsWith("0") && afterDot.length() > 2) {
            afterDot = afterDot.substring(0, afterDot.length() - 1);
        }

        String res = beforeDot + afterDot + afterE;
        // Cutting can turn a value just under 1E-7, printed like "9.9999994E-8", into "9.999E-8".
        // That one case is shown as 1.0E-7 instead.
        if (res.equals("9.999E-8")) {
            res = "1.0E-7";
        }

        return res;
    }

    //creates the x axis legend panel.
    public void setXAxisLegend(String[] inLegend) {
        // Each call replaces the previous legend panel. Entries are numbered from 1, so index 0
        // shows as "   1  <=>   " followed by its name.
        xAxisLegend = new JPanel();

        xAxisLegend.setLayout(new BoxLayout(xAxisLegend, BoxLayout.Y_AXIS));
        xAxisLegend.add(new JLabel("X axis legend:"));
        for (int i = 0; i < inLegend.length; i++) {
            xAxisLegend.add(new JLabel("   " + (i + 1) + "  <=>   " + inLegend[i]));
        }
    }

    protected JPanel xAxisLegend;

    //do nothing. can be overriden
    protected void setPaintParameters() {
    }

    DisplayPanel(MainData inData) {
        data = inData;
        addMouseMotionListener(this);
        // The ToolTipManager is shared by the whole application. These delays (1 s to show, 10 s
        // to hide) apply to every component's tooltip, not just this panel.
        ToolTipManager tip = ToolTipManager.sharedInstance();
        tip.registerComponent(this);
        tip.setInitialDelay(1000);
        tip.setDismissDelay(10000);//10 secondes - time for tool tip to disapear.
        infoPanel = null;
        minVertSpace = 0;
        minHorizSpace = 0;
        ownerFrame = null;
        setBackground(Color.white);
        defaultStyle = new SimpleAttributeSet();
        StyleConstants.setFontFamily(defaultStyle, "SansSerif");
        StyleConstants.setFontSize(defaultStyle, 14);
        // It is copied from defaultStyle before bold is set. The default style stays plain, and
        // the heading inherits its 14-point SansSerif.
        headingStyle = new SimpleAttributeSet(defaultStyle);
        StyleConstants.setBold(headingStyle, true);
    }

    public void setOwnerFrame(JFrame inOwner) {
        ownerFrame = inOwner;
    }

    //return true if the panel is completely created. default implementation returns true.
    //this can be overriden if panel need a certain amount of time to be created.
    //this enables objects that display the panel to know when the panel is ready to be viewed.
    public boolean isPanelReady() {
        return true;
    }

    //return true if this panel can be fit to a default size of windows. if false, the panel's actual (current) size is used
    //this is overriden in derived classes.
    public boolean canFitToFrame() {
        return false;
    }

    //this is overridden in derived classes.
    public void fitToFrame(int inWidth, int inHeight) {
    }

    //restores the panel to it's default look (restores zoom to 0).
    //this is overridden in derived classes.
    public void resetDisplay() {
    }

    public void setMinHorizSpace(int inSpace) {
        minHorizSpace = inSpace;
    }

    public void setMinVertSpace(int inSpace) {
        minVertSpace = inSpace;
    }

    //set's the width/height of visible area of display. control is done by display itself.
    public void setVisibleWidth(int inWidth) {
        width = inWidth;
    }

    //set's the width/height of visible area of display. control is done by display itself.
    public void setVisibleHeight(int inHeight) {
        height = inHeight;
    }

    public void addMouseListenerToView(MouseListener inListener) {
        addMouseListener(inListener);
    }

    //return a legend component of this display. this is overriden in derivative clssses.
    public JPanel getLegend() {
        return null;
    }

    public void setInfoPanel(PrintableJPanel inPanel) {
        infoPanel = inPanel;
    }

    public PrintableJPanel getInfoPanel() {
        return infoPanel;
    }

    //default size of the display.
    public Dimension getPreferredSize() {
        return new Dimension(DEFAULT_DISLAY_WIDTH, DEFAULT_DISPLAY_HEIGHT);
    }

    public void mouseMoved(MouseEvent me) {
        // Tooltips follow plain moves only, because mouseDragged does nothing here.
        updateTooltipSettings(me);
    }

    //this function sets the colors of a map. up to a certain
    //number of colors uses 'distinct' colors, after that it uses
    //random colors.
    protected Color[] createColorArray(int inSize) {
        // Up to 27 entries come from the fixed table in createDistinctColorsArr. Beyond that,
        // every entry is random.
        Color[] colors = new Color[inSize];
        //for less than 28, create distinct colors. after that use random ones.
        if (inSize > 27) {
            //create random colors
            for (int i = 0; i < inSize; i++) {
                Random rand = new Random();
                // nextInt(255) yields 0 to 254, so a channel value of 255 never occurs among the
                // random colors.
                int rVal = rand.nextInt(255);
                int gVal = rand.nextInt(255);
                int bVal = rand.nextInt(255);
                colors[i] = new Color(rVal, gVal, bVal);
                for (int j = 0; j < i; j++) {
                    if (colors[j].equals(colors[i])) {
                        i--;//regenrate color No. i in the array.
                    }
                }
            }
            return colors;
        }
        //create distinct colors
        return createDistinctColorsArr(inSize);
    }

    protected void rotateFont(Graphics g, int angle) {
        Font f = g.getFont();
        // 57.29577951 is 180/pi, turning the degree angle into the radians AffineTransform
        // expects. For example, 90 gives about 1.5708.
        AffineTransform xform = AffineTransform.getRotateInstance(angle / 57.29577951); // degrees
        g.setFont(f.deriveFont(xform));
    }
    
    //empty function. overriden if children classes need drag implemented.
    public void mouseDragged(MouseEvent me) {
    }
    
    /**
     * Used both for on-screen painting and by saveJPEGSchema. The order matters: background first,
     * then subclass parameters, then drawDisplay, then child components on top. Any Exception is
     * shown in a dialog and not rethrown, so the cursor is reset afterwards.
     */
    public void paint(Graphics g) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            paintComponent(g);
            setPaintParameters();
            drawDisplay(g);
            paintChildren(g);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error during Painting:\n" + e, "Painting Error", JOptionPane.ERROR_MESSAGE);
        }
        this.setVisible(true);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    
    /**
     * Indices 0 to 26 take fixed colors from the table, and later indices get grey levels. An
     * inLength of 0 gives an empty array.
     */
    protected Color[] createDistinctColorsArr(int inLength) {
        Color[] res = new Color[inLength];
        for (int i = 0; i < inLength; i++) {
            switch (i) {
                case 0:
			res[i] = new Color(255, 128, 128);
			break;
		case 1:
			res[i] = new Color(200, 200, 0);
			break;
		case 2:
			res[i] = new Color(0, 255, 128);
			break;
		case 3:
			res[i] = new Color(0, 244, 244);
			break;
		case 4:
			res[i] = new Color(0, 128, 255);
			break;
		case 5:
			res[i] = new Color(255, 128, 255);
			break;
		case 6:
			res[i] = new Color(255, 0, 0);
			break;
		case 7:
			res[i] = new Color(100, 130, 180);
			break;
		case 8:
			res[i] = new Color(100, 200, 0);
			break;
		case 9:
			res[i] = new Color(155, 0, 155);
			break;
		case 10:
			res[i] = new Color(0, 128, 128);
			break;
		case 11:
			res[i] = new Color(0, 64, 128);
			break;
		case 12:
			res[i] = new Color(128, 128, 255);
			break;
		case 13:
			res[i] = new Color(128, 0, 64);
			break;
		case 14:
			res[i] = new Color(255, 0, 128);
			break;
		case 15:
			res[i] = new Color(128, 0, 0);
			break;
		case 16:
			res[i] = new Color(0, 128, 0);
			break;
		case 17:
			res[i] = new Color(0, 113, 56);
			break;
		case 18:
			res[i] = new Color(0, 0, 255);
			break;
		case 19:
			res[i] = new Color(0, 0, 160);
			break;
		case 20:
			res[i] = new Color(128, 0, 128);
			break;
		case 21:
			res[i] = new Color(136, 56, 56);
			break;
		case 22:
			res[i] = new Color(64, 0, 0);
			break;
		case 23:
			res[i] = new Color(0, 64, 0);
			break;
		case 24:
			res[i] = new Color(64, 0, 128);
			break;
		case 25:
			res[i] = new Color(128, 128, 0);
			break;
		case 26:
			res[i] = new Color(64, 0, 64);
			break;
            //create a grey-scale color.
            default:{
                // The grey level scales with the index over the length. Index 27 of 30 gives
                // 255*27/30 = 229, and it stays below 255 because i < inLength.
                int gLevel = (int) (255 * (((float) i) / inLength));
                res[i] = new Color(gLevel, gLevel, gLevel);
                break;
                }
            }
        }
        return res;
    }


    /**
     * Returns false on any exception, after printing it to standard output.
     */
    public boolean saveImageToFile(String inFileName, int quality, int format) {
        boolean res = true;
        try {
            saveJPEGSchema(inFileName, quality);
        } catch (Exception e) {
            System.out.println("exception" + e + " " + e.getMessage());
            res = false;
        }
        return res;
    }


    /**
     * Renders the panel at its current on-screen size through paint(), so the file matches what is
     * shown. A zero width or height makes BufferedImage throw, which saveImageToFile reports as
     * false.
     */
    protected void saveJPEGSchema(String inFileName, int quality) throws Exception {
        int w = getWidth();
        System.out.println("Width = " + w);
        int h = getHeight();
        System.out.println("Height = " + h);

        // Create the thumbnail image
        BufferedImage thumbImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

        // Paint the image onto the buffered image
        Graphics2D graphics2D = thumbImage.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics2D.setColor(getForeground());
        graphics2D.setFont(getFont());
        paint(graphics2D);

        // Write the image to a buffer
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(inFileName));

        // Encode as a JPEG
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(thumbImage);

     
        // Quality is clamped to 0..100 and scaled to the 0..1 range the encoder takes. 85 gives
        // 0.85, 150 gives 1.0, and -5 gives 0.0.
        quality = Math.max(0, Math.min(quality, 100));
        param.setQuality((float) quality / 100.0f, false);
        encoder.setJPEGEncodeParam(param);
        encoder.encode(thumbImage);
        out.flush();
        out.close();
    }
   


   
}
