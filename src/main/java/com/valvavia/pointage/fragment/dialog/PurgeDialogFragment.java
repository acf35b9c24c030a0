/*
 * Confirms, then wipes the app's data. On yes, purge resets the database through
 * DatabaseHelper.reinitApp and clears the stored preferences only if that reset reports success. A
 * toast reports success or failure.
 */
package com.valvavia.pointage.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.database.DatabaseHelper;
import com.valvavia.pointage.util.DialogUtil;
import com.valvavia.pointage.util.PreferenceUtil;

import java.sql.SQLException;

public class PurgeDialogFragment extends DialogFragment {

    public PurgeDialogFragment(){}

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A negative click matches no case, so it only dismisses the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        purge();
                    break;
                }
            }
        };

        // The builder shows the dialog at once, and the same instance is then styled and returned.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog))
                .setTitle(R.string.reinitAppTitle)
                .setMessage(R.string.reinitAppDesc)
                .setPositiveButton(this.getString(R.string.yes).toUpperCase(), dialogClickListener)
                .setNegativeButton(this.getString(R.string.no).toUpperCase(), dialogClickListener)
                .setCancelable(false)
                .show();

        DialogUtil.customDialog(getActivity(), dialog);
        return dialog;
    }

    /**
     * Returns true only when reinitApp succeeded; every other outcome shows the failure toast and
     * returns false.
     */
    private boolean purge(){
        try {
            DatabaseHelper helper = PointageApplication.getDatabaseHelper(this.getActivity());

            // Preferences are cleared only after the database reset succeeds, so a failed reset
            // leaves them as they were.
            if(helper.reinitApp(null, PointageApplication.getConnectionSource(getActivity()))) {
                final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getActivity());
                preferenceUtil.purgePreference();
                Toast.makeText(getActivity(), R.string.reinitAppOk, Toast.LENGTH_LONG).show();

                return true;
            }

        } catch (SQLException e) {
            // A SQLException and a false from reinitApp both end at the failure toast below.
            e.printStackTrace();
        }

        Toast.makeText(getActivity(),  R.string.reinitAppKo, Toast.LENGTH_LONG).show();
        return false;
    }
}
