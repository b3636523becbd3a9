/*
 * Handles GCM push intents on the IntentService worker thread and turns NEW_FRIEND and GREETING
 * messages into local data changes plus a status-bar notification. onHandleIntent filters by
 * action. onReceivePush maps the "type" extra to a Notification constant, then runs a data step
 * (addNewContact or addGreeting) before setNotification. setNotification chooses the screen to
 * open from the type and the registration state. isThisApplicationRunning is a separate static
 * helper that looks for a running process by name.
 */
package com.norrilor.snapshareup.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.activity.AllMessageActivity;
import com.norrilor.snapshareup.activity.RegistrationPersonalInfoActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.asynctask.GetContactDetailAsync;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.Notification;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description GcmIntentService used to get message from GCM server and display that
 * message into notification bar.
 * </p>
 */
@SuppressLint("NewApi")
public class GCMNotificationIntentService extends IntentService {

    public static final String TAG = "GCMNotificationIntentService";

    private String userId;

    public GCMNotificationIntentService() {
        // The name passed to super is used to name the service's worker thread.
        super("GcmIntentService");

    }

    /**
     * This method used to handle GCM messages.
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Intents with any other action are dropped.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            onReceivePush(intent);
        }
    }



    /**
     * This method used to parse push notifications.
     *
     * @param intent
     */
    private void onReceivePush(Intent intent) {

        String type = intent.getStringExtra("type");

        if(type != null){

            // The type must match a Notification constant name exactly; any other type, e.g. a
            // newer one or another letter case, is ignored like the default branch below.
            Notification notification;
            try {
                notification = Notification.valueOf(type);
            } catch (IllegalArgumentException e) {
                return;
            }

            // Each handled type applies its data change first and then posts the notification.
            // Constants that reach the default branch post nothing.
            switch (notification){
                case NEW_FRIEND:
                    addNewContact(intent);
                    setNotification(type,intent);
                    break;
                case GREETING:
                    addGreeting(intent);
                    // This flag is set even when addGreeting skipped its lookup because an extra
                    // was missing.
                    SharedPreferenceUtil.getInstance(getApplicationContext()).setMessagePending(true);
                    setNotification(type,intent);
                    break;
                default:
                    break;

            }

        }

    }

    private void setNotification(String type,Intent intent){
        Intent intents = null;

        // Here the type is compared with each constant's label, not its enum name as in
        // onReceivePush. If it matches neither label, intents stays null and nothing is shown.
        if(type.equals(Notification.NEW_FRIEND.getLable())){
            if(UserDAO.getInstance(getApplicationContext()).isUserRegistered()){
                intents = new Intent(getApplicationContext(), ServicePinBookTabActivity.class);
                intents.putExtra(ConstantUtil.TAB_TO_OPEN,ConstantUtil.TAB_FAVORITE);
            }else{
                intents = new Intent(getApplicationContext(), RegistrationPersonalInfoActivity.class);
            }
        }else if(type.equals(Notification.GREETING.getLable())){
            if(UserDAO.getInstance(getApplicationContext()).isUserRegistered()){
                intents = new Intent(getApplicationContext(), AllMessageActivity.class);
            }
        }

        // Nothing to open for this notification, e.g. a greeting for an unregistered user
        if(intents == null){
            return;
        }

        // NEW_TASK is needed because the activity is started from an application context rather
        // than an activity. CLEAR_TOP brings an existing instance to the front and clears the
        // activities above it.
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock, tagged with the type, keeps the CPU running while the notification
        // is built and posted.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, type);
        wl.acquire();


        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so a
        // tap uses this intent's extras.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intents,PendingIntent.FLAG_CANCEL_CURRENT);

        android.app.Notification noti = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message")).setSmallIcon(R.drawable.up_ic_launcher)
                .setContentIntent(pIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION ))
                .build();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);


        // AUTO_CANCEL dismisses the notification when it is tapped. ONLY_ALERT_ONCE stops the
        // sound from replaying when a notification that is still showing gets updated.
        noti.flags |= android.app.Notification.FLAG_AUTO_CANCEL
                | android.app.Notification.FLAG_ONLY_ALERT_ONCE;
        // The fixed id 0 makes each new notification replace the previous one, so this service
        // shows at most one at a time.
        notificationManager.notify(0, noti);

        wl.release();
    }

    private void addGreeting(Intent intent) {

        userId = intent.getStringExtra("userId");
        String message = intent.getStringExtra("messageText");

        // Both extras must be present; otherwise no contact lookup starts.
        if (userId != null && message != null) {
            new GetContactDetailAsync(getApplicationContext(), userId, message).execute();
        }

    }


    private void addNewContact(Intent intent){

        try{
            String contactJson = intent.getStringExtra("user");
            if(contactJson != null){
                // The Gson TypeToken supplies the Contact type for parsing the JSON in the "user"
                // extra.
                Contact newContact = (Contact) JsonUtil.mapJsonToModel(new TypeToken<Contact>() {}.getType(),contactJson);

                ArrayList<Contact> newCntct = new ArrayList<>();
                if(newContact != null) {
                    newCntct.add(newContact);
                    // insertOrReplace takes a list, so the single contact is wrapped in a
                    // one-element list.
                    FavoritesDAO.getInstance(ShareupApp.getInstance().getApplicationContext()).insertOrReplace(newCntct);
                    // Clears the favorites data held in AppData after the store write.
                    AppData.getAppData().clearFavoritesdata();
                }
            }

        }catch (Exception ex){
            // Parse and store failures are logged and swallowed, so onReceivePush still posts the
            // notification.
            Log.e(TAG,"push new contact add exception",ex);
        }

    }

    /**
     * Returns true only when a running process name exactly equals appPackage; for example
     * "com.example" does not match "com.example:remote". A null package returns false without
     * querying ActivityManager.
     */
    public static boolean isThisApplicationRunning(Context context, String appPackage)
    {
        boolean flag = false;
        if (null != appPackage)
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos)
            {
                if (appPackage.equals(appProcess.processName))
                {
                    flag = true;
                    break;
                }
            }

        }


        return flag;
    }

}
