package de.midera.simpgb.circle;

//A point with double coordinates.
class DoublePoint {

  /**
   * Fields are read and written directly by callers; nothing checks them.
   */
  double x;
  double y;

  DoublePoint(double x, double y) {
    this.x = x;
    this.y = y;
    }
}
