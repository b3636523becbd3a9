/*
 * Receives a piece of data as a type string and its data string.
 */
package com.norrilor.snapshareup.listners;

public interface OnReceiveDataListener {
	void onReceiveData(String type,String data);
}
