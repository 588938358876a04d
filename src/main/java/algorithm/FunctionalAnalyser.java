/*
 * Runs an external annotation-enrichment script on the clustering and loads its results as
 * per-cluster matrices of p-values, member counts and percentages of cluster size. operate()
 * drives the flow: callExternalScript() writes a params file, runs the script and monitors it,
 * then extractFuncNamesFromOutput() filters the script's "_tmp" output into a second file and
 * collects the distinct function names. operate() then re-reads that filtered file and fills each
 * matrix at [cluster - 1][function index]. Temporary files go into the shared filesForDeletion
 * vector. The getters return null before operate() has run.
 */
package algorithm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import util.Constants;

public class FunctionalAnalyser 
{
	/**
	 * Holds the constructor's inFDR, used as a plain cutoff on 10^log10PVal when filtering script
	 * output.
	 */
	protected float threshPVal;
	protected String organismDirPathName; 
	protected Runtime runtime;
	protected String annotType;
	/**
	 * Indexed by Constants.PROCESS, FUNCTION and LOCATION; null accepts every subtype.
	 */
	protected boolean[] annotSubType;
	protected String[] functionNames;
	protected float[][] pValues; // dimensions are [clusters][functions]
	/**
	 * Same [clusters][functions] shape as pValues; relativeParts holds percentages of cluster
	 * size, absoluteParts raw member counts, both 0 where a pair never appears.
	 */
	protected float[][] relativeParts;
	protected float[][] absoluteParts;
	protected int bgSetSelection;
	protected String clustFileName;
	protected String bgSetFileName;
	/**
	 * Shared with the caller; this class only adds the script's "_tmp" output and the params file
	 * to it.
	 */
	protected Vector filesForDeletion;
	protected int numOfClusters;
	protected int maxClassSize;
	/**
	 * Indexed by cluster number minus one and used as the denominator for relativeParts.
	 */
	protected int[] clustSizes;
	
		
	/**
	 * Only stores the arguments; the script runs later, in operate().
	 */
	public FunctionalAnalyser(String inAnnotType, boolean[] inAnnotSubType, float inFDR, int inMaxClassSize,
			String inOrganismDirPathName,
			int inBgSetSelection, String inClustFileName, 
			String inBgSetFileName, Vector inFilesForDeletion,
			int inNumOfClusters, int[] inClustSizes)
	{
		threshPVal = inFDR;
		pValues = null;
		relativeParts = null;
		functionNames = null;
		organismDirPathName = inOrganismDirPathName;
		bgSetSelection = inBgSetSelection;
		annotType = inAnnotType;
		annotSubType = inAnnotSubType;
		clustFileName = inClustFileName;
		bgSetFileName = inBgSetFileName;
		filesForDeletion = inFilesForDeletion;
		numOfClusters = inNumOfClusters;
		clustSizes = inClustSizes;
		maxClassSize = inMaxClassSize;
	}
	
	
	public float[][] getPValues()
	{
		return pValues;
	}
	
	public float[][] getRelativeParts()
	{
		return relativeParts;
	}
	
	public float[][] getAbsoluteParts()
	{
		return absoluteParts;
	}
	
	public String[] getFunctionNames()
	{
		return functionNames;
	}
	
	/**
	 * Reads the script output from inFileName + "_tmp" and writes only the lines that pass both
	 * filters to inFileName, which operate() parses later. Returns each distinct combined name
	 * once, or null on IOException.
	 */
	private String[] extractFuncNamesFromOutput(String inFileName, float inThreshPVal)
	{

		Vector namesVec = new Vector();
		try (FileWriter out = new FileWriter(new File(inFileName));
			FileReader fis = new FileReader(inFileName + "_tmp"))
		{
			// The raw output is registered for deletion as soon as it is opened, whatever happens
			// afterwards.
			filesForDeletion.add(new File(inFileName + "_tmp"));
			BufferedReader bfr = new BufferedReader(fis);
			
			String nextLine = bfr.readLine();
			// read the functional names and
			// format is 
			// cluster#\t'name'\tlog10PVal\t...'type' ... 
			while (nextLine != null)
			{
				// Including the quote as a delimiter strips quotes from names; StringTokenizer
				// merges adjacent delimiters, so the tab-quote pairs yield no empty tokens.
				StringTokenizer strToken = new StringTokenizer(nextLine, "\t'");
				strToken.nextToken(); // first token is the cluster no.
				String name = strToken.nextToken();
				float pVal = (float) Math.pow(10, Double.parseDouble(strToken.nextToken()));
				// Written as a negation so a p-value equal to the threshold is kept, e.g. cutoff
				// 0.05: exponent -1.5 gives 0.0316 (kept), -1 gives 0.1 (dropped).
				if (!(pVal > inThreshPVal))
				{
					String tmp = "";
					tmp = strToken.nextToken();
					tmp = strToken.nextToken();
					tmp = strToken.nextToken();
					// The sixth token becomes the name suffix; operate() rebuilds the same key
					// from the same token, and any mismatch there makes it fail.
					name = name + " - " + tmp;
					// The seventh token is the subtype letter; the next line must be read before
					// continue, or the loop would repeat this line.
					if (!annotSubTypeMatch(strToken.nextToken()))
					{
						nextLine = bfr.readLine();
						continue;
					}
					out.write(nextLine + "\n");
					boolean exists = false;
					// The first occurrence fixes each name's column index in all matrices.
					for (int i = 0; i < namesVec.size(); i++)
					{
						if (((String) namesVec.get(i)).equals(name))
							exists = true;
					}
					if (!exists)
						namesVec.add(name);
				}
				nextLine = bfr.readLine();
			}
			bfr.close();
			fis.close();
			out.flush();
			out.close();
		}
		catch (IOException e) 
		{
			// Parse errors on a malformed line are not caught here; they reach the general catch
			// in callExternalScript().
			System.out.println(e);
			return null;
		}	
		String[] res = new String[namesVec.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = (String) namesVec.get(i);
		return res;		
	}
	
	
	/**
	 * Strings other than "P", "F" and "L" always match.
	 */
	private boolean annotSubTypeMatch(String annotSubTypeStr)
	{
		System.out.println("trying to find match for annotation type " + annotSubTypeStr);
		if (annotSubType == null)
			return true;
		if (annotSubTypeStr.equals("P"))
			if (!annotSubType[Constants.PROCESS]) // biological process
				return false;
		if (annotSubTypeStr.equals("F"))
			if (!annotSubType[Constants.FUNCTION]) // molecular function
				return false;
		if (annotSubTypeStr.equals("L"))
			if (!annotSubType[Constants.LOCATION]) // cellular location
				return false;
		System.out.println("found poasitive match");
		return true;
	}
	
	/**
	 * Only an os.name of exactly "Linux" or "Unix" runs the script through perl; any other system
	 * runs the executable.
	 */
	protected String getScriptCmd()
	{
		String osName = System.getProperty ( "os.name" );
		String plCommand;
		
		if ((!osName.equals("Linux")) && (!osName.equals("Unix")))
		{
        	// use the compiled version of the script
			plCommand = "annot_sets.exe";
		}
        else
        {
        	plCommand = "perl annot_sets.pl";
        }
		return plCommand;
	}
	
	/**
	 * Arguments go through a params file rather than the command line, so quoted paths with spaces
	 * reach the script intact.
	 */
	private boolean callExternalScript(String outputFileName)
	{
		try    
		{
			String plCommand = getScriptCmd();
			
			// Add the actual arguments to the params file
        	// first argument is the organism's varob file
			String params = organismDirPathName + "/varob.txt";
			// argument 2 - background set file name
			if (!bgSetFileName.equals(""))
				params += " \"" + bgSetFileName + "\"";
        	// argument 3 - Annotations type
			params += " \"annots/" + annotType + "\"";
			// argument4 - annotations source
			params += " \"" + organismDirPathName + "/annots/" + annotType + "\"";
			// argument5 - clustershort file name
			params += " \"" + clustFileName + "\"";
			// argument6 - output file name
			params += " \"" + outputFileName + "_tmp\"";
			// remaining numeric arguments, the last one is the maximal class size
			params += " 50 3 " + this.maxClassSize;
			
			// The file is relative to the working directory and is overwritten on each call.
			String paramsFileName = "funcAnalParamsFile.txt";
			File paramsFile = new File(paramsFileName);
			FileWriter out = new FileWriter(paramsFile);
			out.write(params);
			out.flush();
			out.close();
			filesForDeletion.add(paramsFile);
			plCommand += " " + paramsFileName;
			runtime = Runtime.getRuntime();
	        Process prcs = runtime.exec(plCommand);
	        ExternalProcessHandler handler = new ExternalProcessHandler(prcs);
	        handler.setNumberOfStreamReadTrials(10);
	        // A false result from the handler aborts before any output is read.
	        if (!handler.monitor(null))
	        	return false;
	    	// Sets the field whose length operate() uses for the matrix widths.
	    	functionNames = extractFuncNamesFromOutput(outputFileName, threshPVal);
	    	if (functionNames == null)
	    		return false;
	    	return true;
		}
        
		catch (IOException e)
	    {
			System.out.println(e + " " + e.getMessage());
	    	e.printStackTrace();
	    	return false;
	    }
	    
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    	JOptionPane.showMessageDialog(null,"Error while running Script\n" + e, "", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    
	    
	}
	
	public boolean operate()
	{
				
	    String outFileName = "funcAnalRes.txt";
	    if (!callExternalScript(outFileName))
	    	return false;
	    // One column per distinct function name that survived filtering.
	    pValues = new float[this.numOfClusters][functionNames.length];
	    // initialize PVal array 
	    // original p-values never exceed 1, thus if a certain function wasn't significant in a cluster,
	    // the corresponding value will be 2
	    for (int i = 0; i < pValues.length; i++)
	    {
	    	for (int j = 0; j < pValues[0].length; j++)
	    		pValues[i][j] = 2;
	    }
	    relativeParts = new float[this.numOfClusters][functionNames.length];
	    absoluteParts = new float[this.numOfClusters][functionNames.length];
	    // read the results
		try (FileReader fis = new FileReader(outFileName))
		{
			BufferedReader bfr = new BufferedReader(fis);
			String s;
			// read the functional names and
			// format is 
			// cluster#\t'name'\tlog10PVal\t...'type' ... 
			while ((s = bfr.readLine()) != null)
			{
				StringTokenizer strToken = new StringTokenizer(s, "\t'");
				// Parsed as float and truncated, so "3.0" becomes cluster 3, row 2.
				int clustId = (int) Float.parseFloat(strToken.nextToken());
				String func = strToken.nextToken();
				double pValExponent = Double.parseDouble(strToken.nextToken());
				float pVal = (float) Math.pow(10, pValExponent);
				strToken.nextToken(); // skipped field
				float  numOfMembers = Float.parseFloat(strToken.nextToken());
				func = func + " - " + strToken.nextToken();
				// find function index
				int funcInd = -1;
				for (int j = 0; j < functionNames.length; j++)
				{
					if (functionNames[j].equals(func))
					{
						funcInd = j;
						break;
					}
				}
				// Every line here came from the filtered file, so a missing name means the two
				// parses disagree.
				if (funcInd < 0) // functions was not significant, error
					return false;
				pValues[clustId - 1][funcInd] = pVal;
				absoluteParts[clustId - 1][funcInd] = numOfMembers;
				// Float division: 4 members in a cluster of 20 gives 20.0.
				relativeParts[clustId - 1][funcInd] = 100 * (numOfMembers / clustSizes[clustId - 1]);
			}
			bfr.close();
			fis.close();
			// The filtered file is deleted here only after a full successful parse.
			File outFile = new File(outFileName);
			outFile.delete();
		}
		catch (IOException e) 
		{
			System.out.println(e);
			return false;
		}	
		
		return true;
	}
}
