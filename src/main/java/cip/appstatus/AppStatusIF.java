/*
 * Graphic source that also supplies the status title text and timer value.
 */
package cip.appstatus;

import cip.go4.GraphicAreaIF;

public interface AppStatusIF extends GraphicAreaIF
{
	
	String getText();
	
	/**
	 * Multiplied by 1000 as the timer widget seed; zero hides the widget.
	 */
	int getTimer();
}
