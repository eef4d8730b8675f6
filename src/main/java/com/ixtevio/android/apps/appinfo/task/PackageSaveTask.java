/*
 * Fetches the installed packages, leaving out system apps, and hands them to
 * PackageRepository.updatePackages on a background thread; the empty string it returns is never
 * read, since there is no onPostExecute.
 */
package com.ixtevio.android.apps.appinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtevio.android.apps.appinfo.database.PackageRepository;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;

public class PackageSaveTask extends AsyncTask {
	private Context context = null;

	public PackageSaveTask(Context context) {
		this.context = context;
	}
	
	protected String savePackageList(String... params) {
		PackageRepository.updatePackages(context, PackageUtil.getPackages(context, false));
		return "";
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return savePackageList();
	}
}
