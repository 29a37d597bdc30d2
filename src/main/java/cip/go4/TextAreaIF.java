/*
 * Supplies the text that TextFullDisplay.setFullData wraps into display lines.
 */
package cip.go4;

public interface TextAreaIF
{
    String getText();
}
