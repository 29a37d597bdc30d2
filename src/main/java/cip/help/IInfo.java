package cip.help;

import cip.sys.Interface;

/**
 * The service interface of the help manager.
 */
public interface IInfo extends Interface {
}
