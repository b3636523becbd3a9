/*
 * Holds table names and, in nested enums, the column names of SQL tables; each nested enum's
 * createTableQuery joins its column labels into a CREATE TABLE IF NOT EXISTS statement. The table
 * name in each statement comes from string concatenation of the outer constant. That yields the
 * constant's name, such as USER or CONTACTS, not its mixed-case label. Because of IF NOT EXISTS,
 * running a query for a table that already exists changes nothing, so editing columns here does
 * not reshape a table already created.
 */
package com.norrilor.snapshareup.enums;

public enum Tables {
	
	USER("User"), LOCATION("Location"), AVATAR("Avatar"), AVATARS("avatars"), CONTACTS(
			"Contacts"), FAVORITES("Favorites"), MUTUALS("Mutuals"), MESSAGES(
			"Messages");

	private String label;

	private Tables(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static enum Users {
		COL_USER_ID("user_id"), COL_USER_HASH("user_hash"), COL_NAME(
				"user_name"), COL_MOBILE_NUM("mobile_no"), COL_PIN("pin"), 
				COL_GENDER("gender"), COL_EMAILS("emails"), COL_PLATFORM("platform"), 
				COL_PUSH_ID("push_id"), COL_PUSH_NOTIFIABLE("push_notifiable"), 
				COL_DOB("dob"), COL_STATUS_MSZ("status_msz"), COL_CITY("city"), 
				COL_CC("cc"), COL_MCC("mcc"), COL_COUNTRY_NAME("country_name"), 
				COL_AVATAR("avatar"), COL_VISIBILITY("visibility");

		private String label;

		private Users(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Lists all eighteen columns, with visibility before avatar unlike the enum order; avatar
		 * is the only blob and the rest are text. With no key, nothing stops two rows for one
		 * user_id.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS " + Tables.USER + " ("
					+ COL_USER_ID.getLabel() + " text, "
					+ COL_USER_HASH.getLabel() + " text, " + COL_NAME.getLabel()
					+ " text, " + COL_MOBILE_NUM.getLabel() + " text, "
					+ COL_PIN.getLabel() + " text, " + COL_GENDER.getLabel()
					+ " text, " + COL_EMAILS.getLabel() + " text, "
					+ COL_PLATFORM.getLabel() + " text, "
					+ COL_PUSH_ID.getLabel() + " text, "
					+ COL_PUSH_NOTIFIABLE.getLabel() + " text, "
					+ COL_DOB.getLabel() + " text,"
					+ COL_STATUS_MSZ.getLabel() + " text,"
					+ COL_CITY.getLabel() + " text,"
					+ COL_CC.getLabel() + " text, "
					+ COL_MCC.getLabel() + " text, "
					+ COL_COUNTRY_NAME.getLabel() + " text, "
					+ COL_VISIBILITY.getLabel() + " text, "
					+ COL_AVATAR.getLabel() + " blob)";
		}
	}

	public static enum Contacts {
		/**
		 * COL_NAME carries the label cc, so contact names go in a column named cc.
		 */
		COL_MOBILE_NUM("mobile_num"), COL_NAME("cc"), COL_EMAILS(
				"emails"), COL_REGISTERED("registered");

		private String label;

		private Contacts(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * mobile_num is the primary key, so each number has one contact row; registered is the
		 * only INTEGER column.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS "
					+ Tables.CONTACTS + "(" + COL_MOBILE_NUM.getLabel()
					+ " text PRIMARY KEY, " + COL_NAME.getLabel()
					+ " text," + COL_EMAILS.getLabel() + " text, "
					+ COL_REGISTERED.getLabel() + " INTEGER)";
		}
	}

	public static enum Location {
		COL_CC("cc"), COL_MCC("mcc"), COL_NAME("name");

		private String label;

		private Location(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Three text columns with no key, so duplicate rows are allowed.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS "
					+ Tables.LOCATION + "(" + COL_CC.getLabel()
					+ " text, " + COL_MCC.getLabel() + " text, "
					+ COL_NAME.getLabel() + " text)";
		}
	}

	public static enum Avatars {
		COL_USER_ID("user_id"), COL_MD5("md5"), COL_LAST_REQ_TIME("last_req_time");

		private String label;

		private Avatars(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * user_id keys one row per user, with an md5 text and last_req_time stored as INTEGER.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS "
					+ Tables.AVATARS + "(" + COL_USER_ID.getLabel()
					+ " text PRIMARY KEY, " + COL_MD5.getLabel()
					+ " text," + COL_LAST_REQ_TIME.getLabel() + " INTEGER )";
		}
	}
	
	public static enum Favorites {
		COL_USER_ID("user_id"), COL_NAME("name"), COL_PIN("pin"), COL_GENDER(
				"gender"), COL_EMAILS("emails"), COL_DOB("dob"), COL_STATUS_MSZ(
				"status_msz"), COL_CITY("city"), COL_CC("cc"), COL_AVATAR_REQ_TIME(
				"avatar_req_time");

		private String label;

		private Favorites(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Columns are emitted in a different order from the enum, with avatar_req_time as text.
		 * user_id is the primary key, so a second insert for the same user violates the
		 * constraint.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS "
					+ Tables.FAVORITES + "(" + COL_USER_ID.getLabel()
					+ " text PRIMARY KEY, " + COL_NAME.getLabel()
					+ " text, " + COL_PIN.getLabel() + " text, "
					+ COL_AVATAR_REQ_TIME.getLabel() + " text, "
					+ COL_GENDER.getLabel() + " text, "
					+ COL_CC.getLabel() + " text, "
					+ COL_DOB.getLabel() + " text, "
					+ COL_STATUS_MSZ.getLabel() + " text, "
					+ COL_CITY.getLabel() + " text, "
					+ COL_EMAILS.getLabel() + " text )";
		}
	}

	public static enum Mutual {
		COL_USER_ID("user_id"), COL_NAME("name"), COL_PIN("pin"), COL_GENDER(
				"gender"), COL_EMAILS("emails"), COL_DOB("dob"), COL_STATUS_MSZ(
				"status_msz"), COL_CITY("city"), COL_CC("cc"), COL_AVATAR_REQ_TIME(
				"avatar_req_time");

		private String label;

		private Mutual(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Builds the same column layout as Favorites, only under the MUTUALS table name.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS "
					+ Tables.MUTUALS + "(" + COL_USER_ID.getLabel()
					+ " text PRIMARY KEY, " + COL_NAME.getLabel()
					+ " text, " + COL_PIN.getLabel() + " text, "
					+ COL_AVATAR_REQ_TIME.getLabel() + " text, "
					+ COL_GENDER.getLabel() + " text, "
					+ COL_CC.getLabel() + " text, "
					+ COL_DOB.getLabel() + " text, "
					+ COL_STATUS_MSZ.getLabel() + " text, "
					+ COL_CITY.getLabel() + " text, "
					+ COL_EMAILS.getLabel() + " text )";
		}
	}

	public static enum Messages {
		/**
		 * COL_DELIVERY_STATUS maps to the column spelled messase_status, which is the name SQL
		 * must use.
		 */
		COL_ID("id"), COL_NAME("name"), COL_MESSAGE("message"), COL_TYPE(
				"type"), COL_SOCIAL_ID("social_id"), COL_TIME("time"), COL_DELIVERY_STATUS(
				"messase_status"), COL_GENDER("gender"), COL_STATUS_MSG(
				"status_msg"), COL_DOB("dob"), COL_COUNTRY_CODE("country_code");

		private String label;

		private Messages(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * No column is a key, so id may repeat; time and delivery status are INTEGER, and every
		 * other column is text.
		 */
		public static String createTableQuery() {
			return "CREATE TABLE IF NOT EXISTS "
					+ Tables.MESSAGES + "(" + COL_ID.getLabel() + " text , "
					+ COL_NAME.getLabel() + " text , "
					+ COL_MESSAGE.getLabel() + " text, "
					+ COL_TYPE.getLabel() + " text, "
					+ COL_SOCIAL_ID.getLabel() + " text , "
					+ COL_GENDER.getLabel() + " text , "
					+ COL_DELIVERY_STATUS.getLabel() + " INTEGER , "
					+ COL_STATUS_MSG.getLabel() + " text , "
					+ COL_DOB.getLabel() + " text , "
					+ COL_COUNTRY_CODE.getLabel() + " text , "
					+ COL_TIME.getLabel() + " INTEGER  )";
		}
	}
}
