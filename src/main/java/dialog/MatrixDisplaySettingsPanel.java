package dialog;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import util.Constants;

/** A settings panel used to display the available settings to diplay a matrix. */
public class MatrixDisplaySettingsPanel extends JPanel
{
  JRadioButton yellowBlueBtn;
  JRadioButton greenRedBtn;
  JRadioButton greyBtn;
  
  JRadioButton switchAtAverageBtn;
  JRadioButton switchAtZeroBtn;
    
  JTextField minClustSizeForDisplay;
  JTextField extreamValPrec;


  /** Constructor. */
  public MatrixDisplaySettingsPanel(int inColorType, int inMinClusterSize,
    boolean inSwitchAtAverage, int inExtreamValPrec)
  { 
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    
    JPanel colorPanel = new JPanel();
    add(colorPanel);
    
    yellowBlueBtn = new JRadioButton("Yellow - Blue display");
    greenRedBtn = new JRadioButton("Green - Red display");
    greyBtn = new JRadioButton("Grey levels display");
    
    // define a button group, so only one of them can be pressed at a timr
    ButtonGroup group = new ButtonGroup();
    group.add(yellowBlueBtn);
    group.add(greenRedBtn);
    group.add(greyBtn);
    
    colorPanel.add(yellowBlueBtn);
    colorPanel.add(greenRedBtn);
    colorPanel.add(greyBtn);
    
    // set the default colors (2 = yellow-blue, 3 = green-red, otherwise grey levels)
    if(inColorType == Constants.YELLOW_BLUE_COLORING)
    { yellowBlueBtn.setSelected(true);
    }
    else if(inColorType == Constants.GREEN_RED_COLORING)
    { greenRedBtn.setSelected(true);
    }
    else
    { greyBtn.setSelected(true);
    }
    
    // add a second panel that does the switch when the values are at the average
    JPanel colorPanel2 = new JPanel();
    add(colorPanel2);
    
    switchAtAverageBtn = new JRadioButton("Switch colors at avrage");
    switchAtZeroBtn = new JRadioButton("Switch colors at zero");
    
    // define a button group, so only one of them can be pressed at a timr
    group = new ButtonGroup();
    group.add(switchAtAverageBtn);
    group.add(switchAtZeroBtn);
    
    colorPanel2.add(switchAtAverageBtn);
    colorPanel2.add(switchAtZeroBtn);
    
    // set the default color switch point
    if(inSwitchAtAverage)
    { switchAtAverageBtn.setSelected(true);
    }
    else
    { switchAtZeroBtn.setSelected(true);
    }
    
    
    JPanel extreamValsPanel = (JPanel)add(
      new JPanel());
    extreamValsPanel.add(new JLabel("Define top and bottom "));
    extreamValPrec = (JTextField)extreamValsPanel.add(new JTextField(""+inExtreamValPrec,5));
    extreamValsPanel.add(new JLabel("% as extream values."));
    
    JLabel label = new JLabel("Do not display clusters under the size of:");
    minClustSizeForDisplay = new JTextField(""+inMinClusterSize,5);
    JPanel minSizePanel = new JPanel();
    minSizePanel.add(label);
    minSizePanel.add(minClustSizeForDisplay);
        
    add(minSizePanel);
  }
  
  
  /**
   * Codes match those the constructor accepts: 2 yellow-blue, 3 green-red, 0 grey.
   */
  public int getColorSelection()
  {
    if(yellowBlueBtn.isSelected()) 
    { return Constants.YELLOW_BLUE_COLORING;
    }
    else if(greenRedBtn.isSelected())
    { return Constants.GREEN_RED_COLORING;
    }
    else
    { return Constants.GREY_LEVELS_COLORING;
    }    
  }
  
  
  public int getMinClusterSizeForDisplay()
  {
    // Parsed as a double and truncated, so "4.9" gives 4; negative input gives -1, and non-numeric
    // text throws NumberFormatException.
    int newVal = (int)Double.parseDouble(minClustSizeForDisplay.getText());
    if(newVal >= 0) return newVal;
    else return -1;
  }
  
  
  /**
   * Only a plain integer is accepted here, unlike the minimum cluster size, so "5.0" throws.
   */
  public int getExtreamValsPrc()
  { return Integer.parseInt(extreamValPrec.getText());
  }
  
  
  public boolean getSwitchColorsAtAverage()
  { return switchAtAverageBtn.isSelected();
  }
  
}
