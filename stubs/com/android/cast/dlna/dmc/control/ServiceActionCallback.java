/*
 * Small replacement for the DLNA cast library's action callback, written from this app's calls: the answer
 * of one AVTransport action, on the main thread.
 */
package com.android.cast.dlna.dmc.control;

public interface ServiceActionCallback<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
