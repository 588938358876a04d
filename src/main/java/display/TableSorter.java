package display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model in sorted order. A click on a column
 * header of the table (see addMouseListenerToHeaderInTable) sorts the rows by that column, and
 * a second click on the same column reverses the order. Number values are compared
 * numerically, all other values as text. Rows with equal values keep the model's order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	// the model whose rows are shown
	protected TableModel model;
	// indexes[i] is the model row shown as row i
	protected int[] indexes;
	// the column sorted by (-1 if none) and its direction
	protected int sortingColumn = -1;
	protected boolean ascending = true;
	// the header listener added by addMouseListenerToHeaderInTable
	protected transient MouseListener headerListener;

	public TableSorter(TableModel inModel) {
		model = inModel;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/** Resets the row map to the model's order. */
	protected void reallocateIndexes() {
		int rowCount = model.getRowCount();
		indexes = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
			indexes[i] = i;
	}

	/**
	 * Sorts the rows by inColumn: ascending on a new column, the other way round when inColumn
	 * is the column already sorted by.
	 */
	protected void sortByColumn(int inColumn) {
		if (inColumn == sortingColumn)
			ascending = !ascending;
		else
			ascending = true;
		sortingColumn = inColumn;
		sort();
		fireTableDataChanged();
	}

	/** Orders the row map by the sorting column (from the model's order, so the sort is stable). */
	protected void sort() {
		reallocateIndexes();
		Integer[] rows = new Integer[indexes.length];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Integer(i);
		Arrays.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				int res = compareRows(((Integer)o1).intValue(), ((Integer)o2).intValue());
				if (ascending)
					return res;
				return -res;
			}
		});
		for (int i = 0; i < rows.length; i++)
			indexes[i] = rows[i].intValue();
	}

	/** Compares the values of two model rows in the sorting column. */
	protected int compareRows(int inRow1, int inRow2) {
		Object value1 = model.getValueAt(inRow1, sortingColumn);
		Object value2 = model.getValueAt(inRow2, sortingColumn);
		if ((value1 instanceof Number) && (value2 instanceof Number)) {
			double d1 = ((Number)value1).doubleValue();
			double d2 = ((Number)value2).doubleValue();
			return Double.compare(d1, d2);
		}
		String s1 = (value1 == null) ? "" : value1.toString();
		String s2 = (value2 == null) ? "" : value2.toString();
		return s1.compareTo(s2);
	}

	/** Makes a click on a column header of inTable sort by that column. */
	public void addMouseListenerToHeaderInTable(JTable inTable) {
		final JTable table = inTable;
		table.setColumnSelectionAllowed(false);
		headerListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				int column = table.convertColumnIndexToModel(viewColumn);
				if (e.getClickCount() == 1 && column != -1)
					sortByColumn(column);
			}
		};
		table.getTableHeader().addMouseListener(headerListener);
	}

	/** Removes the header listener added by addMouseListenerToHeaderInTable. */
	public void removeMouseListenerFromHeaderInTable(JTable inTable) {
		inTable.getTableHeader().removeMouseListener(headerListener);
		headerListener = null;
	}

	/** The model changed: the rows are mapped (and sorted) again. */
	public void tableChanged(TableModelEvent e) {
		if (sortingColumn >= model.getColumnCount())
			sortingColumn = -1;
		if (sortingColumn == -1)
			reallocateIndexes();
		else
			sort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public Object getValueAt(int inRow, int inColumn) {
		return model.getValueAt(indexes[inRow], inColumn);
	}

	public void setValueAt(Object inValue, int inRow, int inColumn) {
		model.setValueAt(inValue, indexes[inRow], inColumn);
	}

	public boolean isCellEditable(int inRow, int inColumn) {
		return model.isCellEditable(indexes[inRow], inColumn);
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int inColumn) {
		return model.getColumnName(inColumn);
	}

	public Class getColumnClass(int inColumn) {
		return model.getColumnClass(inColumn);
	}
}
