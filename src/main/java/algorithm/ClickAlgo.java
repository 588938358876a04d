package algorithm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import unnamed.MainFrame;

import util.Constants;
import util.Strings;

public class ClickAlgo extends ClusteringFromFileAlgo {
	

	protected static final float DEFAULT_THRESHOLD = 1.0f;

	/** a flag that indicates that the user Files need to be protected. */
	protected boolean protectUserFiles;

	/** The runtime...*/
	protected Runtime runtime;

	/** The name of the output file*/
	protected String outputFileName;

    /** The prefix of the output files*/
    protected String outputFilePrefix;


	/** The user's preferred homogeneity value.*/
	protected float homogeneity;

    /** The suffix of the similarity file */
    protected String similaritySuffix;




	public ClickAlgo(String inOutputFileName, float inHomogeneity, MainFrame inFrame)
	{
		// Click writes its clusters to "<prefix>.res.sol", which the superclass parses as the
		// result file.
		super(inOutputFileName + ".res.sol",inFrame);
		outputFileName=inOutputFileName + ".res.sol";
        outputFilePrefix=inOutputFileName;
		homogeneity = inHomogeneity;
		protectUserFiles = false;
	}



	public float getHomogeneity(){return homogeneity; }
	

	protected boolean createParamsFile(String inName, String inputFilePref, String outFilePref){
		try{
			System.out.println("Generating params file: "+inName);

			File paramFile;

			String similarityParam;

			
			int dataType = data.getRawDataType();


			data.getStandMethod();


			int simType = data.getSimType();
			// CORRELATION_COEFFICIENT selects correlation; any other value, unknown ones included, falls back to
			// dot product.
			if (simType==Constants.CORRELATION_COEFFICIENT){
				similarityParam = "CORRELATION";
                similaritySuffix = ".co";
			}
			else {  // if simType is cosine /dot product, or unknown (error)...
				similarityParam = "DOTPRODUCT";
                similaritySuffix = ".dp";

			}


			paramFile  = new File(inName);
			FileWriter out = new FileWriter(paramFile);
			out.write("DATA_TYPE\n");
			if (data.getRawDataType() == Constants.SIMILARITY_DATA ) {out.write("SD \n");}
			else {out.write("FP \n");} 

			out.write("INPUT_FILES_PREFIX\n"+inputFilePref+" \n");
			out.write("OUTPUT_FILE_PREFIX\n"+outFilePref+" \n");


			// SIMILARITY_TYPE and HOMOGENEITY are written only for data other than similarity data,
			// which already holds similarities.
			if (dataType != Constants.SIMILARITY_DATA){ 
				out.write("SIMILARITY_TYPE\n"+similarityParam+" \n");

				// Values outside [0,1] are left out, and Click then uses its own default
				// homogeneity; createParamsString reports this as "Default".
				if (homogeneity >= 0.0f && homogeneity <= 1.0f)
					out.write("HOMOGENEITY\n" + homogeneity + " ");
				}

			
			out.flush();
			out.close();
			
			// The params file is queued for deletion with the other temporary files.
			tempFileNames.add(inName);
			return true;
		}catch(Exception e){errMsg = "Error writing " + inName + "\n" + e; return false;}
	}



	public boolean operate(){
		try{

		if (data == null)
			return false;

		// Results already exist, so Click is not run again; repeat calls return at once.
		if (clusteringResults != null)
			return true;
		

		int dataType = data.getRawDataType();
		String fileNamePrefix;


		if (dataType == Constants.SIMILARITY_DATA){
			// Similarity input must contain ".sim"; when it is absent, indexOf gives -1, substring
			// throws, and the catch below reports the failure.
			int index = fileName.indexOf(".sim"); 
			fileNamePrefix = fileName.substring(0,index);
		}else{
			int index=fileName.lastIndexOf(".");
			if (index>=0)
				fileNamePrefix = fileName.substring(0,index)+"_exp";
			else
				fileNamePrefix = fileName+"_exp";
			// Non-similarity input is first written to "<prefix>.orig", and the params file points
			// Click at this prefix. For "genes.txt" the prefix is "genes_exp", so the file is
			// "genes_exp.orig".
			if (!data.writeDataIntoFile(fileNamePrefix+".orig",true,false))
				return false;
			tempFileNames.add(fileNamePrefix+".orig");

		}
				


		

		String inputFileName = fileNamePrefix + "_clickParams.txt";
		
	    if (!createParamsFile(inputFileName, fileNamePrefix, outputFilePrefix)){
			cleanUp();
			return false;
		}

		

		runtime = Runtime.getRuntime();
		Process prcs;
		String[] cmd;


		String osName = System.getProperty("os.name" );  

		// Only an os.name of exactly "Linux" or "Unix" uses the perl wrapper; every other OS runs
		// click.exe directly. Each path is passed as one argument, so spaces in it survive.
		if ( osName.equals( "Linux" )||
			 osName.equals( "Unix")) {        
			// on a unix machine, click is started through the run.pl perl script
			cmd = new String[] {"perl", "run.pl", Strings.location+"click.exe", inputFileName};
		}
		
		else {
			cmd = new String[] {Strings.location+"click.exe", inputFileName};

		}



		prcs = runtime.exec(cmd);
		// The error stream is read to its end beside the output below, so Click cannot block on a
		// full pipe of either; its first line is kept for the exception message.
		BufferedReader errReader = new BufferedReader(new InputStreamReader(prcs.getErrorStream()));
		FutureTask<String> errLine = new FutureTask<>(() ->
			errReader.lines().reduce((first, next) -> first).orElse(null));
		new Thread(errLine).start();

		//This part is used to block the algorithm
		InputStreamReader isr = new InputStreamReader(prcs.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String s;
		while ( (s = br.readLine()) != null)
			mainFrame.setStatusLine(s);

		// Both streams are read to their end, stdout above and stderr by errLine; only the first
		// stderr line goes into the exception message.
		if (prcs.waitFor() != 0){
			String line = errLine.get();
			throw new Exception("Error while running Click:" + line);
		}
		
		
		if (data.getRawDataType() != Constants.SIMILARITY_DATA){
            tempFileNames.add(fileNamePrefix+similaritySuffix+".fpn");
			// Only when the user agrees to deletion are the .sim and .distrib files queued as
			// temporary files. The .fpn file is always queued.
			if (JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(null,"Click has generated a similarity and a \'.distrib\' files for your data.\n keeping the files might save significant time in the next run.\n Would you like to delete the files?", "Confirm Files Deletion", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)){
				tempFileNames.add(fileNamePrefix+similaritySuffix+".sim");
				tempFileNames.add(fileNamePrefix+similaritySuffix+".distrib");}
        }
		else {
            if (JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(null,"Click has generated a \'.distrib\' file for your data.\n keeping the file might save significant time in the next run.\n Would you like to delete the file?", "Confirm Files Deletion", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)){
                // similaritySuffix was set by createParamsFile earlier in this run, so it matches
                // the suffix Click used.
                tempFileNames.add(fileNamePrefix+similaritySuffix+".distrib");
            }
        }
		// The result file is queued for cleanup before super.operate() reads it; cleanUp() runs
		// only after parsing.
		tempFileNames.add(outputFileName);
		super.operate();
		cleanUp();


		// If every row is a singleton, the run counts as a failure even though Click exited
		// normally.
		if (getNumOfSingletons() >= data.getNumOfRows()){ // no clusters were found.
			errMsg = "No clusters were found.";
			return false;
		}

		
		return true;
	}
	catch(IOException e){
		e.printStackTrace();
		cleanUp();
		return false;		
	}
	catch(InterruptedException e){
		e.printStackTrace();
		cleanUp();
		JOptionPane.showMessageDialog(null,
					"Error while running Click\n"+e,
					"Error during Init",
					JOptionPane.ERROR_MESSAGE);
		
		return false;		

	}
	catch(Exception e){
		e.printStackTrace();
		cleanUp();
		JOptionPane.showMessageDialog(null,
					"Error while running Click\n"+e,
					"Error during Init",
					JOptionPane.ERROR_MESSAGE);
		return false;
	}

}



	

	
	public int getType(){return Constants.CLICK;}
	
    public boolean isEqual(Algorithm inAlgo)
	{
		// Equal only to another ClickAlgo with the same homogeneity; the float is
		// compared exactly.
		if (inAlgo.getType()!=Constants.CLICK)
			return false;
		float homogeneity2 = ((ClickAlgo) inAlgo).getHomogeneity();
		
		if (homogeneity2 != this.homogeneity)
			return false;
		return true;
	}//isEqual

		

	/**
	 * Each existing user file "<name>.<ext>" is renamed to "<name>tmparbitclick.<ext>" so Click
	 * cannot overwrite it. The first mv failure stops the remaining moves.
	 */
	protected void secureUserFiles(String name)
	{
		try{
			Process mvRes; 

			if(new File(name + ".desc").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + ".desc", name + 
					"tmparbitclick.desc"});	
				if(mvRes.waitFor() != 0) throw new Exception("mv error");
			}
			if(new File(name + ".fp" ).exists()){
				mvRes = runtime.exec(new String[] {"mv", name + ".fp", name + 
					"tmparbitclick.fp"});	
				if(mvRes.waitFor() != 0) throw new Exception("mv error");
			}
		
			if(new File(name + ".names").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + ".names", 
					name + "tmparbitclick.names"});	
				if(mvRes.waitFor() != 0) throw new Exception("mv error");	
			}
			if(new File(name + ".info").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + ".info", 
					name + "tmparbitclick.info"});	
				if(mvRes.waitFor() != 0) throw new Exception("mv error");	
			}
			if(new File(name + ".pat").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + ".pat", 
					name + "tmparbitclick.pat"});	
				if(mvRes.waitFor() != 0) throw new Exception("mv error");	
			}
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
										"Error during Preprocessing for Click\n"+e,
										"Error during Init",
										JOptionPane.ERROR_MESSAGE);
		}
	}// secure user files

	public  String createParamsString(){

		String res = "Requested homogeneity value: ";
		
		if (homogeneity >= 0.0f && homogeneity <= 1.0f)
			res += " "+homogeneity;
		else 
			res += "Default";

		return res;		

	}

	/**
	 * Reverses secureUserFiles, and also restores a .sim file. The mv exit codes are not checked,
	 * and runtime must already be set by operate().
	 */
	protected void restoreUserFiles(String name)
	{
		try{
			Process mvRes;
			if (new File(name+"tmparbitclick.desc").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + "tmparbitclick.desc", 
					name + ".desc"});
			}
			if (new File(name+"tmparbitclick.fp").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + "tmparbitclick.fp", 
					name + ".fp"});	
			}
			if (new File(name+"tmparbitclick.sim").exists()){
				mvRes = runtime.exec(new String[] {"mv", name + "tmparbitclick.sim", 
					name + ".sim"});
			}
			if (new File(name+"tmparbitclick.names").exists()){
			mvRes = runtime.exec(new String[] {"mv", name + "tmparbitclick.names", 
					name + ".names"});
			}
			if (new File(name+"tmparbitclick.info").exists()){
			mvRes = runtime.exec(new String[] {"mv", name + "tmparbitclick.info", 
					name + ".info"});
			}
			if (new File(name+"tmparbitclick.pat").exists()){
			mvRes = runtime.exec(new String[] {"mv", name + "tmparbitclick.pat", 
					name + ".pat"});
			}
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
										"Error during Preprocessing for Click\n"+e,
										"Error during Init",
										JOptionPane.ERROR_MESSAGE);
		}
	}


}
