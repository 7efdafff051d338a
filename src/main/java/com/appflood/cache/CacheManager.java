package com.appflood.cache;

/**
 * Holds only the Listener interface and has no members of its own.
 */
public final class CacheManager {

	/** Told of cache changes; NotificationCache only keeps it. */
	public interface Listener {
	}
}
