package com.quavavel.pushlibrary.enums;

/**
 * Platforms the push library registers for.
 */
public enum Platform {
	ANDROID(1), BB10(2);

	private int value;

	private Platform(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
