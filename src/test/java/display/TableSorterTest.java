package display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** The sorting rule of the tables' header clicks: numbers by value, other values as text. */
public class TableSorterTest {

  static void clickHeader(JTable table, int column) {
    JTableHeader header = table.getTableHeader();
    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
        header.getHeaderRect(column).x + 5, 5, 1, false, MouseEvent.BUTTON1));
  }

  static List<Object> column(JTable table, int column) {
    List<Object> res = new ArrayList<>();
    for (int row = 0; row < table.getRowCount(); row++)
      res.add(table.getValueAt(row, column));
    return res;
  }

  @Test
  void sortsNumbersByValueAndTextAsText() {
    DefaultTableModel model = new DefaultTableModel(
        new Object[][] {{10, "10"}, {9, "9"}, {100, "100"}}, new Object[] {"number", "text"});
    TableSorter sorter = new TableSorter(model);
    JTable table = new JTable(sorter);
    sorter.addMouseListenerToHeaderInTable(table);

    clickHeader(table, 0);
    assertEquals(Arrays.asList(9, 10, 100), column(table, 0));
    clickHeader(table, 1);
    assertEquals(Arrays.asList("10", "100", "9"), column(table, 1));
    // a second click on the same column turns the order round
    clickHeader(table, 1);
    assertEquals(Arrays.asList("9", "100", "10"), column(table, 1));
    // edits go to the model row shown
    table.setValueAt(1, 0, 0);
    assertEquals(1, model.getValueAt(1, 0));
  }
}
