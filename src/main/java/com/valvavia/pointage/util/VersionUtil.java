/*
 * Checks the installed app version against the server and reacts to the result. verifVersion
 * fetches a version and URL off the main thread using the device's ANDROID_ID, then passes them to
 * info on the UI thread. info shows a download dialog when the installed version name differs;
 * otherwise it reports to the listener with a null result. verifVersion also shows an info dialog
 * when no download started and next is false.
 */
package com.valvavia.pointage.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.valvavia.pointage.WS;
import com.valvavia.pointage.async.VersionAsyncTask;
import com.valvavia.pointage.fragment.dialog.DownloadVersionDialogFragment;
import com.valvavia.pointage.fragment.dialog.VersionInfoDialogFragment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {

    private static final String INFO_TAG = "info";
    private static final String DOWNLOAD_VERSION_TAG = "download_version";

    public static boolean info(AppCompatActivity activity, VersionAsyncTask.OnVersionCompleted onVersionCompleted, String version, String url, boolean next) {
        boolean downloading = false;

        // A missing version or URL, e.g. after a failed request, ends the check through the
        // listener with no download.
        if (version != null && url != null) {
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

                // Check if the file must be downloaded
                if (pInfo.versionName.compareTo(version) != 0) {
                    // Any difference starts a download, not only a newer server version: installed
                    // "1.2" against server "1.1" also differs.
                    DownloadVersionDialogFragment fragment = DownloadVersionDialogFragment.newInstance(version, url, next);
                    fragment.show(activity.getSupportFragmentManager(), DOWNLOAD_VERSION_TAG);
                    downloading = true;
                } else {
                    onVersionCompleted.onFinishVersion(null, next);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                onVersionCompleted.onFinishVersion(null, next);
            }
        } else {
            onVersionCompleted.onFinishVersion(null, next);
        }

        return downloading;
    }


    public static void verifVersion(final AppCompatActivity activity, final VersionAsyncTask.OnVersionCompleted wOnVersionCompleted, final boolean next) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                String json;
                // Both stay null if the request or JSON parsing fails; if "url" is missing after
                // "version" was read, the version is set but the URL stays null, which info treats
                // as no update.
                String versionTmp = null;
                String urlTmp = null;
                try {
                    String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    json = WS.checkAppVersion(activity, android_id);

                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        versionTmp = jsonObject.getString("version");
                        urlTmp = jsonObject.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String version = versionTmp;
                final String url = urlTmp;

                // Dialogs must be shown on the UI thread, so the result is handed back through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The info dialog appears only when no download started and next is false;
                        // in that case info has already called the listener.
                        if (!info(activity, wOnVersionCompleted, version, url, next) && !next) {
                            VersionInfoDialogFragment fragment = new VersionInfoDialogFragment();
                            fragment.show(activity.getSupportFragmentManager(), INFO_TAG);
                        }
                    }
                });
            }
        }.start();
    }
}
