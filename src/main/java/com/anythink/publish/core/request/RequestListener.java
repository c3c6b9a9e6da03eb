/*
 * Callbacks for a request's lifecycle: start, success result, error message, cancellation.
 */
package com.anythink.publish.core.request;

public interface RequestListener {

    void onStart();

    void onSuccess(Object result);

    void onError(String errorMsg);

    void onCancel();

}
