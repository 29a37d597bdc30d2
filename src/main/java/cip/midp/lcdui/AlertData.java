/*
 * Data for an alert: its text, type, image item, gauge, and both a preferred and an actual
 * timeout, alongside the form data it extends.
 */
package cip.midp.lcdui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;

public class AlertData extends FormData {
    public String           text;
    public AlertType        type;
    public ImageItem imageItem;
    public Gauge            gauge;
    public int   preferredTimeout;
    public int   actualTimeout;
}
