// Stand-in for the JPush client (not served; no push service here): keeps the calls working locally, with a registration id made on this device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final SparseArray<CustomPushNotificationBuilder> BUILDERS = new SparseArray<>();

    public static void init(Context context) {
        getRegistrationID(context);
        Log.d(TAG, "init");
    }

    /** A random id made once and kept in the app's preferences. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.d(TAG, "setAlias " + alias);
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void setPushNotificationBuilder(Integer notificationBuilderId, CustomPushNotificationBuilder builder) {
        BUILDERS.put(notificationBuilderId, builder);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
