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

/**
 * Main dialog. Used to get the verious input files.
 */
public class MainDialog extends JDialog
{
  // constants
  protected static final int DEFAULT_TOOL = 1;  
  
  // the following variables are used to save the values the user set
  protected JComboBox rawFileName;   // old selected raw data file name
  protected JComboBox convFileName;  // old selected conv. data file name
  
  protected JFileChooser rawFileChooser;
  protected JFileChooser convFileChooser;
  
  protected JComboBox dataSubTypeCombo;
  
  protected int rawDataType;
  
  // the default path to be used to select input and output files. 
  protected File defaultPath;
  
 


  /** The superDialog given here has to be a Frame object. */
  public MainDialog(JFrame superDialog, int inRawDataType, File inPrevSelectedFile,int inDataType)
  {
    // The owner must be the MainFrame, because onOkBtn and both browse listeners cast getParent()
    // to MainFrame.
    super(superDialog,"Input Dialog");
    
    // Only the folder of the previous file is kept, so browsing starts beside it; with no previous
    // file the chooser opens at its own default directory.
    if(inPrevSelectedFile != null)
    { defaultPath = inPrevSelectedFile.getParentFile();
    }
    else
    { defaultPath = null;
    }

    rawDataType = inRawDataType;
    
    Container content = getContentPane();
    content.setLayout(new BoxLayout(content,BoxLayout.Y_AXIS));
   
    // The OK panel is built here but added last, so it stays at the bottom under whatever optional
    // panels follow.
    JPanel rawFilePanel = createRawFilePanel();
    JPanel okPanel = createOkPanel();
    content.add(rawFilePanel);
    
    JPanel convFilePanel = createConvFilePanel();
    content.add(convFilePanel);
    
    // Any tool other than DEFAULT_TOOL gets a data-type combo; for DEFAULT_TOOL it stays null and
    // getDataSubType reports 1.
    if(rawDataType != DEFAULT_TOOL)
    { // a fingerprint tool has been chosen
      JPanel dataInfoPanel = (JPanel)content.add(new JPanel());
      dataInfoPanel.add(new JLabel("Data Type:"));
      
      dataSubTypeCombo = new JComboBox(Strings.FINGERPRINT_DATA_TYPES);
      // Data types are numbered from 2, so type 2 maps to index 0 and type 4 to index 2; a type
      // below 2 or past the list end makes this call throw.
      dataSubTypeCombo.setSelectedIndex(inDataType - 2);
      dataInfoPanel.add(dataSubTypeCombo);
    }
    
    content.add(okPanel);
  }
  
  
  public String getRawFileName()
  { return (String)rawFileName.getSelectedItem();  
  }
  
  public String getConvFileName()
  { return (String)convFileName.getSelectedItem();  
  }
  
  /**
   * Returns 1 when no data-type combo exists, otherwise the selected index shifted back by 2
   * (index 1 gives type 3).
   */
  public int getDataSubType()
  { 
    if(dataSubTypeCombo == null) return 1;
    return dataSubTypeCombo.getSelectedIndex() + 2;  
  }
  
  
  
  /** Create the Ok,Cancel buttons panel. */
  protected JPanel createOkPanel()
  {    
    // create an ok button and a cancel button
    JPanel okPanel = new JPanel();
    JButton okBtn = new JButton("   Ok   ");
    JButton cancelBtn = new JButton("Cancel");
    okPanel.add(okBtn); 
    okPanel.add(cancelBtn);
    
    okBtn.addActionListener(new ActionListener() 
    { public void actionPerformed(ActionEvent e)
      { onOkBtn();
      }
    });
    
    cancelBtn.addActionListener(new ActionListener() 
    { public void actionPerformed(ActionEvent e)
      { dispose();
      }
    });
    
    return okPanel;
  }


  /** Reset the main dialog to its initial look. */
  public void reset()
  { 
    // Only the raw file box is cleared; the conversion file box keeps its text.
    rawFileName.setSelectedItem(new String(""));
  }
  
  
  /** Add the new files to the previously selected files combo box. */
  public void addPrevFiles(Vector inPrevFiles)
  { 
    // Files are appended in the Vector's order, then the editable text is blanked so nothing
    // starts out selected.
    if(inPrevFiles == null) return;
    
    int size = inPrevFiles.size();
    
    for(int i=0; i<size; i++)
    { rawFileName.addItem(inPrevFiles.elementAt(i));
    }
    
    rawFileName.setSelectedItem("");
  }
  
  /** Add the new files to the previously selected conversion files combo box. */
  public void addPrevConversionFiles(Vector inPrevFiles)
  { 
    if(inPrevFiles == null) return;
    
    int size = inPrevFiles.size();
    
    for(int i=0; i<size; i++)
    { convFileName.addItem(inPrevFiles.elementAt(i));
    }
    
    convFileName.setSelectedItem("");
  }
  
  
  
  /** Add the new file to the top of the previously selected files combo box. */
  public void addPrevFile(String inPrevFile)
  { 
    // Newest files go to index 0, so the oldest is always the last item, which
    // removeOldestPrevFile drops.
    if(inPrevFile == null) return;
    
    rawFileName.insertItemAt(inPrevFile,0);
  }
  
  
  /** Remove the oldest file from the previously selected files. */
  public void removeOldestPrevFile()
  { rawFileName.removeItemAt(rawFileName.getItemCount() - 1);    
  }
  
  
  
  /** Check the values selected by the user, display an error message if necessary, and 
   *  otherwise go to processing the input files. 
   */  
  protected void onOkBtn()
  { 
    // it is possible that after the user has selected a file via the file dialog, he 
    // changes the string in the combo box. In such a case we don't get the new string
    // in the combo box - which may actually be a new existing path.
    String selected = (String)rawFileName.getSelectedItem();
    // A typed path that exists becomes the remembered location before it is handed to the frame;
    // text that names no existing file leaves defaultPath as it was.
    if(selected != null && !selected.equals(""))
    {
      File tmp = new File(selected);
      if(tmp.exists())
      { defaultPath = tmp; 
      }
    }

    // The frame reads the selections back through the getters, so the dialog is left open here.
    MainFrame mainFrame = (MainFrame)getParent();
    
    mainFrame.setPrevSelectedFile(defaultPath);
    mainFrame.onFileInputDlgOkBtn();
  }
  
 
  
  /** Create the input data file selection panel. */
  protected JPanel createRawFilePanel()
  { 
    // a file name (path) label and text box showing the selected file
    JLabel rawFileLabel = new JLabel("Raw Data File:");
    
    rawFileName = new JComboBox();
    rawFileName.setPreferredSize(new Dimension(350,23));
    rawFileName.setEditable(true);
    
    // a file name (path) browse button 
    Button rawFileBrowse = new Button("Browse");
    
    JPanel rawFilePanel = new JPanel();
    rawFilePanel.add(rawFileLabel);
    rawFilePanel.add(rawFileName);
    rawFilePanel.add(rawFileBrowse);
      
    rawFileChooser = new JFileChooser();
    
    // in case the data is of raw data format the default is that of txt extension
    if(rawDataType == DEFAULT_TOOL)
    {  
      rawFileChooser.setFileFilter(new SimFileFilter());
    } 
    
    
    /////////////////////////////////////////////////////////////////////////
    // set action listener for the browse button
    /////////////////////////////////////////////////////////////////////////
    
    rawFileBrowse.addActionListener(new ActionListener() 
    { public void actionPerformed(ActionEvent e)
      { String selected = (String)rawFileName.getSelectedItem();
        // Typed text that names an existing file becomes the start directory, so a hand-edited
        // path takes precedence over the last browse location.
        if(selected != null && !selected.equals(""))
        {
          File tmp = new File(selected);
          if(tmp.exists())
          { defaultPath = tmp; 
          }
        }
      
      if(defaultPath != null)
      { rawFileChooser.setCurrentDirectory(defaultPath);
      }
      
      // Saved so a cancelled dialog can restore the chooser to where it was before this click.
      File currentlySelected = rawFileChooser.getCurrentDirectory();
      
      int returnVal = rawFileChooser.showOpenDialog((Component)e.getSource());
      if(returnVal == JFileChooser.APPROVE_OPTION) 
      { File file = rawFileChooser.getSelectedFile();
          
        MainFrame mainFrame = (MainFrame)getParent();
        mainFrame.setPrevSelectedFile(file);
          
        String rawFileStr = file.getPath();
        rawFileName.setSelectedItem(rawFileStr);
        
        // The next browse opens in the chosen file's folder, which may be shared with the
        // conversion panel.
        defaultPath = file.getParentFile();
      } 
      else 
      { rawFileChooser.setCurrentDirectory(currentlySelected);
      }
      }
    });
    
    return rawFilePanel;
  }
  
  
  /** Create the IDs conversion file selection panel. */
  protected JPanel createConvFilePanel()
  { 
    // a file name (path) label and text box showing the selected file
    convFileName = new JComboBox();
    convFileName.setPreferredSize(new Dimension(350,23));
    convFileName.setEditable(true);
    
    // a file name (path) browse button 
    Button browse = new Button("Browse");
    
    JPanel res = new JPanel();
    res.add(new JLabel("IDs Conversion File:"));
    res.add(convFileName);
    res.add(browse);
      
    convFileChooser = new JFileChooser();
    
    /////////////////////////////////////////////////////////////////////////
    // set action listener for the browse button
    /////////////////////////////////////////////////////////////////////////
    
    browse.addActionListener(new ActionListener() 
    { public void actionPerformed(ActionEvent e)
      { String selected = (String)convFileName.getSelectedItem();
        // Uses the same shared defaultPath as the raw file panel, so both choosers follow
        // whichever file was picked last.
        if(selected != null && !selected.equals(""))
        {
          File tmp = new File(selected);
          if(tmp.exists())
          { defaultPath = tmp; 
          }
        }
      
      if(defaultPath != null)
      { convFileChooser.setCurrentDirectory(defaultPath);
      }
      
      // Restored on cancel so the chooser's directory changes only when a file is approved.
      File currentlySelected = convFileChooser.getCurrentDirectory();
      
      int returnVal = convFileChooser.showOpenDialog((Component)e.getSource());
      if(returnVal == JFileChooser.APPROVE_OPTION) 
      { File file = convFileChooser.getSelectedFile();
          
        MainFrame mainFrame = (MainFrame)getParent();
        mainFrame.setPrevSelectedFile(file);
          
        String fileStr = file.getPath();
        convFileName.setSelectedItem(fileStr);
        
        defaultPath = file.getParentFile();
      } 
      else 
      { convFileChooser.setCurrentDirectory(currentlySelected);
      }
      }
    });
    
    return res;
  }
     
}
