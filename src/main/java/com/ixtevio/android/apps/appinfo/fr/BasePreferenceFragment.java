/*
 * Gives preference fragments a getHostContext that returns the hosting activity.
 */
package com.ixtevio.android.apps.appinfo.fr;

import android.content.Context;
import android.preference.PreferenceFragment;

public abstract class BasePreferenceFragment extends PreferenceFragment{
    public Context getHostContext() {
        return getActivity();
    }
}
