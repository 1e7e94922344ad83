package com.quadelix.xiaomisdk;

/**
 * A class serving as a compile-time constant table for the resources of each
 * package.
 */
public final class R {
	private R() {
	}
}
