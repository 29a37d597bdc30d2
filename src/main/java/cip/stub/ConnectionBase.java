package cip.stub;

/**
 * Declares no members; it adds nothing beyond Object.
 */
public class ConnectionBase {
}
