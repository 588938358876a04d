/*
 * Main window of an expression analysis program: it loads data, runs preprocessing, clustering and
 * biclustering on it, and opens visualization tools on the results. The constructor reads the
 * preferences and builds the menus, and setMenusState then enables only the actions the current
 * state allows. Data enters through loadData, either from the single-file dialog or from the
 * three-step wizard, which first writes the parsed table to a standard file. Data-menu actions
 * change the shared MainData in place and, through onUsedDataChanged, mark the current clustering
 * and biclustering as stale. Each visualization tool is built in onTool after checkResults has
 * accepted the results it needs.
 */
package unnamed;

import algorithm.BiclusteringAlgorithm;
import algorithm.ClickAlgo;
import algorithm.ClusteringAlgorithm;
import algorithm.ClusteringFromFileAlgo;
import algorithm.KMeansAlgo;
import algorithm.SOMAlgo;

import data.ElementArray;
import data.MainData;
import data.Preferences;

import dialog.CategoriesDefPanel;
import dialog.ClickPanel;
import dialog.ClusteringFromFilePanel;
import dialog.ConditionsSelectionDialog;
import dialog.ExpressionDataLoadDlg1;
import dialog.ExpressionDataLoadDlg2;
import dialog.ExpressionDataLoadDlg3;
import dialog.KMeansPanel;
import dialog.MainDialog;
import dialog.SOMPanel;

import display.BicResDisplayer;
import display.DisplayPanel;
import display.FunctionalAnalysisDisplayer;
import display.MatrixDisplayer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import obtaLia.AllClustsMeanPatternsTool;
import obtaLia.BicVisualizationTool;
import obtaLia.ClusterContourTool;
import obtaLia.ClusterGenePatternsTool;
import obtaLia.ClusteredDataMatrixTool;
import obtaLia.ClusteredDataSimilarityTool;
import obtaLia.DataDendogramTool;
import obtaLia.FunctionalAnalysisTool;
import obtaLia.PCATool;
import obtaLia.PromoterAnalysisTool;
import obtaLia.RawDataMatrixTool;
import obtaLia.RawDataSimilarityTool;

import util.Constants;
import util.ExpressionFileReader;
import util.Strings;

import zenvaLix.BicResDisplayFrame;
import zenvaLix.DisplayFrame;
import zenvaLix.MatrixDisplayFrame;
import zenvaLix.MultHistsDisplayFrame;

/**
 * The main window of the program and its start. It owns the loaded data, the preferences and the
 * dialogs, and runs the jobs of its menus: loading and preprocessing the data, clustering,
 * biclustering and the visualization tools.
 */
public class MainFrame extends JFrame {
  /** The preferences file, in the working directory. */
  protected static final String PREFS_FILE_NAME = "preferences.txt";

  /**
   * Read from the working directory when the frame is built. Written back on exit, after each
   * successful load and when the settings dialog closes, so list changes such as addToFront
   * persist.
   */
  protected Preferences prefs;
  /**
   * Null before any load and after New Session. The handlers of the Data, Clustering,
   * Biclustering, Visualization and Options menus use it without a null check; they rely on
   * setMenusState keeping those menus or their items disabled until loadData succeeds.
   */
  protected MainData data;

  /** The last file or folder the user chose; choosers start beside it. */
  protected File prevSelectedFile;

  /** The last fingerprint data sub type loaded (2 cDNA, 3 oligonucleotide). */
  protected int lastSubType = Constants.CDNA_MICROARRAY_DATA;

  /**
   * Updated by setStatusLine, which paints it at once because jobs run on the event thread.
   */
  protected JLabel statusLine;

  /**
   * At most one input dialog is kept: onOpenData disposes the previous one before creating
   * another, and a successful Ok clears this field.
   */
  protected MainDialog mainDialog;

  // the three steps of the expression data load wizard, and the file they parse
  protected ExpressionDataLoadDlg1 expDataLoadDlg1;
  /**
   * Created once by readExpressionFile and reused, so its parser settings survive Back and Next.
   */
  protected ExpressionDataLoadDlg2 expDataLoadDlg2;
  /**
   * Rebuilt on every Next from step two, because the parsed table it shows may have changed.
   */
  protected ExpressionDataLoadDlg3 expDataLoadDlg3;
  /**
   * Replaced each time the first step moves on, so it always reads the file currently named there.
   */
  protected ExpressionFileReader expFileReader;
  /**
   * Row 0 is the header and rows 1 to n are the genes. It is set to null at the start of every
   * parse and stays null if that parse fails.
   */
  protected String[][] parsedExpData;

  /** The current clustering and biclustering of the data (null if none). */
  protected ClusteringAlgorithm clustAlgo;
  /**
   * Its menus are enabled only for fingerprint data, since a similarity matrix has no conditions.
   */
  protected BiclusteringAlgorithm bicAlgo;

  /** False once the used genes or conditions changed after the clustering was made. */
  protected boolean clustUpToDate;
  /**
   * Both flags are set to true when a result is stored and to false by onUsedDataChanged.
   * checkResults refuses a stale result.
   */
  protected boolean bicUpToDate;


  /**
   * Menus must exist before setMenusState can enable or disable them, and the status line goes to
   * the south edge below the menu-driven content.
   */
  public MainFrame() {
    super(Strings.MAIN_FRAME_TITLE);

    prefs = new Preferences();
    // Strings.location must already be set, which main does before calling this constructor.
    prefs.readFromFile(Strings.location + PREFS_FILE_NAME);

    setJMenuBar(createMenuBar());

    statusLine = new JLabel(Strings.DEFAULT_STATUS);
    statusLine.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
    getContentPane().add(statusLine, BorderLayout.SOUTH);

    // Closing goes through onExit, so preferences are saved and display frames closed before
    // dispose. Without DO_NOTHING_ON_CLOSE the frame would hide without running that cleanup.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        onExit();
      }
    });

    // Before any data is loaded only the File, Options (Settings alone) and Help actions stay
    // usable.
    setMenusState(Constants.BEFORE_INITIATION);
    pack();
    // Keeps the packed height but widens the window to 800 pixels.
    setSize(new Dimension(800, getHeight()));
  }


  /**
   * Starts the program in the working directory, which holds the helper programs, and ends it
   * when the main window is closed.
   */
  public static void main(String[] args) {
    // The absolute path of the empty file name is the working directory, and a separator is
    // appended so names can be concatenated directly onto it.
    Strings.location = new File("").getAbsolutePath() + File.separator;
    MainFrame frame = new MainFrame();
    // dispose in onExit fires windowClosed, which ends the process. Display frames closed earlier
    // do not prevent that exit.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.setVisible(true);
  }


  //---------- members used by the dialogs and tools ----------

  public void setPrevSelectedFile(File inFile) {
    // A cancelled chooser returns null, which must not erase the last real choice.
    if (inFile != null)
      prevSelectedFile = inFile;
  }

  public File getPrevSelectedFile() {
    return prevSelectedFile;
  }

  /** Shows the text in the status line at once, also while a job runs on the event thread. */
  public void setStatusLine(String inText) {
    statusLine.setText(inText);
    // A normal repaint would wait until the running job returned control to the event thread.
    // paintImmediately shows the text during long loads and algorithm runs.
    statusLine.paintImmediately(0, 0, statusLine.getWidth(), statusLine.getHeight());
  }

  public void setStatusLineToDefault() {
    setStatusLine(Strings.DEFAULT_STATUS);
  }

  /** Places a packed dialog just below the main window, without showing it. */
  public void locateFrame(JDialog inDlg) {
    // Centres the dialog horizontally under the main window and clamps it at the screen's left
    // edge. For example, a frame at x=100 of width 800 and a dialog of width 400 give x = 100 +
    // 200 = 300.
    int x = getX() + (getWidth() - inDlg.getWidth()) / 2;
    inDlg.setLocation(Math.max(x, 0), getY() + getHeight());
  }

  public int getMinClusterSize() {
    return prefs.minClusterSize;
  }

  public boolean getDisplayStatistics() {
    return prefs.displayStatistics;
  }

  public int getRawDataType() {
    // Throws if called before data is loaded, since data is then null.
    return data.getRawDataType();
  }


  //---------- menus ----------

  protected JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    // the order of the menus and of their items is the one util.Constants gives
    JMenu file = menuBar.add(new JMenu("File"));
    // JMenu counts separators as items, so Constants' item indices include them. Adding or moving
    // any item or separator here shifts the indices that setMenusState and getMenu use.
    addItem(file, "New Session", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onNewSession(); }
    });
    JMenu open = (JMenu)file.add(new JMenu("Open"));
    addItem(open, "Expression Data...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onOpenExpressionData(); }
    });
    addItem(open, "Fingerprint Data...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onOpenData(Constants.CDNA_MICROARRAY_DATA); }
    });
    addItem(open, "Similarity Data...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onOpenData(Constants.SIMILARITY_DATA); }
    });
    addItem(open, "Saved Display...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onOpenDisplay(); }
    });
    addItem(file, "Close All", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (JOptionPane.showConfirmDialog(MainFrame.this, Strings.CLOSE_FRAME_STR, "Close All",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
          closeDisplayFrames();
      }
    });
    file.addSeparator();
    addItem(file, "Save Clustering...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onSaveClustering(); }
    });
    addItem(file, "Save Biclustering...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onSaveBiclustering(); }
    });
    file.addSeparator();
    addItem(file, "Exit", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onExit(); }
    });

    JMenu dataMenu = menuBar.add(new JMenu("Data"));
    JMenu filter = (JMenu)dataMenu.add(new JMenu("Filter"));
    addItem(filter, "By Variation...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onFilterByVariation(); }
    });
    addItem(filter, "By Fold Change...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onFilterByFoldChange(); }
    });
    addItem(filter, "From File...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onFilterFromFile(); }
    });
    addItem(filter, "Remove Filter", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onRemoveFilter(); }
    });
    JMenu norm = (JMenu)dataMenu.add(new JMenu("Normalize"));
    addItem(norm, "Quantile", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onNormQuantile(); }
    });
    addItem(norm, "Non-linear Baseline...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onNormNonlinearBaseline(); }
    });
    addItem(norm, "Reset", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onResetNormalization(); }
    });
    JMenu stand = (JMenu)dataMenu.add(new JMenu("Standardize"));
    // Each item passes its position in STANDARTIZATIONS as the method code, so that array's order
    // defines the codes.
    for (int i=0; i<Strings.STANDARTIZATIONS.length; i++) {
      final int method = i;
      addItem(stand, Strings.STANDARTIZATIONS[i], new ActionListener() {
        public void actionPerformed(ActionEvent e) { onStandardize(method); }
      });
    }

    JMenu clust = menuBar.add(new JMenu("Clustering"));
    addItem(clust, "K-means...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onKMeans(); }
    });
    addItem(clust, "CLICK...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onClick(); }
    });
    addItem(clust, "From File...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onClusteringFromFile(); }
    });
    addItem(clust, "SOM...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onSOM(); }
    });

    JMenu biclust = menuBar.add(new JMenu("Biclustering"));
    addItem(biclust, "Run", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onRunBiclustering(); }
    });
    addItem(biclust, "Load From File...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onLoadBiclustering(); }
    });

    // an item a tool, by tool code
    JMenu viz = menuBar.add(new JMenu("Visualization"));
    // Item i runs tool code i. setMenusState enables the items by that same index. A single
    // trailing period is removed from the name: "PCA." becomes "PCA".
    for (int i=0; i<Strings.TOOL_NAMES.length; i++) {
      final int tool = i;
      addItem(viz, Strings.TOOL_NAMES[i].replaceAll("\\.$", ""), new ActionListener() {
        public void actionPerformed(ActionEvent e) { onTool(tool); }
      });
    }

    JMenu options = menuBar.add(new JMenu("Options"));
    addItem(options, "Transpose Data", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onTransposeData(); }
    });
    addItem(options, "Select Conditions...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onSelectConditions(true); }
    });
    addItem(options, "Select Visible Conditions...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onSelectConditions(false); }
    });
    addItem(options, "Settings...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onSettings(); }
    });
    addItem(options, "Condition Categories...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { onDefineCategories(); }
    });

    JMenu help = menuBar.add(new JMenu("Help"));
    addItem(help, "About", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(MainFrame.this, Strings.ABOUT_MESSAGE, "About",
            JOptionPane.INFORMATION_MESSAGE);
      }
    });

    return menuBar;
  }

  protected JMenuItem addItem(JMenu inMenu, String inName, ActionListener inListener) {
    JMenuItem item = inMenu.add(new JMenuItem(inName));
    item.addActionListener(inListener);
    return item;
  }

  protected JMenu getMenu(int inMenu) {
    // Index is one of the Constants menu positions, which follow the order of menuBar.add calls
    // above.
    return getJMenuBar().getMenu(inMenu);
  }

  /**
   * Enables the menus that the given state allows: BEFORE_INITIATION (no data) and
   * BEFORE_CLUSTERING (data, no results yet) set them all; the AFTER_ states enable the saving of
   * a result.
   */
  protected void setMenusState(int inState) {
    JMenu file = getMenu(Constants.FILE_MENU);
    switch (inState) {
      case Constants.BEFORE_INITIATION:
      case Constants.BEFORE_CLUSTERING:
        // For BEFORE_INITIATION, loaded is false, so the && stops before data, which may be null,
        // is read.
        boolean loaded = inState == Constants.BEFORE_CLUSTERING;
        // similarity data has no conditions: no preprocessing, no K-means, SOM or biclustering
        boolean fingerprints = loaded && data.getRawDataType() != Constants.SIMILARITY_DATA;
        getMenu(Constants.DATA_MENU).setEnabled(fingerprints);
        getMenu(Constants.CLUST_MENU).setEnabled(loaded);
        // The Clustering menu stays enabled for similarity data because CLICK and From File can
        // use it, while K-means and SOM are turned off.
        getMenu(Constants.CLUST_MENU).getItem(Constants.CLUST_ITEM_KMEANS).setEnabled(fingerprints);
        getMenu(Constants.CLUST_MENU).getItem(Constants.CLUST_ITEM_SOM).setEnabled(fingerprints);
        getMenu(Constants.BICLUST_MENU).setEnabled(fingerprints);
        getMenu(Constants.VIZ_MENU).setEnabled(loaded);
        for (int i=0; i<Strings.TOOL_NAMES.length; i++)
          getMenu(Constants.VIZ_MENU).getItem(i).setEnabled(fingerprints || !needsFingerprints(i));
        JMenu options = getMenu(Constants.OPTIONS_MENU);
        for (int i=0; i<options.getItemCount(); i++)
          options.getItem(i).setEnabled(fingerprints || i == Constants.OPTIONS_SETTINGS);
        // Loading new data drops the previous results, so nothing is left to save until a new run.
        file.getItem(Constants.FILE_SAVE_CLUSTERING).setEnabled(false);
        file.getItem(Constants.FILE_SAVE_BICLUSTERING).setEnabled(false);
        break;
      // The AFTER_ states only turn a save item on and leave every other menu as it was.
      case Constants.AFTER_CLUSTERING:
        file.getItem(Constants.FILE_SAVE_CLUSTERING).setEnabled(true);
        break;
      case Constants.AFTER_BICLUSTERING:
        file.getItem(Constants.FILE_SAVE_BICLUSTERING).setEnabled(true);
        break;
    }
  }

  protected void showError(String inMessage) {
    JOptionPane.showMessageDialog(this, inMessage, "Error", JOptionPane.ERROR_MESSAGE);
  }

  protected void showMessage(String inMessage) {
    JOptionPane.showMessageDialog(this, inMessage, Strings.MAIN_FRAME_TITLE,
        JOptionPane.INFORMATION_MESSAGE);
  }

  /** Packs the dialog, places it below the main window and shows it. */
  protected void showDialog(JDialog inDlg) {
    inDlg.pack();
    locateFrame(inDlg);
    inDlg.setVisible(true);
  }


  //---------- File menu ----------

  protected void onNewSession() {
    // Results and data are dropped together. The up-to-date flags are left as they were, since
    // checkResults reports a missing result before it looks at them.
    closeDisplayFrames();
    data = null;
    clustAlgo = null;
    bicAlgo = null;
    setTitle(Strings.MAIN_FRAME_TITLE);
    setMenusState(Constants.BEFORE_INITIATION);
    setStatusLineToDefault();
  }

  /** Writes the preferences and closes the program's windows. */
  protected void onExit() {
    // Preferences are written before the frames close, so settings survive even if closing a frame
    // fails.
    prefs.writeToFile(Strings.location + PREFS_FILE_NAME);
    closeDisplayFrames();
    dispose();
  }

  /** Closes every open display frame without asking to save it. */
  protected void closeDisplayFrames() {
    // getFrames also lists frames already disposed, so isDisplayable skips them.
    Frame[] frames = Frame.getFrames();
    for (int i=0; i<frames.length; i++) {
      if (frames[i] instanceof DisplayFrame && frames[i].isDisplayable()) {
        ((DisplayFrame)frames[i]).setConfirmClose(false);
        // Sending WINDOW_CLOSING runs each frame's own close handling, with its save prompt turned
        // off just before.
        frames[i].dispatchEvent(new WindowEvent(frames[i], WindowEvent.WINDOW_CLOSING));
      }
    }
  }

  /** Asks for a file to write to; null if cancelled. */
  protected File chooseFileToSave(String inTitle) {
    // With no earlier choice, prevSelectedFile is null and the chooser opens in its default
    // directory.
    JFileChooser chooser = new JFileChooser(prevSelectedFile);
    chooser.setDialogTitle(inTitle);
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
      return null;
    setPrevSelectedFile(chooser.getSelectedFile());
    return chooser.getSelectedFile();
  }

  /** Writes the current clustering in the format Clustering > From File reads. */
  protected void onSaveClustering() {
    File file = chooseFileToSave("Save Clustering");
    // Reachable only after a clustering, because setMenusState enables this item only then. The
    // status line changes only when the write returns non-null.
    if (file != null && clustAlgo.writeSolIntoFile(file.getPath(), false, true) != null)
      setStatusLine("Clustering saved to " + file.getPath());
  }

  /** Writes the current biclusters in the format Biclustering > Load From File reads. */
  protected void onSaveBiclustering() {
    File file = chooseFileToSave("Save Biclustering");
    if (file != null && bicAlgo.getBics().writeSolIntoFile(file.getPath()) != null)
      setStatusLine("Biclustering saved to " + file.getPath());
  }

  /** Reopens a display saved by a display frame, in a frame of its kind. */
  protected void onOpenDisplay() {
    JFileChooser chooser = new JFileChooser(prevSelectedFile);
    // The filter matches extensions without their leading character, so the suffix's first
    // character is dropped.
    chooser.setFileFilter(new FileNameExtensionFilter("Saved displays",
        Strings.DISPLAY_FRAME_SUFFIX.substring(1)));
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    File file = chooser.getSelectedFile();
    setPrevSelectedFile(file);
    DisplayPanel panel;
    try {
      // Any failure while reading or casting, including a file of another kind, is reported with
      // the exception text, and nothing opens.
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
      panel = (DisplayPanel)in.readObject();
      in.close();
    } catch (Exception e) {
      showError(Strings.ERROR_READING_FILE + file.getPath() + "\n" + e);
      return;
    }
    // Called on the restored panel before any frame is built around it.
    panel.wakeUp();
    String title = file.getName();
    Dimension size = new Dimension(Constants.DEFAULT_FRAME_WIDTH, Constants.DEFAULT_FRAME_HEIGHT);
    DisplayFrame frame;
    // The panel's class chooses the frame type. Any panel not listed falls back to a plain
    // DisplayFrame.
    if (panel instanceof MatrixDisplayer)
      frame = new MatrixDisplayFrame(this, panel, title, size);
    else if (panel instanceof BicResDisplayer)
      frame = new BicResDisplayFrame(this, panel, title, size);
    else if (panel instanceof FunctionalAnalysisDisplayer)
      frame = new MultHistsDisplayFrame(this, panel, title, size);
    else
      frame = new DisplayFrame(this, panel, title, size);
    frame.setDefaultPath(prevSelectedFile);
    Rectangle topBar = getBounds();
    // Places the frame just below the main window, at 800 by 650 pixels.
    frame.setBounds(topBar.x, topBar.y + topBar.height, 800, 650);
  }

  /** Opens the input dialog for fingerprint data (type 2 or 3) or similarity data (type 1). */
  protected void onOpenData(int inRawDataType) {
    if (mainDialog != null)
      mainDialog.dispose();
    // The dialog starts in the last chosen folder, with the last fingerprint sub type preselected.
    mainDialog = new MainDialog(this, inRawDataType, prevSelectedFile, lastSubType);
    if (inRawDataType == Constants.SIMILARITY_DATA)
      mainDialog.addPrevFiles(prefs.prevSimilarityFiles);
    else
      mainDialog.addPrevFiles(prefs.prevFingerprintsFiles);
    mainDialog.addPrevConversionFiles(prefs.prevNameConversionFiles);
    showDialog(mainDialog);
  }

  public void onFileInputDlgOkBtn() {
    // On failure the dialog stays open so the user can correct the names. loadData has already
    // shown the reason.
    if (loadData(mainDialog.getRawFileName(), mainDialog.getConvFileName(),
                 mainDialog.getDataSubType())) {
      mainDialog.dispose();
      mainDialog = null;
    }
  }

  /**
   * Loads a data file of the given raw data type with its optional IDs conversion file. On
   * success the new data replaces the loaded one, with its results, and the files go to the
   * front of the preferences' lists.
   */
  protected boolean loadData(String inRawFileName, String inConvFileName, int inRawDataType) {
    // The name is trimmed before the existence check, so stray spaces around a valid path are
    // accepted.
    if (inRawFileName == null || inRawFileName.trim().equals("")
        || !(new File(inRawFileName.trim())).isFile()) {
      showError(Strings.NO_SUCH_FILE_MSG);
      return false;
    }
    String rawFileName = inRawFileName.trim();
    // An empty conversion name means no conversion file, and it is passed on as "".
    String convFileName = (inConvFileName == null) ? "" : inConvFileName.trim();
    if (!convFileName.equals("") && !(new File(convFileName)).isFile()) {
      showError("The IDs conversion file does not exist:\n" + convFileName);
      return false;
    }

    // Loading runs on the event thread. The wait cursor and the immediately painted status line
    // are the only feedback until init returns.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    setStatusLine(Strings.STATUS_LOADING_DATA);
    MainData newData = new MainData(rawFileName, convFileName, inRawDataType);
    boolean loaded = newData.init();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // On failure the earlier data and its results stay in place, because nothing was assigned yet.
    if (!loaded) {
      setStatusLineToDefault();
      return false;
    }

    data = newData;
    // Results computed on the old data are dropped, which also disables their save items via
    // setMenusState below.
    clustAlgo = null;
    bicAlgo = null;
    // Similarity loads leave lastSubType alone, so the next fingerprint dialog still preselects
    // the last cDNA or oligonucleotide type.
    if (inRawDataType != Constants.SIMILARITY_DATA)
      lastSubType = inRawDataType;
    addToFront(inRawDataType == Constants.SIMILARITY_DATA ? prefs.prevSimilarityFiles
                                                           : prefs.prevFingerprintsFiles,
               rawFileName);
    addToFront(prefs.prevNameConversionFiles, convFileName);
    prefs.writeToFile(Strings.location + PREFS_FILE_NAME);

    setTitle(Strings.MAIN_FRAME_TITLE + " - " + rawFileName);
    setMenusState(Constants.BEFORE_CLUSTERING);
    // For example, "Loaded f.txt: 500 elements x 12 conditions" for fingerprints, or "Loaded
    // f.sim: 500 elements" for similarity data.
    setStatusLine("Loaded " + rawFileName + ": " + data.getNumOfRows() + " elements"
        + (inRawDataType == Constants.SIMILARITY_DATA ? "" : " x " + data.getNumOfCols() + " conditions"));
    return true;
  }

  protected void addToFront(Vector inFiles, String inFileName) {
    // An empty name, meaning no conversion file, is never stored.
    if (inFileName.equals(""))
      return;
    // Removing first keeps each name once. For example, [a, b, c] with b becomes [b, a, c].
    inFiles.remove(inFileName);
    inFiles.insertElementAt(inFileName, 0);
  }


  //---------- the expression data load wizard ----------

  protected void onOpenExpressionData() {
    // A new wizard run starts from fresh dialogs; step two is created lazily by
    // readExpressionFile.
    disposeExpDataLoadDlgs();
    expDataLoadDlg1 = new ExpressionDataLoadDlg1(this, lastSubType, prevSelectedFile);
    expDataLoadDlg1.setPrevValues(lastSubType);
    expDataLoadDlg1.addPrevFiles(prefs.prevFingerprintsFiles);
    expDataLoadDlg1.addPrevConversionFiles(prefs.prevNameConversionFiles);
    showDialog(expDataLoadDlg1);
  }

  protected void disposeExpDataLoadDlgs() {
    if (expDataLoadDlg1 != null) expDataLoadDlg1.dispose();
    if (expDataLoadDlg2 != null) expDataLoadDlg2.dispose();
    if (expDataLoadDlg3 != null) expDataLoadDlg3.dispose();
    expDataLoadDlg1 = null;
    expDataLoadDlg2 = null;
    expDataLoadDlg3 = null;
  }

  /** Reads the file named in the first step; false (with a message) if there is none. */
  protected boolean readExpressionFile() {
    String rawFileName = expDataLoadDlg1.getRawFileName();
    // A null name is refused before trim is called on it.
    if (rawFileName == null || !(new File(rawFileName.trim())).isFile()) {
      showError(Strings.NO_SUCH_FILE_MSG);
      return false;
    }
    expFileReader = new ExpressionFileReader(rawFileName.trim());
    // the second step is kept while the user moves back and forth
    if (expDataLoadDlg2 == null)
      expDataLoadDlg2 = new ExpressionDataLoadDlg2(this);
    return true;
  }

  /**
   * Parses the file with the second step's settings into parsedExpData: the header line, then a
   * line per gene of {id, symbol, values...}. False, with a message, if a row does not parse.
   */
  protected boolean parseExpressionFile() {
    // Cleared first, so a failed parse cannot leave an older table to be loaded by a later Finish.
    parsedExpData = null;
    String[][] res;
    try {
      ExpressionDataLoadDlg2 dlg = expDataLoadDlg2;
      // The reader is configured from step two's fields. When Finish is pressed in step one, those
      // fields are the new step-two dialog's defaults.
      expFileReader.updateParser(dlg.getDelimiter(), dlg.getHeaderRowNum(), dlg.getDataFirstRowNum(),
          dlg.getGeneIdColNum(), dlg.getGeneSymbolColNum(), dlg.getForbiddenStrsInColNames());
      int numOfGenes = expFileReader.getNumOfGenes();
      res = new String[numOfGenes + 1][];
      // Line indices count from the first data row as 1, so the header's index is its offset from
      // that row plus one. For example, header row 1 and data row 2 give 0.
      res[0] = expFileReader.getFormattedDataLine(dlg.getHeaderRowNum() - dlg.getDataFirstRowNum() + 1);
      for (int i=1; i<=numOfGenes; i++) {
        res[i] = expFileReader.getFormattedDataLine(i);
        if (res[i] == null)
          throw new Exception("row " + (dlg.getDataFirstRowNum() + i - 1) + " has too few columns");
        // Columns 0 and 1 are id and symbol. From column 2 on, each cell must be empty (a missing
        // value) or parse as a float; otherwise the NumberFormatException message is shown below.
        for (int j=2; j<res[i].length; j++) {
          if (!res[i][j].equals(""))
            Float.parseFloat(res[i][j]);
        }
      }
      // Checked after the loop. With zero genes the loop does not run, so this check is what
      // refuses an empty table. A header with fewer than 3 columns has no condition column.
      if (numOfGenes < 1 || res[0] == null || res[0].length < 3)
        throw new Exception("no data rows or no condition columns were found");
    } catch (Exception e) {
      showError("The file could not be parsed with these settings:\n" + e.getMessage());
      return false;
    }
    parsedExpData = res;
    return true;
  }

  /**
   * Writes the parsed table in the standard layout beside the raw file and loads it with the
   * first step's conversion file and data type.
   */
  protected void loadParsedExpressionData() {
    // The table is written beside the raw file, for example "data.txt" gives "data.txt.std.orig".
    // This new name is what loadData records in the title and in the recent-files list.
    String stdFileName = expDataLoadDlg1.getRawFileName().trim() + ".std.orig";
    try {
      FileWriter out = new FileWriter(stdFileName);
      // Each row is written tab-joined on its own line, header first, so loadData reads it as a
      // standard data file.
      for (int i=0; i<parsedExpData.length; i++) {
        String line = parsedExpData[i][0];
        for (int j=1; j<parsedExpData[i].length; j++)
          line += "\t" + parsedExpData[i][j];
        out.write(line + "\n");
      }
      out.close();
    } catch (Exception e) {
      showError("Error while writing file: " + stdFileName + "\n" + e);
      return;
    }
    // The wizard stays open if loading fails, so its settings can be changed and retried.
    if (loadData(stdFileName, expDataLoadDlg1.getConvFileName(), expDataLoadDlg1.getDataSubType()))
      disposeExpDataLoadDlgs();
  }

  public void onExpDataLoadDlg1Next() {
    if (!readExpressionFile())
      return;
    // Step one is hidden, not disposed, so Back can show it again with its entries intact.
    expDataLoadDlg1.setVisible(false);
    showDialog(expDataLoadDlg2);
  }

  public void onExpDataLoadDlg1Finish() {
    // Finishing from step one parses with step two's default settings, created by
    // readExpressionFile.
    if (readExpressionFile() && parseExpressionFile())
      loadParsedExpressionData();
  }

  public void onExpDataLoadDlg2Back() {
    expDataLoadDlg2.setVisible(false);
    expDataLoadDlg1.setVisible(true);
  }

  public void onExpDataLoadDlg2Next() {
    if (!parseExpressionFile())
      return;
    if (expDataLoadDlg3 != null)
      expDataLoadDlg3.dispose();
    // Row 0 is the header, so step three gets it separately from the n gene rows.
    String[][] rows = new String[parsedExpData.length - 1][];
    System.arraycopy(parsedExpData, 1, rows, 0, rows.length);
    expDataLoadDlg3 = new ExpressionDataLoadDlg3(this, parsedExpData[0], rows);
    expDataLoadDlg2.setVisible(false);
    showDialog(expDataLoadDlg3);
  }

  public void onExpDataLoadDlg2Finish() {
    if (parseExpressionFile())
      loadParsedExpressionData();
  }

  public void onExpDataLoadDlg3Back() {
    expDataLoadDlg3.setVisible(false);
    expDataLoadDlg2.setVisible(true);
  }

  public void onExpDataLoadDlg3Finish() {
    // Uses the table parsed when step two's Next was pressed.
    loadParsedExpressionData();
  }


  //---------- Data menu ----------

  /** Called after the used genes or conditions changed: the clustering no longer matches. */
  protected void onUsedDataChanged(String inStatus) {
    // Any stored clustering or biclustering is kept but refused by checkResults until it is run
    // again.
    clustUpToDate = false;
    bicUpToDate = false;
    // For example, "Filtered by variation (300 x 12 used)", with the counts taken after the
    // change.
    setStatusLine(inStatus + " (" + data.getNumOfRows() + " x " + data.getNumOfCols() + " used)");
  }

  /** Asks for a whole number in [inMin, inMax]; null if cancelled or refused with a message. */
  protected Integer askInt(String inQuestion, int inMin, int inMax) {
    // Returns null both on cancel and after showing the range error, so callers treat both cases
    // as doing nothing.
    String txt = JOptionPane.showInputDialog(this, inQuestion);
    if (txt == null)
      return null;
    try {
      int res = Integer.parseInt(txt.trim());
      if (res >= inMin && res <= inMax)
        return new Integer(res);
    } catch (NumberFormatException e) {
    }
    showError("Please enter a whole number between " + inMin + " and " + inMax + ".");
    return null;
  }

  /** Names of the used conditions, by used column. */
  protected String[] getUsedCondNames() {
    ElementArray conds = data.getConditions();
    String[] res = new String[conds.getNumOfUsed()];
    for (int i=0; i<res.length; i++)
      res[i] = conds.getName(conds.getRealIndex(i, Constants.USED_CRITERIA));
    return res;
  }

  protected void onFilterByVariation() {
    int usedGenes = data.getGenes().getNumOfUsed();
    // At least one gene must be dropped. With a single used gene the range 1..0 is empty, and
    // every answer is refused.
    Integer num = askInt("Number of most varying genes to keep:", 1, usedGenes - 1);
    if (num == null)
      return;
    data.filterByVariation(num.intValue());
    onUsedDataChanged("Filtered by variation");
  }

  protected void onFilterByFoldChange() {
    JTextField fold = new JTextField("2", 5);
    JComboBox base = new JComboBox();
    base.addItem("Row minimum");
    base.addItem("Reference (0)");
    String[] condNames = getUsedCondNames();
    for (int i=0; i<condNames.length; i++)
      base.addItem(condNames[i]);
    JTextField minConds = new JTextField("1", 5);
    JPanel panel = new JPanel(new GridLayout(3, 2));
    panel.add(new JLabel("Fold change:"));
    panel.add(fold);
    panel.add(new JLabel("Base condition:"));
    panel.add(base);
    panel.add(new JLabel("Minimal number of conditions:"));
    panel.add(minConds);
    if (JOptionPane.showConfirmDialog(this, panel, "Filter by Fold Change",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    float foldVal;
    int minCondsVal;
    try {
      foldVal = Float.parseFloat(fold.getText().trim());
      minCondsVal = Integer.parseInt(minConds.getText().trim());
    } catch (NumberFormatException e) {
      foldVal = -1;
      minCondsVal = -1;
    }
    // !(foldVal > 0) also refuses NaN, which Float.parseFloat accepts, as well as the -1 set when
    // parsing fails.
    if (!(foldVal > 0) || minCondsVal < 1 || minCondsVal > condNames.length) {
      showError("Please enter a positive fold change and a number of conditions between 1 and "
          + condNames.length + ".");
      return;
    }
    // -1 row minimum, -2 reference, otherwise a used column
    int baseCond = base.getSelectedIndex();
    // Two fixed entries precede the conditions. For example, combo index 4 is used column 4 - 2 =
    // 2.
    if (baseCond == 0) baseCond = Constants.MIN_VAL_COND;
    else if (baseCond == 1) baseCond = Constants.REFERENCE;
    else baseCond -= 2;
    data.filterByFoldChange(foldVal, baseCond, minCondsVal);
    onUsedDataChanged("Filtered by fold change");
  }

  protected void onFilterFromFile() {
    JFileChooser chooser = new JFileChooser(prevSelectedFile);
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    File file = chooser.getSelectedFile();
    setPrevSelectedFile(file);
    // The data is marked changed only when the filter was applied.
    if (data.filterFromFile(file.getPath()))
      onUsedDataChanged("Filtered by the genes of " + file.getName());
  }

  protected void onRemoveFilter() {
    data.resetGeneFiltration();
    onUsedDataChanged("Filter removed");
    showMessage(Strings.FILTER_REMOVED);
  }

  protected void onNormQuantile() {
    setStatusLine(Strings.STATUS_UPDATING_NORMALIZATION);
    data.normQuantile();
    setStatusLineToDefault();
    showMessage(Strings.NORMALIZATION_COMPLETE);
  }

  protected void onNormNonlinearBaseline() {
    JComboBox base = new JComboBox(getUsedCondNames());
    JRadioButton allGenes = new JRadioButton("All genes", true);
    JRadioButton invariantSet = new JRadioButton("Invariant set");
    ButtonGroup group = new ButtonGroup();
    group.add(allGenes);
    group.add(invariantSet);
    JPanel panel = new JPanel(new GridLayout(3, 2));
    panel.add(new JLabel("Baseline condition:"));
    panel.add(base);
    panel.add(new JLabel("Fit on:"));
    panel.add(allGenes);
    panel.add(new JLabel(""));
    panel.add(invariantSet);
    if (JOptionPane.showConfirmDialog(this, panel, "Non-linear Baseline Normalization",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    setStatusLine(Strings.STATUS_UPDATING_NORMALIZATION);
    // The combo lists used conditions in order, so its index is the used column of the baseline.
    data.normNonlinearBaseline(base.getSelectedIndex(),
        allGenes.isSelected() ? Constants.ALL_GENES : Constants.INVARIANT_SET);
    setStatusLineToDefault();
    showMessage(Strings.NORMALIZATION_COMPLETE);
  }

  protected void onResetNormalization() {
    if (JOptionPane.showConfirmDialog(this, Strings.RESET_NORM_MSG, "Reset Normalization",
        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
      return;
    data.updateUsedFingerprints();
    showMessage(Strings.NORMALIZATION_RESET);
  }

  protected void onStandardize(int inMethod) {
    // The method code is the menu position set in createMenuBar.
    data.setStandMethod(inMethod);
    data.standartizeData();
    showMessage(Strings.STANDARTIZATION_COMPLETE);
  }


  //---------- Options menu ----------

  protected void onTransposeData() {
    data.transposeData();
    // Rows and columns change roles, so any clustering is marked stale and the status shows the
    // swapped counts.
    onUsedDataChanged("Data transposed");
  }

  protected void onSelectConditions(boolean inSelectFromAll) {
    // The same dialog class serves both items; the flag decides whether it edits used or shown
    // conditions, and it reports back through onCondSelectionDlgOk.
    ConditionsSelectionDialog dlg = new ConditionsSelectionDialog(this, data.getConditions(),
        inSelectFromAll);
    locateFrame(dlg);
    dlg.setVisible(true);
  }

  /** Applies a selection of conditions: the used ones (type 0) or the shown ones (type 1). */
  public void onCondSelectionDlgOk(boolean[] inSelected, int inType) {
    int numOfSelected = 0;
    for (int i=0; i<inSelected.length; i++)
      if (inSelected[i]) numOfSelected++;
    // An empty selection is refused and nothing changes.
    if (numOfSelected == 0) {
      showError(Strings.COND_NUM_ERR);
      return;
    }
    if (inType == Constants.USED_CONDS_SEL_DLG) {
      // Changing the used conditions alters the matrix, so results are marked stale. Changing only
      // which conditions are shown, below, leaves them valid.
      data.updateUsedFingerprints(null, inSelected, 0);
      onUsedDataChanged("Conditions selected");
    } else {
      data.getConditions().setShown(inSelected);
      setStatusLine(data.getConditions().getNumOfShown() + " conditions shown");
    }
  }

  protected void onSettings() {
    JDialog settings = prefs.createSettingsDlg(this);
    // windowClosed fires after dispose, so the preferences are written with the values the dialog
    // left in prefs.
    settings.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        prefs.writeToFile(Strings.location + PREFS_FILE_NAME);
      }
    });
    showDialog(settings);
  }

  /** Hosts the categories panel; on Ok the conditions take the categories it holds. */
  protected void onDefineCategories() {
    final ElementArray conds = data.getConditions();
    final Vector catNames = new Vector();
    // Distinct non-empty categories, in order of their first condition, become the panel's groups.
    for (int i=0; i<conds.getLength(); i++) {
      String cat = conds.getCategory(i);
      if (cat != null && !cat.equals("") && !catNames.contains(cat))
        catNames.add(cat);
    }
    final Vector contents = new Vector();
    // contents[0] holds the uncategorized names, and contents[i+1] holds the names of catNames[i].
    contents.add(conds.getUncategorizedNames(true));
    for (int i=0; i<catNames.size(); i++) {
      Vector names = new Vector();
      String[] inCat = conds.getNamesInCategory((String)catNames.elementAt(i), true, true);
      for (int j=0; j<inCat.length; j++)
        names.add(inCat[j]);
      contents.add(names);
    }

    // The dialog is modal, so showDialog blocks until Ok or Cancel disposes it.
    final JDialog dlg = new JDialog(this, "Condition Categories", true);
    final CategoriesDefPanel panel = new CategoriesDefPanel(catNames, contents, dlg);
    JPanel okPanel = new JPanel();
    JButton okBtn = (JButton)okPanel.add(new JButton("Ok"));
    JButton cancelBtn = (JButton)okPanel.add(new JButton("Cancel"));
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The Ok handler reads the same catNames and contents vectors that were given to the
        // panel, so the categories applied are whatever those vectors hold when Ok is pressed.
        if (panel.isChanged()) {
          // the conditions carry a category all or none (ElementArray reads them so): with
          // categories, the uncategorized ones get the empty one
          Vector names = (Vector)contents.elementAt(0);
          for (int j=0; j<names.size(); j++)
            conds.setCategory(conds.getIndByName((String)names.elementAt(j)),
                              catNames.isEmpty() ? null : "");
          // Names are found by getIndByName, so each entry must be a condition name of this data.
          for (int i=0; i<catNames.size(); i++) {
            names = (Vector)contents.elementAt(i + 1);
            for (int j=0; j<names.size(); j++)
              conds.setCategory(conds.getIndByName((String)names.elementAt(j)),
                                (String)catNames.elementAt(i));
          }
        }
        dlg.dispose();
      }
    });
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlg.dispose();
      }
    });
    dlg.getContentPane().add(panel, BorderLayout.CENTER);
    dlg.getContentPane().add(okPanel, BorderLayout.SOUTH);
    showDialog(dlg);
  }


  //---------- Clustering menu ----------

  /**
   * Shows an algorithm's panel with Ok and Cancel.
   * @return true if the user pressed Ok
   */
  protected boolean askParams(JPanel inPanel, String inTitle) {
    return JOptionPane.showConfirmDialog(this, inPanel, inTitle, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }

  protected void onKMeans() {
    KMeansPanel panel = new KMeansPanel();
    if (!askParams(panel, "K-means"))
      return;
    int k;
    try {
      k = panel.getNumOfClusters();
    } catch (NumberFormatException e) {
      k = -1;
    }
    // A missing or non-numeric entry becomes -1 and fails this check. k cannot exceed the number
    // of rows.
    if (k < 1 || k > data.getNumOfRows()) {
      showError(Strings.CLUSTERING_INPUT_ERR);
      return;
    }
    runClustering(new KMeansAlgo(k, this));
  }

  protected void onSOM() {
    SOMPanel panel = new SOMPanel();
    if (!askParams(panel, "SOM"))
      return;
    int somK, somL, iterations;
    try {
      somK = panel.getSomK();
      somL = panel.getSomL();
      iterations = panel.getIterations();
    } catch (NumberFormatException e) {
      somK = somL = iterations = -1;
    }
    // The map's somK*somL nodes may not outnumber the rows; for example, a 3 by 4 map needs at
    // least 12.
    if (somK < 1 || somL < 1 || iterations < 1 || somK * somL > data.getNumOfRows()) {
      showError(Strings.CLUSTERING_INPUT_ERR);
      return;
    }
    runClustering(new SOMAlgo(somK, somL, iterations, this));
  }

  protected void onClick() {
    ClickPanel panel = new ClickPanel();
    if (!askParams(panel, "CLICK"))
      return;
    float homogeneity;
    try {
      // Only parsing is checked here. The homogeneity value itself is passed on as entered.
      homogeneity = panel.getHomogeneity();
    } catch (NumberFormatException e) {
      showError(Strings.CLUSTERING_INPUT_ERR);
      return;
    }
    // the output files are named after the data file (a similarity file's name holds ".sim")
    runClustering(new ClickAlgo(data.getRawFileName(), homogeneity, this));
  }

  protected void onClusteringFromFile() {
    ClusteringFromFilePanel panel = new ClusteringFromFilePanel(prevSelectedFile);
    if (!askParams(panel, "Clustering From File"))
      return;
    if (panel.getFileName() == null) {
      showError(Strings.CLUSTERING_INPUT_ERR);
      return;
    }
    // The chosen clustering file becomes the starting point of the next chooser.
    setPrevSelectedFile(new File(panel.getFileName()));
    runClustering(new ClusteringFromFileAlgo(panel.getFileName(), this));
  }

  /** Runs a clustering algorithm on the data and keeps it as the current clustering. */
  protected void runClustering(ClusteringAlgorithm inAlgo) {
    // The algorithm gets the data before operate runs on the event thread, which blocks the window
    // until it ends.
    inAlgo.setData(data);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    setStatusLine(Strings.STATUS_RUNNING_CLUST_ALGO);
    boolean done = inAlgo.operate();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setStatusLineToDefault();
    // A failed run with no message returns silently, and the previous clustering stays current.
    if (!done) {
      if (inAlgo.getErrMessage() != null)
        showError(inAlgo.getErrMessage());
      return;
    }
    clustAlgo = inAlgo;
    clustUpToDate = true;
    // Enables Save Clustering, leaving the other menus as they are.
    setMenusState(Constants.AFTER_CLUSTERING);
    showMessage("Clustering completed: " + inAlgo.getNumOfClusters() + " clusters, "
        + inAlgo.getNumOfSingletons() + " unclustered elements.");
  }


  //---------- Biclustering menu ----------

  protected void onRunBiclustering() {
    BiclusteringAlgorithm algo;
    // With default parameters only the data is set. Otherwise every tuning value comes from the
    // preferences, and the option files are looked up under the working directory.
    if (prefs.bicUseDefaultParams) {
      algo = new BiclusteringAlgorithm(this);
      algo.setData(data);
    } else {
      algo = new BiclusteringAlgorithm(this, data,
          Strings.location + "SambaConstOptFiles/" + prefs.bicOptFilesLoc,
          prefs.bicCoverAntiBicPriorFactor, prefs.bicHashCandTotPThresh, prefs.bicMaxHashSizeMB,
          prefs.bicMaxHashSize, prefs.bicMinHashSize, prefs.bicFocusAllProp, prefs.bicFocusAllVar);
    }
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    setStatusLine(Strings.STATUS_RUNNING_BICLUST_ALGO);
    boolean done = algo.operate();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setStatusLineToDefault();
    // A failed run keeps any previous biclustering.
    if (done)
      setBiclustering(algo);
  }

  protected void onLoadBiclustering() {
    JFileChooser chooser = new JFileChooser(prevSelectedFile);
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    setPrevSelectedFile(chooser.getSelectedFile());
    // The file is read when the algorithm is built, before operate.
    BiclusteringAlgorithm algo = new BiclusteringAlgorithm(this, chooser.getSelectedFile(), data);
    // a file that could not be read was told of by BicSet and holds no biclusters
    if (algo.getBics().getNumOfBics() > 0 && algo.operate())
      setBiclustering(algo);
  }

  protected void setBiclustering(BiclusteringAlgorithm inAlgo) {
    bicAlgo = inAlgo;
    bicUpToDate = true;
    setMenusState(Constants.AFTER_BICLUSTERING);
    // The current biclustering is replaced and Save Biclustering is enabled.
    showMessage("Biclustering completed: " + inAlgo.getBics().getNumOfBics() + " biclusters.");
  }


  //---------- Visualization menu ----------

  /** Tells if a tool needs fingerprint data (similarity data has no conditions). */
  protected boolean needsFingerprints(int inTool) {
    // The four tools listed work without conditions, so they remain available for similarity data.
    return inTool != Constants.TOOL_RAW_DATA_SIMILARITY
        && inTool != Constants.TOOL_CLUSTERED_DATA_SIMILARITY
        && inTool != Constants.TOOL_FUNCTIONAL_ANALYSIS
        && inTool != Constants.TOOL_PROMOTER_ANALYSIS;
  }

  /** Tells if the current results fit the data; otherwise says so. */
  protected boolean checkResults(Object inAlgo, boolean inUpToDate, String inName) {
    // A missing result is reported before staleness, so after New Session or a new load the
    // message asks for a run.
    if (inAlgo == null) {
      showError("There are no " + inName + " results. Please run " + inName + " first.");
      return false;
    }
    if (!inUpToDate) {
      showError(Strings.USED_MATRIX_CHANGED);
      return false;
    }
    return true;
  }

  /** Organism named last in a settings path, e.g. "/yeast" gives "yeast". */
  protected String organism(String inPath) {
    // Without any "/" the whole string is returned, because lastIndexOf gives -1 and the substring
    // starts at 0.
    return inPath.substring(inPath.lastIndexOf("/") + 1);
  }

  /** Builds the visualization tool of the given code from the data, results and preferences. */
  protected void onTool(int inTool) {
    // Promoter analysis runs on biclusters unless the preferences ask for clusters, so it needs
    // exactly one of the two results.
    boolean onBics = inTool == Constants.TOOL_BIC_VIZ
        || (inTool == Constants.TOOL_PROMOTER_ANALYSIS && !prefs.performPromoterAnalOnClusters);
    // The raw matrix, raw similarity, dendrogram and PCA tools need no clustering. PCA uses one
    // only when a current one exists.
    boolean onClusters = !onBics && inTool != Constants.TOOL_RAW_DATA_MATRIX
        && inTool != Constants.TOOL_RAW_DATA_SIMILARITY && inTool != Constants.TOOL_DATA_DENDOGRAM
        && inTool != Constants.TOOL_PCA_TRANSFORM;
    if (onBics && !checkResults(bicAlgo, bicUpToDate, "biclustering"))
      return;
    if (onClusters && !checkResults(clustAlgo, clustUpToDate, "clustering"))
      return;
    // Similarity tools build a rows-by-rows matrix, so they are refused above
    // MAX_ROWS_FOR_SIMILARITY rows.
    if ((inTool == Constants.TOOL_RAW_DATA_SIMILARITY || inTool == Constants.TOOL_CLUSTERED_DATA_SIMILARITY)
        && data.getNumOfRows() > Constants.MAX_ROWS_FOR_SIMILARITY) {
      showError(Strings.DATA_TOO_BIG_FOR_SIM_MSG);
      return;
    }

    // The colour settings are read once and shared by the matrix-like tools below.
    int color = prefs.colorType;
    boolean switchAtAvg = prefs.switchColorAtAverage;
    int extreamPrc = prefs.extreamValsPrc;
    switch (inTool) {
      case Constants.TOOL_RAW_DATA_MATRIX:
        new RawDataMatrixTool(data, this, color, switchAtAvg, extreamPrc).operate();
        break;
      case Constants.TOOL_CLUSTERED_DATA_MATRIX:
        new ClusteredDataMatrixTool(data, this, clustAlgo, color, switchAtAvg, extreamPrc).operate();
        break;
      case Constants.TOOL_RAW_DATA_SIMILARITY:
        new RawDataSimilarityTool(data, this, color, switchAtAvg, extreamPrc).operate();
        break;
      case Constants.TOOL_CLUSTERED_DATA_SIMILARITY:
        new ClusteredDataSimilarityTool(data, this, clustAlgo, color, switchAtAvg, extreamPrc).operate();
        break;
      case Constants.TOOL_CLUSTER_GENE_PATTERNS:
        new ClusterGenePatternsTool(data, this, clustAlgo).operate();
        break;
      case Constants.TOOL_CLUSTER_CONTOUR:
        new ClusterContourTool(data, this, clustAlgo).operate();
        break;
      case Constants.TOOL_ALL_CLUSTERS_MEAN_PATERNS:
        new AllClustsMeanPatternsTool(data, this, clustAlgo).operate();
        break;
      case Constants.TOOL_DATA_DENDOGRAM:
        new DataDendogramTool(data, this, color, switchAtAvg, extreamPrc).operate();
        break;
      case Constants.TOOL_FUNCTIONAL_ANALYSIS:
        new FunctionalAnalysisTool(data, this, clustAlgo, prefs.annotType, prefs.annotSubType,
            prefs.fdrValue, prefs.maxFuncClassSize, organism(prefs.annotationAssocFileLoc), color,
            prefs.funcAnalBgSetSelection, prefs.funcAnalBgSetFileName).operate();
        break;
      case Constants.TOOL_PROMOTER_ANALYSIS:
        PromoterAnalysisTool promoterTool = new PromoterAnalysisTool(data, this,
            onBics ? bicAlgo : clustAlgo, prefs.tfFingerprintType, prefs.promoterAnalysisFdrValue,
            organism(prefs.fingerprintsFileLoc), color, prefs.promoterAnalBgSetSelection,
            prefs.promoterAnalBgSetFileName, prefs.promoterAnalResFileName,
            prefs.promoterAnalCorrection);
        // In bicluster mode the tool is switched before operate is called.
        if (onBics)
          promoterTool.operateOnBics();
        promoterTool.operate();
        break;
      case Constants.TOOL_PCA_TRANSFORM:
        PCATool pcaTool = new PCATool(data, this);
        // A stale or missing clustering is simply left out, so PCA is drawn without cluster
        // information instead of being refused.
        if (clustAlgo != null && clustUpToDate)
          pcaTool.setClusteringAlgo(clustAlgo);
        pcaTool.operate();
        break;
      case Constants.TOOL_BIC_VIZ:
        new BicVisualizationTool(data, this, bicAlgo, prefs.fdrValue, prefs.annotType,
            prefs.annotSubType, organism(prefs.annotationAssocFileLoc),
            prefs.funcAnalBgSetSelection, prefs.funcAnalBgSetFileName, prefs.maxFuncClassSize,
            color, prefs.numOfDispBicGeneAnts, switchAtAvg, extreamPrc).operate();
        break;
    }
  }
}
