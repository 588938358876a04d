/*
 * Represents a coloured straight line y = slope*x + interscept; getY evaluates it and getX solves
 * it back for x by dividing by the slope.
 */
package util;

import java.awt.Color;
import java.io.Serializable;

public class Line implements Serializable {

	float slope;
	float interscept;
	
	protected Color color;
	
	public Line(float inSlope, float inInterscept, Color inColor) {
		slope = inSlope;
		interscept = inInterscept;
		color = inColor;
	}
	
	public float getY(float inX) {
		return ((slope * inX) + interscept);
	}
	
	public float getX(float inY) {
		return ((inY - interscept)/slope);
	}
	
	public Color getColor() {
		return color;
	}
}
