package com.miratra.talvatra;

/**
 * Kinds of tracked activity; the tracker checks them in a fixed priority order.
 */
enum ActivityKind {

	CACHE,
	LOCAL,
	REMOTE,
	LOCKS
}
