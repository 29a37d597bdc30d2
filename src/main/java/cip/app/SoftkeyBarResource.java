/*
 * Wraps a softkey bar as a resource that counts as available only while a bar is set, and blanks
 * that bar when the resource is no longer requested.
 */
package cip.app;

import cip.sys.Resource;

/**
 * A resource representing a dynamic feature softkey bar.
 */
final class SoftkeyBarResource extends Resource {
	private AppFrameSoftkeyBar softkeyBar;

	public SoftkeyBarResource(String name, AppFrameSoftkeyBar softkeyBar) {
		super(name, softkeyBar != null);
		setSoftkeyBar(softkeyBar);
	}

	public AppFrameSoftkeyBar getSoftkeyBar() {
		return softkeyBar;
	}

	public void setSoftkeyBar(AppFrameSoftkeyBar softkeyBar) {
		this.softkeyBar = softkeyBar;
		setAvailable(softkeyBar != null);		
	}
	
	/**
	 * Passes an empty softkey set to the bar; does nothing when no bar is set.
	 */
	protected void onUnrequested() {
		if (softkeyBar != null)
			softkeyBar.softkeySetChanged(new FireboxSoftkey[0], null);
	}
}
