package dialog;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import util.Strings;

/**
 * This class implements a hierarchical panel which lets choose a linkage 
 * value to use in hierarchical clustering.
 */
public class HierarchicalPanel extends JPanel {

	// the radio button that represents the hierarchical control panel
	// can be null in case that the panel is added to another dialog
	// and not to a radio button
	protected JRadioButton btn = null;
	/**
	 * The label stays enabled; only the combo follows enableControls.
	 */
	protected JLabel label = new JLabel(" Linkage:");
	protected JComboBox linkageCombo;
	
	/**
	 * Constructor
	 */
	public HierarchicalPanel(boolean radioBtn) {
		
		// The selected index is what getLinkageSelection returns, so its meaning follows the order
		// of Strings.LINKAGE_TYPES.
		linkageCombo = new JComboBox(Strings.LINKAGE_TYPES);
		linkageCombo.setSelectedIndex(0);
		
		if(radioBtn) {
			btn = new JRadioButton("Hierarchical");
			this.add(btn);
		}
		
		this.add(label);
		this.add(linkageCombo);
	}
	
	
	/**
	 * Disables or enables all the controls in this panel
	 */
	public void enableControls(boolean enable) {
		if(enable) {
			linkageCombo.setEnabled(true);
		} else {
			linkageCombo.setEnabled(false);
		}
	}
	
	
	/**
	 * Returns the button that represents this panel
	 */
	public JRadioButton getBtn() {
		// Null when the panel was built without a radio button.
		return btn;
	}
	

	/**
	 * Returns the linkage type selection
	 */
	public int getLinkageSelection() {
		return linkageCombo.getSelectedIndex();
	}
	
}
