package com.norrilor.snapshareup.enums;

public enum MessageType {

	/**
	 * The labels are stored in the Messages table and compared in SQL, so they must not change.
	 */
	SENDER("SENDER"), RECEIVER("RECEIVER");

	private String label;

	private MessageType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
