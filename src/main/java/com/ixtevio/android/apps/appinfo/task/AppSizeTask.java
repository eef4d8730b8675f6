/*
 * Looks up an app's code size off the main thread and shows it, formatted, in a text view.
 * doInBackground calls computeSize, which invokes PackageManager.getPackageSizeInfo through
 * reflection and blocks until its stats callback arrives. onPostExecute then passes the text to
 * showSize, which hides the view when no size was obtained.
 */
package com.ixtevio.android.apps.appinfo.task;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.util.SizeFormatter;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

public class AppSizeTask extends AsyncTask {
	static final String TAG = "AppSizeTask";
	private Context context;
	private long codeSize;
	private AppCompatTextView sizeView;
	private PackageVO packageInfo;

	public AppSizeTask(Context context, AppCompatTextView sizeView, PackageVO packageInfo) {
		this.context = context;
		this.sizeView = sizeView;
		this.packageInfo = packageInfo;
	}
	
	protected String computeSize(String... params) {
		final PackageManager pm = context.getPackageManager();
		// The single fair permit is taken here so that the second acquire below blocks until
		// onGetStatsCompleted releases it; the callback stores codeSize before releasing, so the
		// value is set by the time the wait ends.
		final Semaphore semaphore = new Semaphore(1, true);
		try {
			semaphore.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Method method;
		try {
			method = pm.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});

			method.invoke(pm, packageInfo.pname, new IPackageStatsObserver.Stub() {
			@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					codeSize = pStats.codeSize;
					semaphore.release();
				}
			});
			// wait for the stats callback
			semaphore.acquire();
			return SizeFormatter.formatSize(codeSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null reaches showSize when the reflective call or the wait fails, and showSize then
		// hides the size view.
		return null;
	}


	protected void showSize(String result) {
    	try {
    		if (result == null) { 
    			Logger.error(TAG, "Error for Getting App Size, App Name : " + packageInfo.appname);
    			sizeView.setVisibility(View.INVISIBLE);
    		} else {
    			sizeView.setText(result);
    		}
    	} catch(Exception e) {
    		Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    	}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return computeSize();
	}

	@Override
	protected void onPostExecute(Object result) {
		showSize((String)result);
	}

}
