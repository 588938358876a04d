/*
 * Builds a vertical form of biclustering parameters, fills it from the constructor arguments and
 * reads the values back through typed getters that parse the text fields on each call. The "use
 * default parameters" checkbox drives the rest of the form. Checking it writes fixed defaults
 * through setParamsToDefault and disables the controls through enableControls, and unchecking it
 * enables them again. The option-file combo lists the entry names of the SambaConstOptFiles
 * directory under Strings.location, and the location passed in is matched against those names by
 * its last path segment.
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

import util.Strings;

/** The panel that allows the user to change biclustering algorithms parameters
 *
 */
public class BiclusteringSettingsPanel extends JPanel {
    protected JTextField coverAntiBicPriorFactorField;
    protected JTextField hashCandTotPThreshField;
    protected JTextField maxHashSizeMBField;
    protected JTextField maxHashSizeField;
    protected JTextField minHashSizeField;
    protected JComboBox dispFuncAnnotsNumField;
    protected JComboBox optFilesLocField;
    protected JCheckBox useDefaultParamsCheckbox;
    protected JCheckBox focusAllVarsCheckbox;
    protected JCheckBox focusAllPropsCheckbox;
    
    /**
     * inNumOfDispGeneAnnots is used as an index into a seven-item combo, so it must be between -1
     * and 6. Any other value makes setSelectedIndex throw IllegalArgumentException, and -1 leaves
     * nothing selected.
     */
    public BiclusteringSettingsPanel(float inCoverAntiBicPriorFactor, int inHashCandTotPThresh, int inMaxHashSizeMB,
                                    int inMaxHashSize, int inMinHashSize, boolean inFocusAllVars, boolean inFocusAllProps,
                                    boolean inUseDefaultParams,int inNumOfDispGeneAnnots, String inOptFilesLoc){
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		System.out.println("Samba opt files loc given to panel is: " + inOptFilesLoc);
    	
		useDefaultParamsCheckbox = new JCheckBox("Use default parameters");
    	useDefaultParamsCheckbox.setSelected(inUseDefaultParams);
		// Defaults are written before the controls are disabled. Unchecking the box does not bring
		// back the earlier values; it only makes the current ones editable again.
		useDefaultParamsCheckbox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				boolean checked = useDefaultParamsCheckbox.isSelected();
				if (checked)									
					setParamsToDefault();
				enableControls(!checked);
			}});
    	add(useDefaultParamsCheckbox);
		// Container.add returns the component it was given, so the cast yields the new row panel,
		// which is already part of this form.
		JPanel optFilesLocPanel = (JPanel)add(new JPanel());
		optFilesLocPanel.add(new JLabel("Use option files of type:"));
		// File.list returns null when the directory is missing or is not a directory. The combo is
		// then empty and getOptFilesLoc returns null. The order of the names comes from the file
		// system.
		String[] OptFileDirNames = (new File(Strings.location + "SambaConstOptFiles/")).list();
		if (OptFileDirNames==null)
			optFilesLocField = new JComboBox();
        else
            optFilesLocField = new JComboBox(OptFileDirNames);
		optFilesLocPanel.add(optFilesLocField);
        String selectedName = inOptFilesLoc;
		// Only the final path segment is matched, so "opts/dirA" selects "dirA". If no entry has
		// that name, the non-editable combo keeps its current selection.
		if (selectedName!=null){
			int ind = inOptFilesLoc.lastIndexOf("/");
			if (ind>=0)
				selectedName = inOptFilesLoc.substring(ind+1);
			optFilesLocField.setSelectedItem(selectedName);
		}
    	focusAllVarsCheckbox = new JCheckBox("Always cover all genes");
		focusAllVarsCheckbox.setSelected(inFocusAllVars);
		add(focusAllVarsCheckbox);
		focusAllPropsCheckbox = new JCheckBox("Always cover all conditions");
		focusAllPropsCheckbox.setSelected(inFocusAllProps);
		add(focusAllPropsCheckbox);
		JPanel coverAntiBicPriorFactorPanel = (JPanel)add(new JPanel());                              
		coverAntiBicPriorFactorPanel.add(new JLabel("Overlap prior factor (0-1):"));
		// String concatenation turns each number into the field's starting text; for example 0.1f
		// becomes "0.1".
		coverAntiBicPriorFactorField = new JTextField(inCoverAntiBicPriorFactor + "",5);
		coverAntiBicPriorFactorPanel.add(coverAntiBicPriorFactorField);
    	JPanel hashCandTotPThreshPanel = (JPanel)add(new JPanel());
		hashCandTotPThreshPanel.add(new JLabel("Number of responding genes to hash: "));		
		hashCandTotPThreshField = new JTextField(inHashCandTotPThresh + "",5);
		hashCandTotPThreshPanel.add(hashCandTotPThreshField);
		JPanel maxHashSizeMBPanel = (JPanel)add(new JPanel());
		maxHashSizeMBPanel.add(new JLabel("Maximal memory used for hashing: "));		
		maxHashSizeMBField = new JTextField(inMaxHashSizeMB + "",5);
		maxHashSizeMBPanel.add(maxHashSizeMBField);
		maxHashSizeMBPanel.add(new JLabel(" MB "));
		JPanel maxHashSizePanel = (JPanel)add(new JPanel());
		maxHashSizePanel.add(new JLabel("Maximal hashing kernel size: "));
		maxHashSizeField = new JTextField(inMaxHashSize + "",5);
		maxHashSizePanel.add(maxHashSizeField);
		JPanel minHashSizePanel = (JPanel)add(new JPanel());
		minHashSizePanel.add(new JLabel("Minimal hashing kernel size: "));		
		minHashSizeField = new JTextField(inMinHashSize + "",5);
		minHashSizePanel.add(minHashSizeField);

        JPanel dispAnnotsNumPanel = (JPanel)add(new JPanel());
        dispAnnotsNumPanel.add(new JLabel("Display  "));
        String[] values = {"0","1","2","3","4","5","6"};
        dispFuncAnnotsNumField = (JComboBox)dispAnnotsNumPanel.add(new JComboBox(values));
        dispFuncAnnotsNumField.setSelectedIndex(inNumOfDispGeneAnnots);
        dispAnnotsNumPanel.add(new JLabel(" most significant functional annotations."));   
  
        // When defaults are requested at start, the controls are disabled but still show the
        // values passed in. setParamsToDefault runs only when the checkbox is clicked.
        if (inUseDefaultParams)
    		enableControls(false);

	}
	
	/**
	 * The annotation-count combo and the defaults checkbox are left as they are. The option-file
	 * choice changes only if the combo contains that exact name.
	 */
	protected void setParamsToDefault(){
		coverAntiBicPriorFactorField.setText("0.1");
		hashCandTotPThreshField.setText("100");
		maxHashSizeMBField.setText("100");
		maxHashSizeField.setText("4");
		minHashSizeField.setText("4");
		optFilesLocField.setSelectedItem("valsp_3ap");
		focusAllVarsCheckbox.setSelected(false);
		focusAllPropsCheckbox.setSelected(true);
	}
	
	/**
	 * Toggles every parameter control except the defaults checkbox itself and the annotation-count
	 * combo, which stay usable in both states.
	 */
	protected void enableControls(boolean inEnable){
		if (inEnable){
			coverAntiBicPriorFactorField.enable();
			hashCandTotPThreshField.enable();
			maxHashSizeMBField.enable();
			maxHashSizeField.enable();
			minHashSizeField.enable();
			optFilesLocField.enable();
			focusAllVarsCheckbox.setEnabled(true);
			focusAllPropsCheckbox.setEnabled(true);
		}
		else{
			coverAntiBicPriorFactorField.disable();
			hashCandTotPThreshField.disable();
			maxHashSizeMBField.disable();
			maxHashSizeField.disable();
			minHashSizeField.disable();
			optFilesLocField.disable();
			focusAllVarsCheckbox.setEnabled(false);
			focusAllPropsCheckbox.setEnabled(false);
		}
	}

    /**
     * Parses the field text again on each call, so "0.25" gives 0.25f. Empty or non-numeric text
     * throws NumberFormatException, and the same holds for the integer getters below.
     */
    public float getCoverAntiBicPriorFactor(){
		return Float.parseFloat(coverAntiBicPriorFactorField.getText());
	}
    
    public int getHashCandTotPThresh(){
        return Integer.parseInt(hashCandTotPThreshField.getText());
    }
    
    public int getMaxHashSizeMB(){
        return Integer.parseInt(maxHashSizeMBField.getText());
    }
	
	public int getMaxHashSize(){
		return Integer.parseInt(maxHashSizeField.getText());
	}
    
    public int getMinHashSize(){
        return Integer.parseInt(minHashSizeField.getText());
    }

    public boolean getFocusAllVars(){
        return focusAllVarsCheckbox.isSelected();
    }

    public boolean getFocusAllProps(){
        return focusAllPropsCheckbox.isSelected();
    }

    public boolean getUseDefaultParams(){
        return useDefaultParamsCheckbox.isSelected();
    }
    
    /**
     * The combo items run "0" to "6" in order, so the selected index is the count.
     */
    public int getNumOfDispAnnots(){
        return dispFuncAnnotsNumField.getSelectedIndex();
    }

	/**
	 * Returns the bare entry name as it appears in the combo, not a full path, and null when the
	 * combo is empty.
	 */
	public String getOptFilesLoc(){
                String res = (String)optFilesLocField.getSelectedItem();
                System.out.println("getOptFileLocField returned the value: " + res);
                return res;
    }

    /**
     * "a/b/c" gives "c" and a name without a slash comes back unchanged. A trailing slash yields
     * an empty string.
     */
    protected String getOptFilesLocShortName(String inPathName){
       int ind = inPathName.lastIndexOf("/");
       if (ind<0)
            return inPathName;
       return inPathName.substring(ind+1);
    }
}
