/*
 * Builds an About dialog that shows the device's Android ID and the app's version name and code,
 * with a button that closes it. The dialog is built by hand, then styled through
 * DialogUtil.customSimpleDialog before being returned.
 */
package com.valvavia.pointage.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvavia.pointage.R;
import com.valvavia.pointage.util.DialogUtil;

public class AProposDialogFragment extends DialogFragment {

    public AProposDialogFragment(){}

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = this.getActivity();
        // Wraps the activity in the Holo light dialog theme so the dialog uses that theme
        // regardless of the activity's own.
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        dialog.setContentView(R.layout.dialog_about);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.a_propos);

        TextView text = (TextView) dialog.findViewById(R.id.activityAboutInfoTv);

        Button dialogButton = (Button) dialog.findViewById(R.id.cancelBtn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            // Looks up the app's own package info; if the lookup fails, the text view keeps
            // whatever the layout gave it.
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The result is the ID on one line, a blank line, then "v." with the version name
            // followed by the version code in brackets.
            text.setText("UID : " + android_id + "\n\nv." + pInfo.versionName + " [" + pInfo.versionCode + "]");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DialogUtil.customSimpleDialog(context, dialog);
        return dialog;
    }

}
