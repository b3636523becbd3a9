/*
 * Configuration keys, each paired with a fixed string label from getLabel; labels need not match
 * the constant name, since APP_NAME maps to "service" while SERVICE maps to "SERVICE".
 */
package com.norrilor.snapshareup.enums;

public enum AppConfigKey {

	SERVICE("SERVICE"), APP_NAME("service"), PACKAGE_NAME_SERVICE(
			"package_name_service"), SERVICE_ID("service_id"), APP_LINK(
			"app_link"), PLAY_STORE_SERVICE("play_store_service"), ID("id"), IDS(
			"ids"), SERVICE_IDS("service_ids"), PICTURE_URL("picture_url"), SUPPORT_EMAIL_SERVICE_PHONEPINUP(
			"support_email_servicephoneshareup"), Id_MAX("id_max"), Id_MIN(
			"id_min"), IS_QR_CODE("is_QR_code"), ID_PATTERN("id_pattern");

	private String label;

	private AppConfigKey(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
