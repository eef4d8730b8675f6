/*
 * Section header row. It reports the header view type, which the adapter treats as disabled. Each
 * getView call inflates a new header layout and sets its title text; convertView is not used.
 */
package com.ixtevio.android.apps.appinfo.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtevio.android.apps.appinfo.R;

public class HeaderItem implements ListItem {
    private Context context;
    private final String title;

    public HeaderItem(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public int getViewType() {
        return ItemType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, BaseAppListAdapter adapter, int position) {
        View retView = inflater.inflate(R.layout.layout_app_header, null);
        ((AppCompatTextView) retView.findViewById(R.id.app_section_name_textview)).setText(title);
        return retView;
    }
}
