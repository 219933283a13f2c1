package de.midera.simpgb.circle;

//Comparer class forces inheriting classes
//to implement the Compare function.
abstract class Comparer {

  //Calls model specific comparison function for
  //Comparers using XComparer and YComparer.
  //Compare compares two points. In all cases:
  //  First value > Second value: return 1
  //  First value == Second value: return 0
  //  First value < Second value: return -1
  public abstract int compare (Object x, Object y);
}
