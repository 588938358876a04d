/*
 * A dialog that lists cluster numbers 1 to inNumOfClusters in a combo box. Ok calls the owning
 * tool's onClusterSelDlgOk, and the tool can read the chosen number back through getSelection.
 * Cancel disposes the dialog.
 */
package dialog;

import java.awt.Button;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtaLia.SpecificClusterTool;

public class ClusterSelectionDialog extends JDialog {
  protected JComboBox clusterSelCombo;
  protected SpecificClusterTool parentTool;

  public ClusterSelectionDialog(SpecificClusterTool inTool,
                                JFrame inFrame, int inNumOfClusters) {
    super(inFrame, "Select Cluster For Display");
    parentTool = inTool;
    clusterSelCombo = new JComboBox();

    JPanel clusterSelPanel = new JPanel();
    clusterSelPanel.add(new JLabel("Cluster Number:"));
    clusterSelPanel.add(clusterSelCombo);

    // Items are the strings "1" to "n" in order, so combo index i always stands for cluster i+1; a
    // count of zero or less leaves the combo empty.
    for (int i=1; i<=inNumOfClusters; i++) {
      clusterSelCombo.addItem("" + i);
    }

    Container c = this.getContentPane();
    c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
    c.add(clusterSelPanel);

    JPanel okPanel = new JPanel();
    Button okBtn = new Button("         Ok       ");
    okPanel.add(okBtn);
    Button cancelBtn = new Button("Cancel");
    okPanel.add(cancelBtn);
    c.add(okPanel);

    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Ok does not close the dialog, so closing it is left to the tool.
        parentTool.onClusterSelDlgOk();
      }
    });

    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

  }


  /**
   * Maps the zero-based index back to a cluster number, e.g. picking "3" (index 2) gives 3; with
   * nothing selected, index -1 gives 0.
   */
  public int getSelection() { return clusterSelCombo.getSelectedIndex()+1; }
}
