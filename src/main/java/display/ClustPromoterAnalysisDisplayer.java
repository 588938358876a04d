/*
 * Reuses the functional-class histogram for transcription factors: factor names, relative
 * frequencies and cluster frequencies take the places of class names, relative parts and absolute
 * parts. Only the axis titles and the per-column dialog are changed. The parent constructor calls
 * both overrides while it runs, so they work only on the fields the parent has already set. The
 * cluster frequency is treated as a fraction and shown in the dialog as a percentage.
 */
package display;

import data.MainData;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ClustPromoterAnalysisDisplayer extends ClustFuncAnalysisDisplayer{
	
	/**
	 * Same layout and hide-on-Ok behaviour as the class dialog; only the text lines and the title
	 * differ.
	 */
	static private class TFInfoDlg extends JDialog implements ActionListener{
		 protected Button okBtn;
		 public TFInfoDlg(JFrame ownerFrame, AttributeSet headingStyle, AttributeSet defaultStyle,
				 				String tfName, float pVal, float relativeFreq,
				 				float clusterFreq, Object[][] tableContent, String inColumnNames[],
				 				String inUrl)
		 {
			 super(ownerFrame, "Transcription Factor Info");	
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
		    	 	// print transcription factor name
		    	 doc.insertString(doc.getLength(), tfName+"\n", headingStyle);
		    	 doc.insertString(doc.getLength(), "p-Value: "+floatToStr(pVal)+"\n", defaultStyle);
		    	 // clusterFreq is a fraction, so 0.25 is shown as 25 percent.
		    	 doc.insertString(doc.getLength(), "Covers "+floatToStr(clusterFreq*100)+" % of promoters in "+"cluster \n", defaultStyle);
		    	 doc.insertString(doc.getLength(), "Relative Frequency: "+floatToStr(relativeFreq)+"\n", defaultStyle);
		    	 
		     }catch (BadLocationException ble) {
		         System.err.println("Couldn't insert initial text.");
		     } 
		     
		     JPanel tablePanel = new JPanel();
		     tablePanel.setLayout(new BorderLayout());
		     ClusterDataTableModel tableModel = new ClusterDataTableModel();
		     tableModel.setColumns(inColumnNames);
		     tableModel.setRows(tableContent);
		     JTable table = new JTable();
		     TableSorter sorter = new TableSorter(tableModel);
		     table.setModel(sorter);        
		     sorter.addMouseListenerToHeaderInTable(table); 
		     JScrollPane scroll = new JScrollPane(table);
		     tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
		     tablePanel.add(scroll, BorderLayout.CENTER);
		     // With a url, column 0 cells become clickable buttons that receive it.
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
			 // Replaces the packed size with a fixed DEFAULT_WIDTH by 400.
			 setSize(DEFAULT_WIDTH,400);
			 setLocationRelativeTo(ownerFrame);
		 }
		 
		 public void actionPerformed(ActionEvent actionEvent) {
				setVisible(false);			
			}
	}
	
	/**
	 * inColorType and inMaxRelativeFreq are passed on unchanged; the maximum relative frequency
	 * becomes the histogram's y range.
	 */
	public ClustPromoterAnalysisDisplayer(MainData inData, String[] inTFNames, Color[] inTFColors, 
				 		 			      float inThresholdPValue,
										  float[] inPValues, float[] inRelativeFreqs,
										  float[] inAbsoluteFreqs, int inColorType,
										  String inHeadingTxt, String inTooltipTxt,
										  String[][][] inClustTfGenes, int inMaxRelativeFreq,
										  String inUrl) {
		
		super(inData, inTFNames, inTFColors, inThresholdPValue, inPValues, 
			  inRelativeFreqs, inAbsoluteFreqs, inColorType,	
			  inHeadingTxt, inTooltipTxt, inClustTfGenes, inMaxRelativeFreq, inUrl);
	}
	
	/**
	 * Builds all columns through the parent, then overwrites the axis titles it set.
	 */
	protected Histogram createHistogram(int inYRange){
		Histogram hist = super.createHistogram(inYRange);
		 hist.setAxisTitles("Significant Transcription Factors", "Frequency Ratio");
		return hist;
	}
	
	/**
	 * Unlike the parent, neither value is rounded or cast; both go to the dialog as stored.
	 */
	protected JDialog createClassInfoDlg(int inClassNum){
		if(clustFuncClassesGenes == null){
			return null;
		}
		String[] columnNames = new String[3];
		columnNames[0] = "Gene ID";
		columnNames[1] = "Gene Symbol";
		columnNames[2] = "Probe ID";
		float relativeFreq = relativeParts[inClassNum];
		// absoluteParts holds the cluster frequency here, not an element count.
		float clustFreq = absoluteParts[inClassNum];
		return new TFInfoDlg(ownerFrame, headingStyle, defaultStyle,
				functionNames[inClassNum], pValues[inClassNum], relativeFreq,
				clustFreq, clustFuncClassesGenes[inClassNum], columnNames,
				url);
	}
}
