/*
 * Callback pair that reports whether an operation finished or failed.
 */
package com.norrilor.snapshareup.listners;

public interface OnCompletedListner {
	public void onComplete();
	public void onError();
}
