package com.norrilor.snapshareup.enums;

/**
 * Holds the visibility level of the user.
 *
 */
public enum Visibilty {

	/**
	 * friends level visibility
	 */
	FRIENDS("FRIENDS"),
	
	/**
	 * friends of friends level visibility
	 */
	FRIENDS_OF_FRIENDS("FOF"),
	
	/**
	 * public visibility
	 */
	PUBLIC("PUBLIC");
	
	/**
	 * Visibility label
	 */
	private String label;
	
	/*
	 * Constructor to initialise Visibilty
	 * @param label
	 */
	private Visibilty(String label) {
		this.label = label;
	}
	
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		// FRIENDS_OF_FRIENDS returns the short form "FOF", so match values on the label, not on
		// name().
		return label;
	}
	
}
