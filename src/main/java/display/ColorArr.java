/*
 * Collects positions in two phases: increaseSize counts them, and then addPos fills an array sized
 * from that count. The array is allocated on the first addPos.
 */
package display;

import java.awt.Point;
import java.io.Serializable;

class ColorArr implements Serializable {
	
	protected int size = 0;
	protected int usedSpace = 0;
	protected SerializedPoint[] posArr = null;
	
	public ColorArr(){
	}
	
	public void increaseSize(){
		size++;
	}
	
	public void createPosArr(){
		posArr = new SerializedPoint[size];
	}
	
	public void addPos(int posX, int posY){
		if(posArr == null){
			createPosArr();
		}
		// addPos may be called at most as many times as increaseSize was called before the first
		// addPos; later counting does not grow the array.
		posArr[usedSpace] = new SerializedPoint(posX, posY);
		usedSpace++;
	}
	
	public Point getPos(int ind){
		return posArr[ind];
	}
	
	public int getSize(){
		return size;
	}
}
