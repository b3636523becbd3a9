/*
 * Message delivery states, each carrying a fixed integer status from 0 to 2.
 */
package com.norrilor.snapshareup.enums;

public enum MessageDelivery {
	
	NOT_SENT(0), SENT(1), DELIVERED(2);
	
	private int status;
	
	private MessageDelivery(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}
}
