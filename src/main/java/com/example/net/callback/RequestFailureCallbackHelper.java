/*
 * Callback adapter that reacts only to failures. The message of an unsuccessful model and any
 * error message both go to onFailure, while successful models get no hook. Every event is still
 * passed on afterwards to the optional wrapped callback.
 */
package com.example.net.callback;

import com.example.bean.ResponseModel;

/**
 * 请求失败回调辅助类。 <br/>
 *
 */
public abstract class RequestFailureCallbackHelper<M extends ResponseModel<D>, D> implements RequestCallback<M> {

	private RequestCallback<M> callback;

	public RequestFailureCallbackHelper() {
	}

	public RequestFailureCallbackHelper(RequestCallback<M> callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(M model) {
		if (!model.isSuccessful()) {
			onFailure(model.getMessage());
		}
		if (callback != null) {
			callback.onResponse(model);
		}
	}

	@Override
	public void onError(String errorMessage) {
		onFailure(errorMessage);
		if (callback != null) {
			callback.onError(errorMessage);
		}
	}

	protected abstract void onFailure(String message);

}
