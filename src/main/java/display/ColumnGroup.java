package display;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.TableColumn;

/**
 * A label over a group of table columns, painted by GroupableTableHeader.
 */
public class ColumnGroup implements Serializable {
	protected String text;
	protected Vector columns = new Vector();//the TableColumns of the group

	public ColumnGroup(String inText){
		text = inText;
	}

	public void add(TableColumn inColumn){
		columns.add(inColumn);
	}

	public boolean contains(TableColumn inColumn){
		return columns.contains(inColumn);
	}

	public String getText(){
		return text;
	}
}
