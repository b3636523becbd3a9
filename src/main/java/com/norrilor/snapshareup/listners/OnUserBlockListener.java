/*
 * Callback with no arguments, fired when a block action happens.
 */
package com.norrilor.snapshareup.listners;

public interface OnUserBlockListener {
	void onBlock();
}
