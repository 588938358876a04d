/*
 * Integer codes for a position: CENTER is 0, and the eight compass points run clockwise from NORTH
 * = 1 to NORTHWEST = 8. LEFT, RIGHT, TOP, BOTTOM, UP and DOWN are aliases that reuse those same
 * values.
 */
package dialog;

public interface Direction {
  //positions
  public static final int CENTER = 0;
  public static final int NORTH = 1;
  public static final int NORTHEAST = 2;
  public static final int EAST = 3;
  public static final int SOUTHEAST = 4;
  public static final int SOUTH = 5;
  public static final int SOUTHWEST = 6;
  public static final int WEST = 7;
  public static final int NORTHWEST = 8;

  //some applications
  public static final int LEFT = WEST;
  public static final int RIGHT = EAST;
  public static final int TOP = NORTH;
  public static final int BOTTOM = SOUTH;
  public static final int UP = NORTH;
  public static final int DOWN = SOUTH;
}
