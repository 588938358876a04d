package display;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/** edits a table cell as a button: pressing it opens in the browser the url followed by the
 * cell's value (nothing happens where the platform has no browser support).
 */
public class ButtonEditor extends DefaultCellEditor implements ActionListener{
	protected JButton button;
	protected String url = "";
	protected String label;//the value of the edited cell

	public ButtonEditor(JCheckBox inCheckBox){
		super(inCheckBox);
		button = new JButton();
		button.addActionListener(this);
	}

	public void setUrl(String inUrl){
		url = inUrl;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column){
		label = (value == null) ? "" : value.toString();
		button.setText(label);
		return button;
	}

	public Object getCellEditorValue(){
		return label;
	}

	public void actionPerformed(ActionEvent actionEvent){
		fireEditingStopped();
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			return;
		try{
			Desktop.getDesktop().browse(new URI(url + label));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
