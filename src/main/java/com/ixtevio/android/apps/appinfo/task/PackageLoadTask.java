/*
 * Reloads the shared package list held by AppInfoApplication in the background, then tells the
 * owning fragment to redraw. loadPackages empties the current list, fetches packages using the
 * global includeSystemApps setting, and stores the result. notifyFragment then calls the list or
 * grid fragment's refresh hook, passing on the refresh flag.
 */
package com.ixtevio.android.apps.appinfo.task;

import android.app.Fragment;
import android.os.AsyncTask;

import com.ixtevio.android.apps.appinfo.fr.AppInfoGridFragment;
import com.ixtevio.android.apps.appinfo.fr.AppInfoListFragment;
import com.ixtevio.android.apps.appinfo.ui.AppInfoApplication;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.List;

public class PackageLoadTask extends AsyncTask {
	private Fragment fragment;
	private boolean refresh;
	
	public PackageLoadTask(Fragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}
	
	protected Boolean loadPackages(String... params) {
		if (AppInfoApplication.getInstance().getPackages().size() != 0) {
			AppInfoApplication.getInstance().getPackages().clear();
		}
		
		// PackageUtil.getPackages must return an ArrayList, or the cast below throws.
		List<PackageVO> list = PackageUtil.getPackages(fragment.getActivity(),
				AppInfoApplication.includeSystemApps);
		
		// The shared list has already been cleared, so on a null result it stays empty and no
		// fragment is notified.
		if (list == null) {
			return false;
		}
		
		AppInfoApplication.getInstance().setPackageList((ArrayList<PackageVO>) list);

		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			ExceptionUtil.getStackTraceString(e);
		}

		return true;
	}
	
	protected void notifyFragment(Boolean result) {
		if (result == false)
			return;
		
		if (fragment instanceof AppInfoListFragment) {
			((AppInfoListFragment) fragment).onPackagesLoaded(refresh);
		} else if (fragment instanceof AppInfoGridFragment) {
			((AppInfoGridFragment) fragment).refreshList(refresh);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadPackages();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyFragment((Boolean) result);
		}
}
