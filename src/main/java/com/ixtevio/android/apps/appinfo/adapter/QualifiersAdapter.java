package com.ixtevio.android.apps.appinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.vo.QualifierItem;

import java.util.List;

/**
 * List adapter for qualifier title/value rows
 */
public class QualifiersAdapter extends ArrayAdapter<QualifierItem> {
    private static final String TAG = "QualifiersAdapter";

    public QualifiersAdapter(Context context, List<QualifierItem> qualifierItems) {
        // Resource 0 is never used, because getView below inflates its own layout.
        super(context, 0, qualifierItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        QualifierItem qualifierItem = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing parent applies the layout params, while false leaves attaching to the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_app_qualifiers, parent, false);
        }

        // Lookup view for data population
        TextView title = (TextView) convertView.findViewById(R.id.qualifiers_title);
        TextView value = (TextView) convertView.findViewById(R.id.qualifiers_value);

        // Populate the data into the template view using the data object
        title.setText(qualifierItem.title);
        value.setText(qualifierItem.value);

        // Return the completed view to render on screen
        return convertView;
    }
}
