/*
 * Takes the pin as its execute argument and draws its QR code as a 250 by 250 bitmap in the
 * background. On the UI thread it builds the share text from the configured service id, the pin
 * and the app link. It then sends image and text either to any app or by e-mail. The pin field
 * carries the argument from doInBackground to onPostExecute.
 */
package com.norrilor.snapshareup.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.utils.QRCodeImageGenerator;
import com.norrilor.snapshareup.utils.SendUtils;
import com.norrilor.snapshareup.utils.ServicesUtils;

/**
 * Shares the user's ID with its QR code picture, to any app (broadcast) or by e-mail.
 */
public class QRImageShareTask extends AsyncTask<String, Void, Bitmap> {

    private Context context;
    private boolean isBroadCast;
    private String pin;

    public QRImageShareTask(Context context, boolean isBroadCast) {
        this.context = context;
        this.isBroadCast = isBroadCast;
    }

    @Override
    protected Bitmap doInBackground(String... pins) {
        // Only the first argument is used; calling execute with no arguments throws here.
        pin = pins[0];
        return QRCodeImageGenerator.getBitMapImage(ServicesUtils.getServiceIdTextForQRCode(pin), 250, 250);
    }

    @Override
    protected void onPostExecute(Bitmap qrCode) {
        String serviceId = ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel());
        String sharingText = context.getString(R.string.id_share, serviceId, pin,
                ShareupApp.getConfigValueFromKey(AppConfigKey.APP_LINK.getLabel()));
        // A service id S and user name N give the subject "S : N".
        String subject = serviceId + " : " + UserDAO.getInstance(context).getUserName();
        if (isBroadCast) {
            SendUtils.sendShareWithFriends(context, subject, qrCode, sharingText);
        } else {
            SendUtils.sendImageOnEmail(context, subject, qrCode, sharingText);
        }
    }
}
