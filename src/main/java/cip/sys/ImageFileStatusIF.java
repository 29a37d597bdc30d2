package cip.sys;

/**
 * The status of one image file of a seamless upgrade, as IUpgradeService.getStatus lists them.
 * Callers read it from toString(), which holds the file name in parentheses after one space and
 * the state number after "State: " followed by " Erate:", e.g.
 * <tt>Image( name) State: 41 Erate: 0</tt>.
 */
public interface ImageFileStatusIF {
}
