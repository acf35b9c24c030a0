/*
 * Reads and writes app settings in the private SharedPreferences file named after the package: the
 * app instance id, the convives default and the last sync date. A single shared instance keeps the
 * Context it was first created with.
 */
package com.valvavia.pointage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvavia.pointage.R;

public class PreferenceUtil {
    private static PreferenceUtil INSTANCE;

    private Context context;

    public PreferenceUtil (Context context) {
        this.context = context;
    }

    public static PreferenceUtil getInstance(Context context) {
        // The first caller's context is kept for all later calls; context arguments passed
        // afterwards are ignored.
        if (INSTANCE == null) {
            INSTANCE = new PreferenceUtil(context);
        }
        return INSTANCE;
    }

    public void purgePreference(){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, unlike the setters below, whose apply writes in the
        // background; clear removes every stored key.
        prefs.edit().clear().commit();
    }

    public Long getAppInstance() {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Returns -1 when no app instance was stored.
        return preferences.getLong("app_instance", -1);
    }

    /**
     * Unboxing means a null argument throws NullPointerException; the same holds for the other
     * setters.
     */
    public void setAppInstance(Long app) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putLong("app_instance", app.longValue()).apply();
    }

    public int getConviveDefault() {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Falls back to the id of the setting_convives_none resource.
        return preferences.getInt("convives_default", R.id.setting_convives_none);
    }

    public void setConviveDefault(Integer conviveDefault) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt("convives_default", conviveDefault.intValue()).apply();
    }

    public Long getLastDateSync() {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Returns -1 before the first store; Sync stores midnight of the day of each successful
        // sync here.
        return preferences.getLong("lastdateSync", -1);
    }

    public void setLastDateSync(Long date) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putLong("lastdateSync", date.longValue()).apply();
    }
}
