/*
 * Console entry that initialises NativeTraceManager with 1, printing before and after.
 */
package cip.logger;

public class TraceTest {
  public static void main(String[] args) {
    System.out.println("Init TraceManager..");
    NativeTraceManager.init(1);
    System.out.println("TraceManager initialized!");
  }
}
