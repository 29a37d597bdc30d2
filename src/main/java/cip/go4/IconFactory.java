/*
 * An empty public class that declares no fields or methods.
 */
package cip.go4;

public class IconFactory {
}
