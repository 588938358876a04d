/*
 * Builds the third wizard dialog, which previews parsed expression data as a table of the given
 * column names and rows. It has no Next button, so Finish and Back pass control to the owning
 * MainFrame, while Cancel just disposes the dialog.
 */
package dialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.MainFrame;

/**
 * This class is the third step in the input dialog for the expression data file.
 * It displays the given column names and data in a read-only table.
 */
public class ExpressionDataLoadDlg3 extends JDialog {
	
	/**
	 * Constructor
	 */
	public ExpressionDataLoadDlg3(JFrame owner, String[] columnNames, String[][] data) {
		super(owner, "Input Dialog 3nd step");

		Container content = getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		JPanel tablePanel = (JPanel) content.add(new JPanel());
		// Each inner array of data is one table row, matched to columnNames by position.
		JTable table = new JTable(data, columnNames);
		// Disabling the table keeps the preview read-only, so its cells can be neither edited nor
		// selected.
		table.setEnabled(false);
		// The scroll pane shows the column header row and lets long data scroll.
		tablePanel.add(new JScrollPane(table));

		content.add(createBottomPanel());
	}


	protected JPanel createBottomPanel() {
		JPanel bottomPanel = new JPanel();
		JButton cancelBtn = (JButton)bottomPanel.add(new JButton("Cancel"));
		JButton backBtn = (JButton)bottomPanel.add(new JButton("Back"));
		JButton finishBtn = (JButton)bottomPanel.add(new JButton("Finish"));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		backBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cast requires the owner given to the constructor to be a MainFrame.
				MainFrame mainFrame = (MainFrame)getParent();
				mainFrame.onExpDataLoadDlg3Back();
			}
		});
		finishBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainFrame mainFrame = (MainFrame)getParent();
				mainFrame.onExpDataLoadDlg3Finish();
			}
		});
		return bottomPanel;
	}

}
