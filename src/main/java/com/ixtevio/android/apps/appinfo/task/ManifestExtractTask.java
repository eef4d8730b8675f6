/*
 * Extracts the decoded AndroidManifest.xml from an APK in the background and opens it in
 * WebViewActivity. onPreExecute shows a wait dialog, and extractManifest parses the APK at apkPath
 * with ApkFile and writes its manifest XML to manifestFile. showManifest runs on the main thread,
 * closes the dialog, and launches the viewer only when the write succeeded.
 */
package com.ixtevio.android.apps.appinfo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.helper.ProgressDialogFactory;
import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import net.dongliu.apk.parser.ApkFile;

import java.io.File;
import java.io.IOException;

public class ManifestExtractTask extends AsyncTask {
	private static final String TAG = "ManifestExtractTask";
	private ProgressDialog progressDialog;
	private Context context = null;
	private PackageVO packageInfo;
	private File manifestFile;
	private String apkPath;
	
	public ManifestExtractTask(Context context, PackageVO packageInfo, File manifestFile, String apkPath) {
		this.context = context;
		this.packageInfo = packageInfo;
		this.manifestFile = manifestFile;
		this.apkPath = apkPath;
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialogFactory.createProgressDialog(context, null, context.getString(R.string.msg_wait), false);
        progressDialog.show();
    }
	
	protected Boolean extractManifest(String... params) {
		ApkFile apkParser = null;
		try {
            apkParser = new ApkFile(new File(apkPath));
            FileUtil.writeText(manifestFile, apkParser.getManifestXml());

			// The finally block below still closes the parser before this true value reaches the
			// caller.
			return true;
		} catch (IOException e) {
			Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
		} catch (Exception e) {
			Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
		} catch (OutOfMemoryError e) {
			Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
			System.gc();
		} finally {
            try {
                if (apkParser != null) {
                    apkParser.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
            }
        }
		
		return false;
	}
	
	protected void showManifest(Boolean result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the result check, so it also closes when extraction
		// failed.
		if (progressDialog != null)
        	progressDialog.dismiss();
        
        if (result == false)
        	return;
        
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
		// The viewer gets the written file as a file URI to load and its plain path under
		// share_file_path; the title is the app name followed by the manifest label.
		bundle.putString("url", Uri.fromFile(manifestFile).toString());
			bundle.putString("title", packageInfo.appname + " " + context.getString(R.string.lbl_app_android_manifest));
		bundle.putBoolean("overview_mode", true);
		
		bundle.putString("share_file_path", manifestFile.toString());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

    @Override
    protected Object doInBackground(Object[] params) {
        return extractManifest();
    }

    @Override
    protected void onPostExecute(Object result) {
        showManifest((Boolean)result);
    }
}
