package display;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header that paints the label of each column group above the names of its columns.
 * Columns in no group take the header's full height.
 */
public class GroupableTableHeader extends JTableHeader {
	protected Vector columnGroups = new Vector();//the ColumnGroups

	public GroupableTableHeader(TableColumnModel inModel){
		super(inModel);
	}

	/**
	 * Keeps the painter of the groups when the UI is reset (by the table, or after reading back).
	 */
	public void updateUI(){
		super.updateUI();
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup inGroup){
		columnGroups.add(inGroup);
	}

	/**
	 * A table removes all its columns when its model is set, so the groups go with them.
	 */
	public void columnRemoved(TableColumnModelEvent e){
		super.columnRemoved(e);
		columnGroups.removeAllElements();
	}

	/**
	 * Re-installs the painter of the groups, which serialization drops with the header's UI.
	 */
	public void wakeUp(){
		updateUI();
	}

	//returns the group of a column, or null
	protected ColumnGroup getColumnGroup(TableColumn inColumn){
		for (int i=0;i<columnGroups.size();i++){
			ColumnGroup group = (ColumnGroup)columnGroups.get(i);
			if (group.contains(inColumn))
				return group;
		}
		return null;
	}

	/**
	 * Paints the header in two rows when there are groups: group labels on top, spanning their
	 * neighbouring columns, and the column names below.
	 */
	protected static class GroupableTableHeaderUI extends BasicTableHeaderUI {

		public Dimension getPreferredSize(JComponent c){
			Dimension size = super.getPreferredSize(c);
			if (((GroupableTableHeader)header).columnGroups.size() > 0)
				size.height *= 2;
			return size;
		}

		public void paint(Graphics g, JComponent c){
			GroupableTableHeader groupHeader = (GroupableTableHeader)header;
			TableColumnModel cm = header.getColumnModel();
			int height = header.getHeight();
			int groupHeight = 0;
			if (groupHeader.columnGroups.size() > 0)
				groupHeight = height/2;
			for (int i=0;i<cm.getColumnCount();i++){
				Rectangle rect = header.getHeaderRect(i);
				ColumnGroup group = groupHeader.getColumnGroup(cm.getColumn(i));
				if (group == null){
					paintCell(g, cm.getColumn(i).getHeaderValue(), i, rect.x, 0, rect.width, height);
					continue;
				}
				paintCell(g, cm.getColumn(i).getHeaderValue(), i, rect.x, groupHeight, rect.width, height - groupHeight);
				//the label is painted at the first column of a run of the group's columns
				if (i > 0 && groupHeader.getColumnGroup(cm.getColumn(i-1)) == group)
					continue;
				int width = rect.width;
				for (int j=i+1;j<cm.getColumnCount() && groupHeader.getColumnGroup(cm.getColumn(j)) == group;j++)
					width += cm.getColumn(j).getWidth();
				paintCell(g, group.getText(), i, rect.x, 0, width, groupHeight);
			}
		}

		protected void paintCell(Graphics g, Object inValue, int inCol, int x, int y, int w, int h){
			Component comp = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(), inValue, false, false, -1, inCol);
			rendererPane.paintComponent(g, comp, header, x, y, w, h, true);
		}
	}
}
