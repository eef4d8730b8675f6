package com.ixtevio.android.apps.appinfo.vo;

/**
 * A qualifier row: title and value
 */
public class QualifierItem {
    public String title;
    public String value;

    public QualifierItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
