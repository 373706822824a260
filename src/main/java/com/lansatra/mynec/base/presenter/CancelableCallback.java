/*
 * Notified when a request is cancelled, either with a code or without one.
 */
package com.lansatra.mynec.base.presenter;

public interface CancelableCallback {
    void onCancelledWithCode(int code);

    void onCancelled();
}
