/*
 * Checked exception with only a message, thrown by the intent builders on rejected input.
 */
package com.ixtevio.android.apps.appinfo.cache;

public class CacheException extends Exception {

    public CacheException(String message) {

        super(message);
    }
}
