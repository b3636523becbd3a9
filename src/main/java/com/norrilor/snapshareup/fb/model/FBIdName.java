package com.norrilor.snapshareup.fb.model;

/**
 * One entry of a Graph API "data" list: an id and its name.
 */
public class FBIdName {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
