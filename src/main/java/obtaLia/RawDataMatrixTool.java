package obtaLia;

import data.ElementArray;
import data.FloatMatrix;
import data.MainData;

import display.MatrixDisplayer;

import java.awt.Dimension;

import unnamed.MainFrame;

import util.Constants;

/**
 * RawDataMatrixTool
 * display of the raw expression data in it's original order
 * 
 */
public class RawDataMatrixTool extends VisualizationTool{

	protected int colorType;	 	/** The type of the color scheme for the display */
	protected boolean switchColorAtAverage;	/** true if we want to switch color at the average, false if not */
	protected int extreamValsPrc;		/** What is the extream color percentage. works good for switchColorAtAverage */
	/**
	 * constructor
	 */
	public RawDataMatrixTool(MainData inData,MainFrame parent, int inColorType, 
							 boolean inSwitchColorAtAverage, int inExtreamValsPrc)
	{
		super(inData,parent);
		colorType = inColorType;
		switchColorAtAverage = inSwitchColorAtAverage;
		extreamValsPrc = inExtreamValsPrc;
	}
	
	/**
	 * 
	 * @return see strings class for tool names and their matching value
	 */
	public int getType()
	{
		return Constants.TOOL_RAW_DATA_MATRIX;
	}
	
	/**
	 * displays directly, without running any calculation
	 */
	public void operate()
	{
		super.onDisplay();
	}
	
	/**
	 * 	gets the frame size from the number of rows and columns
	 */
	protected Dimension getDisplayFrameSize()
	{
		int numOfRows = data.getNumOfRows();
		int numOfCols = data.getNumOfCols();
		// Each column gets 10 pixels and each row 1 pixel, plus a 50 pixel margin; 20 columns and
		// 300 rows give 250 by 350.
		return new Dimension((numOfCols*10)+50,numOfRows+50);
	}

	/**
	 * create display panel and displays it's content
	 */
	protected boolean displayResults()
	{
		
		int rows = data.getNumOfRows();
		// The identity order shows rows in their original order, unlike clustered views.
		int[] rowsOrder = new int[rows];
		for(int i =0 ; i< rows ; i++)
		{
			rowsOrder[i] = i;	
		}
		ElementArray conditions = data.getConditions();
		ElementArray genes = data.getGenes();
		
		FloatMatrix matrixForDisplay = data.getVisibleUsedFingerprints();
		String [] rowNames = genes.createVizNamesArray();
		String [] colNames = conditions.createVizNamesArray();
		
		displayPanel = new MatrixDisplayer(data,matrixForDisplay,rowNames,colNames,colorType,rowsOrder,getType(),null);
		((MatrixDisplayer)displayPanel).setSwitchColorsAtAverage(switchColorAtAverage);
		((MatrixDisplayer)displayPanel).setExtreamValsPrc(extreamValsPrc);
		((MatrixDisplayer)displayPanel).init();
		
		createDisplayFrame();
		return true;
	}
}
