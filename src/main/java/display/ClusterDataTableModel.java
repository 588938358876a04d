/*
 * Read-only table model over a column-name array and a row array that are set after construction,
 * with at most one editable column.
 */
package display;

import java.io.Serializable;

import javax.swing.table.AbstractTableModel;

public class ClusterDataTableModel extends AbstractTableModel implements Serializable {
	String[] columns;
	Object[][] data;
	/**
	 * -1 means no column is editable.
	 */
	int editableCol = -1;
	
	public ClusterDataTableModel(){
		
	}
	
	public void setColumns(String[] inColumns){
		columns = inColumns;
	}
	public void setRows(Object[][] inData){
		data = inData;
	}
	
	/**
	 * setColumns must come first, because columns.length is read; an out-of-range index is ignored
	 * and leaves the earlier setting.
	 */
	public void setEditableColumn(int inCol){
		if((inCol >= 0)&&(inCol < columns.length)){
			editableCol = inCol;
		}
	}

	/**
	 * With data set, indices are not checked, so the row array must match the column count.
	 */
	public Object getValueAt(int row, int col) {
		if(data != null){
			return data[row][col];
		}
		return null;
	}

	public int getRowCount() {
		if(data != null){
			return data.length;
		}
		return 0;
	}
	
	public int getColumnCount() {
		if(columns != null){
			return columns.length;
		}
		return 0;
	} 
	
	public String getColumnName(int columnIndex) { 
		return columns[columnIndex]; 
	} 
	
	public boolean isCellEditable(int row, int col) { 
        if(col == editableCol){
        	return true;
        }
        return false;
    }
	
}
