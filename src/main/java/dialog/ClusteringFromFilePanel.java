/*
 * A row holding a label, a 25-column text field and a Browse button, used to pick a file through a
 * chooser filtered by ClusteredFileFilter. An approved choice is stored in fileNameStr and echoed
 * into the text field. getFileName returns only that stored path, so text typed into the field by
 * hand is never reported.
 */
package dialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ClusteringFromFilePanel extends JPanel {
  protected JLabel label;
  protected JTextField fileName;
  /**
   * Set only when Browse is approved, so it stays null until the user picks a file.
   */
  protected String fileNameStr;
  protected JFileChooser fileChooser;
  protected Button browse;


  public ClusteringFromFilePanel(File inDefaultPath) {
    label = new JLabel(" File Name:");
    fileChooser = new JFileChooser();
    if (inDefaultPath != null)
      fileChooser.setCurrentDirectory(inDefaultPath);
    fileChooser.setFileFilter(new ClusteredFileFilter());
    fileName = new JTextField(25);
    browse = new Button("Browse");

    browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The directory is remembered before the chooser opens, so a cancelled browse can undo any
        // navigation the user did inside it.
        File currentlySelected = fileChooser.getCurrentDirectory();
        int returnVal = fileChooser.showOpenDialog((Component)(e.getSource()));

        if(returnVal == JFileChooser.APPROVE_OPTION) {
          File file = fileChooser.getSelectedFile();
          fileNameStr = file.getPath();
          fileName.setText(fileNameStr);
        } else {
          fileChooser.setCurrentDirectory(currentlySelected);
        }
      }
    });

    add(label);
    add(fileName);
    add(browse);
  }


  /**
   * Switches the field and the Browse button together; the label is left as it is.
   */
  public void enableControls(boolean enable) {
    if (enable) {
      browse.setEnabled(true);
      fileName.setEnabled(true);
    } else {
      browse.setEnabled(false);
      fileName.setEnabled(false);
    }
  }


  public String getFileName() {
    return fileNameStr;
  }
}
