/*
 * Callback with no arguments, fired when a message has been sent.
 */
package com.norrilor.snapshareup.listners;

public interface OnmessageDeliver {
	public void messageSend();
}
