package display;

import data.MainData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileWriter;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import util.Constants;

//class FunctionalAnalysisDisplayer - displays the functional class / promoter analysis results of all clusters,
//one sub-display per cluster, with a color scale legend at the bottom.
public class FunctionalAnalysisDisplayer extends DisplayPanel {

    //the P-val scale values.
    protected static final float[] PVALS_SCALE = new float[]{0.0000001F, 0.000001F, 0.00001F, 0.0001F, 0.001F, 0.01F, 0.1F, 1F};
    //panels pertaining to the different clusters/biclusters.
    protected ClustFuncAnalysisDisplayer[] panelArr;
    //dimension of the grid of sub-displays (rows and columns).
    protected int displayDim;
    //names of functional classes.
    protected String[] functionNames;
    //the colors representing the different functional classes.
    protected Color[] functionColors;
    //the threshold p-vbalue
    protected float threshPval;
    //the type: functional class/promoter elements.
    protected int type;
    //the color scale at the bottom.
    protected PrintableJPanel bottomPanel;

    //c'tor
    public FunctionalAnalysisDisplayer(MainData inData, String[] inFunctionNames, float inThresholdPValue,
            boolean inBiclustersAnal, float[][] inPValues, float[][] inRelativeParts,
            float[][] inAbsoluteParts, int[] inClusterSizes, float[] inClusterHomogenities, int inColorType,
            String[][][][] clustInfoStrings, int inType, String inUrl) {

        super(inData);

        type = inType;
        setBackground(Color.lightGray);

        threshPval = inThresholdPValue;
        functionNames = inFunctionNames;
        // One color per function name, shared by every sub-display and the bottom scale, so a
        // color means the same class everywhere.
        functionColors = createDistinctColorsArr(functionNames.length);

        //count number of displays to be shown according to number of clusters
        int numOfsubDisplays = 0;

        // A cluster gets a sub-display only if some relative part is nonzero. The second loop
        // below uses the same test, so this count equals the length of panelArr.
        for (int i = 0; i < inRelativeParts.length; i++) {
            if (!areAllEmpty(inRelativeParts[i])) {
                numOfsubDisplays++;
            }
        }

        // With no enriched cluster only a message is shown. panelArr and bottomPanel stay null,
        // which onDispose, writeDataToFile and addMouseListenerToView check for, and getLegend
        // returns null.
        if (numOfsubDisplays == 0) {
            JPanel topPanel = new JPanel();
            // TOOL_FUNCTIONAL_ANALYSIS selects the functional class wording and panels; any other
            // value selects the promoter ones.
            if (type == Constants.TOOL_FUNCTIONAL_ANALYSIS) {
                topPanel.add(new JLabel("Significant functional classes were found in none of the clusters"));
            } else {
                topPanel.add(new JLabel("Significant TF motifs were found in none of the clusters"));
            }
            add(topPanel);
            return;
        }

        //display dimension is to be integer greater or equal to the square root of num of displays.
        displayDim = (int) Math.ceil(Math.sqrt(numOfsubDisplays));

        //create top panel.
        setLayout(new BorderLayout(10, 10));

        JPanel topPanel = new JPanel();
        JScrollPane topPane = new JScrollPane(topPanel);
        add(topPane, BorderLayout.CENTER);
        // For example, 5 sub-displays give a displayDim of 3.
        topPanel.setLayout(new GridLayout(displayDim, displayDim, 10, 10));
        panelArr = new ClustFuncAnalysisDisplayer[numOfsubDisplays];

        //create the cluster panels.
        int numOfPanels = 0;
        // The maximum is taken over all clusters, so every sub-display gets the same scale.
        float maxRelativePart = 0;
        for (int i = 0; i < inRelativeParts.length; i++) {
            for (int j = 0; j < inRelativeParts[i].length; j++) {
                if (inRelativeParts[i][j] > maxRelativePart) {
                    maxRelativePart = inRelativeParts[i][j];
                }
            }
        }
        // Rounds up to a whole number: 2.3 gives 3 and 2.0 stays 2. With no positive value it
        // stays 0.
        int intMaxRelativePart = (int) maxRelativePart;
        if (intMaxRelativePart < maxRelativePart) {
            intMaxRelativePart++;
        }


        for (int i = 0; i < inRelativeParts.length; i++) {

            //create only if we have enrichemnt.
            if (areAllEmpty(inRelativeParts[i])) {
                continue;
            }

            String headingTxt = "Cluster: ";
            if (inBiclustersAnal) {
                headingTxt = "Bicluster: ";
            }
            // Sizes and homogeneities are read at i + 1, so those arrays need
            // inRelativeParts.length + 1 entries. The shown number stays i + 1 even when earlier
            // clusters were skipped.
            headingTxt += (i + 1) + " ,Size: " + inClusterSizes[i + 1];

            String toolTipTxt = new String(headingTxt);
            if (inClusterHomogenities != null) {
                toolTipTxt += ", Homogeneity: " + inClusterHomogenities[i + 1];
            }

            String clustInfo[][][] = null;
            // With no info strings, each sub-display receives null.
            if (clustInfoStrings != null) {
                clustInfo = clustInfoStrings[i];
            }

            if (type == Constants.TOOL_FUNCTIONAL_ANALYSIS) {
                panelArr[numOfPanels] = new ClustFuncAnalysisDisplayer(data, inFunctionNames, functionColors, inThresholdPValue,
                        inPValues[i], inRelativeParts[i], inAbsoluteParts[i], inColorType, headingTxt, toolTipTxt, clustInfo, intMaxRelativePart, inUrl);
            } else {
                panelArr[numOfPanels] = new ClustPromoterAnalysisDisplayer(data, inFunctionNames, functionColors, inThresholdPValue,
                        inPValues[i], inRelativeParts[i], inAbsoluteParts[i], inColorType, headingTxt, toolTipTxt, clustInfo, intMaxRelativePart, inUrl);
            }
            // Fixes the preferred size computed now, so later queries return this value.
            panelArr[numOfPanels].setPreferredSize(panelArr[numOfPanels].getPreferredSize());
            panelArr[numOfPanels].setPvalsScale(PVALS_SCALE);
            topPanel.add(panelArr[numOfPanels]);
            numOfPanels++;
        }

        //create bottom panel.
        bottomPanel = createBottomPanel();

    }

    public JPanel getLegend() {
        return bottomPanel;
    }
    
    public int getLegendDirection() {
        return 0;
    }

    //return true if all array's values are 0.
    protected boolean areAllEmpty(float[] inArray) {
        boolean res = true;
        for (int i = 0; i < inArray.length; i++) {
            if (inArray[i] != 0) {
                res = false;
            }
        }
        return res;
    }

    //create the bottom panel:
    private PrintableJPanel createBottomPanel() {
        //create the bottom panel, consisting of color scale for functional classes.
        PrintableJPanel res = new PrintableJPanel();
        res.setLayout(new BoxLayout(res, BoxLayout.X_AXIS));
        res.setBackground(Color.white);

        // The star thresholds are the threshold divided by 10, 100 and 1000. With 0.05 they are
        // about 0.005, 0.0005 and 0.00005.
        String stars = "*  states P-Value < " + floatToStr(threshPval / 10) + "; "
                + "** states P-Value < " + floatToStr(threshPval / 100) + "; "
                + "*** states P-Value < " + floatToStr((float) (threshPval * .001));
        ColorScale cScale = new ColorScale(functionColors, functionNames, "Colors: Classes:", stars);
        cScale.setPreferredSize(cScale.getPreferredSize());
        JScrollPane namesPane = new JScrollPane(cScale);
        res.add(namesPane);

        return res;

    }

    public void onDispose() {
        if (panelArr == null) {
            return;
        }
        for (int i = 0; i < panelArr.length; i++) {
            panelArr[i].onDispose();
        }
    }

    /**
     * Returns 0 by 0 instead of the inherited 400 by 400.
     */
    public Dimension getPreferredSize() {
        return new Dimension(0, 0);
    }

    /**
     * Nothing is drawn directly. The content is the child panels, which DisplayPanel.paint paints
     * after drawDisplay.
     */
    protected void drawDisplay(Graphics g) {
    }

    protected void updateTooltipSettings(MouseEvent me) {
    }

    /**
     * Writes a heading, then each sub-display's data into the same writer, separated by blank
     * lines. Errors are shown in a dialog, not thrown; the file is closed either way.
     */
    public void writeDataToFile(String inFileName) {
        try (FileWriter writer = new FileWriter(inFileName)) {
            if (type == Constants.TOOL_FUNCTIONAL_ANALYSIS) {
                writer.write("Functional analysis results:\n");
            } else {
                writer.write("Promoter analysis results:\n");
            }
            writer.write("+++++++++++++++++++++++++++++\n\n\n");
            if (panelArr == null) {
                writer.close();
                return;
            }
            for (int i = 0; i < panelArr.length; i++) {
                panelArr[i].writeDataToFile(writer);
                writer.write("\n");
            }
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Exception in writing data from FuncAnalysisDisplayer to file. " + e, "File Input Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Listeners are added to each sub-display too, since mouse events over a child go to that
     * child, not to this panel.
     */
    public void addMouseListenerToView(MouseListener inListener) {
        addMouseListener(inListener);
        if (panelArr == null) {
            return;
        }
        for (int i = 0; i < panelArr.length; i++) {
            panelArr[i].addMouseListener(inListener);
        }
    }
}
