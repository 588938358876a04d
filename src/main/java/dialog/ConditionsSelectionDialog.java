/*
 * A non-modal dialog for picking conditions from an ElementArray. When the conditions are
 * categorised, it shows one list per non-empty category, each with a check box that selects or
 * clears that whole list; otherwise it shows one flat list. The constructor pre-selects entries
 * through updateSelection once the lists exist. Ok maps every selected name back to its condition
 * index and builds a boolean vector over all conditions. It passes that vector, with the dialog
 * type, to the owning MainFrame and then disposes the dialog.
 */
package dialog;

import data.ElementArray;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.MainFrame;

import util.Constants;

public class ConditionsSelectionDialog extends JDialog {
  protected ElementArray conditions;
  protected int type;                 //0 - select from all; 1 - select from displayed only
  protected JList[] conditionLists;
  protected String[] categories;
  protected JCheckBox[] checkBoxes;

  public ConditionsSelectionDialog(JFrame owner, ElementArray inConditions,
                                   boolean inSelectFromAll) {
    super(owner, "Select Conditions", false);
    // The flag picks the mode used later: updateSelection uses it to decide what to pre-select,
    // and onOkBtn reports it to the owner.
    if (inSelectFromAll)  type = Constants.USED_CONDS_SEL_DLG;
    else                  type = Constants.VIS_CONDS_SEL_DLG;

    conditions = inConditions;

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    if (conditions.isCategorised()) {
      categories = conditions.getCategoryNames();
      // Both arrays are sized to every category, but slots for categories skipped below stay null,
      // so later loops must check each slot for null.
      conditionLists = new JList[categories.length];
      checkBoxes = new JCheckBox[categories.length];

      for (int i=0; i<categories.length; i++) {
        String[] names_i =
            conditions.getNamesInCategory(categories[i], inSelectFromAll, true);
        // A category with no names gets no list and no check box.
        if ((names_i == null) || (names_i.length == 0))
          continue;

        JPanel panel_i = new JPanel();

        // Final so that the check box listener can capture the list belonging to its own category.
        final JList dataList_i = new JList(names_i);
        conditionLists[i] = dataList_i;
        JScrollPane scrollPane = new JScrollPane(dataList_i);
        scrollPane.setMaximumSize(new Dimension(20,20));

        checkBoxes[i] = new JCheckBox(categories[i]);
        checkBoxes[i].addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (((JCheckBox)(e.getSource())).isSelected())
              selectWholeList(dataList_i, true);
            else
              selectWholeList(dataList_i, false);
          }
        });
        panel_i.add(checkBoxes[i]);
        panel_i.add(scrollPane);

        panel.add(panel_i);
      }

    } else {
      // With no categories, a null category name requests the names across the whole array.
      String[] condNames =
          conditions.getNamesInCategory(null, inSelectFromAll, true);
      final JList dataList = new JList(condNames);
      panel.add(new JScrollPane(dataList));
      conditionLists = new JList[1];
      conditionLists[0] = dataList;
      // A null categories array is how updateSelection tells the flat layout apart from the
      // categorised one.
      categories = null;
      checkBoxes = null;
    }


    JPanel okPanel = new JPanel();
    Button okBtn = new Button("    Ok    ");

    Button cancelBtn = new Button("Cancel");
    okPanel.add(okBtn);
    okPanel.add(cancelBtn);

    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOkBtn();
      }
    });
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });



    Container c = this.getContentPane();
    c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
    c.add(panel);
    c.add(okPanel);
    this.pack();


    // Runs after the lists are built, because it selects entries inside them.
    updateSelection();
  }


  /**
   * Selects list entries for conditions that are used (USED_CONDS_SEL_DLG) or both used and shown
   * (VIS_CONDS_SEL_DLG), and ticks a category box when any of its entries is selected.
   */
  protected void updateSelection() {
    for (int i=0; i<conditionLists.length; i++) {
      if (conditionLists[i] != null) {
        int numOfItems = conditionLists[i].getModel().getSize();
        // This count sizes the index array, and the whole array goes to setSelectedIndices. It has
        // to match the number of entries the loop below selects: slots left unfilled hold 0, and a
        // count that is too small overflows the array.
        int numOfSelected;
        if (type == Constants.USED_CONDS_SEL_DLG) {
          if (categories == null)
             numOfSelected = conditions.getNumOfUsed();
          else numOfSelected = conditions.getNumOfUsed(categories[i]);
        } else {
          if (categories == null)
            numOfSelected = conditions.getNumOfShown();
          else numOfSelected = conditions.getNumOfShown(categories[i]);
        }

        boolean categorySelected = false;

        int[] selectedIndices = new int[numOfSelected];
        int pos = 0;
        for (int j=0; j<numOfItems; j++) {
          String name = (String)(conditionLists[i].getModel().getElementAt(j));
          // List entries are names, so each one is mapped back to its position in the condition
          // array before it is tested.
          int ind = conditions.getIndByName(name);
          if (type == Constants.USED_CONDS_SEL_DLG) {
            if (conditions.isUsed(ind)) {
              selectedIndices[pos] = j;
              categorySelected = true;
              pos ++;
            }
          } else {
            if (conditions.isUsed(ind) && conditions.isShown(ind)) {
              selectedIndices[pos] = j;
              categorySelected = true;
              pos ++;
            }
          }
        }
        conditionLists[i].setSelectedIndices(selectedIndices);

        // Check boxes exist only in the categorised layout.
        if (categories != null) {
          if (categorySelected)
             checkBoxes[i].setSelected(true);
          else checkBoxes[i].setSelected(false);
        }
      }
    }
  }


  /**
   * Selecting fills the list with indices 0 to size-1. Clearing passes {-1}: setSelectedIndices
   * first clears the selection, and -1 adds nothing, so the list ends up empty.
   */
  protected void selectWholeList(JList inList, boolean select) {
    int[] selected;
    if (select) {
      int size = inList.getModel().getSize();
      selected = new int[size];
      for (int i=0; i<size; i++)
        selected[i] = i;
    } else {
      selected = new int[1];
      selected[0] = -1;
    }

    inList.setSelectedIndices(selected);
  }


  /**
   * Conditions that are not listed, or not selected, stay false in the vector. The owner has to be
   * a MainFrame, because getParent is cast to it before the callback.
   */
  protected void onOkBtn() {
    Object[] selectedConditions = null;
    int numOfConditions = conditions.getLength();
    // The vector covers every condition, not only the ones shown, so that indices from
    // getIndByName can be used in it directly.
    boolean[] selectedVector = new boolean[numOfConditions];
    for (int i=0; i<numOfConditions; i++)
      selectedVector[i] = false;

    for (int i=0; i<conditionLists.length; i++) {
      if (conditionLists[i] != null) {
        selectedConditions = conditionLists[i].getSelectedValues();
        for (int j=0; j<selectedConditions.length; j++) {
          int ind = conditions.getIndByName(
              (String)(selectedConditions[j]));
          // Each selected name must resolve to a valid index here, because the result is used as
          // an array position without any check.
          selectedVector[ind] = true;
        }
      }
    }
    ((MainFrame)getParent())
        .onCondSelectionDlgOk(selectedVector, type);

    dispose();
  }

  protected void onSelectAllBtn() {
  }

}
