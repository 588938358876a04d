package dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and similarity representation files (".sim") in a file chooser.
 */
public class SimFileFilter extends FileFilter {

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".sim");
  }

  public String getDescription() {
    return "Similarity files (*.sim)";
  }
}
