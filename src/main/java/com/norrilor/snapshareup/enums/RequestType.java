/*
 * Names three request types, cache, database and remote, with no further behavior.
 */
package com.norrilor.snapshareup.enums;

public enum RequestType {
	
	CACHE, DATABASE, REMOTE
}
