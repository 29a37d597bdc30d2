package cip.dir;

import cip.go4.MenuItems;

/**
 * Directories variant that adds nothing to the built in menu.
 */
public final class SnoopyDirectories extends Directories {

	/**
	 * Load and unload hooks do nothing in this variant.
	 */
	void directoriesLoad() {
	}

	void directoriesUnload() {
	}

	void addToBuiltInMenu(final MenuItems rootMenu) {
	}

}
