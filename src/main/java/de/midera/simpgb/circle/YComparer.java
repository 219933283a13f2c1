package de.midera.simpgb.circle;

//Compares individual Y coordinate values for two points.
class YComparer
    extends Comparer {

  public int compare(Object first, Object second) {
    DoublePoint f = (DoublePoint) first;
    DoublePoint s = (DoublePoint) second;

    // Returns 1, 0 or -1 by y.
    return ((f.y > s.y)?1:(f.y == s.y)?0:-1);
    }
}
