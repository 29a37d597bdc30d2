/*
 * Adds a form's item list and item-state listener to the displayable state.
 */
package cip.midp.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.ItemStateListener;

public class FormData extends DisplayableData {
    public Vector formItems = new Vector();
    public ItemStateListener itemStateListener = null;
}
