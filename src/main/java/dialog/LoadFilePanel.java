package dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel contains a label, a text field (with combo box feature)
 * and browse button that opens file chooser.  
 */
public class LoadFilePanel extends JPanel {

	protected JComboBox fileNameCombo;
	protected JFileChooser fileChooser;
	protected File defaultPath;
	protected JButton browse;
	
	
	public LoadFilePanel(File curDir, String inLabel, boolean curDirSelected) {
		
		defaultPath = curDir;
		String label = "File Name:";
		if(inLabel != null) {
			label = inLabel;
		}
		
		this.add(new JLabel(label));
		fileNameCombo = new JComboBox();
		fileNameCombo.setPreferredSize(new Dimension(350, 23));
		fileNameCombo.setEditable(true);
		// The start directory is shown as the path only when asked for and non-null.
		if(curDirSelected && curDir != null) {
			fileNameCombo.setSelectedItem(curDir.getPath());
		}
		this.add(fileNameCombo);
		
		browse = new JButton("Browse");
		this.add(browse);

		fileChooser = new JFileChooser();
		
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// An existing typed path becomes the chooser's start location, so browsing begins
				// where the user already points.
				String selected = (String)fileNameCombo.getSelectedItem();
				if(selected != null && !selected.equals("")) {
					File tmp = new File(selected);
					if(tmp.exists()) {
						defaultPath = tmp;
					}
				}
				if(defaultPath != null) {
					fileChooser.setCurrentDirectory(defaultPath);
				}
				// Remembered so a cancelled dialog restores the chooser to where it was before
				// opening.
				File currentlySelected = fileChooser.getCurrentDirectory();
				int returnVal = fileChooser.showOpenDialog( (Component)e.getSource() );
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					fileNameCombo.setSelectedItem(file.getPath());
					// The next browse starts in the folder of the chosen file.
					defaultPath = file.getParentFile();
				} else {
					fileChooser.setCurrentDirectory(currentlySelected);
				}
			}
		});
	}

	
	/**
	 * Returns a string containing the path selected in the load panel
	 */
	public String getSelectedPath() {
		// May return null when nothing was chosen, or any typed text since the combo is editable.
		return (String)fileNameCombo.getSelectedItem();
	}
	

	/**
	 * Adds files to the combo box that appeared in the previous actions from vector of strings
	 */
	public void addPrevFiles(Vector inPrevFiles) {
		if(inPrevFiles == null) {
			return;
		}
		int size = inPrevFiles.size();
		for(int i=0; i<size; i++) {
			fileNameCombo.addItem(inPrevFiles.elementAt(i));
		}
		// Clears the selection so none of the added previous files is preselected.
		fileNameCombo.setSelectedItem("");
	}
	
	
	/**
	 * Enables or disables the components
	 */
	public void enableControls(boolean inEnable) {
		fileNameCombo.setEnabled(inEnable);
		browse.setEnabled(inEnable);
	}

}
