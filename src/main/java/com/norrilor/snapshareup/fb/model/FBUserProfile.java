package com.norrilor.snapshareup.fb.model;

/**
 * The Graph API "me" answer; field names are the Graph keys.
 */
public class FBUserProfile {
	private String id;
	private String first_name;
	private String last_name;
	private String gender;
	private String email;
	private String birthday;

	public String getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public String getBirthday() {
		return birthday;
	}
}
