package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import util.Strings;
import zenvaLix.DisplayFrame;

/** Drives the program's windows from a test thread, the way a user would. */
public class Gui {
  public static final File STUBS = new File("").getAbsoluteFile();
  public static final File EXAMPLES = new File(STUBS.getParentFile(), "examples");

  /** Starts a main window as main() does, with no preferences left from an earlier run. */
  public static MainFrame start() {
    Strings.location = STUBS.getPath() + File.separator;
    new File(STUBS, MainFrame.PREFS_FILE_NAME).delete();
    MainFrame frame = edt(() -> new MainFrame());
    edt(() -> { frame.setVisible(true); return null; });
    return frame;
  }

  /** Closes every window left open. */
  public static void closeAll() {
    edt(() -> {
      for (Window w : Window.getWindows())
        if (w.isDisplayable())
          w.dispose();
      return null;
    });
  }

  public static String example(String name) {
    return new File(EXAMPLES, name).getPath();
  }

  public static <T> T edt(Callable<T> job) {
    if (SwingUtilities.isEventDispatchThread()) {
      try {
        return job.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    AtomicReference<T> res = new AtomicReference<>();
    AtomicReference<Exception> err = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          res.set(job.call());
        } catch (Exception e) {
          err.set(e);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    if (err.get() != null)
      throw new RuntimeException(err.get());
    return res.get();
  }

  /** Runs a job on the event thread without waiting: it may open a modal dialog. */
  public static void later(Runnable job) {
    SwingUtilities.invokeLater(job);
  }

  /**
   * Finds a menu item of a frame (the main window or a display frame) by its path of texts, e.g.
   * "File", "Open", "Similarity Data..."; the texts are compared trimmed ("Zoom Out ").
   */
  public static JMenuItem item(JFrame frame, String... path) {
    return edt(() -> {
      JMenu menu = null;
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
        if (frame.getJMenuBar().getMenu(i).getText().trim().equals(path[0]))
          menu = frame.getJMenuBar().getMenu(i);
      JMenuItem res = menu;
      for (int p = 1; p < path.length; p++) {
        JMenu m = (JMenu) res;
        res = null;
        for (int i = 0; i < m.getItemCount(); i++)
          if (m.getItem(i) != null && m.getItem(i).getText().trim().equals(path[p]))
            res = m.getItem(i);
      }
      if (res == null)
        throw new IllegalArgumentException("no menu item " + String.join(" > ", path));
      return res;
    });
  }

  /** Clicks a menu item without waiting for what it opens. */
  public static void click(JFrame frame, String... path) {
    JMenuItem item = item(frame, path);
    later(() -> item.doClick());
  }

  public static boolean enabled(JFrame frame, String... path) {
    JMenuItem item = item(frame, path);
    return edt(() -> item.isEnabled() && (path.length == 1 || item(frame, path[0]).isEnabled()));
  }

  /** Waits for a shown dialog whose title starts with the given text. */
  public static JDialog dialog(String title) {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      JDialog found = edt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
              && ((JDialog) w).getTitle().startsWith(title))
            return (JDialog) w;
        return null;
      });
      if (found != null)
        return found;
      pause(100);
    }
    fail("no dialog titled " + title);
    return null;
  }

  /** Waits for a JOptionPane and returns its message text. */
  public static JOptionPane pane() {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      JOptionPane found = edt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing()) {
            List<JOptionPane> panes = all((JDialog) w, JOptionPane.class);
            if (!panes.isEmpty())
              return panes.get(0);
          }
        return null;
      });
      if (found != null)
        return found;
      pause(100);
    }
    fail("no message dialog");
    return null;
  }

  /** Answers the next JOptionPane with the given option (e.g. JOptionPane.OK_OPTION) and returns its message. */
  public static String answer(int option) {
    JOptionPane p = pane();
    String msg = String.valueOf(p.getMessage());
    edt(() -> { p.setValue(option); return null; });
    waitGone(p);
    return msg;
  }

  /** Answers the next input dialog with a text. */
  public static String answer(String text) {
    JOptionPane p = pane();
    String msg = String.valueOf(p.getMessage());
    edt(() -> { p.setInputValue(text); p.setValue(JOptionPane.OK_OPTION); return null; });
    waitGone(p);
    return msg;
  }

  /** Waits until the condition, checked on the event thread, holds. */
  public static void waitFor(Callable<Boolean> condition) {
    long end = System.currentTimeMillis() + 60000;
    while (!edt(condition)) {
      if (System.currentTimeMillis() > end)
        fail("timed out");
      pause(50);
    }
  }

  public static void waitGone(Component c) {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end && edt(() -> c.isShowing()))
      pause(50);
  }

  /** Presses the button with the given text (trimmed) inside a container. */
  public static void press(Container c, String text) {
    AbstractButton b = edt(() -> {
      for (AbstractButton x : all(c, AbstractButton.class))
        if (x.getText() != null && x.getText().trim().equals(text))
          return x;
      return null;
    });
    if (b == null) {
      // AWT buttons of the first commit's dialogs
      java.awt.Button awt = edt(() -> {
        for (java.awt.Button x : all(c, java.awt.Button.class))
          if (x.getLabel().trim().equals(text))
            return x;
        return null;
      });
      if (awt == null)
        fail("no button " + text);
      later(() -> {
        for (java.awt.event.ActionListener l : awt.getActionListeners())
          l.actionPerformed(new java.awt.event.ActionEvent(awt, 0, text));
      });
      return;
    }
    later(() -> b.doClick());
  }

  /** Waits for a shown file chooser (or one about to be shown), selects the file in it and approves. */
  public static void choose(File file) {
    waitFor(() -> chooser() != null);
    JFileChooser c = edt(() -> chooser());
    edt(() -> { c.setSelectedFile(file); c.approveSelection(); return null; });
    waitGone(c);
  }

  /** The file chooser of a shown dialog, or null; called on the event thread. */
  public static JFileChooser chooser() {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, JFileChooser.class).isEmpty())
        return all((JDialog) w, JFileChooser.class).get(0);
    return null;
  }

  /**
   * Runs Clustering > From File... choosing the file through Browse; checks that the clustering
   * completed and returns the result message.
   */
  public static String clusterFromFile(MainFrame frame, File file) {
    click(frame, "Clustering", "From File...");
    JDialog dlg = dialog("Clustering From File");
    JOptionPane p = edt(() -> all(dlg, JOptionPane.class).get(0));
    press(p, "Browse");
    choose(file);
    assertEquals(file.getPath(), edt(() -> all(p, JTextField.class).get(0).getText()));
    edt(() -> { p.setValue(JOptionPane.OK_OPTION); return null; });
    waitGone(p);
    String msg = answer(JOptionPane.OK_OPTION);
    assertTrue(msg.startsWith("Clustering completed"), msg);
    return msg;
  }

  /** The shown display frames (zenvaLix.DisplayFrame). */
  public static List<DisplayFrame> displays() {
    return edt(() -> {
      List<DisplayFrame> res = new ArrayList<>();
      for (Frame f : Frame.getFrames())
        if (f instanceof DisplayFrame && f.isShowing())
          res.add((DisplayFrame) f);
      return res;
    });
  }

  /** Opens Options > Info of a display frame (its second menu's first item) and returns the text it shows. */
  public static String info(DisplayFrame display) {
    JMenuItem info = item(display, "Options", "Info");
    assertSame(edt(() -> display.getJMenuBar().getMenu(1).getItem(0)), info);
    later(() -> info.doClick());
    AtomicReference<JDialog> dlg = new AtomicReference<>();
    waitFor(() -> {
      for (Window w : display.getOwnedWindows())
        if (w instanceof JDialog && w.isShowing() && "Info".equals(((JDialog) w).getTitle()))
          dlg.set((JDialog) w);
      return dlg.get() != null;
    });
    return edt(() -> all(dlg.get(), JTextPane.class).get(0).getText());
  }

  public static <T> List<T> all(Container c, Class<T> type) {
    List<T> res = new ArrayList<>();
    for (Component x : c.getComponents()) {
      if (type.isInstance(x))
        res.add(type.cast(x));
      if (x instanceof Container)
        res.addAll(all((Container) x, type));
    }
    return res;
  }

  public static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Waits until the event thread has done what is queued. */
  public static void settle() {
    edt(() -> null);
  }
}
