/*
 * Callbacks a display provides to its Kate widget: add or stage a character, report the input mode
 * and the character limit.
 */
package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;
import cip.util.StringEnum;

public interface KateWidget2DisplayIF extends Widget2DisplayIF
{
    char NO_CHARACTER = '\0';


    public void addCharacter(char ch);

    public void addCurrentCharacter();

    public void setCurrentCharacter(char ch);

    public StringEnum getInputMode();

    public boolean hasMaxChars();
}
