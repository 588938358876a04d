/*
 * Shows a labelled text field where the user types a cluster count.
 */
package dialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The panel displays a choosen number for clustering
 */
public class ClusterNumberPanel extends JPanel {
    protected JTextField numTxt;
    public ClusterNumberPanel(){
        JLabel lable = new JLabel("Cluster Number: ");
        numTxt = new JTextField(5);
        add(lable);
        add(numTxt);
    }
    
    /**
     * Parses the text as a double and casts it, so "3.7" gives 3. Non-numeric text throws
     * NumberFormatException.
     */
    public int getNumber(){
        return (int)Double.parseDouble(numTxt.getText());
    }
}
