package obtaLia;

import data.ElementArray;
import data.MainData;

import display.SimilarityMatrixDisplayer;

import java.awt.Dimension;

import unnamed.MainFrame;

import util.Constants;

/**
 * RawDataSimilarityTool
 * display of the raw data similarity matrix in it's original order
 * 
 */
public class RawDataSimilarityTool extends VisualizationTool{
	protected int colorType;	 	/** The type of the color scheme for the display */
	protected boolean switchColorAtAverage;	/** true if we want to switch color at the average, false if not */
	protected int extreamValsPrc;		/** What is the extream color percentage. works good for switchColorAtAverage */
	
	/**
	 * constructor
	 */
	public RawDataSimilarityTool(MainData data,MainFrame parent, int inColorType,
								 boolean inSwitchColorAtAverage, int inExtreamValsPrc)
	{
		super(data,parent);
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
		return Constants.TOOL_RAW_DATA_SIMILARITY;
	}

	/**
	 * displays directly, without running any calculation
	 */
	public void operate()
	{
		super.onDisplay();
	}

	/**
	 * 	gets the frame size from the number of rows
	 */
	protected Dimension getDisplayFrameSize()
	{
		int numOfDisplayedRows = data.getNumOfRows();
		// Square frame, one pixel per row plus 40; 500 rows give 540 by 540.
		return new Dimension(numOfDisplayedRows+40,numOfDisplayedRows+40);
	}
	
	/**
	 * running the algorithms if needed - calculate the similarity matrix
	 */
	protected boolean runAlgorithms()
	{
		//calculate the similarity matrix unless the data is similarity data
		if(parent.getRawDataType() != Constants.SIMILARITY_DATA)
		{
			data.calcSimilarity();
		}
		return true;
	}

	/**
	 * create display panel and displays it's content
	 */
	protected boolean displayResults()
	{
		// Identity order shows genes as loaded, with no cluster grouping.
		int numOfDisplayedRows = data.getNumOfRows();
		int [] displayOrder = new int[numOfDisplayedRows];
		for(int i =0 ; i< numOfDisplayedRows  ; i++)
		{
			displayOrder[i] = i;
		}
		
		ElementArray genes = data.getGenes();
		String [] geneNames = genes.createVizNamesArray();
		
		displayPanel = new SimilarityMatrixDisplayer(data,data.getSimilarityMatrix(),geneNames,
						colorType,displayOrder,getType(),null);
		((SimilarityMatrixDisplayer)displayPanel).setSwitchColorsAtAverage(switchColorAtAverage);
		((SimilarityMatrixDisplayer)displayPanel).setExtreamValsPrc(extreamValsPrc);
		((SimilarityMatrixDisplayer)displayPanel).init();
		
		createDisplayFrame();
		return true;
	}
}
