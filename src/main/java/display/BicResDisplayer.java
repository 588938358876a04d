/*
 * Shows a set of biclusters as a sortable table with grouped annotation column headers, and opens
 * a matrix view of one bicluster when a row is double-clicked. The constructor stores the
 * annotation column counts and p-value thresholds, then calls updateTable. updateTable asks the
 * bicluster set for a table model built from the current filter, counts and thresholds, wraps it
 * in a TableSorter and installs it; filterData triggers the same rebuild. The JTable is created
 * once and reused, so each rebuild only replaces the model, the header groups and the sorter's
 * header listener. A double-click reads the bicluster number from column 0 and hands it to
 * onTableRowSelected, which builds and opens a MatrixDisplayer for that bicluster.
 */
package display;

import data.BicAnnotationSet;
import data.BicSet;
import data.BicsFilter;
import data.GoAnnotation;
import data.MainData;

import zenvaLix.DisplayFrame;
import zenvaLix.MatrixDisplayFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import util.Constants;

public class BicResDisplayer extends DisplayPanel implements Serializable {
	protected static final int DEFAULT_WIDTH = 600;//default width [pixels]
	protected static final int DEFAULT_HEIGHT = 600;//default height [pixels]
	//################################### other data ##########################################################
	protected BicSet biclusters;
	/**
	 * These counts set how many annotation columns createTableModel produces and how many
	 * four-column header groups updateColumnHeaders builds, so both must agree with the model.
	 */
	protected int numOfGeneAntCols, numOfCondAntCols;//number of gene and condition annotation columns
	protected TableSorter sorter;
	protected JTable table;//contains the displayed table
	//########################################## filter settings #########################################################
	protected BicsFilter dataFilter;//criteria for filtering the data
	//#####################################################################################################
	//############################### additional display information ###########################
	protected float geneThreshPval, condThreshPval;//tresholding p value for genes and conditions pvalues
	/**
	 * Being transient, this listener is not kept when the panel is serialized.
	 * addMouseListenerToView stores it so the table can also be given it when created.
	 */
	protected transient MouseListener rclickListener;
	protected boolean switchColorAtAverage = true;
	/**
	 * Handed to MatrixDisplayer.setExtreamValsPrc each time a bicluster matrix is opened.
	 */
	protected int extreamValsPrc = 5;//percent of values that will be drawn in extream brightness colors
  protected int colorType;
 	//##############################################################################################################
	
	public BicResDisplayer(MainData inData, BicSet inBiclusters,int inNumOfDispGeneAnts, int inNumOfDispCondAnts, float inGenesThreshPVal,float inCondsThreshPVal, int inColorType){
		super(inData);
		colorType = inColorType;
		setLayout(new BorderLayout());
		biclusters = inBiclusters;
		numOfGeneAntCols = inNumOfDispGeneAnts;
		numOfCondAntCols = inNumOfDispCondAnts;
		System.out.println(numOfGeneAntCols+" gene ant cols and "+inNumOfDispCondAnts+" cond ant cols");
		dataFilter = new BicsFilter();
		// 0.05 stays the default unless the argument lies in (0,1]; for example 0 or 1.5 keeps
		// 0.05, while 1 is accepted.
		condThreshPval = 0.05f;
		geneThreshPval = 0.05f;
		if (inGenesThreshPVal > 0 && inGenesThreshPVal <= 1)
			geneThreshPval = inGenesThreshPVal;
		if (inCondsThreshPVal > 0 && inCondsThreshPVal <= 1)
			condThreshPval = inCondsThreshPVal;
		updateTable();
	}
	
	public void setSwitchColorAtAverage(boolean inSwitchAtAverage){
		switchColorAtAverage = inSwitchAtAverage;
	}
	
	/**
	 * This int overload sets the extreme-values percentage, not the switch-at-average flag.
	 */
	public void setSwitchColorAtAverage(int inExtreamValsPrc){
		extreamValsPrc = inExtreamValsPrc;
	}
	
	public void wakeUp(){
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
        // Single clicks are ignored, and rowAtPoint gives -1 below the last row, which the next
        // check drops.
        if (e.getClickCount() < 2) {
        	return;
        }
        int selectedRow = table.rowAtPoint(e.getPoint());
				if (selectedRow < 0)
					return;
				onTableRowSelected(table, selectedRow);
      }
		});
		//wake up the table header
		GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
		header.wakeUp();
	}
	
	/**
	 * Constants.GENE selects genes; any other value selects conditions.
	 */
	public int getNumOfDisplayedAnts(int inGeneOrCond){
		if (inGeneOrCond == Constants.GENE)
			return numOfGeneAntCols;
		return numOfCondAntCols;
	}
	
	public Dimension getPreferredSize() {
		if (table != null)
			return table.getPreferredSize();
		 return new Dimension(400,400);
  }
	
	public void setNumOfDisplayedAnts(int inNumOfDisplayedAnts, int inGeneOrCond){
		if (inGeneOrCond == Constants.GENE)
			numOfGeneAntCols = inNumOfDisplayedAnts;
		else
			numOfCondAntCols = inNumOfDisplayedAnts;
	}
	
	public float getThreshPVal(int inGeneOrCond){
		if (inGeneOrCond == Constants.GENE)
			return geneThreshPval;
		return condThreshPval;
	}
	
	/**
	 * Values outside [0,1] are silently ignored; unlike the constructor, 0 is accepted here. The
	 * table only reflects the change on the next updateTable, for example via filterData, whereas
	 * getSigAntStrings uses it at once.
	 */
	public void setThreshPVal(float inThreshPVal, int inGeneOrCond){
		if (inThreshPVal < 0 || inThreshPVal > 1)
			return;
		if (inGeneOrCond == Constants.GENE)
			geneThreshPval = inThreshPVal;
		else
			condThreshPval = inThreshPVal;
	}

	public void refresh(int inGeneAntsNum, int inCondAntsNum){
		//ignore
	}
	
	public BicsFilter getFilter(){
		return dataFilter;
	}
	
	/**
	 * Constants.COND selects conditions and the condition threshold; any other value selects genes.
	 */
	public String[] getSigAntStrings(int genesOrConds){
		float pVal = geneThreshPval;
		if (genesOrConds == Constants.COND)
			pVal = condThreshPval;
		return biclusters.getSigAnnotationStrings(genesOrConds,pVal);
	}
	
	protected void updateColumnHeaders(){
		TableColumnModel cm = table.getColumnModel();
		GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
	  ColumnGroup g_name; 
	  // Group i takes columns 4i to 4i+3, leaving columns 0 to 3 ungrouped; the first
	  // numOfCondAntCols groups are condition groups. For example, 1 condition and 2 gene columns
	  // give condition group 4 to 7 and gene groups 8 to 11 and 12 to 15. The model needs at least
	  // 4*(count+1) columns, or getColumn throws.
	  for (int i=1;i<=numOfGeneAntCols+numOfCondAntCols;i++){
	  	if (i <= numOfCondAntCols)
	  		g_name = new ColumnGroup("Significant Condition Annotation:");
	  	else
	  		g_name = new ColumnGroup("Significant Gene Annotation:");
	  	g_name.add(cm.getColumn(i*4));
	  	g_name.add(cm.getColumn(i*4+1));
	  	g_name.add(cm.getColumn(i*4+2));
	  	g_name.add(cm.getColumn(i*4+3));
	    header.addColumnGroup(g_name);
	  }
	}
	
	protected void updateTable(){
		//remove existing listener(s) so that it isn't called twice
		if (sorter != null){
			// Detaches the previous sorter from the header before it is replaced, so an outdated
			// sorter no longer reacts to header clicks.
			sorter.removeMouseListenerFromHeaderInTable(table);
		}
		ClusterDataTableModel tableModel = biclusters.createTableModel(dataFilter,numOfCondAntCols,numOfGeneAntCols,geneThreshPval,condThreshPval);
		sorter = new TableSorter(tableModel);
    // The table and its surrounding panels are built only on the first call; later calls reuse
    // them.
    if ( table == null){//create the table
	    table = new JTable(){
				protected JTableHeader createDefaultTableHeader() {
				  return new GroupableTableHeader(columnModel);
				}
	    };//create the table first time, with a groupable column header at top
	    // At construction rclickListener is usually still null, and AWT ignores a null listener;
	    // addMouseListenerToView adds it later.
	    table.addMouseListener(rclickListener);
	    add(table.getTableHeader(),BorderLayout.NORTH);
	    //create a JPanel that can display itself, then place it within a scroll pane. This enables printing the table
	    PrintableJPanel internalPanel = new PrintableJPanel();//this panel can display itself
	    JScrollPane internalPane = new JScrollPane(internalPanel);
	    // Both scrollbars are off because the pane only frames the printable panel; its size comes
	    // from the table's preferred size.
	    internalPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    internalPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	    internalPane.setPreferredSize(table.getPreferredSize());
	    add(internalPane,BorderLayout.CENTER);//place the scroll panel inside the display panel
	    internalPanel.setLayout(new BorderLayout());//put the table inside a panel that can display itself
	    internalPanel.add(table,BorderLayout.CENTER);//place table in the internal panel
	    table.addMouseListener(new MouseAdapter() {
			  public void mouseClicked(MouseEvent e) {
	        if (e.getClickCount() < 2) {
	        	return;
	        }
	        int selectedRow = table.rowAtPoint(e.getPoint());
					if (selectedRow < 0)
						return;
					onTableRowSelected(table, selectedRow);	
	      }
	    });
    }
    // Setting the model rebuilds the column model from the sorter, so header groups must be
    // recreated afterwards and not before.
    table.setModel(sorter);
    updateColumnHeaders();//update new headers
    sorter.addMouseListenerToHeaderInTable(table);
	}
	
	protected void onTableRowSelected(JTable inTable,int inRowNum){
		// Column 0 holds the 1-based bicluster number as an Integer. Reading through the table
		// goes via the sorter, so the right bicluster is found even after sorting; a value of 3
		// gives index 2.
		int bicNum = ((Integer)inTable.getValueAt(inRowNum,0)).intValue() - 1;//get the bicluster number
		int[] colsOrder = biclusters.getBicConds(bicNum);
		int[] rowsOrder = biclusters.getBicGenes(bicNum);
		String[] geneNames = data.getGenes().createVizNamesArray();
		// names of all used columns, as the used fingerprints below (genes are never hidden)
		String[] condNames = data.getConditions().getNamesInCategory(null,false,true);
		MatrixDisplayer bicMatrixDisp = new MatrixDisplayer(data,data.getUsedFingerprints(),geneNames,condNames,colorType,rowsOrder,0,null);
		bicMatrixDisp.setInfoPanel(createBicInfoPanel(bicNum));
		bicMatrixDisp.setColsOrder(colsOrder);
		BicAnnotationSet annotations = biclusters.getAnnotations(bicNum);
		if (annotations != null){
			// At most numOfGeneAntCols gene annotations are considered. Those at or above
			// geneThreshPval are skipped, so fewer boolean columns than numOfAnts may be added.
			int numOfAnts = Math.min(annotations.getNumOfAnts(Constants.GENE), numOfGeneAntCols);
			System.out.println("There are "+numOfAnts+" in bic "+bicNum);
			for (int i=0;i<numOfAnts;i++){
				GoAnnotation ant_i = annotations.getAnnotation(i,Constants.GENE);
				if (ant_i == null || ant_i.getPValue() >= geneThreshPval)
					continue;
				boolean[] antSpec = ant_i.getAnnotationSpec();
				if (antSpec == null)
					System.out.println("Ant spec is null");
				else{
					bicMatrixDisp.addBoolCol(ant_i.getAnnotationSpec(), ant_i.getName());
					System.out.println("added column for"+ant_i.getName());
				}
			}
		}
		bicMatrixDisp.setLabels(true);
		bicMatrixDisp.setSwitchColorsAtAverage(switchColorAtAverage);
		bicMatrixDisp.setExtreamValsPrc(extreamValsPrc);
		// init runs only after labels, colours, columns and order are set, so it sees the full
		// configuration.
		bicMatrixDisp.init();
		// ownerFrame must be a DisplayFrame here, otherwise the cast throws ClassCastException.
		DisplayFrame bicFrame = new MatrixDisplayFrame(((DisplayFrame)ownerFrame).getMainFrame(),bicMatrixDisp,
				"Bicluster # "+(bicNum+1),new Dimension(300,300));
		bicFrame.setDefaultPath(((DisplayFrame)ownerFrame).getDefaultPath());
		bicFrame.setConfirmClose(false);
	}
	
	public void setNumOfGeneAntCols(int inNum){
		numOfGeneAntCols = inNum;
	}
	
	public void setNumOfCondAntCols(int inNum){
		numOfCondAntCols = inNum;
	}
	
	protected void updateTooltipSettings(MouseEvent me){
		//ignore
	}
	
	public void filterData(BicsFilter inFilter){
		dataFilter = inFilter;//update the filter
		updateTable();//update the table
	}
	
  protected void drawDisplay(Graphics g) {
	  //ignore
	}
	
	//returns the information panel in which to display the bicluster information
	protected PrintableJPanel createBicInfoPanel(int bicNum){
		// Builds a read-only text pane listing the raw file, the 1-based bicluster number, its
		// size and its score, using the heading and default styles.
		PrintableJPanel res = new PrintableJPanel();
		res.setBackground(Color.white);
		JTextPane infoTextPane = new JTextPane();
    res.add(infoTextPane);
    infoTextPane.setEditable(false);
    Document doc = infoTextPane.getDocument();
    try {
	    doc.insertString(doc.getLength(), "Bicluster Info:\n", headingStyle);
	    doc.insertString(doc.getLength(), "Raw data file: "+data.getRawFileName()+"\n", defaultStyle);
	    doc.insertString(doc.getLength(), "Biclusters number: "+(bicNum+1)+"\n", defaultStyle);
	    Dimension bicSize = biclusters.getBicSize(bicNum);
	   	// The bicluster size carries the gene count in width and the condition count in height.
	   	doc.insertString(doc.getLength(), "Biclusters Size:"+bicSize.width+" genes, "+bicSize.height+" conditions\n", defaultStyle);
	   	doc.insertString(doc.getLength(), "Biclusters score: "+biclusters.getBicScore(bicNum)+"\n",defaultStyle);
    } catch (BadLocationException ble) {
    	System.err.println("Couldn't insert initial text.");
    }
    return res;
	}
	
	public void addMouseListenerToView(MouseListener inListener){
		super.addMouseListenerToView(inListener);
		// The table must already exist; the constructor ensures this through updateTable. The
		// listener is also stored so later code can reach it.
		table.addMouseListener(inListener);
		rclickListener = inListener;
	}
	
}
