/*
 * A dialog that shows a string grid in a JTable with sortable columns. The data goes into a
 * ClusterDataTableModel wrapped by a TableSorter, inside a PrintableJPanel, with an optional extra
 * panel stacked above it. The constructor displays the dialog straight away. OK only hides it, so
 * display can show the same dialog again.
 */
package dialog;

import display.ClusterDataTableModel;
import display.PrintableJPanel;
import display.TableSorter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DataTableDlg extends JDialog implements ActionListener{
  protected JButton okButton;

  public DataTableDlg(Frame inOwner, String inTitle, String[] inColumnHeaders, String[][] inData, JPanel inExtraPanel) {
    super(inOwner, inTitle);

    Container c = this.getContentPane();
    c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

    // In the vertical box, the extra panel, when given, sits above the table.
    if (inExtraPanel != null)
      c.add(inExtraPanel);

    PrintableJPanel internalPanel = new PrintableJPanel();
    c.add(internalPanel);
    internalPanel.setLayout(new BorderLayout());

    ClusterDataTableModel tableModel = new ClusterDataTableModel();
    tableModel.setColumns(inColumnHeaders);
    tableModel.setRows(inData);
    TableSorter sorter = new TableSorter(tableModel);
    JTable table = new JTable();
    table.setModel(sorter);
    // Registers the sorter on the table's header, so that clicks on column headers reach the
    // sorter rather than the raw model.
    sorter.addMouseListenerToHeaderInTable(table);

    internalPanel.add(table.getTableHeader(), BorderLayout.NORTH);
    JScrollPane internalPane = new JScrollPane(table);
    // Gives the scroll area a fixed preferred size, which pack then uses to size the dialog.
    internalPane.setPreferredSize(new Dimension(200, 500));
    internalPanel.add(internalPane, BorderLayout.CENTER);

    JPanel okPanel = new JPanel();
    okButton = new JButton("OK");
    okPanel.add(okButton);
    okButton.addActionListener(this);
    c.add(okPanel);

    // Building an instance therefore shows it at once; callers do not need to call display.
    display();
  }

  /**
   * Packs, then centres the dialog on its owner each time it is shown.
   */
  public void display() {
    pack();
    setLocationRelativeTo(this.getOwner());
    setVisible(true);
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // Hides the dialog without disposing it, so its table and data stay in place for a later
    // display call.
    setVisible(false);
  }
}
