/*
 * Adapter base for app list rows that keeps two lists: items, the full set, and visibleItems, the
 * rows it counts and shows. The constructor points both fields at the same list. The add, insert,
 * remove and replace methods change these lists and then call notifyDataSetChanged, which empties
 * the view cache before observers redraw. Each ListItem builds its own row view and is handed this
 * adapter to do so. Header rows are reported as disabled.
 */
package com.ixtevio.android.apps.appinfo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Apps List View Adapter
 */
abstract public class BaseAppListAdapter extends ArrayAdapter {
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    protected List<ListItem> items;
    /**
     * Rows counted by getCount. It starts as the same list object as items, so until something
     * reassigns it, a change through either field shows in both.
     */
    protected List<ListItem> visibleItems;
    /**
     * Cache of row views keyed by int. It is sized to the starting item count and emptied on every
     * notifyDataSetChanged call.
     */
    protected SparseArray<View> viewCache;

    private SparseBooleanArray checkedItems;
    protected Context context;
    protected LayoutInflater inflater;

    @Override
    public void add(Object object) {
        // Routes the base class add through addItem, so the row lands in visibleItems and the
        // cache is cleared.
        addItem((ListItem) object);
    }

    public BaseAppListAdapter(Context context, List<ListItem> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;
        this.visibleItems = items;
        this.viewCache = new SparseArray<View>(items.size());
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkedItems = new SparseBooleanArray();
    }

    public void addItem(ListItem listItem) {
        visibleItems.add(listItem);
        notifyDataSetChanged();
    }

    public void insertItem(int position, ListItem listItem) {
        visibleItems.add(position, listItem);
        notifyDataSetChanged();
    }

    public void removeItem(String pName) {
        // Removes only the first row whose package name matches ignoring case; for example
        // "com.Example.App" matches "com.example.app". The break right after each removal stops
        // the for-each loop, whose iterator would fail if it kept walking the changed list.
        for(ListItem appItem : visibleItems) {
            if(appItem instanceof HeaderItem) continue;

            if(appItem instanceof InstalledAppItem) {
                if(((InstalledAppItem) appItem).getPackageVO().pname.equalsIgnoreCase(pName)) {
                    items.remove(appItem);
                    visibleItems.remove(appItem);
                    break;
                }
            } else if(appItem instanceof AppListItem) {
                if(((AppListItem) appItem).packageVO.pname.equalsIgnoreCase(pName)) {
                    items.remove(appItem);
                    visibleItems.remove(appItem);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Removes from visibleItems only, not from items. A row matches only when both the package
     * name (ignoring case) and uninstalledDate equal the arguments, so other records of the same
     * package with a different date stay.
     */
    public void removeItem(String pName, long uninstalledDate) {
        for(ListItem appItem : visibleItems) {
            if(appItem instanceof HeaderItem) continue;

            if(appItem instanceof InstalledAppItem) {
                if(((InstalledAppItem) appItem).getPackageVO().pname.equalsIgnoreCase(pName) &&
                        ((InstalledAppItem) appItem).getPackageVO().uninstalledDate == uninstalledDate) {
                    visibleItems.remove(appItem);
                    break;
                }
            }

            if(appItem instanceof AppListItem) {
                if(((AppListItem) appItem).packageVO.pname.equalsIgnoreCase(pName) &&
                        ((AppListItem) appItem).packageVO.uninstalledDate == uninstalledDate) {
                    visibleItems.remove(appItem);
                    break;
                }
            }

            if(appItem instanceof UninstalledAppItem) {
                if(((UninstalledAppItem) appItem).packageVO.pname.equalsIgnoreCase(pName) &&
                        ((UninstalledAppItem) appItem).packageVO.uninstalledDate == uninstalledDate) {
                    visibleItems.remove(appItem);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears cached views first, so every add, insert, remove or replace empties the cache
        // before the base class notifies observers.
        this.viewCache.clear();
        super.notifyDataSetChanged();
    }

    public void replaceItems(List<ListItem> listItems) {
        clear();
        super.addAll(listItems);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows return false, so the list treats them as not selectable.
        return ((ListItem) getItem(position)).getViewType() != ItemType.HEADER_ITEM.ordinal();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Context getContext() {
        return context;
    }
}
