package obtaLia;

import algorithm.HierarchicalAlgo;

import data.ElementArray;
import data.MainData;
import data.TreeNode;

import dialog.HierarchicalPanel;

import zenvaLix.DisplayFrame;
import zenvaLix.MatrixDisplayFrame;

import display.DendogramDisplayer;
import display.DendogramTreeDisplayer;
import display.MatrixDisplayer;
import display.SimilarityDendogramDisplayer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

/**
 * <p>Title: DataDendogramTool </p>
 *
 * <p>Description:<br> The DataDendogramTool class is a tool for visualizing the
 * result of a clustering operation using dendograms.</p>
 */
public class DataDendogramTool extends VisualizationTool { // this is not a clustering tool since we use a clustering algorithm tool here
  protected HierarchicalAlgo algoForGenes; /**<  a Hierarchical algo used to do the calculations */
  protected HierarchicalPanel hierPanel; /**<  a panel for selecting the hierarchical panel attribute */
  protected int colorType; /**< the color type of display of this visualization */
  protected boolean switchColorAtAverage; /**< switch color at average? */
  protected int extreamValsPrc; /**< what percentage of extream values should we represent differently? */
  protected JRadioButton onlyDendogram; /**<  radio button which sets DendogramTreeDisplayer */
  protected JRadioButton dendogramWithDataMatrix; /**<  radio button which sets DendogramDisplayer */
  protected JRadioButton dendogramWithSimMatrix; /**<  radio button which sets SimilarityDendogramDisplayer */


  /**
   * Ctor
   * @param data MainData - the data
   * @param parent MainFrame - The MainFrame of our application
   * @param inColorType int - the color type of display of this visualization
   * @param inSwitchColorAtAverage boolean - switch color at average?
   * @param inExtreamValsPrc int - what percentage of extream values should we represent differently?
   */
  public DataDendogramTool(MainData data, MainFrame parent, int inColorType,
                           boolean inSwitchColorAtAverage, int inExtreamValsPrc) {
    super(data, parent);

    colorType = inColorType;
    // Stays null until runAlgorithms; displayResults and setInfo both read it, so they need that
    // step to have run.
    algoForGenes = null;
    switchColorAtAverage = inSwitchColorAtAverage;
    extreamValsPrc = inExtreamValsPrc;
  }

  /**
   * returns the integer that represents this tool
   * @return int - the number that represents this tool
   */
  public int getType() {
    return Constants.TOOL_DATA_DENDOGRAM;
  }

  /**
   * create the input dialog box
   */
  protected void createToolInputDialog() {
    // The dialog is modal, so showing it blocks until the user closes it.
    specialInputDlg = new JDialog(parent, "Data Dendrogram Input", true);
    Container content = specialInputDlg.getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

    hierPanel = new HierarchicalPanel(false);
    content.add(hierPanel);

    onlyDendogram = new JRadioButton( "Display dendrogram with gene names" );
    dendogramWithDataMatrix = new JRadioButton( "Display dendrogram with raw data matrix" );
    dendogramWithSimMatrix = new JRadioButton( "Display dendrogram with similarity matrix" );
    ButtonGroup group = new ButtonGroup();
    group.add( onlyDendogram );
    group.add( dendogramWithDataMatrix );
    group.add( dendogramWithSimMatrix );

    // The ButtonGroup keeps exactly one option chosen and the tree-only option is the default.
    // That is why the final else branches below mean the similarity option.
    onlyDendogram.setSelected( true );
    content.add(onlyDendogram);
    content.add(dendogramWithDataMatrix);
    content.add(dendogramWithSimMatrix);

    addOkCancelToDlg();
  }

  /**
   * run the hierarchical algorithm
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean runAlgorithms() {
    if (dendogramWithSimMatrix.isSelected()) {
        // The similarity matrix is square in the row count, so 15000 rows already means
        // 225,000,000 entries.
        if ( data.getNumOfRows() > 15000 ) { // we don't want to crash when calculating similarity on 
                    // very big matrices ...
            JOptionPane.showMessageDialog(parent, "Cannot calculate similarity matrix (too many rows in data)");
            // Returning false stops the run before the hierarchical clustering.
            return false;
        }
    	// This is computed only for the similarity option, the only display that reads
    	// data.getSimilarityMatrix().
    	data.calcSimilarity();
    }

    // run the hierarchical clustering of the data to find the elements dendrogram
    int linkageSel = hierPanel.getLinkageSelection();
    // A fresh algorithm is made on every run, using the linkage chosen in the dialog.
    algoForGenes = new HierarchicalAlgo(0, linkageSel);
    algoForGenes.setData(data);
    algoForGenes.operate();

    return true;
  }

  /**
   * actually use the algo's data to create the displays
   * @return boolean - succedded to hold all the needed data or not
   */
  protected boolean displayResults() {
    // order lists element indexes in the leaf order of the tree; every display draws rows in this
    // order.
    int[] order = algoForGenes.getElementsOrderOnTree();

    TreeNode genesDendogram = algoForGenes.getResTree();
    ElementArray conditions = data.getConditions();
    ElementArray genes = data.getGenes();

    if ( dendogramWithDataMatrix.isSelected() ) {

      // display the genes dendrogram together with the data matrix
      String[] rowNames = genes.createVizNamesArray();
      String[] colNames = conditions.createVizNamesArray();

      displayPanel = new DendogramDisplayer(data, colorType, order, genesDendogram, rowNames, colNames);
      ((MatrixDisplayer) displayPanel).setSwitchColorsAtAverage(switchColorAtAverage);
      ((MatrixDisplayer) displayPanel).setExtreamValsPrc(extreamValsPrc);

      ((DendogramDisplayer) displayPanel).init();

    }
    else if (onlyDendogram.isSelected()) {

      // we want to display only the dendrogram with the gene names at the leaves
      String[] namesByOrder = new String[order.length];
      // Leaf i shows the name of element order[i].
      for (int i = 0; i < namesByOrder.length; i++)
        namesByOrder[i] = data.getClusteredElementName(order[i]);
      displayPanel = new DendogramTreeDisplayer(data, genesDendogram, namesByOrder);

    }
    else {

      // display the genes dendrogram together with the similarity matrix
      String[] geneNames = genes.createVizNamesArray();

      // This branch means the similarity option; its matrix was filled in runAlgorithms.
      displayPanel = new SimilarityDendogramDisplayer(data, data.getSimilarityMatrix(), geneNames, colorType, order, genesDendogram);
      ((MatrixDisplayer) displayPanel).setSwitchColorsAtAverage(switchColorAtAverage);
      ((MatrixDisplayer) displayPanel).setExtreamValsPrc(extreamValsPrc);
      ((SimilarityDendogramDisplayer) displayPanel).init();

    }

    createDisplayFrame();
    return true;
  }

  /**
   * overriden to enable special created for some of the displays
   */
  public void createDisplayFrame() {
    // if there is a problem with the panel --> exit
    if (!displayPanel.isPanelReady()) {
      // An unready panel is dropped and no frame is built.
      displayPanel = null;
      return;
    }

    displayPanel.setInfoPanel(infoPanel);

    String frameTitle = Strings.TOOL_NAMES[getType()] + "[ " + data.getRawFileName() + "]";

    // create appropriate type of frame for the selected display
    Dimension dispDimension = new Dimension(600, 600);

    // Both matrix options get a MatrixDisplayFrame; only the tree alone uses a plain DisplayFrame.
    if ( !onlyDendogram.isSelected() ) { // i.e. we don't want a simple dendrogram display
        displayFrame = new MatrixDisplayFrame(parent, displayPanel, frameTitle,
                                              dispDimension);
        ((MatrixDisplayFrame)displayFrame).enableOption(MatrixDisplayFrame.FIT_TO_FRAME, false);
    }
    else {
        displayFrame = new DisplayFrame(parent, displayPanel, frameTitle, dispDimension);
    }
    displayFrame.setDefaultPath(parent.getPrevSelectedFile());
    Rectangle topBar = parent.getBounds();
    // setBounds runs last, so the frame ends up 800 x 650, aligned with the main window's left
    // edge and just below it.
    displayFrame.setBounds(topBar.x, topBar.y + topBar.height, 800, 650);
  }

  /**
   * set the text in the info panel
   */
  protected void setInfo() {
    super.setInfo();
    Document doc = infoTextPane.getDocument();

    try {
      // Each insert goes at getLength(), so the tool info follows the text super.setInfo() wrote.
      doc.insertString(doc.getLength(), "Tool Info:\n", headingStyle);
      // The linkage and dissimilarity values index Strings.LINKAGE_TYPES and Strings.SIMILARITIES
      // directly, so they must stay within those arrays.
      int linkage = algoForGenes.getHierarchialLinkage();
      int simType = algoForGenes.getDissimType();
      doc.insertString(doc.getLength(), "Hierarchical linkage: " + Strings.LINKAGE_TYPES[linkage] +
                       "\n", defaultStyle);
      doc.insertString(doc.getLength(), "Hierarchical similarity: " + Strings.SIMILARITIES[simType] +
                       "\n", defaultStyle);
    }
    catch (BadLocationException ble) {
      // A failed insert is only logged; the panel keeps the text already inserted.
      System.err.println("Couldn't insert initial text.");
    }

  }

}
