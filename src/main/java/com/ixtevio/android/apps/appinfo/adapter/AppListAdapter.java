package com.ixtevio.android.apps.appinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter of the app list, grid and uninstalled list
 */
public class AppListAdapter extends BaseAppListAdapter {
    private Filter filter;
    private CharSequence query;

    public AppListAdapter(Context context, List<ListItem> items) {
        super(context, items);
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem) getItem(position)).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewCache.get(position);
        if (view == null) {
            view = ((ListItem) getItem(position)).getView(inflater, convertView, this, position);
            viewCache.put(position, view);
        }
        return view;
    }

    /**
     * Replaces the items and applies the current search query to them again.
     */
    @Override
    public void replaceItems(List<ListItem> listItems) {
        super.replaceItems(listItems);
        if (filter != null) {
            filter.filter(query);
        }
    }

    /**
     * Filters the shown items by app name or package name; an empty query shows all.
     */
    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        return filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ListItem> found = items;
                if (!TextUtils.isEmpty(constraint)) {
                    String query = constraint.toString().toLowerCase(Locale.getDefault());
                    found = new ArrayList<>();
                    for (ListItem item : new ArrayList<>(items)) {
                        PackageVO packageVO = getPackageVO(item);
                        if (packageVO != null && (contains(packageVO.appname, query) || contains(packageVO.pname, query))) {
                            found.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = constraint;
                visibleItems = (List<ListItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    private static PackageVO getPackageVO(ListItem item) {
        if (item instanceof InstalledAppItem) return ((InstalledAppItem) item).getPackageVO();
        if (item instanceof AppListItem) return ((AppListItem) item).packageVO;
        if (item instanceof UninstalledAppItem) return ((UninstalledAppItem) item).packageVO;
        return null;
    }
}
