/*
 * Asks whether to download a newer app version and reports the answer to the host activity.
 * newInstance stores the version, URL and a next flag in arguments, and onCreate reads them back.
 * onCreateDialog builds a non-cancelable yes/no alert: yes starts a VersionAsyncTask with the URL
 * and the flag, and no calls onFinishVersion with null right away, so the listener hears back on
 * either button. The host activity must implement VersionAsyncTask.OnVersionCompleted.
 */
package com.valvavia.pointage.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;

import com.valvavia.pointage.R;
import com.valvavia.pointage.async.VersionAsyncTask;
import com.valvavia.pointage.util.DialogUtil;

public class DownloadVersionDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String URL = "url";
    private static final String VERSION = "version";
    private static final String NEXT = "next";

    private String url;
    private String version;
    /**
     * Passed unchanged to VersionAsyncTask or to onFinishVersion, so its meaning is left to the
     * listener.
     */
    private boolean next;

    public DownloadVersionDialogFragment() {
    }

    public static DownloadVersionDialogFragment newInstance(String version, String url, boolean next) {
        DownloadVersionDialogFragment fragment = new DownloadVersionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEXT, next);
        bundle.putString(VERSION, version);
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            if(bundle.containsKey(VERSION)) {
                this.version = bundle.getString(VERSION);
            }
            if(bundle.containsKey(URL)) {
                this.url = bundle.getString(URL);
            }
            if(bundle.containsKey(NEXT)) {
                this.next = bundle.getBoolean(NEXT);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = this.getActivity();
        // Throws ClassCastException at dialog creation if the host activity does not implement the
        // listener.
        final VersionAsyncTask.OnVersionCompleted listener = (VersionAsyncTask.OnVersionCompleted) activity;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                VersionAsyncTask asyncTask = null;
                // Only positive and negative buttons are set, so these two cases cover every
                // button click.
                switch (id){
                    // Télécharger la mise à jour
                    case AlertDialog.BUTTON_POSITIVE:
                        // Uses getActivity() at click time rather than the activity captured when
                        // the dialog was built.
                        asyncTask = new VersionAsyncTask(getActivity(), listener, url, next);
                        asyncTask.execute();
                    break;
                    // Pas de mise à jour
                    case Dialog.BUTTON_NEGATIVE:
                        listener.onFinishVersion(null, next);
                    break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
        // The newVersion string is a format pattern into which the version text is inserted.
        builder.setMessage(String.format(getActivity().getString(R.string.newVersion), version))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener);
        AlertDialog alert = builder.create();

        DialogUtil.customDialog(getActivity(), alert);
        // The fragment hands its own cancelable flag to the dialog, which would undo the builder's.
        setCancelable(false);

        return alert;
    }
}
