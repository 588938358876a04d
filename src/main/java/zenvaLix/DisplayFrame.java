package zenvaLix;

import display.DisplayPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

/**
 * The frame every display panel is shown in. The File menu (and the toolbar) saves the display,
 * saves it as a JPEG image, prints it and closes the frame; the Options menu shows the display's
 * information panel. Subclasses add their own items after these: the Options menu holds exactly
 * one item ("Info") and the toolbar exactly three buttons before theirs, and the popup menu of
 * the display mirrors the Options menu item for item.
 */
public class DisplayFrame extends JFrame implements ComponentListener {

	/** quality (0..100) of a saved JPEG image */
	protected static final int JPEG_QUALITY = 100;

	protected MainFrame mainFrame;
	protected DisplayPanel displayPanel;
	protected JToolBar toolBar;
	protected JPopupMenu popup;
	// start folder of the file choosers
	protected File defaultPath;
	// when true, closing the frame asks whether to save the display first
	protected boolean confirmClose = true;
	// the dialog that shows the display's information panel (created on first use)
	protected JDialog infoDlg;

	/**
	 * Builds the frame around inPanel, sizes it to inSize and shows it.
	 */
	public DisplayFrame(MainFrame inFrame, DisplayPanel inPanel, String inTitle, Dimension inSize) {
		super(inTitle);
		// the subclasses' create methods below use these two
		mainFrame = inFrame;
		displayPanel = inPanel;
		displayPanel.setOwnerFrame(this);

		setJMenuBar(createMenuBar());
		toolBar = createToolBar();
		Container c = getContentPane();
		c.add(toolBar, BorderLayout.NORTH);
		c.add(createMainDisplay(), BorderLayout.CENTER);

		// the popup is built after the menu bar so it holds the subclasses' options too
		popup = createPopupMenu();
		displayPanel.addMouseListenerToView(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				DisplayFrame.this.onClose();
			}
		});
		addComponentListener(this);
		setSize(inSize);
		show();
	}

	/** Menu 0 is File, menu 1 is Options with the single item Info. */
	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = menuBar.add(new JMenu("File"));
		JMenuItem saveItem = fileMenu.add("Save Display");
		saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onSaveDisplay();
			}
		});
		JMenuItem saveJPEGItem = fileMenu.add("Save as JPEG");
		saveJPEGItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onSaveAsJPEG();
			}
		});
		JMenuItem printItem = fileMenu.add("Print");
		printItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onPrint();
			}
		});
		fileMenu.addSeparator();
		JMenuItem closeItem = fileMenu.add("Close");
		closeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onClose();
			}
		});

		JMenu optionsMenu = menuBar.add(new JMenu("Options"));
		JMenuItem infoItem = optionsMenu.add("Info");
		infoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onActionOptionsInfo();
			}
		});
		return menuBar;
	}

	/** Three buttons: save display, save as JPEG and print. */
	protected JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar();

		JButton saveBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/save.gif")));
		saveBtn.setToolTipText("Save display");
		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onSaveDisplay();
			}
		});

		JButton saveJPEGBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/jpeg.gif")));
		saveJPEGBtn.setToolTipText("Save as JPEG");
		saveJPEGBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onSaveAsJPEG();
			}
		});

		JButton printBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/print.gif")));
		printBtn.setToolTipText("Print");
		printBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisplayFrame.this.onPrint();
			}
		});
		return toolBar;
	}

	/**
	 * The display panel in a scroll pane, with the panel's legend (if any) beside it when
	 * getLegendDirection() is 1, or below it when it is 0.
	 */
	protected Component createMainDisplay() {
		JScrollPane displayPane = new JScrollPane(displayPanel);
		JPanel legend = displayPanel.getLegend();
		if (legend == null)
			return displayPane;

		JPanel res = new JPanel(new BorderLayout());
		res.add(displayPane, BorderLayout.CENTER);
		if (displayPanel.getLegendDirection() == 1)
			res.add(new JScrollPane(legend), BorderLayout.EAST);
		else
			res.add(new JScrollPane(legend), BorderLayout.SOUTH);
		return res;
	}

	/** A popup holding one item for each item of the Options menu, doing the same. */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu res = new JPopupMenu();
		JMenu optionsMenu = getJMenuBar().getMenu(Constants.DISP_OPTIONS_MENU);
		for (int i = 0; i < optionsMenu.getItemCount(); i++) {
			JMenuItem menuItem = optionsMenu.getItem(i);
			JMenuItem popupItem = res.add(menuItem.getText());
			ActionListener[] listeners = menuItem.getActionListeners();
			for (int j = 0; j < listeners.length; j++)
				popupItem.addActionListener(listeners[j]);
		}
		return res;
	}

	protected void showPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public void setDefaultPath(File inPath) {
		defaultPath = inPath;
	}

	public File getDefaultPath() {
		return defaultPath;
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	/** When false, the frame closes without asking whether to save the display. */
	public void setConfirmClose(boolean inConfirm) {
		confirmClose = inConfirm;
	}

	/** Shows the display's information panel in a dialog. */
	protected void onActionOptionsInfo() {
		if (infoDlg == null) {
			infoDlg = new JDialog(this, "Info");
			infoDlg.getContentPane().add(new JScrollPane(displayPanel.getInfoPanel()));
			infoDlg.pack();
			infoDlg.setLocationRelativeTo(this);
		}
		infoDlg.show();
	}

	/**
	 * Asks for the file to save to, starting at defaultPath. inSuffix is added when the name
	 * does not end with it; an existing file is overwritten only when the user agrees.
	 * @return the file, or null if the user cancelled
	 */
	protected File chooseSaveFile(String inTitle, String inSuffix) {
		JFileChooser files = new JFileChooser();
		files.setDialogTitle(inTitle);
		files.setApproveButtonText("Save");
		files.setApproveButtonToolTipText("Save");
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		files.setCurrentDirectory(defaultPath);
		files.rescanCurrentDirectory();
		int result = files.showDialog(this, null);
		if (result != JFileChooser.APPROVE_OPTION)
			return null;

		File file = files.getSelectedFile();
		if (file == null)
			return null;

		String name = file.getPath();
		if (!name.endsWith(inSuffix))
			file = new File(name + inSuffix);
		if (file.exists()) {
			int option = JOptionPane.showConfirmDialog(this, file.getName()
					+ " exists.Overwrite ?", "Confirm Save As",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (option != JOptionPane.YES_OPTION)
				return null;
		}
		defaultPath = file;
		return file;
	}

	/** Saves the display as a JPEG image. */
	protected void onSaveAsJPEG() {
		File file = chooseSaveFile("Save as JPEG", ".jpg");
		if (file == null)
			return;
		if (!displayPanel.saveImageToFile(file.getPath(), JPEG_QUALITY, DisplayPanel.JPG))
			JOptionPane.showMessageDialog(this, "Could not save the image to " + file.getPath(),
					"File Output Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Prints the display on one page. */
	protected void onPrint() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(displayPanel);
		if (printJob.printDialog()) {
			try {
				printJob.print();
			}
			catch (PrinterException pe) {
				JOptionPane.showMessageDialog(this, "Error printing the display:\n" + pe,
						"Printer Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Saves the display: the display panel is written as the one object of a file ending with
	 * Strings.DISPLAY_FRAME_SUFFIX. Reading it back, calling wakeUp() on it and opening it in a
	 * new frame shows the display again.
	 * @return true if the display was saved
	 */
	protected boolean onSaveDisplay() {
		File file = chooseSaveFile("Save display", Strings.DISPLAY_FRAME_SUFFIX);
		if (file == null)
			return false;

		// the frame is not part of the saved display; the frame that opens it sets itself
		displayPanel.setOwnerFrame(null);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(displayPanel);
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Could not save the display to " + file.getPath()
					+ ":\n" + e, "File Output Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		finally {
			displayPanel.setOwnerFrame(this);
		}
		return true;
	}

	/**
	 * Closes the frame. When confirmClose is true the user is asked first whether to save the
	 * display: Yes saves (and keeps the frame open if the save does not happen), No closes,
	 * Cancel keeps the frame open.
	 */
	protected void onClose() {
		if (confirmClose) {
			int option = JOptionPane.showConfirmDialog(this, Strings.CHECK_FOR_SAVE, getTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (option == JOptionPane.YES_OPTION) {
				if (!onSaveDisplay())
					return;
			}
			else if (option != JOptionPane.NO_OPTION)
				return;
		}
		displayPanel.onDispose();
		dispose();
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
}
