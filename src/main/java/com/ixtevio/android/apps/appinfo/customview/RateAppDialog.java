/*
 * Asks the user to rate the app, with three choices stored in preferences. "Rate now" and "No
 * thanks" both set the rated flag. "Later", and cancelling the dialog, add one to a reminder
 * count. Rate now also opens the store listing through a market: URI.
 */
package com.ixtevio.android.apps.appinfo.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.helper.ToastUtils;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;

/**
 * Display the rate app dialog
 */
public class RateAppDialog extends DialogFragment {

  private static final String TAG = "RateAppDialog";

  @Override
  public Dialog onCreateDialog(final Bundle bundle) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.title_rate_app);
    builder.setMessage(R.string.msg_rate_app);

    // The rated flag is saved before the store is opened, so it stays set even when no store app
    // can handle the intent.
    builder.setPositiveButton(R.string.lbl_rate_now, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        setRateAppSaved(getActivity(), true);

        // Try to redirect to google play store
        final String appPackageName = getActivity().getPackageName();
        // The market: scheme with details?id=<this app's package> opens this app's own listing in
        // a store app.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));
        try {
          getActivity().startActivity(intent);
        } catch (final ActivityNotFoundException e) {
          // When no activity can handle the intent, startActivity throws
          // ActivityNotFoundException, and the user sees a short toast instead of a crash.
          ToastUtils.showShortToast(getActivity(), R.string.err_not_available_google_play_store);
        }
      }
    });

    builder.setNeutralButton(R.string.lbl_reminder_later, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // The count goes up before the dialog closes, so choosing Later counts exactly like
        // cancelling.
        incrementReminderCount();
        dialogInterface.dismiss();
      }
    });

    builder.setNegativeButton(R.string.lbl_no_thanks, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // No explicit dismiss is needed, because the AlertDialog closes itself after a button
        // click.
        setRateAppSaved(getActivity(), true);
      }
    });
    return builder.create();
  }

  /**
   * Called when the dialog is dismissed by Back or by touching outside it, which is counted the
   * same as Later.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    incrementReminderCount();
  }

  /**
   * Save the Rate App setting
   *
   * @param context the context
   * @param saved   boolean
   */
  private void setRateAppSaved(Context context, boolean saved) {
    // Only true is ever written; passing false does nothing, so a flag that is already set is
    // never cleared here.
    if (saved) {
      PreferenceUtil.putBoolean(context,
          R.string.pref_rated_app, true);
    }
  }

  /**
   * Increment reminder count
   */
  private void incrementReminderCount() {
    // Update reminder count
    int reminderCnt = PreferenceUtil.getInt(getActivity(), R.string.pref_reminder_count);

    // Reads the stored count and writes it back plus one, so a stored 2 becomes 3.
    PreferenceUtil.putInt(getActivity(),
        R.string.pref_reminder_count, reminderCnt + 1);
  }
}
