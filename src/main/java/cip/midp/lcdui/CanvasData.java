/*
 * Canvas display data that adds no fields to DisplayableData.
 */
package cip.midp.lcdui;

public class CanvasData extends DisplayableData {
    
}
