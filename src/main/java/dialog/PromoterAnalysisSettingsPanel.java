/*
 * Builds a vertical form of promoter-analysis settings from the constructor's starting values, and
 * its getters read the user's current choices straight from the widgets. Seven empty row panels
 * are added first, so the rows keep a fixed order however late each is filled in; the background
 * and results file panels are then added below them. Organism names are the entries of a relative
 * "organisms" directory. Picking an organism refills the fingerprint combo from that organism's
 * TF_fingerprints folder through getDirContents. The background-set combo enables the background
 * file panel only for "From File".
 */
package dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** A settings panel used to display the available settings to run a promoter analysis. */
public class PromoterAnalysisSettingsPanel extends JPanel
{
  
  protected JTextField fdrTxt;
  
  protected JRadioButton operateOnClustersBtn;
  protected JRadioButton operateOnBiclustersBtn;
  
  protected JComboBox organismCombo;
  
  protected JComboBox fingerprintTypeCombo;
  
  protected JComboBox multTestCorrectionCombo;
  
  protected JComboBox bgSetCombo;
  protected LoadFilePanel bgFilePanel;
  
  // The file name to save the results of the promoter analysis too.
  protected LoadFilePanel resFilePanel;
   
  public PromoterAnalysisSettingsPanel(String inFingerprintType, float inCurFdr, 
    String inOrganism, int inCorrection, int inBgSetSelection, String inBgFileName,
    String inResFileName, boolean inOperateOnClusters)
  {  
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    
    // Each add returns the panel it was given, so the cast hands back the new row for filling in
    // further down.
    JPanel operateOnPanel = (JPanel)add(new JPanel());
    JPanel fpTypePanel = (JPanel)add(new JPanel());
    JPanel organismPanel = (JPanel)add(new JPanel());
    JPanel fdrPanel = (JPanel)add(new JPanel());
    JPanel correctionPanel = (JPanel)add(new JPanel());
    JPanel bgSetPanel  = (JPanel)add(new JPanel());
    JPanel saveResPanel  = (JPanel)add(new JPanel());
    
    // operate on clusters button 
    operateOnClustersBtn = (JRadioButton)operateOnPanel.
      add(new JRadioButton("Operate on clusters"));
    
    // operate on bicluster button
    operateOnBiclustersBtn = (JRadioButton)operateOnPanel.
      add(new JRadioButton("Operate on biclusters"));
      
    // The group keeps the two buttons exclusive, so getOperateOnClusters can read the whole choice
    // from the clusters button alone.
    ButtonGroup group = new ButtonGroup();
    group.add(operateOnClustersBtn);
    group.add(operateOnBiclustersBtn);
    
    operateOnClustersBtn.setSelected(inOperateOnClusters);
    operateOnBiclustersBtn.setSelected(!inOperateOnClusters);
    
    
    // background file panel
    File bgFile = null;
    if(inBgFileName != null)
    { bgFile = new File(inBgFileName);
    }
    
    // The file panels go in after the seven rows, so they sit at the bottom of the form.
    bgFilePanel = (LoadFilePanel)add(new LoadFilePanel(bgFile, 
      "Background File:", true));
  
    
    // results file panel
    File resFile = null;
    if(inResFileName != null)
    { resFile = new File(inResFileName);
    }
    
    resFilePanel = (LoadFilePanel)add(new LoadFilePanel(resFile, 
      "Save results as:", true));
    
    
    // organism combo box
    organismPanel.add(new JLabel("Select Organism:"));
    
    // The path is resolved against the working directory. list gives null when the directory
    // cannot be read, and that case falls back to an empty combo.
    File dir = new File("organisms");
    String[] organisms = dir.list();                                           
    if(organisms == null) organisms = new String[0];                                                                     
    
    organismCombo = new JComboBox(organisms);
    // The initial organism is set before the listener below is added, so this selection does not
    // try to refill fingerprintTypeCombo before that combo exists.
    organismCombo.setSelectedItem(inOrganism);
    
    organismPanel.add(organismCombo);                              
    
    
    // organism combo box action listener. 
    organismCombo.addActionListener(new ActionListener() 
    { public void actionPerformed(ActionEvent e)
      {
        String selectedOrganism = (String)organismCombo.getSelectedItem(); 
       
        String fingerprintLoc = "organisms/" + selectedOrganism + "/TF_fingerprints";
        
        String[] fingerprintFileNames = getDirContents(fingerprintLoc);
        
        
        // The old entries are cleared first, so a failed listing leaves the combo empty rather
        // than holding the previous organism's files.
        fingerprintTypeCombo.removeAllItems();
        if(fingerprintFileNames == null) return;
        
        for(int i=0; i<fingerprintFileNames.length; i++)
        { fingerprintTypeCombo.addItem(fingerprintFileNames[i]);
        }
      }
    });
    
    ///////////////////////////////////////////////////////////////////
    // bg set
    ///////////////////////////////////////////////////////////////////
    bgSetPanel.add(new JLabel("Use "));
      
    String[] choices = {"Original Data", "Filtered Data","From File"};
    bgSetCombo = new JComboBox(choices);
    
    bgSetCombo.addActionListener(new ActionListener() 
    { public void actionPerformed(ActionEvent e)
      { String selection = (String)bgSetCombo.getSelectedItem();                            
        if(selection.equals("From File"))
        { 
          bgFilePanel.enableControls(true);
        }
        else
        { 
          bgFilePanel.enableControls(false);
        }
      }
    });
    
    // The stored selection is an index into choices: 0 Original Data, 1 Filtered Data, 2 From
    // File. getBgSelection returns the same index.
    bgSetCombo.setSelectedIndex(inBgSetSelection);
   
    bgSetPanel.add(bgSetCombo);
    bgSetPanel.add(new JLabel(" as background set"));
    
    
    ///////////////////////////////////////////////////////////////////////////
    // fingerprint combo box
    //////////////////////////////////////////////////////////////////////////
    fpTypePanel.add(new JLabel("Select Fingerprints file:"));
    
    // This uses the organism chosen above. With an empty organism list the concatenation gives
    // "organisms/null/TF_fingerprints", which lists as nothing.
    String fingerprintLoc = "organisms/" + organismCombo.getSelectedItem() +
      "/TF_fingerprints";
    
    System.out.println("dir name: " + fingerprintLoc);
    
    String[] fingerprintFileNames = getDirContents(fingerprintLoc);
    if(fingerprintFileNames == null)
    { fingerprintTypeCombo = new JComboBox();
    }
    else
    { fingerprintTypeCombo = new JComboBox(fingerprintFileNames);
    }
            
    if(inFingerprintType != null)
    { 
      fingerprintTypeCombo.setSelectedItem(inFingerprintType);
    }
    
    fpTypePanel.add(fingerprintTypeCombo);
    
    ///////////////////////////////////////////////////////////////////
    // select fdr
    ///////////////////////////////////////////////////////////////////
    fdrPanel.add(new JLabel("Threshold p-Value: "));
    // The float is turned into text, so 0.05f shows as "0.05". getFdr parses it back and throws
    // NumberFormatException if the user types text that is not a number.
    fdrTxt = new JTextField(inCurFdr + "", 5);
    fdrPanel.add(fdrTxt);
    
    
    // multiple tests correction selection
    String[] multTestCorrections = {"None", "Bonferoni"};
    correctionPanel.add(new JLabel("Multiple tests correction: "));
    multTestCorrectionCombo = (JComboBox)correctionPanel.add(new JComboBox(multTestCorrections));
    // getMultTestsCorrection returns this index: 0 for None, 1 for Bonferoni.
    multTestCorrectionCombo.setSelectedIndex(inCorrection);
    
  }

  
  // traverse all directories and sub-directories under the input name dir and create at 
  // the same time an array of all file paths
  public static String[] getDirContents(String inDirName)
  {
    // Lists entries one level deep. A subdirectory adds "name/child" for each child, and a plain
    // file adds just its name. For a folder holding subdir a (with x and y) and file b, the result
    // is ["a/x", "a/y", "b"]. A missing or unreadable directory gives an empty array.
    File dir = new File(inDirName);
    if(dir == null) return null;
    
    
    Vector fileNamesVec = new Vector();
    // get the list of all sub-directories
    File[] subdirs = dir.listFiles();                                           
    if(subdirs == null) return new String[0];
    
    // The names are matched to subdirs by index, so both listings must come back in the same
    // order.
    String subdirNames[] = dir.list();
    
    
    for(int i=0; i<subdirs.length; i++)
    { 
      String[] subdirFileNames = subdirs[i].list(); 
      // list returns null for a plain file, and that is how files are told apart from
      // subdirectories here.
      if(subdirFileNames != null)
      {
        for(int j=0; j<subdirFileNames.length; j++)
        { fileNamesVec.add(subdirNames[i] + "/" + subdirFileNames[j]);   
        }
      }
      else
      { fileNamesVec.add(subdirNames[i]);   
      }
    }
    
    String[] res = new String[fileNamesVec.size()];
    for(int i=0; i<res.length; i++)
    { res[i] = (String)fileNamesVec.get(i);
    }
    
    return res;
  }

  
  
  
  public String getFingerprintTypeSelection()
  { return (String)fingerprintTypeCombo.getSelectedItem();
  }
    
  public float getFdr()
  { return Float.parseFloat(fdrTxt.getText());  
  }
  
  public boolean getOperateOnClusters()
  { return operateOnClustersBtn.isSelected();
  }
  
  public int getMultTestsCorrection()
  { return multTestCorrectionCombo.getSelectedIndex();
  }
  
  public int getBgSelection()
  { return bgSetCombo.getSelectedIndex();
  }
  
  public String getBgSetFileName()
  { return bgFilePanel.getSelectedPath();
  }
    
  public String getResFileName()
  { return resFilePanel.getSelectedPath();
  }

  /**
   * The path is relative to the working directory, in the same form the constructor uses to list
   * organisms.
   */
  public String getAssocFileLocation()
  { return "organisms/" + organismCombo.getSelectedItem();
  }
  
}
