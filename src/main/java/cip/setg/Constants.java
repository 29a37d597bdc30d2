/*
 * Declares an empty abstract class with no fields or methods.
 */
package cip.setg;

abstract class Constants {
}
