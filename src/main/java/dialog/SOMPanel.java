package dialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows labeled fields for SOM grid width, grid length and iteration count in the panel's default
 * flow layout, with iterations prefilled as 20000. The getters return -1 when a field is empty.
 * Otherwise they parse the text as a double and truncate it, so "3.7" gives 3. Any other
 * non-numeric text throws NumberFormatException.
 */
public class SOMPanel extends JPanel
{
  protected JLabel somKLabel = new JLabel(" Grid width:");
  protected JLabel somLLabel = new JLabel(" Grid length:");
  protected JLabel iterationsLabel = new JLabel(" Number Of Iterations:");
  
  protected JTextField somK = new JTextField(5);
  protected JTextField somL = new JTextField(5);
  protected JTextField iterations = new JTextField(5);


  public SOMPanel()
  {

    iterations.setText("20000"); 

    add(somKLabel);
    add(somK);
    
    add(somLLabel);
    add(somL);
    
    add(iterationsLabel);
    add(iterations);
      
  }
  
  /**
   * Only the text fields are enabled or disabled; the labels stay as they are.
   */
  public void enableControls(boolean enable) 
  {     
    if(enable == true)
    {                                    
      somK.setEnabled(true);
      somL.setEnabled(true);
      iterations.setEnabled(true);
    }
    else
    {                       
      somK.setEnabled(false);
      somL.setEnabled(false);
      iterations.setEnabled(false);
    }
  }
  
  
  public int getSomK()
  { 
    String txt = somK.getText();
    // The empty check compares exact text, so a field holding only spaces skips it and fails in
    // parseDouble.
    if(txt.equals("")) return -1;
    else return (int)Double.parseDouble(txt);
  }
  
  public int getSomL()
  { 
    String txt = somL.getText();
    if(txt.equals("")) return -1;
    else return (int)Double.parseDouble(txt);
  }
  
  public int getIterations()
  { 
    String txt = iterations.getText();
    if(txt.equals("")) return -1;
    else return ((int)Double.parseDouble(txt));
  }
  
  
}
