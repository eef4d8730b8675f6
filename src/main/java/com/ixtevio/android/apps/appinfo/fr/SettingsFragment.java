/*
 * Builds the settings screen from an XML preference resource and attaches an action to each entry.
 * onCreate first tries to set up a Google API client for app invites and records in
 * appInviteAvailable whether that worked. The share entry later reads that flag to choose between
 * an invite-or-share dialog and a plain share intent. The remaining init calls fill the storage
 * and version summaries and add click listeners for feedback, sharing, rating, donation, licenses
 * and developer info. The host activity must be an AppCompatActivity for the client, and a
 * SettingsActivity for donation.
 */
package com.ixtevio.android.apps.appinfo.fr;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.billing.BillingHelper;
import com.ixtevio.android.apps.appinfo.helper.ShareIntents;
import com.ixtevio.android.apps.appinfo.helper.ToastUtils;
import com.ixtevio.android.apps.appinfo.ui.LicenseActivity;
import com.ixtevio.android.apps.appinfo.ui.SettingsActivity;
import com.ixtevio.android.apps.appinfo.util.Analytics;
import com.ixtevio.android.apps.appinfo.util.AnalyticsEvents;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.util.SizeFormatter;
import com.ixtevio.android.apps.appinfo.util.StorageUtils;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.squareup.phrase.Phrase;

/**
 * Acts as its own connection-failure listener for the auto-managed client, so a failed connection
 * shows up as a toast.
 */
public class SettingsFragment extends BasePreferenceFragment implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "SettingsFragment";
    private PreferenceCategory aboutCategory;
    /**
     * Static, so every instance shares it; initVersion replaces this default in onCreate before
     * initPreferenceActions copies it into the version summary and the feedback intent.
     */
    private static String appVersion = "1.0.0";
    private static String buildNumber;
    private AlertDialog shareDialog;
    /**
     * True only when the client build and invitation lookup in onCreate finish without throwing;
     * false sends the share entry straight to a share intent.
     */
    private boolean appInviteAvailable;

    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // enableAutoManage ties connect and disconnect to the host activity's lifecycle; if
            // the host is not an AppCompatActivity the cast throws, and the catch below sets
            // appInviteAvailable to false.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(AppInvite.API)
                .enableAutoManage((AppCompatActivity)getActivity(), this)
                .build();

            // With false, a deep link from a pending invitation is not launched; the result is
            // only logged.
            boolean autoLaunchDeepLink = false;
            AppInvite.AppInviteApi.getInvitation(googleApiClient, getActivity(), autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                Logger.info(TAG, "getInvitation:onResult:" + result.getStatus());
                            }
                        });

            // Reached only if nothing above threw, so the flag means the API was set up, not that
            // an invitation exists.
            appInviteAvailable = true;
        } catch (Exception e) {
            ExceptionUtil.getStackTraceString(e);
            appInviteAvailable = false;
        }

        // The preferences must be inflated before the init calls below, because each one looks
        // entries up by key and skips any key it cannot find.
        super.addPreferencesFromResource(R.xml.settings);
        aboutCategory = (PreferenceCategory) findPreference(getString(R.string.key_category_about));
        setHasOptionsMenu(true);
        initVersion();
        initBuildNumber();
        initStorageInfo();
        initPreferenceActions();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.info(TAG, "onConnectionFailed:" + connectionResult);

        ToastUtils.showShortToast(getActivity(), getString(R.string.err_google_play_services));
    }

    /**
     * Overwrites the shared static default, so every later read in this class sees the value set
     * here.
     */
    private void initVersion() {
        appVersion = "1.13.2";
    }

    private void initBuildNumber() {
        buildNumber = "09/20/2018 16:48";
        Logger.info(TAG, "Build Number : " + buildNumber);
    }

    /**
     * Each summary or listener is set only when its key exists in the inflated XML, so a key
     * removed from the resource leaves that entry inactive instead of crashing.
     */
    private void initStorageInfo() {
        Preference internalStorageInfo = findPreference(getString(R.string.key_internal_storage_info));
        if (internalStorageInfo != null) {
            long totalInternal = StorageUtils.getDataTotalBytes();
            long availableInternal = StorageUtils.getDataAvailableBytes();
            // Fills the storage_info pattern's 'available' and 'total' placeholders with formatted
            // byte counts; Phrase rejects keys the pattern lacks and fails at format time if a
            // placeholder is left unset.
            internalStorageInfo.setSummary(
                    Phrase.from(getActivity(), R.string.storage_info)
                            .put("available", SizeFormatter.formatSize(availableInternal))
                            .put("total", SizeFormatter.formatSize(totalInternal)).format());
        }

        Preference pathSaveApkInfo = findPreference(getString(R.string.key_path_save_apk_info));
        if (pathSaveApkInfo != null) {
            pathSaveApkInfo.setSummary(FileUtil.getApksDir(getActivity()).toString());
            pathSaveApkInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri selectedUri = Uri.fromFile(FileUtil.getApksDir(getActivity()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(selectedUri, "resource/folder");

                    // The chooser lists the apps that accept the folder type so the user can pick
                    // one to open the directory.
                    startActivity(Intent.createChooser(intent, "Open folder"));

                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        Preference externalStorageInfo = findPreference(getString(R.string.key_external_storage_info));
        if (externalStorageInfo != null) {
            long totalExternal = StorageUtils.getExternalTotalBytes();
            long availableExternal = StorageUtils.getExternalAvailableBytes();

            externalStorageInfo.setSummary(
                    Phrase.from(getActivity(), R.string.storage_info)
                            .put("available", SizeFormatter.formatSize(availableExternal))
                            .put("total", SizeFormatter.formatSize(totalExternal)).format());
        }
    }

    private void initPreferenceActions() {

        Preference versionInfo = findPreference(getString(R.string.key_version_info));
        if (versionInfo != null) {
            versionInfo.setSummary(appVersion);
        }

        Preference feedbackInfo = findPreference(getString(R.string.key_feedback_info));
        if (feedbackInfo != null) {
            feedbackInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // If building or starting the feedback intent throws, including when no app
                    // handles it, a generic error toast is shown; the analytics event comes after
                    // startActivity, so it is skipped in that case.
                    try {
                        Intent intent = ShareIntents.createFeedbackIntent(getHostContext(), getString(R.string.app_name), appVersion);
                        startActivity(intent);

                        Analytics.logEvent(AnalyticsEvents.getEventName(getHostContext(), R.string.flurry_event_settings_feedback));
                    } catch (Exception e) {
                        ToastUtils.showShortToast(getHostContext(), getHostContext().getString(R.string.err_etc));
                    }
                    return true;
                }
            });
        }

        Preference recommendInfo = findPreference(getString(R.string.key_share_app));
        if (recommendInfo != null) {
            recommendInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Shows the dialog only when onCreate set up the invite API; otherwise runs
                    // the same share-intent path as the dialog's messenger button.
                    if (appInviteAvailable) {
                        showShareDialog();
                    } else {
                        try {
                            Intent intent = ShareIntents.createShareIntent(getHostContext(), getString(R.string.app_name),
                                    getActivity().getApplicationContext().getPackageName());
                            startActivity(intent);

                            Analytics.logEvent(AnalyticsEvents.getEventName(getHostContext(), R.string.flurry_event_settings_share_app_info));
                        } catch (Exception e) {
                            ToastUtils.showShortToast(getHostContext(), getHostContext().getString(R.string.err_etc));
                        }
                    }
                    return true;
                }
            });
        }

        Preference rateInfo = findPreference(getString(R.string.key_rate_app_info));
        if (rateInfo != null) {
            rateInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app handles market links, the click returns false, so
                    // nothing starts and no event is logged.
                    if (getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).size() == 0) {
                        return false;
                    }
                    startActivity(goToMarket);
                    Analytics.logEvent(AnalyticsEvents.getEventName(getHostContext(), R.string.flurry_event_settings_rate_app_info));
                    return true;
                }
            });
        }

        Preference donateDevel = findPreference(getString(R.string.key_donate_developer));
        if (donateDevel != null) {
            donateDevel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Analytics.logEvent(AnalyticsEvents.getEventName(getHostContext(), R.string.flurry_event_settings_donate_developer));

                    // Casts the host to SettingsActivity to reach its billing manager; donation
                    // starts only when billing reports support, while the event above is logged
                    // either way.
                    if (!((SettingsActivity) getActivity()).getBillingManager().isSupported()) {
                        ToastUtils.showShortToast(getActivity(), R.string.err_not_available_in_app_purchase);
                    } else {
                        BillingHelper.startDonation(getActivity(), ((SettingsActivity) getActivity()).getBillingManager());
                    }
                    return true;
                }
            });
        }

        Preference openSourceLicense = findPreference(getString(R.string.key_open_source_license_info));
        if (openSourceLicense != null) {
            openSourceLicense.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), LicenseActivity.class);
                    // Attaches an empty extras bundle, so LicenseActivity receives no arguments.
                    intent.putExtras(new Bundle());
                    startActivity(intent);
                    return true;
                }
            });
        }

        Preference developerInfo = findPreference(getString(R.string.key_developer_info));
        if (developerInfo != null) {
            developerInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri uri = Uri.parse("https://github.com/example-dev");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the developer page in whichever app handles the URL, then logs the
                    // event.
                    startActivity(intent);

                    Analytics.logEvent(AnalyticsEvents.getEventName(getHostContext(), R.string.flurry_event_settings_developer_info));
                    return true;
                }
            });
        }
    }

    private void showShareDialog() {
        // Reuses the dialog from an earlier call when it exists and is hidden; if it is still
        // showing, or none exists yet, a new one is built and the field points to it from then on.
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_select_one);

            // Inflated with a null parent because the dialog supplies the container through
            // setView.
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_share_option, null);
            builder.setView(dialogView);

            dialogView.findViewById(R.id.email_option_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.title_invitation))
                            .setMessage(getString(R.string.msg_invitation))
                            .setCallToActionText(getString(R.string.btn_invitation_cta))
                            .build();
                    // Started through the activity, not the fragment, so the result for request
                    // code 10002 is delivered to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 10002);

                    // shareDialog is assigned below before the dialog is shown, so it is non-null
                    // whenever a button can be pressed.
                    shareDialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.messenger_option_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = ShareIntents.createShareIntent(getHostContext(), getString(R.string.app_name),
                                getActivity().getApplicationContext().getPackageName());
                        startActivity(intent);

                        Analytics.logEvent(AnalyticsEvents.getEventName(getHostContext(), R.string.flurry_event_settings_share_app_info));
                    } catch (Exception e) {
                        ToastUtils.showShortToast(getHostContext(), getHostContext().getString(R.string.err_etc));
                    }

                    shareDialog.dismiss();
                }
            });

            shareDialog = builder.create();
            shareDialog.show();
        }
    }

}
