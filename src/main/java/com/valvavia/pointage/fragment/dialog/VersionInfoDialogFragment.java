/*
 * A DialogFragment whose dialog is built by DialogUtil.makeDialogInfo with the version_a_jour
 * message; MenuTest expects it under the tag info after the version check.
 */
package com.valvavia.pointage.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.valvavia.pointage.R;
import com.valvavia.pointage.util.DialogUtil;

/**
 * Tells that the installed version is the current one.
 */
public class VersionInfoDialogFragment extends DialogFragment {

    /**
     * Empty constructor needed for the framework to recreate the dialog.
     */
    public VersionInfoDialogFragment() {
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogUtil.makeDialogInfo(getActivity(), getString(R.string.version_a_jour));
    }
}
