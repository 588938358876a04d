/*
 * Shows bicluster results in a scrollable panel and lets the user narrow them through a filter
 * dialog that the constructor builds once and every later opening reuses. The toolbar and the
 * options menu can each open that dialog or undo filtering, and the menu can also open a customize
 * dialog. On Ok the text fields are checked and parsed into a BicsFilter, together with the
 * selected gene annotation and the panel's gene p-value threshold, and the filter is handed to the
 * panel's filterData. The filter and customize paths cast the panel to BicResDisplayer, so the
 * panel passed in must be one.
 */
package zenvaLix;

import data.BicsFilter;

import dialog.BicResDisplayCustomDlg;

import display.BicResDisplayer;
import display.DisplayPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import unnamed.MainFrame;

import util.Constants;

public class BicResDisplayFrame extends DisplayFrame {

	/**
	 * Reused across openings, so values typed earlier stay in the fields until Reset.
	 */
	protected JDialog filterDlg;

	// filtering fields
	protected JTextField minBicScore, maxBicScore;
	protected JTextField minBicConds, maxBicConds;
	protected JTextField minBicGenes, maxBicGenes;
	/**
	 * Item 0 is the "None" entry inserted by the constructor; the rest are the panel's gene
	 * annotation strings.
	 */
	protected JComboBox mandatoryGeneAnts;

	/** inPanel should have a BicsFilter linked to it... */
	public BicResDisplayFrame(MainFrame inFrame, DisplayPanel inPanel,
			String inTitle, Dimension inSize) {
		super(inFrame, inPanel, inTitle, inSize);
		this.displayPanel.setOwnerFrame(this);

		// Initialize filter input dialog
		filterDlg = new JDialog(this, "Filter Input");
		Container c = filterDlg.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		// Bicluster score
		JPanel inputPanel = (JPanel) c.add(new JPanel(new GridLayout(0, 4)));
		inputPanel.add(new JLabel("Bicluster score:"));
		minBicScore = new JTextField(5);
		inputPanel.add(minBicScore);
		inputPanel.add(new JLabel("                     To:"));
		maxBicScore = new JTextField(5);
		inputPanel.add(maxBicScore);
		// # conditions
		inputPanel.add(new JLabel("# conditions:"));
		minBicConds = new JTextField(5);
		inputPanel.add(minBicConds);
		inputPanel.add(new JLabel("                     To:"));
		maxBicConds = new JTextField(5);
		inputPanel.add(maxBicConds);
		// # genes
		inputPanel.add(new JLabel("# genes:"));
		minBicGenes = new JTextField(5);
		inputPanel.add(minBicGenes);
		inputPanel.add(new JLabel("                     To:"));
		maxBicGenes = new JTextField(5);
		inputPanel.add(maxBicGenes);
		// Gene ant
		JPanel mandatoryGeneAntsPanel = new JPanel();
		mandatoryGeneAntsPanel.add(new JLabel(
				"Mandatory Gene Annotation:           "));
		// Throws ClassCastException here if the panel is not a BicResDisplayer.
		String[] mandatoryGeneAntsStrings = ((BicResDisplayer) this.displayPanel)
				.getSigAntStrings(Constants.GENE);
		mandatoryGeneAnts = new JComboBox(mandatoryGeneAntsStrings);
		// Placed at index 0 so that onFilterDlgReset, which selects index 0, picks it;
		// onFilterDlgOk passes the selected text unchanged, so "None" reaches the filter as a
		// plain string.
		mandatoryGeneAnts.insertItemAt("None", 0);
		mandatoryGeneAntsPanel.add(mandatoryGeneAnts);
		c.add(mandatoryGeneAntsPanel);
		// Buttons
		JPanel okPanel = new JPanel();
		JButton okBtn = new JButton("Ok");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onFilterDlgOk();
			}
		});
		JButton resetBtn = new JButton("Reset");
		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onFilterDlgReset();
			}
		});
		okPanel.add(okBtn);
		okPanel.add(resetBtn);
		c.add(okPanel);

		// Fills the fields before the dialog is first shown, so pressing Ok at once passes
		// validation.
		onFilterDlgReset();
	}

	protected Component createMainDisplay() {
		JScrollPane displayPane = new JScrollPane(this.displayPanel);
		return displayPane;
	}

	protected JToolBar createToolBar() {
		JToolBar toolBar = super.createToolBar();

		JButton filterBtn = (JButton) toolBar.add(new JButton(new ImageIcon(
				"images/filter.gif")));
		filterBtn.setToolTipText("Filter");
		filterBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BicResDisplayFrame.this.showFilterDialog();
			}
		});

		JButton undoFilterBtn = (JButton) toolBar.add(new JButton(new ImageIcon(
				"images/reset.gif")));
		undoFilterBtn.setToolTipText("Undo filtering");
		undoFilterBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BicResDisplayFrame.this.undoFiltering();
			}
		});			

		return toolBar;
	}
	
	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = super.createMenuBar();

		JMenu optionsMenu = menuBar.getMenu(Constants.DISP_OPTIONS_MENU);
		JMenuItem filterItem = optionsMenu.add("Filter");
		filterItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BicResDisplayFrame.this.showFilterDialog();
			}
		});
		JMenuItem undoFilterItem = optionsMenu.add("Undo Filtering");
		undoFilterItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BicResDisplayFrame.this.undoFiltering();
			}
		});
		JMenuItem customizeItem = optionsMenu.add("Customize Display");
		customizeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BicResDisplayFrame.this.showCustomizeDialog();
			}
		});
		
		return menuBar;
	}

	/**
	 * Invalid ranges and non-numeric text are reported and leave the dialog open, with no filter
	 * applied.
	 */
	protected void onFilterDlgOk() {
		// The check parses the same six fields in the same way as the lines below, so once it
		// passes those later parses cannot throw.
		try {
			if (!checkFilterInputValidity())
				return;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Filter values must be numbers.");
			return;
		}

		float minScore = (float) Double.parseDouble(minBicScore.getText());
		float maxScore = (float) Double.parseDouble(maxBicScore.getText());
		// Text is parsed as a double and truncated toward zero, so "2.9" gives 2 conditions and
		// "1e2" gives 100.
		int minCondNum = (int) Double.parseDouble(minBicConds.getText());
		int maxCondNum = (int) Double.parseDouble(maxBicConds.getText());
		int minGeneNum = (int) Double.parseDouble(minBicGenes.getText());
		int maxGeneNum = (int) Double.parseDouble(maxBicGenes.getText());
		String mandatoryGeneAnt = mandatoryGeneAnts.getSelectedItem().toString();
		float genesThreshPVal = ((BicResDisplayer) this.displayPanel)
				.getThreshPVal(Constants.GENE);	
		// The condition threshold is fixed at 1 and the condition annotation is always "None";
		// only the gene side takes its values from the dialog and the panel.
		float condsThreshPVal = 1.f;
		BicsFilter newFilter = new BicsFilter(minScore, maxScore, minCondNum,
				maxCondNum, minGeneNum, maxGeneNum, mandatoryGeneAnt, "None", 
				genesThreshPVal, condsThreshPVal);

		((BicResDisplayer) this.displayPanel).filterData(newFilter);
		// Hidden only after filtering, so each early return above leaves the dialog open with the
		// entered text.
		filterDlg.hide();
	}

	/**
	 * Checks score, then conditions, then genes, and shows a message and returns false at the
	 * first bad range; an equal minimum and maximum pass. Parse errors are not caught here but
	 * thrown to onFilterDlgOk.
	 */
	protected boolean checkFilterInputValidity() {
		float minScore = (float) Double.parseDouble(minBicScore.getText());
		float maxScore = (float) Double.parseDouble(maxBicScore.getText());
		if (minScore < 0 || maxScore < minScore) {
			JOptionPane.showMessageDialog(this, "Score values are invalid.");
			return false;
		}
		int minCondNum = (int) Double.parseDouble(minBicConds.getText());
		int maxCondNum = (int) Double.parseDouble(maxBicConds.getText());
		// The minimum is compared after truncation, so "0.5" becomes 0 and is rejected, while
		// "1.5" becomes 1 and passes.
		if (minCondNum < 1 || maxCondNum < minCondNum) {
			JOptionPane.showMessageDialog(this,
					"Requested number of conditions is invalid.");
			return false;
		}
		int minGeneNum = (int) Double.parseDouble(minBicGenes.getText());
		int maxGeneNum = (int) Double.parseDouble(maxBicGenes.getText());
		if (minGeneNum < 1 || maxGeneNum < minGeneNum) {
			JOptionPane.showMessageDialog(this,
					"Requested number of genes is invalid.");
			return false;
		}

		return true;
	}

	/**
	 * Sets score 0 to 1000 and conditions and genes 1 to 1000, all of which pass
	 * checkFilterInputValidity; it only edits the fields, and the panel keeps its current filter
	 * until Ok.
	 */
	protected void onFilterDlgReset() {
		minBicScore.setText("0");
		maxBicScore.setText("1000");
		minBicConds.setText("1");
		maxBicConds.setText("1000");
		minBicGenes.setText("1");
		maxBicGenes.setText("1000");
		mandatoryGeneAnts.setSelectedIndex(0);
	}

	/**
	 * Hands the panel a default-constructed BicsFilter; the dialog fields are left as they were.
	 */
	protected void undoFiltering() {
		((BicResDisplayer) this.displayPanel).filterData(new BicsFilter());
	}

	protected void showFilterDialog() {
		// Packed again on every opening; a JDialog built with only an owner and a title is not
		// modal, so show() returns at once.
		filterDlg.pack();
		filterDlg.show();
	}

	/**
	 * Opens the dialog of the numbers of shown gene and condition annotations, modal; once it is
	 * closed the table is re-drawn with the chosen numbers.
	 */
	protected void showCustomizeDialog() {
		BicResDisplayer disp = (BicResDisplayer) this.displayPanel;
		BicResDisplayCustomDlg customizeDlg = new BicResDisplayCustomDlg(this);
		// Seeds the dialog with the current gene and condition counts.
		customizeDlg.setNumOfAnts(disp.getNumOfDisplayedAnts(Constants.GENE), Constants.GENE);
		customizeDlg.setNumOfAnts(disp.getNumOfDisplayedAnts(Constants.COND), Constants.COND);
		// Modality makes show() block until the dialog closes, and the reads below rely on that.
		customizeDlg.setModal(true);
		customizeDlg.pack();
		customizeDlg.show();
		disp.setNumOfDisplayedAnts(customizeDlg.getNumOfAnts(Constants.GENE), Constants.GENE);
		disp.setNumOfDisplayedAnts(customizeDlg.getNumOfAnts(Constants.COND), Constants.COND);
		// Passes the panel's own current filter back to filterData, so the redraw keeps the active
		// filter.
		disp.filterData(disp.getFilter());
	}

}
