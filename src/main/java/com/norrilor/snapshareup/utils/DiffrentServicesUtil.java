package com.norrilor.snapshareup.utils;

import android.content.Context;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.asynctask.QRImageShareTask;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;

import java.util.Locale;

/**
 * This util class will perform all tasks related to services.
 */
public class DiffrentServicesUtil {

	/**
	 * Convert user id in upper case, if service is QRcode.
	 * 
	 * @param id
	 *            {@link String} ID to change case.
	 * @return Changed case {@link String} id.
	 */
	public static String convertIdLowerToUpper(String id) {
		// parseBoolean makes anything but "true" in any case, null included, count as false.
		boolean isQRCode = Boolean.parseBoolean(ShareupApp.getConfigValueFromKey(AppConfigKey.IS_QR_CODE.getLabel()));
		// Ids of length 0 or 1 are returned unchanged.
		if (isQRCode && id != null && id.length() > 1) {
			// Service is QR Code so convert all lower to upper case.
			id = id.toUpperCase(Locale.getDefault());
		}
		return id;
	}

	/**
	 * Share User QR code.
	 * 
	 * @param context
	 *            Instance of {@link Context}
	 * @param isBroadCast
	 *            {@link Boolean} value true if user want broadcast, false
	 *            otherwise.
	 */
	public static void shareQRCode(Context context, boolean isBroadCast) {
		boolean isQRCode = Boolean.parseBoolean(ShareupApp.getConfigValueFromKey(AppConfigKey.IS_QR_CODE.getLabel()));
		if (isQRCode) {
			// QR mode hands the user pin to an async task; otherwise the id is shared as plain
			// text.
			new QRImageShareTask(context, isBroadCast).execute(UserDAO.getInstance(
					ShareupApp.getInstance().getApplicationContext()).getUserPin());
		} else {
			/** No Need to Generate QRCode */
			String myUid = UserDAO.getInstance(ShareupApp.getInstance().getApplicationContext()).getUserPin();
			String sharingText = context.getString(R.string.id_share,
					ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()), myUid,
					ShareupApp.getConfigValueFromKey(AppConfigKey.APP_LINK.getLabel()));
			String subject = ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()) + " : "
					+ UserDAO.getInstance(context).getUserName();
			// Broadcast shares through any app; otherwise the text is sent by email.
			if (isBroadCast) {
				SendUtils.sendOnlyId(context, subject, sharingText);
			} else {
				SendUtils.sendOnlyIdOnEmail(context, subject, sharingText);
			}

		}

	}
}
