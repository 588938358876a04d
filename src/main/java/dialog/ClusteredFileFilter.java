package dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and clustering solution files ("name clusterNo" lines: ".sol" or ".txt") in a
 * file chooser.
 */
public class ClusteredFileFilter extends FileFilter {

  public boolean accept(File f) {
    String name = f.getName().toLowerCase();
    return f.isDirectory() || name.endsWith(".sol") || name.endsWith(".txt");
  }

  public String getDescription() {
    return "Clustering files (*.sol, *.txt)";
  }
}
