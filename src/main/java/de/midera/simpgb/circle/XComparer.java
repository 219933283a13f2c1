package de.midera.simpgb.circle;

//Compares individual X coordinate values for two points.
class XComparer
    extends Comparer {

  public int compare(Object first, Object second) {
    DoublePoint f = (DoublePoint) first;
    DoublePoint s = (DoublePoint) second;

    // Returns 1, 0 or -1 by x.
    return ((f.x > s.x)?1:(f.x == s.x)?0:-1);
    }
}
