/*
 * Callback adapter that reacts only to success. A successful model's data goes to onSuccess, while
 * unsuccessful models and errors get no hook of their own. Every event is still passed on to the
 * optional wrapped callback.
 */
package com.example.net.callback;

import com.example.bean.ResponseModel;

/**
 * 请求成功回调辅助类。 <br/>
 *
 */
public abstract class RequestSuccessCallbackHelper<M extends ResponseModel<D>, D> implements RequestCallback<M> {

	private RequestCallback<M> callback;

	public RequestSuccessCallbackHelper() {
	}

	public RequestSuccessCallbackHelper(RequestCallback<M> callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(M model) {
		if (model.isSuccessful()) {
			onSuccess(model.getData());
		}
		if (callback != null) {
			callback.onResponse(model);
		}
	}

	@Override
	public void onError(String errorMessage) {
		if (callback != null) {
			callback.onError(errorMessage);
		}
	}

	protected abstract void onSuccess(D data);

}
