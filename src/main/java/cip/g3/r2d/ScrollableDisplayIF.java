package cip.g3.r2d;

/**
 * Widget that allows for scrolling through multiple values in a list.
 */
//---------------------------------------------------------------------------

public interface ScrollableDisplayIF {

	public TextWidget getWidget();	 //get the text Widget associated with this.
	
	public String getCommittedValue(); //get the String just moved to.
	
	public boolean useAlpha(); //true if associated text was moved away from / to by alpha search.
    
} // end ScrollableDisplayIF
