package algorithm;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;

/**
 * wrapper class for dealing with the input and error streams of a 
 * process during runtime.
 */
public class ExternalProcessHandler {

  Process prcs;
  int numOfStreamReadTrials = 30; // number of times to check for new chars in streams.
  
  /**
   * mode indicates whether the process is run in back or in front mode.
   * 0 is front and 1 is back.
   */
  int mode = 0;
  
  public ExternalProcessHandler(Process inPrcs) {
    prcs = inPrcs;
  } // constructor
  
  public void setNumberOfStreamReadTrials(int inNum) {
    numOfStreamReadTrials = inNum;
  } // setNumberOfStreamReadTrials::ExternalProcessHandler
  
  /**
   * monitors the error and input streams of the process run, until the run 
   * is over.
   * @param outFileName - either null, or the name of the file to write the output of the 
   * prcoess run into, for debug purpose.
   * @return true if the process was successful, false otherwise.
   */
  public boolean monitor(String outFileName) {
    try {
      FileWriter out = null;
      if (outFileName != null) {
        out = new FileWriter(outFileName);
      } // if
      InputStreamReader isr = new InputStreamReader(prcs.getInputStream());
      InputStreamReader esr = new InputStreamReader(prcs.getErrorStream());
      BufferedReader br = new BufferedReader(esr); // read error stream
  
      // Polls up to numOfStreamReadTrials times, 500 ms apart; with the default 30 that is about
      // 15 seconds of waiting before the error stream is read.
      for (int i = 0; (i< numOfStreamReadTrials) && (!br.ready()); i++) {   // wait for data from process
        if (mode == 0)
          System.out.println("waiting for err stream");
        if (out != null) {
          out.write("waiting for err stream\n");
        } // if
        Thread.sleep(500);
      } // for
      // The error stream is read to its end in a thread of its own while standard output is read
      // below, so the process cannot block on a full pipe of either.
      BufferedReader ebr = br;
      FileWriter eout = out;
      FutureTask<Void> errReader = new FutureTask<>(() -> {
        if (mode == 0) {
          System.out.println("reading err stream:");
        } // if
        if (eout != null) {
          eout.write("reading err stream:\n");
        } // if
        String s;
        while((s = ebr.readLine()) != null) {
          if (mode == 0) {
            System.out.println(s);
          } // if
          if (eout != null) {
            eout.write(s + "\n");
          } // if
        } // while
        return null;
      });
      new Thread(errReader).start();
      // The same polling is repeated for standard output.
      br = new BufferedReader(isr);
      System.out.println("input stream bfr ready? " + br.ready());
  
  
      for (int i = 0; (i < numOfStreamReadTrials) && (!br.ready()); i++) {    // wait for data from process
        if (mode == 0) {
          System.out.println("waiting for input stream");
        } // if
        if (out != null) {
          out.write("waiting for input stream\n");
        } // if
        Thread.sleep(500);
      } // for
      // Read to its end even when nothing came within the polling, as the process may write later.
      if (mode == 0) 
        System.out.println("reading input stream:");
      if (out != null) {
        out.write("reading input stream:\n");
      } // if
      String line;
      while((line = br.readLine()) != null) {
        if (mode == 0) 
          System.out.println(line);
        if (out != null) {
          out.write(line + "\n");
        } // if
      } // while
      errReader.get(); // the error stream is at its end too
  
      if (mode == 0) 
        System.out.println("finished input stream");
      if (out != null) {
        out.write("finished input stream\n");
      } // if
  
      if (mode == 0) 
        System.out.println("calling wait for");
      if (out != null) {
        out.write("calling wait for\n");
        out.flush();
        out.close();
      }  // if
      // Success means exit code 0; an interrupted wait or any other exception also yields false.
      if (prcs.waitFor() != 0) {
        return false;
      } // if
      else {
        return true;
      }
      
    } // try
    catch (Exception e) {
      e.printStackTrace();
      return false;
    } // catch
  } // monitor

} // ExternalProcessHandler
