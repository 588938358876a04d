/*
 * Shows a small dialog where the user picks, for genes and for conditions separately, how many
 * annotations to display, from 0 to 6. The constructor builds both combo boxes through
 * initControls, so they exist before either accessor is called. getNumOfAnts and setNumOfAnts
 * choose a combo by comparing their kind argument with Constants.GENE. Because item i of each
 * combo holds the value i, the selected index is the count itself.
 */
package dialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import util.Constants;

public class BicResDisplayCustomDlg extends JDialog {
    /**
     * Both combos are null until initControls has run from the constructor, and each one offers
     * the same seven values.
     */
    protected JComboBox geneAntsNumCombo,condAntsNumCombo;
    
    public BicResDisplayCustomDlg(JFrame owner){
        super(owner,"Customize Biclusters Display");
        initControls();
    }
    
    protected void initControls(){
        Container c = getContentPane();
        c.setLayout(new BoxLayout(c,BoxLayout.Y_AXIS));
        JPanel dispGeneAntsPanel = new JPanel();
        dispGeneAntsPanel.add(new JLabel("Display "));
        Integer[] antNumOptions = new Integer[7];
        // Entry i holds Integer i, so index and value coincide: choosing the fifth item gives
        // index 4, which is the count 4.
        for (int i=0;i<=6;i++)
            antNumOptions[i] = new Integer(i);
        geneAntsNumCombo = new JComboBox(antNumOptions);
        dispGeneAntsPanel.add(geneAntsNumCombo);
        dispGeneAntsPanel.add(new JLabel("     most significant gene annotations."));
        c.add(dispGeneAntsPanel);
        JPanel dispCondAntsPanel = new JPanel();
        dispCondAntsPanel.add(new JLabel("Display "));
        // The same array feeds both combos, but each JComboBox builds its own model from it, so
        // the two selections stay independent.
        condAntsNumCombo = new JComboBox(antNumOptions);
        dispCondAntsPanel.add(condAntsNumCombo);
        dispCondAntsPanel.add(new JLabel(" most significant condition annotations."));
        c.add(dispCondAntsPanel);
        geneAntsNumCombo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                int option = geneAntsNumCombo.getSelectedIndex();
        }});
    }
    
    /**
     * Constants.GENE selects the gene combo and any other value the condition combo. The index is
     * returned as the count.
     */
    public int getNumOfAnts(int inGenesOrConds){
        JComboBox combo;
        if (inGenesOrConds==Constants.GENE)
            combo = geneAntsNumCombo;
        else
            combo = condAntsNumCombo;
        return combo.getSelectedIndex();
    }
    
    /**
     * Only counts from 0 to 6 are applied; any other value returns and leaves the current
     * selection unchanged.
     */
    public void setNumOfAnts(int inNumOfAnts, int inGenesOrConds){
        if (inNumOfAnts<0||inNumOfAnts>6)
            return;
        JComboBox combo;
        if (inGenesOrConds==Constants.GENE)
            combo = geneAntsNumCombo;
        else
            combo = condAntsNumCombo;
        combo.setSelectedIndex(inNumOfAnts);
    }
}
