/*
 * Offers a choice between the default CLICK homogeneity and a typed value through two grouped
 * radio buttons. Selecting the custom button enables the value field and selecting the default
 * button disables it. getHomogeneity returns -1 for the default choice and otherwise the parsed
 * field value.
 */
package dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** An input panel for the CLICK algorithm. Holds controls that allow the
 *  user to select CLICK parameters.
 */
public class ClickPanel extends JPanel {
    protected JRadioButton defaultHomBtn = new JRadioButton("Default Homogeneity");
    protected JRadioButton customHomBtn = new JRadioButton("Homogeneity Value:");
    protected JTextField customHomVal;

    public ClickPanel() {
        ButtonGroup group = new ButtonGroup();
        group.add(defaultHomBtn);
        group.add(customHomBtn);
        defaultHomBtn.setSelected(true);
        customHomVal = new JTextField(5);
        // The field starts disabled to match the default button, which starts selected.
        customHomVal.setEnabled(false);

        defaultHomBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                customHomVal.setEnabled(false);
        }});
        customHomBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                customHomVal.setEnabled(true);
        }});

        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        panel1.add(defaultHomBtn);
        // The blank label indents the custom row under the default option.
        panel2.add(new JLabel("                  "));
        panel2.add(customHomBtn);
        panel2.add(customHomVal);
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        add(panel1);
        add(panel2);
    }

    /**
     * -1 stands for the default choice. Otherwise "0.8" returns 0.8f, and empty or non-numeric
     * text throws NumberFormatException.
     */
    public float getHomogeneity(){
        if (defaultHomBtn.isSelected())
            return -1;
        return (float)Double.parseDouble(customHomVal.getText());
    }

    public boolean isHomValueAutomatic(){
        return defaultHomBtn.isSelected();
    }
    
    public void enableControls(boolean enable){
    
    }
}
