/*
 * Native values DCUCALLLED (1) and BASECALLLED (2), exposed publicly as plain int constants.
 */
package cip.g3.userio;

public class NativeBeignetSpecificValues {
    public static final int DCUCALLLED = 1;
    public static final int BASECALLLED = 2;
}
