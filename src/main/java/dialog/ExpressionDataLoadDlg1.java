/*
 * The first step of a data-loading dialog. The user names a raw data file and an IDs conversion
 * file in editable combos, either by typing, by browsing, or by picking from history entries, and
 * chooses a data subtype. Next and Finish first pass the last known path to the owning MainFrame
 * through setPrevSelectedFile. They then call its Next or Finish callback, which can read the
 * choices back through the getters. defaultPath is shared by both browse handlers and both
 * buttons, so each chooser opens where the last file was found.
 */
package dialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.MainFrame;

import util.Strings;

public class ExpressionDataLoadDlg1 extends JDialog {
  /**
   * When rawDataType equals this, the raw file chooser is filtered to sim files and setPrevValues
   * does nothing.
   */
  protected static final int DEFAULT_TOOL = 1;

  protected JComboBox rawFileName;
  protected JComboBox convFileName;

  protected JFileChooser rawFileChooser;
  protected JFileChooser convFileChooser;

  protected JComboBox dataSubTypeCombo;

  protected int rawDataType;
  /**
   * Starts as the folder of the previously selected file. It may later hold a file itself;
   * JFileChooser.setCurrentDirectory uses the parent of a path that is not a directory.
   */
  protected File defaultPath;

  public ExpressionDataLoadDlg1(JFrame owner, int inRawDataType,
                                File inPrevSelectedFile) {
    super(owner, "Input Dialog 1st step");

    if (inPrevSelectedFile != null)
      defaultPath = inPrevSelectedFile.getParentFile();
    else
      defaultPath = null;

    rawDataType = inRawDataType;

    Container content = this.getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.add(createRawFilePanel());
    content.add(createConvFilePanel());
    // add returns the component it was given, so the new panel can be filled in place.
    JPanel dataInfoPanel = (JPanel)content.add(new JPanel());
    dataInfoPanel.add(new JLabel("Data Type:              "));
    dataSubTypeCombo = new JComboBox(Strings.FINGERPRINT_DATA_TYPES);
    dataSubTypeCombo.setSelectedIndex(0);
    dataInfoPanel.add(dataSubTypeCombo);

    content.add(createBottomPanel());
  }


  public void setPrevValues(int inDataSubType) {
    if (rawDataType == DEFAULT_TOOL) return;

    // Combo index equals subtype minus 2, e.g. subtype 2 selects the first entry and subtype 4 the
    // third; values below 2 give an invalid index.
    dataSubTypeCombo.setSelectedIndex(inDataSubType - 2);
  }


  public String getRawFileName() {
    return (String)(rawFileName.getSelectedItem());
  }


  public String getConvFileName() {
    return (String)(convFileName.getSelectedItem());
  }


  public int getDataSubType() {
    // The inverse of setPrevValues: index 0 gives 2. The constructor always builds the combo, so 1
    // comes back only if the combo is absent.
    if (dataSubTypeCombo == null)
      return 1;
    else
      return (dataSubTypeCombo.getSelectedIndex() + 2);
  }


  protected JPanel createBottomPanel() {
    JPanel bottomPanel = new JPanel();
    JButton cancelBtn = (JButton)(bottomPanel.add(new JButton("Cancel")));
    JButton nextBtn = (JButton)(bottomPanel.add(new JButton("Next")));
    JButton finishBtn = (JButton)(bottomPanel.add(new JButton("Finish")));

    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    nextBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onNextBtn();
      }
    });


    finishBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onFinishBtn();
      }
    });

    return bottomPanel;
  }


  public void reset() {
    // Clears only the editable text; the history entries remain in the list.
    rawFileName.setSelectedItem(new String(""));
  }


  public void addPrevFiles(Vector inPrevFiles) {
    if (inPrevFiles == null) return;

    int size = inPrevFiles.size();
    for (int i=0; i<size; i++)
      rawFileName.addItem(inPrevFiles.elementAt(i));
    // Leaves the field blank after filling, so that no history entry appears chosen.
    rawFileName.setSelectedItem("");
  }


  public void addPrevConversionFiles(Vector inPrevFiles) {
    if (inPrevFiles == null) return;

    int size = inPrevFiles.size();
    for (int i=0; i<size; i++)
      convFileName.addItem(inPrevFiles.elementAt(i));
    convFileName.setSelectedItem("");
  }


  public void addPrevFile(String inPrevFile) {
    if (inPrevFile == null) return;
    // Newest entries go to the top, which is why removeOldestPrevFile takes the last item.
    rawFileName.insertItemAt(inPrevFile, 0);
  }


  public void removeOldestPrevFile() {
    // Expects at least one item; on an empty combo the index would be -1.
    rawFileName.removeItemAt(rawFileName.getItemCount() - 1);
  }

  protected void onNextBtn() {
    String selected = (String)(rawFileName.getSelectedItem());
    // Only a typed path that exists on disk replaces defaultPath; a blank or missing path keeps
    // the previous one.
    if ((selected != null) && (!selected.equals(""))) {
      File tmp = new File(selected);
      if (tmp.exists()) defaultPath = tmp;
    }
    // The owner has to be a MainFrame for this cast.
    MainFrame mainFrame = (MainFrame)getParent();
    // The path is recorded before the callback, so MainFrame already holds it while it handles
    // Next.
    mainFrame.setPrevSelectedFile(defaultPath);
    mainFrame.onExpDataLoadDlg1Next();
  }

  protected void onFinishBtn() {
    // Same path handling as onNextBtn, but it ends the sequence through the Finish callback.
    String selected = (String)(rawFileName.getSelectedItem());
    if ((selected != null) && (!selected.equals(""))) {
      File tmp = new File(selected);
      if (tmp.exists()) defaultPath = tmp;
    }
    MainFrame mainFrame = (MainFrame)getParent();
    mainFrame.setPrevSelectedFile(defaultPath);
    mainFrame.onExpDataLoadDlg1Finish();
  }


  protected JPanel createRawFilePanel() {
    JLabel rawFileLabel = new JLabel("Raw Data File:          ");
    rawFileName = new JComboBox();
    rawFileName.setPreferredSize(new Dimension(350, 23));
    rawFileName.setEditable(true);
    Button rawFileBrowse = new Button("Browse");

    JPanel rawFilePanel = new JPanel();

    rawFilePanel.add(rawFileLabel);
    rawFilePanel.add(rawFileName);
    rawFilePanel.add(rawFileBrowse);

    rawFileChooser = new JFileChooser();
    // DEFAULT_TOOL restricts browsing to the sim file filter; other types show all files.
    if (rawDataType == DEFAULT_TOOL) {
      rawFileChooser.setFileFilter(new SimFileFilter());
    }

    rawFileBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String selected = (String)(rawFileName.getSelectedItem());
        if ((selected != null) && (!selected.equals(""))) {
          File tmp = new File(selected);
          if (tmp.exists()) defaultPath = tmp;
        }
        if (defaultPath != null)
          rawFileChooser.setCurrentDirectory(defaultPath);
        // Read after defaultPath has been applied, so a cancelled browse returns the chooser to
        // that directory.
        File currentlySelected = rawFileChooser.getCurrentDirectory();
        int returnVal = rawFileChooser.showOpenDialog((Component)(e.getSource()));

        if(returnVal == JFileChooser.APPROVE_OPTION) {
          File file = rawFileChooser.getSelectedFile();
          MainFrame mainFrame = (MainFrame)getParent();
          // On approval, the chosen file goes to MainFrame and defaultPath becomes its folder for
          // the next browse.
          mainFrame.setPrevSelectedFile(file);

          String rawFileStr = file.getPath();
          rawFileName.setSelectedItem(rawFileStr);
          defaultPath = file.getParentFile();
        } else {
          rawFileChooser.setCurrentDirectory(currentlySelected);
        }
      }
    });

    return rawFilePanel;
  }


  protected JPanel createConvFilePanel() {
    convFileName = new JComboBox();
    convFileName.setPreferredSize(new Dimension(350, 23));
    convFileName.setEditable(true);
    Button browse = new Button("Browse");

    JPanel res = new JPanel();

    res.add(new JLabel("IDs Conversion File:"));
    res.add(convFileName);
    res.add(browse);

    // This chooser has no file filter, so it lists all files.
    convFileChooser = new JFileChooser();

    browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Shares defaultPath with the raw file browse, so either chooser starts where the other
        // last ended.
        String selected = (String)(convFileName.getSelectedItem());
        if ((selected != null) && (!selected.equals(""))) {
          File tmp = new File(selected);
          if (tmp.exists()) defaultPath = tmp;
        }
        if (defaultPath != null)
          convFileChooser.setCurrentDirectory(defaultPath);
        File currentlySelected = convFileChooser.getCurrentDirectory();
        int returnVal = convFileChooser.showOpenDialog((Component)(e.getSource()));

        if(returnVal == JFileChooser.APPROVE_OPTION) {
          File file = convFileChooser.getSelectedFile();
          MainFrame mainFrame = (MainFrame)getParent();
          // A conversion file pick is reported to MainFrame in the same way as a raw file pick.
          mainFrame.setPrevSelectedFile(file);

          String fileStr = file.getPath();
          convFileName.setSelectedItem(fileStr);
          defaultPath = file.getParentFile();
        } else {
          convFileChooser.setCurrentDirectory(currentlySelected);
        }
      }
    });

    return res;
  }
}
