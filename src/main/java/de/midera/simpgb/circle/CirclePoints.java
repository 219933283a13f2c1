package de.midera.simpgb.circle;

import java.util.Vector;

//Places points around a circle.
class CirclePoints {

  //Returns DoublePoints about step pixels apart, once round the
  //circle clockwise on screen, starting next to the top.
  static Vector circle(int xCenter, int yCenter, double radius, int step) {
    Vector points = new Vector();
    // Points per quadrant: the quarter arc length divided by step, at least 1. For radius 75 and
    // step 1 that is round(117.8) = 118, so 472 points in all.
    int n = Math.max(1, (int) Math.round(radius * Math.PI / 2 / step));
    //Signs of the quadrants in clockwise order: top right, bottom right,
    //bottom left, top left (y grows downwards).
    int[][] signs = {{1, -1}, {1, 1}, {-1, 1}, {-1, -1}};
    Comparer byX = new XComparer();
    Comparer byY = new YComparer();

    for (int q = 0; q < signs.length; q++) {
      //One quadrant mirrored; no point lies on an axis, so none repeats.
      Vector quadrant = new Vector();
      for (int k = 0; k < n; k++) {
        // The half-step offset keeps points off the axes and leaves one full step across each axis
        // between quadrants.
        double angle = (k + 0.5) * Math.PI / 2 / n;
        quadrant.addElement(new DoublePoint(xCenter + signs[q][0] * radius * Math.cos(angle),
                                            yCenter + signs[q][1] * radius * Math.sin(angle)));
        }
      //Clockwise, x rises on the top half and y rises on the right half.
      sort(quadrant, byX, -signs[q][1]);
      // Within a quadrant x and y both change steadily with the angle, so this stable sort keeps
      // the order of the first.
      sort(quadrant, byY, signs[q][0]);
      points.addAll(quadrant);
      }
    return points;
    }

  //Stable insertion sort: order 1 sorts ascending, -1 descending.
  private static void sort(Vector v, Comparer comparer, int order) {
    for (int i = 1; i < v.size(); i++) {
      Object o = v.elementAt(i);
      int j = i;
      // Only a result equal to order moves an element, so equal elements keep their places.
      for (; j > 0 && comparer.compare(v.elementAt(j - 1), o) == order; j--)
        v.setElementAt(v.elementAt(j - 1), j);
      v.setElementAt(o, j);
      }
    }
}
