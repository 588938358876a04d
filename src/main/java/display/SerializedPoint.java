/*
 * A java.awt.Point subtype whose only addition is a constructor passing x and y through.
 */
package display;

import java.awt.Point;
import java.io.Serializable;

/**
 * A serializable point
 */
class SerializedPoint
      extends Point
      implements Serializable {

   SerializedPoint(int x, int y) {
      super(x, y);
   }

}
