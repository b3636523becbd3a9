// Stand-in for the Millennial Media SDK class com.millennialmedia.android.MMRequest: keeps the
// targeting values of an ad request.
package com.millennialmedia.android;

/**
 * Targeting of an ad request.
 */
public class MMRequest {

	private String age;
	private String gender;

	public void setAge(String age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
