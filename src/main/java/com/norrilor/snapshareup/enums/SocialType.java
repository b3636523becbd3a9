/*
 * Two social networks, each with a label from getLabel, such as GooglePlus for GOOGLE_PLUS.
 */
package com.norrilor.snapshareup.enums;

public enum SocialType {
	
	FACEBOOK("Facebook"), GOOGLE_PLUS("GooglePlus");
	
	private String label;
	
	private SocialType(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

}
