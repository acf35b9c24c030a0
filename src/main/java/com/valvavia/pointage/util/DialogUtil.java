/*
 * Styles Android dialogs with the app's colors and builds simple info dialogs. customDialog colors
 * and centers the title, divider, buttons and message of an AlertDialog that is already showing,
 * looking up platform views by name and skipping any that are absent. customSimpleDialog does the
 * same for the title and divider of any Dialog. The dialogInfo overloads show a dialog from
 * makeDialogInfo, which leaves styling to its show listener.
 */
package com.valvavia.pointage.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvavia.pointage.R;

public class DialogUtil {

	public static void customDialog(Context context, AlertDialog dialog) {
		// Does nothing unless the dialog is showing, because its views are looked up by id and may
		// not exist before then; the progress dialog in Sync is shown first for this reason.
		if (context != null && dialog != null && dialog.isShowing()) {

			// Color and center title
			TextView title = (TextView) dialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
			// A looked-up view may not exist on a given platform version, so each is null-checked
			// and left unstyled when absent.
			if (title != null) {
				title.setTextColor(context.getResources().getColor(R.color.primary));
				title.setGravity(Gravity.CENTER);
			}

			// Color line under header
			View v = dialog.findViewById(context.getResources().getIdentifier("titleDivider", "id", "android"));
			if (v != null) {
				v.setBackgroundColor(context.getResources().getColor(R.color.primary));
			}

			// Color btn OK
			Button positiveBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
			if (positiveBtn != null) {
				positiveBtn.setBackgroundColor(context.getResources().getColor(R.color.primary));
				positiveBtn.setTextColor(context.getResources().getColor(R.color.white));
			}

            // Color btn cancel
            Button negativeBtn = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            if (negativeBtn != null) {
                negativeBtn.setTextColor(context.getResources().getColor(R.color.primary_text));
            }

			// Center text and set color text in message
			TextView mTView = (TextView) dialog.findViewById(android.R.id.message);
			if (mTView != null) {
				mTView.setGravity(Gravity.CENTER);
				mTView.setTextColor(context.getResources().getColor(R.color.primary_text));
			}
		}
	}


	/**
	 * Unlike customDialog, it has no null or showing check, so context and dialog must be
	 * non-null, and it looks up the "title" view name instead of "alertTitle".
	 */
	public static void customSimpleDialog(Context context, Dialog dialog) {
		// Color and center title
		TextView title = (TextView) dialog.findViewById(context.getResources().getIdentifier("title", "id", "android"));
		if (title != null) {
			title.setTextColor(context.getResources().getColor(R.color.primary));
			title.setGravity(Gravity.CENTER);
		}

		// Color line under header
		View v = dialog.findViewById(context.getResources().getIdentifier("titleDivider", "id", "android"));
		if (v != null) {
			v.setBackgroundColor(context.getResources().getColor(R.color.primary));
		}
	}
	public static void dialogInfo(Context context, int messageResource){
		// Resolves the string resource, then delegates to the String overload.
		DialogUtil.dialogInfo(context, context.getString(messageResource));
	}

	public static void dialogInfo(Context context, String message){
		final Dialog dialog = makeDialogInfo(context, message);
		dialog.show();
	}

    public static Dialog makeDialogInfo(final Context context, String message){
        // Wrapped in the Holo light dialog theme and not cancelable, so the OK button, whose
        // listener adds nothing to the default dismissal, is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        // styled once shown, when its views exist
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                DialogUtil.customDialog(context, alert);
            }
        });
        return alert;
    }
}
