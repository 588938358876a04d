/*
 * Builds a panel of functional analysis settings: organism, annotation type with three sub type
 * boxes, largest class size, background set source with an optional file, and a p-value threshold.
 * The organism and annotation choices are folder names read under a relative organisms directory.
 * Listeners keep the annotation list, the sub type boxes and the file controls in step with the
 * current selections. Callers read the choices back through the getters, two of which parse text
 * fields.
 */
package dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that contains the settings for functional analysis:
 * organism, annotation type and sub types, background set, 
 * maximal class size and p-value threshold.
 */
public class FunctionalAnalysisSettingsPanel extends JPanel {

	protected JTextField fdrTxt;
	protected JTextField maxClassSizeTxt;
	
	protected JComboBox organismCombo;
	protected JComboBox annotTypeCombo;
	protected JComboBox bgSetCombo;
	
	protected JCheckBox processCheck;
	protected JCheckBox functionCheck;
	protected JCheckBox locationCheck;
	
	/**
	 * Enabled only while the background combo shows "From File"; the bgSetCombo listener switches
	 * it.
	 */
	protected LoadFilePanel loadFilePanel;
	
	public FunctionalAnalysisSettingsPanel(String inAnnotType, float inCurFdr, 
			int inCurMaxClassSize, String inOrganism, boolean[] inAnnotSubTypes,
			int inBgSetSelection, String inBgFileName) {

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel keyPanel = new JPanel();
		JPanel annotSubTypePanel = new JPanel();
		JPanel bgSetPanel = new JPanel();
		JPanel organismPanel = new JPanel();
		JPanel fdrPanel = new JPanel();
		JPanel maxClassSizePanel = new JPanel();
		
		File bgFile = null;
		if(inBgFileName != null) {
			bgFile = new File(inBgFileName);
		}
		loadFilePanel = new LoadFilePanel(bgFile, "Background File:", true);

		// Panels appear on screen in this order, not in the order they are filled below.
		this.add(keyPanel);
		this.add(annotSubTypePanel);
		this.add(organismPanel);
		this.add(maxClassSizePanel);
		this.add(bgSetPanel);
		this.add(loadFilePanel);
		this.add(fdrPanel);
		
		organismPanel.add(new JLabel("Select Organism:"));
		// The path is relative to the working directory, and every entry in it becomes an organism
		// choice. A missing folder makes list() return null, which leaves the combo empty.
		File dir = new File("organisms");
		String []organisms = dir.list();
		if(organisms == null) {
			organisms = new String[0];
		}
		this.organismCombo = new JComboBox(organisms);
		// This runs before the listener is attached, so it can't fire while annotTypeCombo is
		// still null; an organism not in the list leaves the first entry selected.
		organismCombo.setSelectedItem(inOrganism);
		organismPanel.add(organismCombo);
		organismCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedOrganism = (String)organismCombo.getSelectedItem();
				File dir = new File("organisms/" + selectedOrganism + "/annots");
				String []annotTypes = dir.list();
				// Clearing the combo can fire its own listener with a null selection, which is why
				// that listener tests for null; with no annots folder the list stays empty.
				annotTypeCombo.removeAllItems();
				if(annotTypes == null) {
					return;
				}
				for(int i=0; i<annotTypes.length; i++) {
					annotTypeCombo.addItem(annotTypes[i]);
				}
			}
		});

		bgSetPanel.add(new JLabel("Use "));
		String[] choices = new String[] {
			"Original Data",
			"Filtered Data",
			"From File"
		};
		bgSetCombo = new JComboBox(choices);
		bgSetCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selection = (String)bgSetCombo.getSelectedItem();
				if(selection.equals("From File")) {
					loadFilePanel.enableControls(true);
				} else {
					loadFilePanel.enableControls(false);
				}
			}
		});
		// The listener is attached first, so this call already enables or disables the file
		// controls for the initial choice; the index must be 0, 1 or 2.
		bgSetCombo.setSelectedIndex(inBgSetSelection);
		bgSetPanel.add(bgSetCombo);
		bgSetPanel.add(new JLabel(" as background set"));

		keyPanel.add(new JLabel("Select Annotation Type:"));
		dir = new File("organisms/" + organismCombo.getSelectedItem() + "/annots");
		String[] annotTypes = dir.list();
		if(annotTypes == null) {
			annotTypes = new String[0];
		}
		annotTypeCombo = new JComboBox(annotTypes);
		annotTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setSelectedItem below fires this listener before the checkboxes exist, so it
				// returns early until they are created.
				if(functionCheck == null) {
					return;
				}
				String selected = (String)annotTypeCombo.getSelectedItem();
				// Sub types apply only to the "go" annotation type.
				if(selected != null && selected.equals("go")) {
					processCheck.setEnabled(true);
					functionCheck.setEnabled(true);
					locationCheck.setEnabled(true);
				} else {
					processCheck.setEnabled(false);
					functionCheck.setEnabled(false);
					locationCheck.setEnabled(false);
				}
			}
		});
		if(inAnnotType != null) {
			annotTypeCombo.setSelectedItem(inAnnotType);
		}
		keyPanel.add(annotTypeCombo);

		annotSubTypePanel.add(new JLabel("Focus on:"));
		processCheck = new JCheckBox("Process");
		functionCheck = new JCheckBox("Function");
		locationCheck = new JCheckBox("Location");
		annotSubTypePanel.add(processCheck);
		annotSubTypePanel.add(functionCheck);
		annotSubTypePanel.add(locationCheck);
		if(inAnnotSubTypes != null && inAnnotSubTypes.length == 3) {
			processCheck.setSelected(inAnnotSubTypes[0]);
			functionCheck.setSelected(inAnnotSubTypes[1]);
			locationCheck.setSelected(inAnnotSubTypes[2]);
		}
		// Applies the listener's rule to the initial state, since the earlier setSelectedItem ran
		// before the checkboxes were built.
		if(annotTypeCombo.getItemCount() == 0 || !((String)annotTypeCombo.getSelectedItem()).equals("go")) {
			processCheck.setEnabled(false);
			functionCheck.setEnabled(false);
			locationCheck.setEnabled(false);
		}
		
		fdrPanel.add(new JLabel("Threshold p-Value: "));
		fdrTxt = (JTextField)fdrPanel.add(new JTextField("" + inCurFdr, 5));

		maxClassSizePanel.add(new JLabel("Do not consider classes over the size of "));
		maxClassSizeTxt = (JTextField)maxClassSizePanel.add(new JTextField("" + inCurMaxClassSize, 5));
	}

	
	public String getAnnotKeySelection() {
		return (String)annotTypeCombo.getSelectedItem();
	}

	
	/**
	 * Entries follow the order of the constructor's inAnnotSubTypes: process, function, location.
	 */
	public boolean[] getAnnotSubTypeSelection() {
		boolean[] res = new boolean[3];
		res[0] = processCheck.isSelected();
		res[2] = locationCheck.isSelected();
		res[1] = functionCheck.isSelected();
		return res;
	}

	
	public float getFdr() {
		// Throws NumberFormatException when the text isn't a number, for example an empty field;
		// "0.05" gives 0.05f.
		return Float.parseFloat(fdrTxt.getText());
	}
	

	public int getMaxClassSize() {
		return Integer.parseInt(maxClassSizeTxt.getText());
	}

	
	/**
	 * Returns 0, 1 or 2 for original data, filtered data or a file, the same codes the constructor
	 * takes.
	 */
	public int getBgSelection() {
		return bgSetCombo.getSelectedIndex();
	}
	
	
	public String getBgSetFileName() {
		return loadFilePanel.getSelectedPath();
	}

	
	/**
	 * Returns the selected organism's folder; for example, selecting organism X gives
	 * "organisms/X".
	 */
	public  String getAssocFileLocation() {
		return  "organisms/" +
				organismCombo.getSelectedItem();
	}

}
