package cip.cfg;

import cip.sys.MessageQueueManager;

/**
 * The G3Config class, which extends the Config class, is an
 * abstract super class used to hold G3 Config Agent specific configuration
 * item. <p>This class makes the G3 Config Agent specific Configuration
 * information available to the Application.
 *
 * @see cip.cfg.Config
 */
abstract class G3Config extends Config
{
    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

	/**
	 * Constructs a new G3Config.  <p>Only a sub-class
	 * of this Class may construct an instance of this Class.
	 *
	 * @param mqm		the identifier of the MessageQueueManager to be used.
	 */
	G3Config( MessageQueueManager mqm )
    {
		// Package-private and abstract, so only concrete subclasses in cip.cfg can create one; the
		// queue manager is passed unchanged to Config.
		super( mqm );
	}
}
