/*
 * Notification kinds, each pairing an integer key from 0 to 3 with a label that spells the
 * constant's own name.
 */
package com.norrilor.snapshareup.enums;

public enum Notification {

	NEW_FRIEND(0, "NEW_FRIEND"), MUTUAL_FRIEND(1, "MUTUAL_FRIEND"), PICK_A_PIN(
			2, "PICK_A_PIN"), GREETING(3, "GREETING");

	private int key;
	private String lable;

	private Notification(int key, String lable) {
		this.key = key;
		this.lable = lable;
	}

	/**
	 * @return the key
	 */
	public int getKey() {
		return key;
	}

	/**
	 * @return the lable
	 */
	public String getLable() {
		return lable;
	}
}
