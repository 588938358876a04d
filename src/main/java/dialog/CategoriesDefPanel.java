/*
 * Lets the user create, fill, empty and remove named categories of items, editing in place the two
 * vectors passed to the constructor. catNames holds the names. categoriesContents holds one item
 * Vector per name, shifted by one because its element 0 is the pool of uncategorized items, so
 * category i keeps its items at i+1. Every move of items goes through addItemsToCat or
 * removeItemsFromCat, which shift items between the pool and a category and set the flag read by
 * isChanged. The New and Edit buttons open non-modal child dialogs of the owner dialog.
 */
package dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/** A panel that allows creation and editting of categories
 *
 */
public class CategoriesDefPanel extends JPanel {
    protected JList categoriesList;
    /**
     * Set to true by any add or remove. After construction it is never reset to false.
     */
    protected boolean changed;
    protected JDialog ownerDlg;
    protected Vector catNames;
    /**
     * Must always hold exactly one more element than catNames, because the name at index i pairs
     * with the contents at i+1.
     */
    protected Vector categoriesContents;
    
    public CategoriesDefPanel(Vector inCatNames, Vector inCategoriesContents, JDialog inOwnerDlg){
        setLayout(new BorderLayout(10,10));
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.X_AXIS));
        add(mainPanel,BorderLayout.CENTER);
        
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
        
        JButton newBtn = new JButton("New");
        newBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                onNewCategory();
        }});
     
        JButton editBtn = new JButton("Edit");
        editBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                int ind = categoriesList.getSelectedIndex();
                // With no category selected (as after a removal) there is nothing to edit.
                if (ind<0)
                    return;
                String name = (String)categoriesList.getSelectedValue();
                onEditCategory(name,(Vector)categoriesContents.elementAt(ind+1));                       //contents index 0 holds the uncategorized items
        }});
     
        JButton removeBtn = new JButton("Remove");
        removeBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                int ind = categoriesList.getSelectedIndex();
                if (ind<0)
                    return;
                onRemoveCategory(ind);
                // Reloading the list drops the removed name and clears the selection. Edit and
                // Remove then do nothing until the user selects again.
                categoriesList.setListData(catNames);
        }});
        leftPanel.add(newBtn);
        leftPanel.add(editBtn);
        leftPanel.add(removeBtn);
        categoriesList = new JList(inCatNames);
        categoriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With no names at all, the index is out of range and JList leaves the selection empty.
        categoriesList.setSelectedIndex(0);
        JScrollPane scroll = new JScrollPane(categoriesList);
        mainPanel.add(leftPanel);
        mainPanel.add(scroll);
        categoriesContents = inCategoriesContents;
        ownerDlg = inOwnerDlg;
        catNames = inCatNames;
        changed = false; 
    }
    
    /**
     * Items go back to the pool before the name is dropped, because removeItemsFromCat finds the
     * category by name. For example, removing category 1 that holds [a, b] appends a and b to
     * contents[0], then deletes catNames[1] and contents[2]. toArray takes a snapshot first, so
     * removeElement can shrink the vector while the loop runs.
     */
    protected void onRemoveCategory(int catInd){
        String catName = (String)catNames.elementAt(catInd);
        Object[] elements = ((Vector)categoriesContents.elementAt(catInd+1)).toArray();
        removeItemsFromCat(catName,elements);
        catNames.removeElementAt(catInd);
        categoriesContents.removeElementAt(catInd+1);
    }
                                                                                                    
    /**
     * Opens a non-modal window with the pool on the left and the category on the right. Each arrow
     * moves the selected items and then redraws both lists from the current vectors.
     */
    protected void onEditCategory(String inCatName, Vector catElements){
        final String catName = inCatName;
        final JDialog editDlg = new JDialog(ownerDlg,catName);
        Container c = editDlg.getContentPane();
        c.setLayout(new BorderLayout());
        JPanel leftPanel = new JPanel();
        // A JList built from a Vector reads that vector but gets no change events, so the handlers
        // call setListData after every move to redraw.
        final JList nonCatList = new JList((Vector)categoriesContents.elementAt(0));
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(new JLabel("Non categorized:"),BorderLayout.NORTH);
        JScrollPane scroll1 = new JScrollPane(nonCatList);
        leftPanel.add(scroll1,BorderLayout.CENTER);
        c.add(leftPanel,BorderLayout.WEST);
        JPanel rightPanel = new JPanel();
        final JList catList = new JList(catElements);
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(new JLabel("Categorized:"),BorderLayout.NORTH);
        JScrollPane scroll2 = new JScrollPane(catList);
        rightPanel.add(scroll2,BorderLayout.CENTER);
        c.add(rightPanel,BorderLayout.EAST);
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel,BoxLayout.Y_AXIS));
        JButton addBtn = new JButton("-->");
        addBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Object[] selected = nonCatList.getSelectedValues();
                if (selected==null||selected.length==0) return;
                addItemsToCat(catName,selected);
                nonCatList.setListData((Vector)categoriesContents.elementAt(0));
                // The index is found again by name each time, because removals made in the main
                // panel while this window is open can shift positions.
                int catNum = catNames.indexOf(catName);
                catList.setListData((Vector)categoriesContents.elementAt(catNum+1));
        }});
        JButton rmvBtn = new JButton("<--");
        rmvBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Object[] selected = catList.getSelectedValues();
                if (selected==null||selected.length==0) return;
                removeItemsFromCat(catName,selected);
                nonCatList.setListData((Vector)categoriesContents.elementAt(0));
                int catNum = catNames.indexOf(catName);
                catList.setListData((Vector)categoriesContents.elementAt(catNum+1));
        }});
        addBtn.setSize(rmvBtn.getSize());
        centerPanel.add(addBtn);
        centerPanel.add(rmvBtn);
        c.add(centerPanel,BorderLayout.CENTER);
        editDlg.pack();
        editDlg.show();
    }
    
    /**
     * The OK button checks, in order, for a non-empty name, a name not already used and at least
     * one selected item. On any failure it shows a message and keeps the window open. On success
     * addItemsToCat creates the category, because the name is still unknown.
     */
    protected void onNewCategory(){
        final JDialog newDlg = new JDialog(ownerDlg,"New Category");
        Container c = newDlg.getContentPane();
        c.setLayout(new BoxLayout(c,BoxLayout.Y_AXIS));
        JPanel namePanel = new JPanel();
        namePanel.add(new JLabel("Category Name:"));
        final JTextField name = new JTextField(30);
        namePanel.add(name);
        c.add(namePanel);
        final JList unCatList = new JList((Vector)categoriesContents.elementAt(0));
        JScrollPane scroll = new JScrollPane(unCatList);
        c.add(scroll);
        JPanel okPanel = new JPanel();
        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Text is not trimmed, so a name made only of spaces passes the empty check, and "
                // a" counts as different from "a".
                String catName = name.getText();
                if (catName.equals("")){
                    JOptionPane.showMessageDialog(newDlg,"Please specify a category name");
                    return;
                }
                if (catNameExists(catName)){
                    JOptionPane.showMessageDialog(newDlg,"Name already exists, please select a different name");
                    return;
                }
                Object[] selected = unCatList.getSelectedValues();
                if (selected==null||selected.length==0){
                    JOptionPane.showMessageDialog(newDlg,"Please specify category conditions");
                    return;
                }
                addItemsToCat(catName,selected);
                newDlg.dispose();
        }});
        JButton cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                newDlg.dispose();
        }});
        okPanel.add(okBtn);
        okPanel.add(cancelBtn);
        c.add(okPanel);
        newDlg.pack();
        newDlg.show();
    }
    
    /**
     * An unknown category name returns without changing anything, and the changed flag stays as it
     * was.
     */
    protected void removeItemsFromCat(String catName, Object[] inItems){
        int catInd = catNames.indexOf(catName);
        if (catInd<0)
            return;
        Vector content = (Vector)categoriesContents.elementAt(catInd+1);
        Vector unCat = (Vector)categoriesContents.elementAt(0);
        for (int i=0;i<inItems.length;i++){
            unCat.add(inItems[i]);
            content.removeElement(inItems[i]);
        }
        changed = true;
    }
    
    /**
     * An unknown name is appended together with a new empty vector at the end of
     * categoriesContents, which keeps the one-place shift. For example, names [A] with contents
     * [pool, A] become names [A, B] with contents [pool, A, B], so B's items go to index 2.
     */
    protected void addItemsToCat(String catName, Object[] inItems){
        int catInd = catNames.indexOf(catName);
        if (catInd<0){
            catNames.add(catName);
            categoriesContents.add(new Vector());
            categoriesList.setListData(catNames);
            catInd = catNames.indexOf(catName);
        }
        Vector content = (Vector)categoriesContents.elementAt(catInd+1);
        Vector unCat = (Vector)categoriesContents.elementAt(0);
        for (int i=0;i<inItems.length;i++){
            unCat.removeElement(inItems[i]);
            content.add(inItems[i]);
        }
        changed = true;
    }
    
    /**
     * Uses an exact, case-sensitive equals on each name.
     */
    protected boolean catNameExists(String inName){
        int numOfNames = catNames.size();
        for (int i=0;i<numOfNames;i++){
            if (inName.equals(catNames.elementAt(i)))
                return true;
        }
        return false;
    }

    public boolean isChanged(){
        return changed;
    }
    
    /**
     * Returns the same vectors given to the constructor, so the caller's objects already reflect
     * every edit.
     */
    public Vector getCatNames(){
        return catNames;
    }
    
    public Vector getCatContents(){
        return categoriesContents;
    }
}
