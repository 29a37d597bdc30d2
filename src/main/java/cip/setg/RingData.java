/*
 * Immutable holder for one line's number, its selected ring index and the ring list file name.
 */
package cip.setg;

class RingData {
  public final int ringNumber;
  public final int lineNumber;
  public final String filename;
  public RingData(int lineNumber, int ringNumber, String filename) {
    this.ringNumber = ringNumber;
    this.lineNumber = lineNumber;
    this.filename = filename;
  }
}
