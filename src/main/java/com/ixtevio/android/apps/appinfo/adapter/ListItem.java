/*
 * Contract for an adapter row: reports its view-type ordinal and builds its own view.
 */
package com.ixtevio.android.apps.appinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ListItem {
    public int getViewType();
    public View getView(LayoutInflater inflater, View convertView, BaseAppListAdapter adapter, int position);
}
