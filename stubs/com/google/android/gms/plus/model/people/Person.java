// Stand-in for the Google Play services type com.google.android.gms.plus.model.people.Person: the
// profile of the stand-in Google account.
package com.google.android.gms.plus.model.people;

/**
 * A Google+ profile.
 */
public class Person {

	/**
	 * A profile picture.
	 */
	public static class Image {

		private final String url;

		public Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * A person's name; each part may be null.
	 */
	public static class Name {

		private final String givenName;
		private final String familyName;

		public Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}

	private final String id;
	private final Name name;
	private final int gender;
	private final String birthday;
	private final Image image;

	public Person(String id, String givenName, String familyName, int gender, String birthday, String imageUrl) {
		this.id = id;
		this.name = new Name(givenName, familyName);
		this.gender = gender;
		this.birthday = birthday;
		this.image = new Image(imageUrl);
	}

	public String getId() {
		return id;
	}

	public Name getName() {
		return name;
	}

	/**
	 * 0 male, 1 female, 2 other.
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * As yyyy-MM-dd, or null.
	 */
	public String getBirthday() {
		return birthday;
	}

	public Image getImage() {
		return image;
	}
}
