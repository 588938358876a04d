/*
 * Frames a functional-analysis panel and adds an export of its data to a text file, offered as an
 * item placed second in the file menu and as a toolbar button. Both call onExportDataToFile, which
 * picks a path with a file chooser, adds a .txt ending when it is missing, asks before
 * overwriting, and passes the path to the panel cast to FunctionalAnalysisDisplayer.
 */
package zenvaLix;

import display.DisplayPanel;
import display.FunctionalAnalysisDisplayer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import unnamed.MainFrame;

import util.Constants;

public class MultHistsDisplayFrame extends DisplayFrame {

	public MultHistsDisplayFrame(MainFrame inFrame, DisplayPanel inPanel,
			String inTitle, Dimension inSize) {
		super(inFrame, inPanel, inTitle, inSize);
	}

	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = super.createMenuBar();

		JMenu fileMenu = menuBar.getMenu(Constants.DISP_FILE_MENU);
		JMenuItem exportDataItem = new JMenuItem("Export results to text file", 3);
		// Index 1 puts it right after the menu's first inherited item.
		fileMenu.insert(exportDataItem, 1);
		exportDataItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultHistsDisplayFrame.this.onExportDataToFile();
			}
		});

		return menuBar;
	}

	/** Saves the panel data to text file */
	protected void onExportDataToFile() {
		JFileChooser files = new JFileChooser();
		files.setDialogTitle("Export to file");
		files.setApproveButtonText("Save");
		files.setApproveButtonToolTipText("Save");
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Starts in the frame's inherited defaultPath.
		files.setCurrentDirectory(defaultPath);
		files.rescanCurrentDirectory();
		// A null button text keeps the "Save" text set above; cancelling or closing the chooser
		// returns without writing.
		int result = files.showDialog(this, null);
		if (result != JFileChooser.APPROVE_OPTION)
			return;

		File file = files.getSelectedFile();
		if (file == null)
			return;

		String name = file.getPath();
		// The check is case-sensitive: "out" becomes "out.txt", and "out.TXT" becomes
		// "out.TXT.txt".
		if (!name.endsWith(".txt"))
			file = new File(name + ".txt");
		// Checked after the ending is added, so the prompt names the file that will actually be
		// written.
		if (file.exists()) {
			int option = JOptionPane.showConfirmDialog(this, file.getName()
					+ " exists.Overwrite ?", "Confirm Save As",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (option != JOptionPane.YES_OPTION)
				return;
		}
		((FunctionalAnalysisDisplayer) displayPanel).writeDataToFile(file
				.getPath());
	}
	
	protected JToolBar createToolBar() {
		JToolBar toolBar = super.createToolBar();

		JButton exportResButton = (JButton)toolBar.add(new JButton(new ImageIcon("images/export.gif")));
		exportResButton.setToolTipText("Export results");
		exportResButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultHistsDisplayFrame.this.onExportDataToFile();
			}
		});
		return toolBar;
	}

}
