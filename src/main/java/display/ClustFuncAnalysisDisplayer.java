/*
 * Shows a cluster's significant functional classes as a histogram, and writes the same classes to
 * a text file. Only classes whose p-value is above zero and no larger than the threshold are used,
 * both for the histogram columns and for the file. Each column is labelled with a letter taken
 * from the class's index and with stars that grade how far its p-value lies below the threshold.
 * Each column also carries a dialog listing the class's genes. The constructor builds the
 * histogram through the overridable createHistogram and createClassInfoDlg, so every field they
 * read is assigned before that call.
 */
package display;

import data.MainData;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.FileWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ClustFuncAnalysisDisplayer extends DisplayPanel {
	
	/**
	 * Dialog for one class: heading, p-value, share of the cluster and element count above a
	 * sortable gene table; Ok only hides it, so the histogram can show the same instance again.
	 */
	private static class ClassInfoDlg extends JDialog implements ActionListener{
		 protected Button okBtn;
		 public ClassInfoDlg(JFrame ownerFrame, AttributeSet headingStyle, AttributeSet defaultStyle,
				 				String functionName, float pVal, float relativePart,
				 				int absolutePart, Object[][] tableContent, String inColumnNames[],
				 				String inUrl)
		 {
			 super(ownerFrame, "Class Info");	
			 Container c = getContentPane();
			 
			 PrintableJPanel panel = new PrintableJPanel();
			 panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
			 panel.setBackground(Color.white);
			 JTextPane infoTextPane = new JTextPane();
			 panel.add(infoTextPane);
			 c.add(panel);
			 infoTextPane.setEditable(false);
		     Document doc = infoTextPane.getDocument();
		     
		     try{
		    	 	// print function name
		    	 doc.insertString(doc.getLength(), functionName+"\n", headingStyle);
		    	 doc.insertString(doc.getLength(), "p-Value: "+floatToStr(pVal)+"\n", defaultStyle);
		    	 // The caller has already rounded relativePart through floatToStr, so it is
		    	 // printed as it arrives.
		    	 doc.insertString(doc.getLength(), relativePart+"% From "+"cluster \n", defaultStyle);
		    	 doc.insertString(doc.getLength(), absolutePart+" elements\n", defaultStyle);
		     }catch (BadLocationException ble) {
		         System.err.println("Couldn't insert initial text.");
		     } 
		     
		     JPanel tablePanel = new JPanel();
		     tablePanel.setLayout(new BorderLayout());
		     ClusterDataTableModel tableModel = new ClusterDataTableModel();
		     tableModel.setColumns(inColumnNames);
		     tableModel.setRows(tableContent);
		     JTable table = new JTable();
		     // The sorter wraps the model, and its header listener lets a click on a column header
		     // reorder the rows; the header is also placed explicitly in the north of the panel.
		     TableSorter sorter = new TableSorter(tableModel);
		     table.setModel(sorter);        
		     sorter.addMouseListenerToHeaderInTable(table); 
		     JScrollPane scroll = new JScrollPane(table);
		     tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
		     tablePanel.add(scroll, BorderLayout.CENTER);
		     // With a url, column 0 is made editable so its cells can take clicks; they are drawn
		     // as buttons, and the editor receives the url.
		     if(inUrl != null){
		    	 tableModel.setEditableColumn(0);
		    	 TableColumnModel tcm = table.getColumnModel();
			     TableColumn tc = tcm.getColumn(0);
			     ButtonRenderer renderer = new ButtonRenderer();
	    		 renderer.setToolTipText("Open web page");	    		 
			     tc.setCellRenderer(renderer);
			     ButtonEditor be = new ButtonEditor(new JCheckBox());
			     be.setUrl(inUrl);
			     tc.setCellEditor(be);
		     }
		     
		     panel.add(tablePanel);
		     
		     okBtn = new Button("Ok");
		     okBtn.addActionListener(this);
		     JPanel printPanel = new JPanel();
			 printPanel.add(okBtn);
			 c.add(printPanel, BorderLayout.SOUTH);
		     pack();
			 // Overrides the packed size with a fixed DEFAULT_WIDTH by 400 frame.
			 setSize(DEFAULT_WIDTH,400);
			 setLocationRelativeTo(ownerFrame);
		 }
		 
		 public void actionPerformed(ActionEvent actionEvent) {
				setVisible(false);			
			}
	}
	
	protected static final int HEADING_LENGTH = 60;
	protected static final int MIN_WIDTH_FOR_TEXT = 100;
	protected static final int DEFAULT_WIDTH = 300;
	protected static final int DEFAULT_HEIGHT = 200;
	
	/**
	 * functionNames, functionColors, pValues, relativeParts, absoluteParts and
	 * clustFuncClassesGenes are parallel arrays indexed by class number; each is read at every
	 * index of pValues, so none may be shorter.
	 */
	protected String[] functionNames;
	protected float thresholdPValue;
	protected float[] pValues;
	protected float[] relativeParts;
	protected float[] absoluteParts;
	protected JTextArea textArea;
	protected int textLength;
	protected String headingTxt;
	protected String tooltipTxt;
	
	protected JButton genesViewOk;
	/**
	 * Indexed as [class][row][cell]; in the dialog each row's cells fill the Gene ID, Gene Symbol
	 * and Probe ID columns.
	 */
	protected String[][][] clustFuncClassesGenes;

	protected Histogram hist;
	
	/**
	 * Ascending upper bounds read by calcColumnColor.
	 */
	protected float[] pValsScale = {0.0000001f, 0.000001f, 0.00001f, 0.0001f,
									0.001f, 0.01f, 0.1f, 1};
	protected Color[] functionColors;
	protected String url;
	
	public ClustFuncAnalysisDisplayer(MainData inData, String[] inFunctionNames, Color[] inFunctionColors, 
							 float inThresholdPValue,
							 float[] inPValues,
							 float[] inRelativeParts,
							 float[] inAbsoluteParts, int inColorType,	
							 String inHeadingTxt, String inTooltipTxt,
							 String[][][] inClustFuncClassesGenes, int inMaxRelativePart,
							 String inUrl){
		super(inData);
		setBackground(Color.lightGray);
		clustFuncClassesGenes = inClustFuncClassesGenes;
		functionNames = inFunctionNames;
		functionColors = inFunctionColors;
		thresholdPValue = inThresholdPValue;
		pValues = inPValues;
		relativeParts = inRelativeParts;
		absoluteParts = inAbsoluteParts;
		url = inUrl;
		
		headingTxt = inHeadingTxt;
		tooltipTxt = inTooltipTxt;
		setToolTipText(inTooltipTxt);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The maximum relative part becomes the histogram's y range; hist stays null until this
		// returns.
		hist = createHistogram(inMaxRelativePart);
		add(hist);
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}
	
	/**
	 * Affects later calcColumnColor calls only; columns already built keep their colors from
	 * functionColors.
	 */
	public void setPvalsScale(float[] inScale){
		pValsScale = inScale;
	}
	
	protected Histogram createHistogram(int inYRange){
		 Histogram hist = new Histogram(data, tooltipTxt, headingTxt, inYRange);
		 hist.setAxisTitles("Significant Functional Classes", "% from cluster");
		 
		 if(pValues != null){
			 for(int i=0; i<pValues.length; i++){
					// Zero or negative p-values are skipped as well as those above the threshold.
					if((pValues[i] <= thresholdPValue)&&(pValues[i] > 0)){
						Color color = functionColors[i];
						// one star for each order of magnitude below the threshold
						String valStr = new String();
						// Example with threshold 0.05 and p 0.0004: 0.0004 < 0.005 and 0.0004 <
						// 0.0005, but 0.0004 is not < 0.00005, giving "**".
						if(pValues[i] < thresholdPValue / 10){
							valStr = valStr + "*";
						}
						if(pValues[i] < thresholdPValue / 100){
							valStr = valStr + "*";
						} 
						if(pValues[i] < thresholdPValue / 1000){
							valStr = valStr + "*";
						}
						// name will be displayed in histogram
						String name = "" + ((char)(65 + i));
						
						// Built at once for every shown class; it is null when there is no gene
						// data.
						JDialog infoDlg = createClassInfoDlg(i);
						
						Histogram.Data histData = new Histogram.Data(name, valStr, 0, relativeParts[i], 
																	 color, 0, infoDlg);
						
						hist.addColunm(histData);
					}
					
				}	 
		 }
		 // Fixes the preferred size at the value computed now that all columns are added.
		 hist.setPreferredSize(hist.getPreferredSize());
		 return hist;
	}
	
	/**
	 * Returns null when no gene table was supplied, so the column gets no dialog.
	 */
	protected JDialog createClassInfoDlg(int inClassNum){
		if(clustFuncClassesGenes == null){
			return null;
		}
		String[] columnNames = new String[3];
		columnNames[0] = "Gene ID";
		columnNames[1] = "Gene Symbol";
		columnNames[2] = "Probe ID";
		// Rounds the share by formatting it with floatToStr and parsing the text back.
		float relativePart = Float.parseFloat(floatToStr(relativeParts[inClassNum]));
		// The cast truncates toward zero, so 12.9 becomes 12.
		int absolutePart = (int) absoluteParts[inClassNum];
		return new ClassInfoDlg(ownerFrame, headingStyle, defaultStyle, functionNames[inClassNum],
								   pValues[inClassNum], relativePart, absolutePart,
								   clustFuncClassesGenes[inClassNum], columnNames, url);
	}
	
	/**
	 * Finds the first scale bound the p-value does not exceed and uses its index i for
	 * Color(i*step, i*step, 255). With the default 8 bounds, step is 255/8 = 31, and p 0.0005
	 * first fits 0.001 at i 4, giving (124,124,255). A p-value above every bound gives yellow, and
	 * a null scale gives blue.
	 */
	public Color calcColumnColor(float inPVal){
		if(pValsScale == null){
			return Color.blue;
		}
		Color res = Color.yellow;
		int step = 255 / pValsScale.length;
		for(int i=0; i<pValsScale.length; i++){
			if(inPVal <= pValsScale[i]){
				res = new Color(i*step,i*step,255);
				break;
			}
		}
		return res;
	}
	
	/**
	 * Draws only a border; the histogram paints itself as a child component.
	 */
	protected void drawDisplay(Graphics g){
		g.setColor(Color.black);
		g.drawRect(1, 1, getWidth() - 2,getHeight() - 2);
	}
	
	protected void setPaintParameters(){
		setPreferredSize(getPreferredSize());	
	}
	
	protected void updateTooltipSettings(MouseEvent me){
	}
	
	/**
	 * Follows the histogram, which the constructor always creates.
	 */
	public Dimension getPreferredSize(){
		return hist.getPreferredSize();
	}
	
	/**
	 * Writes the heading and then, for each class that passes the same filter as the histogram,
	 * its name, its raw p-value and its gene rows. Nothing is written when pValues is null. Any
	 * exception is printed and reported in an error dialog. The writer is not closed here.
	 */
	public void writeDataToFile(FileWriter writer){
		try{
			if(pValues == null){
				return;
			}
			writer.write(headingTxt + "\n");
			writer.write("============================\n\n");			
			
			for(int i=0; i<pValues.length; i++){
				if((pValues[i] > thresholdPValue)||(pValues[i] <= 0)){
					continue;
				}
				writer.write(functionNames[i] + ": \n");
				writer.write("----------------------------------- \n\n");
				writer.write("p-value = " + pValues[i] + " \n\n");
				if(clustFuncClassesGenes != null && clustFuncClassesGenes[i] != null){
					for(int j=0; j<clustFuncClassesGenes[i].length; j++){
						// Joins a row's cells with "; ", so {"12","ABC","p1"} becomes "12; ABC;
						// p1".
						String line = clustFuncClassesGenes[i][j][0];
						for(int k=1; k<clustFuncClassesGenes[i][j].length; k++){
							line = line + "; " + clustFuncClassesGenes[i][j][k];
						}
						writer.write(line + "\n");
					}
					writer.write("\n");
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "Exception in writing data from clustFuncAnalysisDisplayer to file. " + e,
                    "File Input Error", JOptionPane.ERROR_MESSAGE);
        }
	}
	
	/**
	 * Passes disposal on to the histogram.
	 */
	public void onDispose(){
		if(hist != null){
			hist.onDispose();
		}
	}
	public void actionPerformed(ActionEvent actionEvent) {
	}
}
