package cip.g3.r2d;

/**
 * The SelectorIF is used to identify object which have selectors that connect
 * to a proxy.
 */
//---------------------------------------------------------------------------
public interface SelectorIF {

    /** Retrieves the selector proxy. */
	public ISelectorListener.Proxy getSelectorProxy();

} // end SelectorIF
