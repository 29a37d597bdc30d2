/*
 * Lets a toast's feature data supply the title, content text, icons and softkey features that the
 * toast display and model read.
 */
package cip.toast;

import cip.app.Feature;
import cip.g3.r2d.AnimatedGraphic;

/**
 * Toast content
 */

public interface ToastAreaIF {

	String getToastTitle();
	String getToastContent();
	AnimatedGraphic[]  getToastAnimatedGraphic();
	Feature[] getToastDynamicFeatures();
}
