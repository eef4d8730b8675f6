/*
 * Shows one installed package's details in an alert dialog built from a PackageVO passed through
 * the fragment arguments. The factory stores the value object in the argument bundle, and the
 * dialog callback reads it back, binds the layout's text views and fills them, with fallbacks for
 * version and permissions. The package size is requested separately through a reflected package
 * manager call. Its observer posts the formatted total to the UI thread, so that field fills in
 * after the rest of the dialog. The bindings made when the dialog is built are released when the
 * fragment's view is destroyed.
 */
package com.ixtevio.android.apps.appinfo.customview;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.util.DateUtil;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;
import com.ixtevio.android.apps.appinfo.util.SizeFormatter;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.concurrent.Semaphore;

public class AppDetailDialogFragment extends DialogFragment {

    @BindView(R.id.text_package_name)
    AppCompatTextView mTextPackageName;
    @BindView(R.id.text_version)
    AppCompatTextView mTextVersion;
    @BindView(R.id.text_size)
    AppCompatTextView mTextSize;
    @BindView(R.id.text_first_install_time)
    AppCompatTextView mTextFirstInstallTime;
    @BindView(R.id.text_last_update_time)
    AppCompatTextView mTextLastUpdateTime;
    @BindView(R.id.text_data_path)
    AppCompatTextView mTextDataPath;
    @BindView(R.id.text_target_sdk_version)
    AppCompatTextView mTextTargetSDKVersion;
    @BindView(R.id.text_requested_permission)
    AppCompatTextView mTextRequestedPermission;

    private Unbinder unbinder;

    private static final String logTag = "AppDetailDialogFragment";

    /**
     * Keying the package under "package" in the arguments lets the framework hand it back when the
     * fragment is recreated; onCreateDialog reads the same key.
     */
    public static AppDetailDialogFragment newInstance(PackageVO pkg) {
        AppDetailDialogFragment fragment = new AppDetailDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("package", pkg);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_app_detail, null);

        // Binding must come before every field access below, since the text view fields stay null
        // until the binding class fills them.
        unbinder = ButterKnife.bind(this, view);

        final PackageVO packageVo = getArguments().getParcelable("package");
        mTextPackageName.setText(packageVo.pname);
        // A null or empty version name shows the no-info label instead of blank text.
        if (TextUtils.isEmpty(packageVo.versionName)) {
            mTextVersion.setText(R.string.lbl_no_info);
        } else {
            mTextVersion.setText(packageVo.versionName);
        }

        final PackageManager pm = getActivity().getPackageManager();
        // the size may arrive after the dialog is gone: keep the activity and the view it goes to
        final Activity activity = getActivity();
        final AppCompatTextView textSize = mTextSize;

        //Using Semaphore for multi-threads
        final Semaphore semaphore = new Semaphore(1, true);
        // The new semaphore holds one permit, so this acquire returns at once; the UI-thread
        // runnable below gives the permit back after the size is shown.
        try {
            semaphore.acquire();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // The observer is a binder callback, so it only posts the update to the activity's UI
        // thread. If the method cannot be found or the call fails, the exception is printed and
        // the size view keeps its layout text.
        try {
            // Call the hidden method getPackageSizeInfo via reflection
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm, packageVo.pname, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(final PackageStats stats, boolean succeeded)
                        throws RemoteException {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textSize.setText(SizeFormatter.formatSize(PackageUtil.getTotalSize(stats)));
                            semaphore.release();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Install and update times come from the value object rather than the size call, so they
        // are set straight away.
        mTextFirstInstallTime.setText(DateUtil.formatDate(packageVo.firstInstallTime));
        mTextLastUpdateTime.setText(DateUtil.formatDate(packageVo.lastUpdateTime));
        mTextDataPath.setText(packageVo.dataDir);
        mTextTargetSDKVersion.setText(Integer.toString(packageVo.targetSdkVersion));

        // Each permission becomes one line with a trailing newline, and the view gets one line per
        // entry, so three permissions give three lines; a null or empty array falls back to a
        // single-line notice.
        if (packageVo.requestedPermissions != null && packageVo.requestedPermissions.length != 0) {
            StringBuilder buf = new StringBuilder();
            for (String requestedPermission : packageVo.requestedPermissions) {
                buf.append(requestedPermission).append("\n");
            }
            mTextRequestedPermission.setLines(packageVo.requestedPermissions.length);
            mTextRequestedPermission.setText(buf.toString());
        } else {
            mTextRequestedPermission.setLines(1);
            mTextRequestedPermission.setText(R.string.lbl_no_permission_requested);
        }
        // The OK button only dismisses the dialog; nothing is reported back to the caller.
        builder.setView(view)
                .setTitle(packageVo.appname)
                .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls every bound text view field; unbinding a second time would throw.
        unbinder.unbind();
    }
}
