/*
 * Builds the second wizard dialog for reading an expression data file. The user picks the
 * delimiter, the header row, the first data row, the gene ID and gene symbol columns, and up to
 * three substrings that mark columns to skip. The owner can preload earlier choices through
 * setPrevValues and read them back through the getters, which turn each 0-based combo index into a
 * 1-based row or column number. Back, Next and Finish hand control to the owner, which must be a
 * MainFrame, while Cancel only disposes the dialog.
 */
package dialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import unnamed.MainFrame;

/**
 * This class is the second step in the input dialog for the expression data file.
 * It lets the user choose the delimiter, the header row, the first data row,
 * the column that holds the gene IDs and the column that holds the gene symbols.
 * Also there are three strings used to ignore columns by their header names.
 */
public class ExpressionDataLoadDlg2 extends JDialog {

	/**
	 * Both row combos list the strings "1" to "20", so index i stands for row i+1; the getters and
	 * setPrevValues rely on that offset.
	 */
	protected JComboBox headerRowNumCombo;
	protected JComboBox dataFirstRowCombo;
	/**
	 * The gene column combos hold five ordinal names, so index 0 to 4 means column 1 to 5.
	 */
	protected JComboBox geneIdColCombo;
	protected JComboBox geneSymbolColCombo;
	/**
	 * Always three fields, created in the constructor; setPrevValues and
	 * getForbiddenStrsInColNames assume that length.
	 */
	protected JTextField[] forbiddenStrInColNames;
	
	protected JRadioButton tabDelimitedBtn;
	protected JRadioButton spaceDelimitedBtn;

	
	/**
	 * Constructor
	 */
	public ExpressionDataLoadDlg2(JFrame owner) {
		super(owner, "Input Dialog 2nd step");

		Container content = getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		// Container.add returns the component it was given, so the cast captures the new panel in
		// one step; every control below is built the same way.
		JPanel delimiterPanel = (JPanel)content.add(new JPanel());
		delimiterPanel.add(new JLabel("File is "));
		tabDelimitedBtn = (JRadioButton)delimiterPanel.add(new JRadioButton("Tab delimited"));
		spaceDelimitedBtn = (JRadioButton)delimiterPanel.add(new JRadioButton("Space delimited"));
		// The group makes the two delimiter buttons mutually exclusive, so getDelimiter only needs
		// to test the tab button.
		ButtonGroup group = new ButtonGroup();
		group.add(tabDelimitedBtn);
		group.add(spaceDelimitedBtn);
		tabDelimitedBtn.setSelected(true);
		
		
		JPanel headerRowPanel = (JPanel)content.add(new JPanel());
		headerRowPanel.add(new JLabel("Use row number    "));
		String []possibleHeaderRowNums = new String[20];
		for(int i=0; i<20; i++) {
			possibleHeaderRowNums[i] = "" + (i+1);
		}
		headerRowNumCombo = (JComboBox)headerRowPanel.add(new JComboBox(possibleHeaderRowNums));
		headerRowNumCombo.setSelectedItem("1");
		headerRowPanel.add(new JLabel("    as header.         "));
		
		
		JPanel DataFirstRowPanel = (JPanel)content.add(new JPanel());
		DataFirstRowPanel.add(new JLabel("Start reading data from row number  "));
		// Reuses the header row array, so the first data row is also limited to rows 1 to 20; its
		// default of "2" fits a single header row on top.
		dataFirstRowCombo = (JComboBox)DataFirstRowPanel.add(new JComboBox(possibleHeaderRowNums));
		dataFirstRowCombo.setSelectedItem("2");


		JPanel geneIdColPanel = (JPanel)content.add(new JPanel());
		String []possibleGeneIDCols = {
			"First", "Second", "Third", "Fourth", "Fifth",
		};
		geneIdColCombo = (JComboBox)geneIdColPanel.add(new JComboBox(possibleGeneIDCols));
		geneIdColCombo.setSelectedItem("First");
		geneIdColPanel.add(new JLabel("Column specifies gene IDs.          "));
				
		JPanel geneSymbolColPanel = (JPanel)content.add(new JPanel());
		geneSymbolColCombo = (JComboBox)geneSymbolColPanel.add(new JComboBox(possibleGeneIDCols));
		geneSymbolColCombo.setSelectedItem("Second");
		geneSymbolColPanel.add(new JLabel("Column specifies gene symbols."));
		

		JPanel forbiddenStrsPanel = (JPanel)content.add(new JPanel());
		forbiddenStrsPanel.add(new JLabel("Ignore columns with names that contain the strings "));
		forbiddenStrInColNames = new JTextField[3];
		forbiddenStrInColNames[0] = (JTextField)forbiddenStrsPanel.add(new JTextField(5));
		forbiddenStrsPanel.add(new JLabel(" or "));
		forbiddenStrInColNames[1] = (JTextField)forbiddenStrsPanel.add(new JTextField(5));
		forbiddenStrsPanel.add(new JLabel(" or "));
		forbiddenStrInColNames[2] = (JTextField)forbiddenStrsPanel.add(new JTextField(5));

		content.add(createBottomPanel());
	}


	/**
	 * Restores earlier choices by subtracting one from each 1-based number; for example, a header
	 * row of 3 selects index 2, the entry "3". A row number outside 1 to 20 or a column number
	 * outside 1 to 5 gives an invalid index, which setSelectedIndex rejects with
	 * IllegalArgumentException.
	 */
	public void setPrevValues(int inDataType, String inDelimiter, int inHeaderRowNum, int inStartRowNumber, 
			int inGeneIdColNum, int inGeneSymbolColNum, String[] inForbiddenStrsInColNames) {
		// Only a tab string picks the tab button; any other delimiter selects space.
		if(inDelimiter.equals("\t")) {
			tabDelimitedBtn.setSelected(true);
		} else {
			spaceDelimitedBtn.setSelected(true);
		}
		headerRowNumCombo.setSelectedIndex(inHeaderRowNum-1);
		dataFirstRowCombo.setSelectedIndex(inStartRowNumber-1);
		geneIdColCombo.setSelectedIndex(inGeneIdColNum - 1);
		geneSymbolColCombo.setSelectedIndex(inGeneSymbolColNum - 1);
		// A null array leaves the fields unchanged; a longer array is cut to its first three
		// entries, and a shorter one fills only the leading fields.
		if(inForbiddenStrsInColNames != null) {
			for(int i=0; i<inForbiddenStrsInColNames.length && i<3; i++) {
				forbiddenStrInColNames[i].setText(inForbiddenStrsInColNames[i]);
			}
		}
	}
	
	
	public String getDelimiter() {
		if(tabDelimitedBtn.isSelected()) {
			return "\t";
		} 
		return " ";
	}


	public int getHeaderRowNum() {
		return headerRowNumCombo.getSelectedIndex() + 1;
	}


	public int getDataFirstRowNum() {
		return dataFirstRowCombo.getSelectedIndex() + 1;
	}

	public int getGeneIdColNum() {
		return geneIdColCombo.getSelectedIndex() + 1;
	}

	public int getGeneSymbolColNum() {
		return geneSymbolColCombo.getSelectedIndex() + 1;
	}


	public String[] getForbiddenStrsInColNames() {
		// Always returns three strings; an untouched field yields an empty string, not null.
		String[] strs = new String[3];
		for(int i=0; i<3; i++) {
			strs[i] = forbiddenStrInColNames[i].getText();
		}
		return strs;
	}
	

	protected JPanel createBottomPanel() {
		JPanel bottomPanel = new JPanel();
		JButton cancelBtn = (JButton)bottomPanel.add(new JButton("Cancel"));
		JButton backBtn = (JButton)bottomPanel.add(new JButton("Back"));
		JButton nextBtn = (JButton)bottomPanel.add(new JButton("Next"));
		JButton finishBtn = (JButton)bottomPanel.add(new JButton("Finish"));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		backBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getParent returns the owner passed to the constructor, so this cast works only
				// when that owner is a MainFrame, which then decides which step to show.
				MainFrame mainFrame = (MainFrame)getParent();
				mainFrame.onExpDataLoadDlg2Back();
			}
		});
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainFrame mainFrame = (MainFrame)getParent();
				mainFrame.onExpDataLoadDlg2Next();
			}
		});
		finishBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainFrame mainFrame = (MainFrame)getParent();
				mainFrame.onExpDataLoadDlg2Finish();
			}
		});
		return bottomPanel;
	}

}
