package obtaLia;

import data.MainData;

import zenvaLix.BicResDisplayFrame;
import zenvaLix.DisplayFrame;
import zenvaLix.MatrixDisplayFrame;

import display.DisplayPanel;
import display.PrintableJPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

/** VisualizationTool - abstract base class of the visualization tools.
 * Subclasses create their parameters dialog, check the user input,
 * and then run, process and display the results.
 */
public abstract class VisualizationTool{

    protected 	DisplayFrame 	displayFrame;	// currently displayed output frame (null if none)
    protected 	DisplayPanel 	displayPanel;

    protected	boolean 	sketchChanged;

    protected	MainFrame 	parent;
    protected	MainData 	data;

    // parameters dialog box
    protected	JDialog		specialInputDlg;

    // ok/cancel buttons
    protected	Button		okBtn,
    cancelBtn;

    // information panel
    protected	PrintableJPanel	infoPanel;
    protected	SimpleAttributeSet defaultStyle;
    protected	SimpleAttributeSet headingStyle;

    // name of last used configuration file
    protected	File		modelFile;

    // the text pane of info tab
    protected	JTextPane	infoTextPane;

    protected	String errMessage;

    /*===================
    // public access functions
    ===================*/
    /** getType() - get type of tool */
    public abstract int getType();

    VisualizationTool(MainData inData, MainFrame inParent){
        data = inData;
        displayFrame = null;
        displayPanel = null;
        parent = inParent;
        infoPanel = null;
        infoTextPane = null;
        defaultStyle = new SimpleAttributeSet();
        StyleConstants.setFontFamily(defaultStyle, "SansSerif");
        StyleConstants.setFontSize(defaultStyle, 14);
        headingStyle = new SimpleAttributeSet(defaultStyle);
        StyleConstants.setBold(headingStyle, true);
        modelFile = null;
        sketchChanged = true;
    }

    /** getErrMessage - get error message if operate function failed
     * return - no errMessage	if null
     *	    - errMessage	if not null
     */
    public String getErrMessage(){
        return errMessage;
    }

    /** setData() - set the main data object of the application */
    public void setData(MainData inData){
        data = inData;
    }
    /*======================================
    // general operation flow tool processing
    ======================================*/

    /* connected to some action (from tool menu). operate
    // the appropriate tool :-)
    */
    public void operate(){
        // The base createToolInputDialog() does nothing; a subclass must assign specialInputDlg
        // there, because displayInputDialog() and hideSpecialDlg() use it directly.
        this.createToolInputDialog();
        displayInputDialog();
    }

    /** createToolInputDialog - this function creates the tools parameters dialog
     * overridden by concrete classes.
     */
    protected void 	createToolInputDialog(){
        return;
    }

    /* hides the special dialog */
    protected void 	hideSpecialDlg(){
        specialInputDlg.setVisible(false);
    }

    /* display the special tool dlg */
    public void displayInputDialog(){
        specialInputDlg.pack();
        parent.locateFrame(specialInputDlg);
        specialInputDlg.setEnabled(true);
        specialInputDlg.show();
    }

    /** addOkCancelToDlg() - add ok/cancel buttons to dialog
     */
    protected void 	addOkCancelToDlg(){
        JPanel okCancelPanel = new JPanel();
        okBtn = new Button("Ok");
        cancelBtn = new Button("Cancel");
        okCancelPanel.add(okBtn);
        okCancelPanel.add(cancelBtn);

        // add ok/cancel panel to dialog
        Container content = specialInputDlg.getContentPane();
        // Added with the content pane's plain add(), so where the buttons land depends on the
        // layout the subclass gave the dialog.
        content.add(okCancelPanel);

        // attach listeners to ok/cancel buttons
        okBtn.addActionListener(
        new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Ok does not close the dialog itself; onDlgOkBtn() hides it only after the input
                // passes validation. Cancel hides it without validating or running anything.
                onDlgOkBtn();
            }
        }
        );

        cancelBtn.addActionListener(
        new ActionListener(){
            public void actionPerformed(ActionEvent e){
                hideSpecialDlg();
            }
        }
        );
    }

    /** getDisplayFrameSize() - get the wanted size of the display frame
     * can be implemented by concrete classes. The default is
     * 600x600 (for general tools ).
     */
    protected Dimension	getDisplayFrameSize(){
        // default size
        return new Dimension(600,600);
    }

    /** createDisplayFrame - create a new Display frame
     * for the display panel, if the panel is ready. */
    public void	createDisplayFrame(){
        // If the panel is not ready, displayPanel is cleared and no frame is built, so
        // displayFrame keeps whatever it held before; callers cannot assume a new frame exists
        // after this returns.
        if(!displayPanel.isPanelReady()){
            // something went wrong (like no clusters created)
            displayPanel = null;
            return;
        }

        int type=getType();
        // The title indexes Strings.TOOL_NAMES with getType(), so every subclass type must be a
        // valid index into that array.
        String frameTitle= Strings.TOOL_NAMES[getType()] + "[ " +
        data.getRawFileName() + "]";
        // The info panel is handed over here, so setInfo() must already have run; otherwise the
        // panel gets null from the constructor or the panel from an earlier run.
        displayPanel.setInfoPanel(infoPanel);

        Dimension dispDimension = new Dimension(600,600);
        // the matrix, similarity and dendogram tools are displayed as a matrix
        if ((type==Constants.TOOL_RAW_DATA_MATRIX)||(type==Constants.TOOL_CLUSTERED_DATA_MATRIX)||
            (type==Constants.TOOL_RAW_DATA_SIMILARITY)||
            (type==Constants.TOOL_CLUSTERED_DATA_SIMILARITY)||(type==Constants.TOOL_DATA_DENDOGRAM)) {
            displayFrame = new MatrixDisplayFrame(parent, displayPanel, frameTitle, dispDimension);

        }
        else {
            // The biclustering tool gets a BicResDisplayFrame; every type not listed above gets a
            // plain DisplayFrame.
            if (type==Constants.TOOL_BIC_VIZ) {
                displayFrame  = new BicResDisplayFrame(parent, displayPanel, frameTitle, dispDimension);
            }
            else {
                displayFrame = new DisplayFrame(parent, displayPanel, frameTitle, dispDimension);
            }


        }
        displayFrame.setDefaultPath(parent.getPrevSelectedFile());

        // set the bounds of the newly created frame; size and location
        Rectangle topBar = parent.getBounds();
        // The frame is placed directly under the main frame, e.g. a main frame at (0,0) with
        // height 80 puts it at (0,80), sized 800x650, replacing the 600x600 passed to the
        // constructor.
        displayFrame.setBounds(topBar.x, topBar.y + topBar.height, 800, 650);
    }

    /** runAlgorithms - virtual function to run the needed
     * algorithms for this tool
     * @return - true if  ok, false if error occured
     */
    protected boolean 	runAlgorithms(){
        // being overriden by subclasses
        return true;
    }

    /** processResults - virtual function to process results
     * of algorithm running
     * @return - true if  ok, false if error occured
     */
    protected boolean 	processResults(){
        // being overriden by subclasses
        return true;
    }

    /** displayResults - virtual function to display the
     * results of this tool
     * @return - true if  ok, false if error occured
     */
    protected boolean 	displayResults(){
        // being overriden by subclasses
        return true;
    }

    /** checkInputValidity - checks validity of user
     * specified parameters. Returns true if ok,
     * false if failed */
    protected boolean checkInputValidity(){
        // being overriden by subclasses
        return true;
    }

    // called after tool dlg is closed by pressing ok
    public void onDlgOkBtn(){
        // get dialog parameters and check for their validity
        boolean checkFlag = checkInputValidity();
        // Invalid input leaves the dialog open so the user can correct it.
        if(checkFlag == false)
            return;
        hideSpecialDlg();	// close the special dlg

        // run tool (calculate and display)
        onDisplay();
    }

    /* onDisplay - create display frame of needed algorithm
    // parameters have already been set in the data structure of the algorithm
    */
    protected void onDisplay(){

        // Steps run in this order: runAlgorithms, processResults, setInfo, displayResults. Every
        // exit resets the status line and cursor, so any new early return must do the same or the
        // wait cursor stays.
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        parent.setStatusLine("Making required calculations...");
        // run algorithm
        boolean ret = runAlgorithms();

        if(ret == false){
            // error in runAlgorithms()
            JOptionPane.showMessageDialog(null,
            "Tool operation has fialed \n",
            "Tool operation failed",
            JOptionPane.ERROR_MESSAGE);
            parent.setStatusLineToDefault();	// clean the display status line
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        parent.setStatusLine("Processing, please wait...");
        // process algorithms results
        ret = processResults();

        if(ret == false){
            // error in processResults()
            String message = errMessage;
            if(message == null){
                message = "An error has occured during results processing\n";
            }
            JOptionPane.showMessageDialog(null,
            message,
            "Error processing results",
            JOptionPane.ERROR_MESSAGE);
            parent.setStatusLineToDefault();	// clean the display status line
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // set the informational panel
        setInfo();

        // display results
        parent.setStatusLine("Preparing to display results...");
        ret = displayResults();

        if(ret == false){
            // error in displayResults()
            JOptionPane.showMessageDialog(null,
            "An error has occured during displaying results \n",
            "Error displaying results",
            JOptionPane.ERROR_MESSAGE);
            parent.setStatusLineToDefault();	// clean the display status line
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        parent.setStatusLineToDefault();	// clean the display status line
        parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    // set the information panel's content
    protected void 	setInfo(){
        // A new panel and text pane are made on each call, so earlier frames keep their own info
        // and text is never appended to an old pane.
        infoPanel = new PrintableJPanel();
        infoPanel.setBackground(Color.white);
        infoTextPane = new JTextPane();
        // add to list
        infoPanel.add(infoTextPane);
        // set that it isn't editable. Required for resized the textPane
        // when adding text.
        infoTextPane.setEditable(false);

        Document doc = infoTextPane.getDocument();

        try{
            // general info
            doc.insertString(doc.getLength(), "Data:\n", headingStyle);
            doc.insertString(doc.getLength(), "Raw data file: " + data.getRawFileName() + "\n",
            defaultStyle);

            int dataType = data.getRawDataType();
            String dataTypeStr = "cDNA microarray";
            // Any other data type is reported as cDNA microarray.
            if(dataType == Constants.SIMILARITY_DATA)
                dataTypeStr = "similarity";
            else 
                if (dataType == Constants.OLIGONUC_ARRAY_DATA)
                    dataTypeStr="oligonucleotide array";
                
            doc.insertString(doc.getLength(), "Data type : " + dataTypeStr + "\n", defaultStyle);

            String normalizationTypeStr = "None";
            int normType = data.getNormalizationMethod();
            // Any other normalization prints as None.
            if(normType == Constants.QUANTILE)
                normalizationTypeStr = "Quantile";
            else
                if(normType == Constants.NON_LINEAR_BASELINE)
                    normalizationTypeStr =
                        "Non linear baseline";

            doc.insertString(doc.getLength(), "Normalization type : " + normalizationTypeStr + "\n",
            defaultStyle);
            // num of genes/conds
            int numOfGenes = data.getGenes().getNumOfUsed();
            String dataSize = "" + numOfGenes + " x ";
            // Similarity data is gene by gene, so 500 used genes prints "500 x 500"; other types
            // print genes by used conditions, e.g. "500 x 12".
            if(dataType != Constants.SIMILARITY_DATA){
                dataSize += data.getConditions().getNumOfUsed();
            }
            else{
                // table data type
                dataSize += numOfGenes;
            }
            doc.insertString(doc.getLength(), "Used data Size:" + dataSize + "\n",
            defaultStyle);

            // standartization method
            int stand = data.getStandMethod();
            // stand must be a valid index into Strings.STANDARTIZATIONS; an out-of-range value
            // throws, and the catch below only handles BadLocationException.
            doc.insertString(doc.getLength(), "Standartization: " +
            Strings.STANDARTIZATIONS[stand] + "\n", defaultStyle);

            // transposition
            String transposed = "False";
            if(data.isTransposed())
                transposed = "True";
            doc.insertString(doc.getLength(), "Data Transposed:" + transposed+"\n",
            defaultStyle);

            // visualization info
            doc.insertString(doc.getLength(), "Visualization:\n", headingStyle);
            doc.insertString(doc.getLength(), Strings.TOOL_NAMES[getType()] + "\n",
            defaultStyle);
        }
        catch(BadLocationException ble){
            // Text inserted before the failure stays in the pane.
            System.err.println("Couldn't insert initial text.");
        }
    }

    // browse button function
    protected String onBrowse(JFileChooser fileChooser, Button browseBtn){
        fileChooser.setCurrentDirectory(parent.getPrevSelectedFile());
        // Read back after setting, because the chooser may adjust the given path, for example to a
        // parent directory; this is the value restored on cancel.
        File currentlySelected = fileChooser.getCurrentDirectory();
        // show the dialog
        int returnVal = fileChooser.showOpenDialog(browseBtn);
        if(returnVal == JFileChooser.APPROVE_OPTION){
            File file = fileChooser.getSelectedFile();

            // update previous dir, so next time the
            // FileChooser will open in that dir.
            if(file.exists()){
                // Only an existing file becomes the remembered start location, but the typed path
                // is returned either way.
                parent.setPrevSelectedFile(file);
            }

            String fileName = file.getPath();
            return fileName;
        }
        else{
            // restore the currently selected directory
            fileChooser.setCurrentDirectory(currentlySelected);
            // Any result other than approve, such as cancel or an error, returns null.
            return null;
        }
    }

    // browse button function
    protected static String onBrowse(JFileChooser fileChooser, Button browseBtn,
    String defaultPath){
        // defaultPath must not be null, since new File(null) throws NullPointerException. This
        // variant never updates the remembered file.
        File current = new File(defaultPath);
        fileChooser.setCurrentDirectory(current);
        File currentlySelected = fileChooser.getCurrentDirectory();
        // show the dialog
        int returnVal = fileChooser.showOpenDialog(browseBtn);
        if(returnVal == JFileChooser.APPROVE_OPTION){
            File file = fileChooser.getSelectedFile();

            String fileName = file.getPath();
            return fileName;
        }
        else{
            // restore the currently selected directory
            fileChooser.setCurrentDirectory(currentlySelected);
            return null;
        }
    }
}
