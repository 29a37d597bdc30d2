package cip.sys;

/**
 * Marker of every message-based service or listener interface. Each such interface nests a
 * FAMILY, a Dispatcher and a Proxy (see IReset).
 */
public interface Interface {
}
