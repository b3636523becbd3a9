/*
 * Keeps the locally stored profile of the device's own user in SQLite. It reads and writes single
 * columns of the user table and counts the rows of two other tables. Every public accessor calls
 * open() when isOpen() is false and then runs its query on the shared database field, which comes
 * from the singleton SQLiteHelper, so callers never manage the connection. Reads take only the
 * first row of the user table, and updates pass no where clause, so they change every row.
 * Database errors are caught and logged, leaving null, zero or a partly filled object as the
 * result.
 */
package com.norrilor.snapshareup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.norrilor.snapshareup.enums.Tables;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.EncodingDecoadingUtil;
import com.norrilor.snapshareup.utils.SQLiteHelper;
import com.norrilor.snapshareup.utils.StringUtil;

public class UserDAO implements ConstantUtil {

    public static final String TAG = UserDAO.class.getName();
    /**
     * Single shared instance created by getInstance; it keeps the context passed on that first
     * call.
     */
    private static UserDAO _instance;
    /**
     * Null until open() runs with a helper present; while it is null, isOpen() reports false, so
     * each accessor calls open() again.
     */
    private SQLiteDatabase database;
    private Context _context;
    private SQLiteHelper dbHelper = null;

    /**
     * Stores the context so open() can fetch the helper again, and takes the shared helper at
     * once; on a fresh instance dbHelper is still null here, so both assignments happen.
     */
    private UserDAO(Context context) {
        if (dbHelper == null) {
            _context = context;
            dbHelper = SQLiteHelper.getInstance(context);
        }
    }

    /**
     * Lazily builds the one instance; the context given on later calls is ignored, so the first
     * caller's context is the one kept.
     */
    public static UserDAO getInstance(Context context) {
        if (_instance == null) {
            _instance = new UserDAO(context);
        }
        return _instance;
    }

    public boolean isOpen() {
        if (database != null) {
            return database.isOpen();
        }
        return false;
    }

    /**
     * Only the else branch assigns the database; when the helper is missing, this call merely
     * fetches it and leaves the database field as it was until a later open().
     */
    public void open() throws SQLException {
        if (dbHelper == null) {
            dbHelper = SQLiteHelper.getInstance(_context);
        } else {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper; the database field itself is not cleared here.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * A null user is only logged here; insertUser still runs, its own catch logs the exception,
     * and nothing is inserted.
     */
    public void addUser(User _user) {
        if (_user == null) {
            Log.e(TAG, "Getting user null");
        }
        insertUser(_user);
    }

    /*Check user Registered or not*/
    public boolean isUserRegistered() {

        // A hash shorter than two characters counts as unregistered. insertUser stores an empty
        // string for a null hash, which has length 0 and gives false, and a null result from an
        // empty table or a read error also gives false.
        try {
            String hash = getUserHash();
            if (hash != null && hash.length() > 1) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get UserHash From DB", e);
        }
        return false;
    }

    public String getUserHash() {
        // The user table is read as if it held one row; getStringFromDB returns the first row's
        // column, or null when the table is empty.
        String query = "SELECT " + Tables.Users.COL_USER_HASH.getLabel() + " FROM " + Tables.USER.getLabel();

        return getStringFromDB(query);

    }

    public String getCountryCode() {
        String query = "SELECT " + Tables.Users.COL_CC.getLabel() + " FROM " + Tables.USER.getLabel();

        return getStringFromDB(query);

    }

    public String getUserPin() {
        String query = "SELECT " + Tables.Users.COL_PIN.getLabel() + " FROM " + Tables.USER.getLabel();

        return getStringFromDB(query);

    }

    public String getUserName() {
        String query = "SELECT " + Tables.Users.COL_NAME.getLabel() + " FROM "
                + Tables.USER.getLabel();
        // Names are stored encoded by updateName and insertUser, so this reverses that encoding
        // for callers.
        return EncodingDecoadingUtil.decodeFromUTF8(getStringFromDB(query));
    }

    public String getStatusMessage() {
        String query = "SELECT " + Tables.Users.COL_STATUS_MSZ.getLabel() + " FROM "
                + Tables.USER.getLabel();
        return EncodingDecoadingUtil.decodeFromUTF8(getStringFromDB(query));
    }

    public long getDOB() {
        String query = "SELECT " + Tables.Users.COL_DOB.getLabel() + " FROM "
                + Tables.USER.getLabel();
        // Parses the stored text of the DOB column, which insertUser writes from the long
        // User.getDob(); a stored 1234 comes back as 1234L.
        return Long.parseLong(getStringFromDB(query));
    }


    public String getUserId() {
        String query = "SELECT " + Tables.Users.COL_USER_ID.getLabel() + " FROM " + Tables.USER.getLabel();

        return getStringFromDB(query);

    }

    public String getUserGender() {
        String query = "SELECT " + Tables.Users.COL_GENDER.getLabel() + " FROM " + Tables.USER.getLabel();
        return getStringFromDB(query);
    }

    public String getUserDOB() {
        // Reads the same column as getDOB but returns the raw string, so no parsing happens and a
        // null passes straight through.
        String query = "SELECT " + Tables.Users.COL_DOB.getLabel() + " FROM " + Tables.USER.getLabel();

        return getStringFromDB(query);
    }

    public byte[] getUserAvatarHighRes() {
        String query = "SELECT " + Tables.Users.COL_AVATAR.getLabel() + " FROM " + Tables.USER.getLabel();
        // Returns null when there is no user row; an avatar cleared by removeUserAvatarHighRes
        // comes back as an empty array.
        return getBlobFromDB(query);
    }

    public void updateUserAvatarHighRes(byte[] _imageBytes) {
        ContentValues values = new ContentValues();
        values.put(Tables.Users.COL_AVATAR.getLabel(), _imageBytes);
        update(Tables.USER.getLabel(), values);
    }

    public void removeUserAvatarHighRes() {
        ContentValues values = new ContentValues();
        // Writes an empty array rather than null, which isUserPicAvailable treats the same as no
        // picture.
        values.put(Tables.Users.COL_AVATAR.getLabel(), new byte[0]);
        update(Tables.USER.getLabel(), values);
    }

    public void updateUserVisibilty(String _visibility) {
        ContentValues values = new ContentValues();
        values.put(Tables.Users.COL_VISIBILITY.getLabel(), _visibility);
        update(Tables.USER.getLabel(), values);
    }

    public void updateName(String _name) {
        ContentValues values = new ContentValues();
        // Encoded on write so that getUserName and getUserWithOutFriendList can decode it on read.
        values.put(Tables.Users.COL_NAME.getLabel(), EncodingDecoadingUtil.encodeToUTF8(_name));
        update(Tables.USER.getLabel(), values);
    }

    public void updateStatusMessage(String status_message) {
        ContentValues values = new ContentValues();
        values.put(Tables.Users.COL_STATUS_MSZ.getLabel(), EncodingDecoadingUtil.encodeToUTF8(status_message));
        update(Tables.USER.getLabel(), values);
    }

    public boolean isUserPicAvailable() {

        byte[] user_pic_high = getUserAvatarHighRes();

        // A missing row (null) and a cleared avatar (length 0) both mean no picture; after
        // removeUserAvatarHighRes the length is 0, so this returns false.
        if (user_pic_high == null || user_pic_high.length == 0) {
            return false;
        }
        return true;
    }

    /*Update database*/
    private void update(String table, ContentValues values) {
        // Shared write path for the single-column setters; callers get no result, so a failed
        // update shows only in the log.
        if (!isOpen())
            open();

        try {
            if (database != null) {
                // The where clause and its arguments are null, so every row of the table is
                // updated.
                database.update(table, values, null, null);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get data from database", e);
        }

    }

    /*Get Value of table in string*/
    private String getStringFromDB(String query) {
        // Reads column 0 of the first row only; returns null when no database was obtained, the
        // table is empty, or the query throws.
        if (!isOpen())
            open();

        String data = null;
        Cursor cursor = null;

        try {
            if (database != null) {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        data = cursor.getString(0);
                    }
                    // The cursor is closed on the normal path here, whereas getBlobFromDB closes
                    // it in a finally block.
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get data from database", e);
        }

        return data;
    }

    /*Get Image value for BLOB table*/
    private byte[] getBlobFromDB(String query) {
        if (!isOpen())
            open();

        byte[] data = null;
        Cursor cursor = null;

        try {
            if (database != null) {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The cursor is released in the finally block below whether or not this
                        // read succeeds.
                        data = cursor.getBlob(0);
                    }
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get data from database", e);
        } finally {
            close(cursor);
        }

        return data;
    }

    /**
     * @return SearchModel
     */
    public SearchModel getUserSearchModel() {
        // Reads the hash and the country code in one query, so both values come from the same
        // first row.
        if (!isOpen())
            open();

        Cursor cursor = null;
        SearchModel searchModel = null;
        String query = "SELECT " + Tables.Users.COL_USER_HASH.getLabel() + ", " + Tables.Users.COL_CC.getLabel() + " FROM " + Tables.USER.getLabel();

        try {

            if (database != null) {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The model is created only when a row exists, so the method returns null
                        // for an empty table or on error.
                        searchModel = new SearchModel();
                        searchModel.setUserHash(cursor.getString(0));
                        searchModel.setCountryCode(cursor.getString(1));
                    }
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get data from database", e);
        }
        return searchModel;
    }

    public String getUserMobileNumber() {
        String query = "SELECT " + Tables.Users.COL_MOBILE_NUM.getLabel() + " FROM " + Tables.USER.getLabel();

        return getStringFromDB(query);
    }

    /**
     * Returns a new User in every case. Its fields stay at their defaults when there is no row or
     * the read fails. If a getter throws partway, for example when getColumnIndex returns -1 for a
     * column it cannot find, only the fields set before that point are filled.
     */
    public User getUserWithOutFriendList() {
        if (!isOpen()) {
            open();
        }

        String query = "SELECT * FROM " + Tables.USER.getLabel();
        Cursor cursor = null;
        User user = new User();
        try {
            if (database != null) {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        user.setUserId(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_USER_ID.getLabel())));
                        user.setUserHash(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_USER_HASH.getLabel())));
                        user.setName(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_NAME.getLabel()))));
                        user.setMobileNumber(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_MOBILE_NUM.getLabel())));
                        user.setSocialId(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_PIN.getLabel())));
                        user.setSex(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_GENDER.getLabel())));
                        // Emails are kept as one string built by
                        // StringUtil.convertStringArrayToString in insertUser and are turned back
                        // into an array here.
                        user.setEmails(StringUtil.convertStringToStringArray(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_EMAILS.getLabel()))));
                        user.setPlatform(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_PLATFORM.getLabel())));
                        user.setPushId(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_PUSH_ID.getLabel())));
                        user.setPushNotifiable(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_PUSH_NOTIFIABLE.getLabel())));
                        // Country name, phone code and two-letter code are stored as separate user
                        // columns and are regrouped into one Location object.
                        Location loc = new Location();
                        loc.setName(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_COUNTRY_NAME.getLabel())));
                        loc.setPhoneCode(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_MCC.getLabel())));
                        loc.setTwoLetterCode(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_CC.getLabel())));
                        user.setLocation(loc);
                        user.setDob(cursor.getLong(cursor.getColumnIndex(Tables.Users.COL_DOB.getLabel())));
                        user.setStatusMessage(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_STATUS_MSZ.getLabel()))));
                        user.setAvatar(cursor.getBlob(cursor.getColumnIndex(Tables.Users.COL_AVATAR.getLabel())));
                        user.setVisibility(cursor.getString(cursor.getColumnIndex(Tables.Users.COL_VISIBILITY.getLabel())));
                    }
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get data from database", e);
        } finally {
            close(cursor);
        }
        return user;
    }

    public void updateUserPushId(String _device_id) {

        // A null or empty id leaves the stored push id unchanged; any other value overwrites it in
        // every user row.
        if (_device_id != null) {
            if (_device_id.length() > 0) {
                if (!isOpen()) {
                    open();
                }
                try {
                    ContentValues updateUserSetting = new ContentValues();
                    updateUserSetting.put(Tables.Users.COL_PUSH_ID.getLabel(), _device_id);
                    if (database != null) {
                        database.update(Tables.USER.getLabel(),
                                updateUserSetting, null, null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to update user push id", e);
                }
            }
        }

    }

    /**
     * Expects a user with a non-null Location, since three columns are read from it; otherwise the
     * exception is caught and logged, and no row is written.
     */
    private void insertUser(User _user) {

        if (!isOpen()) {
            open();
        }
        try {
            ContentValues valueUserTable = new ContentValues();

            String user_hash = _user.getUserHash();
            // A null hash, push id or push flag is stored as an empty string rather than NULL, so
            // isUserRegistered sees length 0 and returns false.
            if (user_hash == null) {
                user_hash = "";
            }
            String pushId = _user.getPushId();
            if (pushId == null) {
                pushId = "";
            }
            String pushNotifiable = _user.getPushNotifiable();
            if (pushNotifiable == null) {
                pushNotifiable = "";
            }

            valueUserTable.put(Tables.Users.COL_USER_ID.getLabel(), _user.getUserId());
            valueUserTable.put(Tables.Users.COL_USER_HASH.getLabel(), user_hash);
            valueUserTable.put(Tables.Users.COL_PUSH_ID.getLabel(), pushId);
            valueUserTable.put(Tables.Users.COL_MOBILE_NUM.getLabel(), _user.getMobileNumber());
            valueUserTable.put(Tables.Users.COL_COUNTRY_NAME.getLabel(), _user.getLocation().getName());
            valueUserTable.put(Tables.Users.COL_MCC.getLabel(), _user.getLocation().getPhoneCode());
            valueUserTable.put(Tables.Users.COL_CC.getLabel(), _user.getLocation().getTwoLetterCode());
            valueUserTable.put(Tables.Users.COL_PUSH_NOTIFIABLE.getLabel(), pushNotifiable);
            valueUserTable.put(Tables.Users.COL_GENDER.getLabel(), _user.getSex());
            valueUserTable.put(Tables.Users.COL_NAME.getLabel(), EncodingDecoadingUtil.encodeToUTF8(_user.getName()));
            valueUserTable.put(Tables.Users.COL_PIN.getLabel(), _user.getSocialId());
            valueUserTable.put(Tables.Users.COL_EMAILS.getLabel(), StringUtil.convertStringArrayToString(_user.getEmails()));
            valueUserTable.put(Tables.Users.COL_PLATFORM.getLabel(), _user.getPlatform());
            valueUserTable.put(Tables.Users.COL_DOB.getLabel(), _user.getDob());
            valueUserTable.put(Tables.Users.COL_STATUS_MSZ.getLabel(), EncodingDecoadingUtil.encodeToUTF8(_user.getStatusMessage()));
            valueUserTable.put(Tables.Users.COL_AVATAR.getLabel(), _user.getAvatar());
            valueUserTable.put(Tables.Users.COL_VISIBILITY.getLabel(), _user.getVisibility());

            if (database != null) {
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, and this method
                // does not use that value.
                database.insert(Tables.USER.getLabel(), null, valueUserTable);
            }

        } catch (Exception e) {
            Log.e(TAG, "Unable to insert user into table " + Tables.USER.getLabel(), e);
        }

    }

    /**
     * Public, so other callers can release cursors too; a null cursor is ignored, and errors while
     * closing are only logged.
     */
    public void close(Cursor _cursor) {

        try {
            if (_cursor != null) {
                _cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, " Unable to close cursur", e);
        }
    }

    public int getFavoritesCount() {
        return getRowCount(Tables.FAVORITES.getLabel());
    }

    public int getMutualCount() {
        return getRowCount(Tables.MUTUALS.getLabel());
    }

    /**
     * COUNT(*) yields exactly one row, and moveToNext moves from before the first row onto it. A
     * table with 3 rows returns 3, while any error leaves the initial 0.
     */
    private int getRowCount(String table) {
        int count = 0;
        if (!isOpen()) {
            open();
        }
        Cursor cursor = null;
        String query = "SELECT COUNT(*) FROM " + table;

        try {
            if (database != null) {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                    }
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to get data from database", e);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get data from database", e);
        } finally {
            close(cursor);
        }
        return count;
    }
}
