/*
 * Row kinds; rows use each constant's ordinal as their view type.
 */
package com.ixtevio.android.apps.appinfo.adapter;

public enum ItemType {
    LIST_ITEM,
    GRID_ITEM,
    HEADER_ITEM
}
