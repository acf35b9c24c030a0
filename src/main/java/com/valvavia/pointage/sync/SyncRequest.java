/*
 * Plain data holder for a sync request: the constructor sets public fields for the password,
 * device and app-instance ids, synchro id, and current app and script versions.
 */
package com.valvavia.pointage.sync;

public class SyncRequest {
    public String password;

    public String android_id;

    public long app_instance_id;

    public long id_synchro;

    public String current_app_version;

    public String script_version;

    /**
     * Same key string that PreferenceUtil uses for the stored app instance id.
     */
    public static final String PREF_APP_INSTANCE = "app_instance";

    public SyncRequest(String password, String android_id, long app_instance_id, long id_synchro, String current_app_version, String script_version)
    {
        this.password = password;
        this.android_id = android_id;
        this. app_instance_id = app_instance_id;
        this.id_synchro = id_synchro;
        this.current_app_version = current_app_version;
        this.script_version = script_version;
    }
}
