/*
 * Four data views with no fields or behavior beyond the constants.
 */
package com.norrilor.snapshareup.enums;

public enum DataView {
	
	FAVORITES, MUTUAL, CONTACT, ANONYMOUS
}
