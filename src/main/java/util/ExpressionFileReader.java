/*
 * Loads a delimited expression text file into memory and, once told its layout, serves each data
 * row as a fixed-shape string array. The constructor only reads lines; updateParser must follow,
 * since it sets the delimiter and the 1-based row and column numbers and runs scanData, which
 * fills the counts and the columns that getFormattedDataLine reads.
 */
package util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ExpressionFileReader {
	
	String dataFileName;
	Vector fileLines;
	String delimiter;
	int headerRowNum;
	int firstDataRowNum;
	int geneIdColNum;
	int geneSymbolColNum;
	int numOfGenes = -1;
	int numOfConds = -1;
	String[] forbiddenStrsInColNames;

	int[] legalConds;
	
	public ExpressionFileReader(String inRawFileName) {
		dataFileName = inRawFileName;
		
		fileLines = new Vector();
		
		try {
			FileReader fis = new FileReader(dataFileName);
			BufferedReader bfr = new BufferedReader(fis);
			String nextLine;
			// Reading stops at end of file or at the first empty line, so lines after a blank one
			// are dropped; on an error a dialog is shown and whatever was read stays in fileLines.
			while (true) {
				nextLine = bfr.readLine();
				if (nextLine == null || nextLine.equals(""))
					break;
				fileLines.add(nextLine);
			}
			
			bfr.close();
			fis.close();
		 
		} 
		catch (EOFException eof) {
			eof.printStackTrace();
			JOptionPane.showMessageDialog(null, 
								"Error reading File: " + dataFileName + "\n" +
								"Unexpected EOF encountered. File too short.",
								"File Input Error", JOptionPane.ERROR_MESSAGE);						
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					"Error reading File: " + dataFileName + "\n" +
					"File not found",
					"File Input Error", 
					JOptionPane.ERROR_MESSAGE);	
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					"Error reading File:"+dataFileName+" "+e, "File Input Error", 
					JOptionPane.ERROR_MESSAGE);	
		}
		
	}
	
	public void updateParser(String inDelimiter, int inHeaderRowNum, int inFirstDataRowNum, int inGeneIdColNum, int inGeneSymbolColNum, 
			String[] inForbiddenStrsInColNames) {
		delimiter = inDelimiter;
		headerRowNum = inHeaderRowNum;
		firstDataRowNum = inFirstDataRowNum;
		geneIdColNum = inGeneIdColNum;
		geneSymbolColNum = inGeneSymbolColNum;
		forbiddenStrsInColNames = inForbiddenStrsInColNames;
		
		scanData();
	}
	
	protected void scanData() {
		// Rows from the first data row to the last line count as genes: 101 lines with data
		// starting at row 2 give 100. A header placed below that row lies inside the range and is
		// taken off.
		numOfGenes = fileLines.size() - firstDataRowNum + 1;
		
		if (headerRowNum > firstDataRowNum)
			numOfGenes--;
		
		Vector legalCondsVec = new Vector();
		
		String headerLine = (String)fileLines.get(headerRowNum-1);
		String[] splitedLine = Strings.split(headerLine, delimiter);
		// Two columns are taken as id and symbol; with no symbol column (0) or one equal to the id
		// column only one is non-data, so one is added back.
		numOfConds = splitedLine.length - 2;
		
		if ((geneSymbolColNum == 0) || (geneSymbolColNum == geneIdColNum))
			numOfConds++;
		
		for (int i=0; i<splitedLine.length; i++) {

			boolean legalCond = true;
			for (int j=0; j<forbiddenStrsInColNames.length; j++)
				if (Strings.contains(splitedLine[i], forbiddenStrsInColNames[j]))
					legalCond = false;
			
			// A column whose name holds a forbidden string lowers the count and is not read.
			if (!legalCond) {
				numOfConds--;
			}
			else {
				// Column numbers are 1-based, while i is a 0-based index into the split header.
				if ((i+1 != geneSymbolColNum) && (i+1 != geneIdColNum))
					legalCondsVec.add(new Integer(i));	
			}

		}
		
		// Holds 0-based column indices; for the header ID, Sym, c1, c2 with id column 1 and symbol
		// column 2 it becomes [2, 3].
		legalConds = new int[legalCondsVec.size()];
		for (int i=0; i<legalConds.length; i++)
			legalConds[i] = ((Integer)legalCondsVec.get(i)).intValue();
	}
	
	public int getNumOfGenes() {
		return numOfGenes;
	}
	
	public int getNumOfConds() {
		return numOfConds;
	}

	
	public String[] getFormattedDataLine(int inNumOfLine) {
		try {
			// inNumOfLine is 1-based: with data starting at row 2, gene 1 reads list index 1, the
			// file's second line. The result holds the id, the symbol or an empty string, then the
			// legalConds columns; any failure, such as a short line, prints a message and returns
			// null.
			String line = (String)fileLines.get(firstDataRowNum+inNumOfLine-2);
			String[] splitLine = Strings.split(line, delimiter);
			String[] res = new String[getNumOfConds()+2];
			res[0] = splitLine[geneIdColNum-1];
			
			if (geneSymbolColNum > 0)
				res[1] = splitLine[geneSymbolColNum-1];
			else
				res[1] = "";	
			
			for (int i=2; i<res.length; i++)
				res[i] = splitLine[legalConds[i-2]];
			
			return res;
		}
		catch (Exception e) {
			System.out.println("File Format Exception "+e);
			return null;
		}
	}
}
