package dialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A panel that lets choose the number of clusters for k-means algorithm.
 */
public class KMeansPanel extends JPanel {

	protected JRadioButton btn;
	protected JLabel label;
	protected JTextField numOfClusters;
	
	
	/**
	 * Constructor
	 */
	public KMeansPanel() {
		label = new JLabel(" Number of clusters:");
		numOfClusters = new JTextField(5);
		this.add(label);
		this.add(numOfClusters);
	}
	
	
	/**
	 * Disables or enables all the controls in this panel
	 */
	public void enableControls(boolean enable) {
		if(enable) {
			numOfClusters.setEnabled(true);
		} else {
			numOfClusters.setEnabled(false);
		}
	}
	
	
	/**
	 * Returns the button that represents this panel
	 */
	public JRadioButton getBtn() {
		// btn is never assigned in this class, so this returns null.
		return btn;
	}
	

	/**
	 * Returns the number of clusters, or -1 if none was entered
	 */
	public int getNumOfClusters() {
		String txt = numOfClusters.getText();
		if(txt.equals("")) {
			return -1;
		}
		// Parsed as double and truncated, so "3.7" gives 3; non-numeric text throws
		// NumberFormatException.
		return (int)(Double.parseDouble(txt));
	}
	
}
