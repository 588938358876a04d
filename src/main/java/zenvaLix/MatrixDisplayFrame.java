/*
 * Frames a matrix display and adds fit-to-frame, reset, zoom in, zoom out and a color-scale
 * window. The first four are reachable from both the toolbar and the options menu, the color scale
 * only from the menu. Each display action calls a MatrixDisplayer method on the panel and then
 * grows the frame by one pixel each way, so the frame lays out again at the new scale. The option
 * constants double as positions of controls, which enableOption and componentResized use to find
 * them; componentResized also turns the fit item off for small frames unless enableFitFrame is
 * false.
 */
package zenvaLix;

import display.DisplayPanel;
import display.MatrixDisplayer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import unnamed.MainFrame;

import util.Constants;

/** Display panel should be a MatrixDisplayer */

public class MatrixDisplayFrame extends DisplayFrame {
	
	/**
	 * Used as indexes: options menu item inOption, toolbar component 2 + inOption and popup
	 * component inOption, so ZOOM_OUT addresses menu item 4 and toolbar component 6. They only
	 * match if the inherited menu holds one item before "Fit To Frame" and the inherited toolbar
	 * three components before the fit button.
	 */
	public static final int FIT_TO_FRAME = 1;
	public static final int RESET_DISP = 2;
	public static final int ZOOM_IN = 3;
	public static final int ZOOM_OUT = 4;
	
	/**
	 * Once enableOption sets this false, componentResized returns early and no longer re-enables
	 * the fit item.
	 */
	protected boolean enableFitFrame = true;  // fit to frame might be disabled permanently

	public MatrixDisplayFrame(MainFrame inFrame, DisplayPanel inPanel, String inTitle, Dimension inSize) {
		super(inFrame, inPanel, inTitle, inSize);
	}
	
	/** Enables or disables the given option in the menu, popup and toolbar. */
	public void enableOption(int inOption, boolean enable)
	{
		if (inOption == FIT_TO_FRAME)
			enableFitFrame = enable;
		JMenu options = getJMenuBar().getMenu(Constants.DISP_OPTIONS_MENU);
		JMenuItem item = options.getItem(inOption);
		item.setEnabled(enable);
		
		JButton btn = (JButton)toolBar.getComponentAtIndex(2+inOption);
		btn.setEnabled(enable);
		
		// With no popup, only the menu item and the toolbar button change.
		if (popup != null)
		{
			item = (JMenuItem)popup.getComponent(inOption);
			item.setEnabled(enable);
		}
	}
	
	protected JToolBar createToolBar() {
		JToolBar toolBar = super.createToolBar();
		
		JButton fitFrameBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/fitFrame.gif")));
		fitFrameBtn.setToolTipText("Fit to frame");
		fitFrameBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsFitFrame();
			}
		});
		
		JButton resetBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/reset.gif")));
		resetBtn.setToolTipText("Reset display");
		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionResetDisplay();
			}
		});
		
		JButton zoomInBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/zoomin.gif")));
		zoomInBtn.setToolTipText("Zoom in");
		zoomInBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsZoomIn();
			}
		});
		
		JButton zoomOutBtn = (JButton)toolBar.add(new JButton(new ImageIcon("images/zoomout.gif")));
		zoomOutBtn.setToolTipText("Zoom out");
		zoomOutBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsZoomOut();
			}
		});
		return toolBar;
	}

	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = super.createMenuBar();
		JMenu optionsMenu = menuBar.getMenu(Constants.DISP_OPTIONS_MENU);
		JMenuItem fitFrameItem = optionsMenu.add("Fit To Frame");
		fitFrameItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsFitFrame();
			}
		});
		JMenuItem resetItem = optionsMenu.add("Reset Display");
		resetItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionResetDisplay();
			}
		});
		JMenuItem zoomInItem = optionsMenu.add("Zoom In");
		zoomInItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsZoomIn();
			}
		});
		JMenuItem zoomOutItem = optionsMenu.add("Zoom Out ");
		zoomOutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsZoomOut();
			}
		});
		JMenuItem colorScaleItem = optionsMenu.add("Mobile Color Scale ");
		colorScaleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MatrixDisplayFrame.this.onActionOptionsMobileColorScale();
			}
		});
		return menuBar;
	}
	
	/**
	 * For an 800 by 600 frame the panel is fitted to 770 by 540; the one-pixel setSize afterwards
	 * makes the frame lay out again, so it grows by one pixel on every use.
	 */
	private void onActionOptionsFitFrame() {
		int height = getHeight();
		int width = getWidth();
		((MatrixDisplayer) displayPanel).fitToFrame(width - 30, height - 60);
		setSize(width + 1, height + 1);
	}

	private void onActionOptionsZoomIn() {
		int height = getHeight();
		int width = getWidth();
		((MatrixDisplayer) displayPanel).zoomIn();
		setSize(width + 1, height + 1);
	}

	private void onActionOptionsZoomOut() {
		int height = getHeight();
		int width = getWidth();
		((MatrixDisplayer) displayPanel).zoomOut();
		setSize(width + 1, height + 1);
	}

	private void onActionResetDisplay() {
		((MatrixDisplayer) displayPanel).resetDisplay();
		// getSize returns a new Dimension, so incrementing it and passing it back gives the same
		// one-pixel growth as the other actions.
		Dimension size = getSize();
		size.width++;
		size.height++;
		setSize(size);
	}

	/**
	 * Each call opens a new 20x160 non-resizable dialog, offset 10,40 from this frame, disposed
	 * when it is closed. Errors while painting are printed and shown instead of propagating.
	 */
	private void onActionOptionsMobileColorScale() {
		JDialog colorScaleFrame = new JDialog(this);
		colorScaleFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container c = colorScaleFrame.getContentPane();

		JPanel panel = new JPanel() {
			// paint is overridden rather than paintComponent, so the explicit paintComponent call
			// paints the background before the color index is drawn at 10,10 over it.
			public void paint(Graphics g) {
				try {
					paintComponent(g);
					((MatrixDisplayer) displayPanel).drawColorIndex(g, 10, 10);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "Error during Painting:\n" + e, "Painting Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		c.add(panel);
		Rectangle rect = this.getBounds();
		// Placed relative to the frame's current bounds: a frame at 100,50 puts the dialog at
		// 110,90.
		colorScaleFrame.setBounds(rect.x+10, rect.y+40, 20, 160);
		colorScaleFrame.setResizable(false);
		
		colorScaleFrame.show();
	}
	
	/**
	 * Switches only the menu's fit item, not the toolbar button or the popup item. Both sides must
	 * be at most 200 to disable it: 150 by 150 disables it, 150 by 300 enables it.
	 */
	public void componentResized(ComponentEvent e) {
		if (!enableFitFrame)
			return;
		JMenu optionsMenu = getJMenuBar().getMenu(Constants.DISP_OPTIONS_MENU);
		JMenuItem fitFrameItem = optionsMenu.getItem(FIT_TO_FRAME);
		if ((getWidth() <= 200) &&  (getHeight() <= 200))
			fitFrameItem.setEnabled(false);
		else
			fitFrameItem.setEnabled(true);
	}
	/**
	 * No action on show, move or hide.
	 */
	public void componentShown(ComponentEvent componentEvent) {
	}
	public void componentMoved(ComponentEvent componentEvent) {
	}
	
	public void componentHidden(ComponentEvent componentEvent) {
	}

}
