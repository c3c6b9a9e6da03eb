/*
 * Adapts a response callback into two hooks. onResponse sends a successful model's data to
 * onSuccess and an unsuccessful model's message to onFailure. onError also goes to onFailure. Each
 * event is then passed on unchanged to the optional wrapped callback, after the hook has run.
 */
package com.example.net.callback;

import com.example.bean.ResponseModel;

/**
 * 请求回调辅助类。 <br/>
 *
 */
public abstract class RequestCallbackHelper<M extends ResponseModel<D>, D> implements RequestCallback<M> {

	private RequestCallback<M> callback;

	public RequestCallbackHelper() {
	}

	public RequestCallbackHelper(RequestCallback<M> callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(M model) {
		if (model.isSuccessful()) {
			onSuccess(model.getData());
		} else {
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

	protected abstract void onSuccess(D data);

	protected abstract void onFailure(String message);

}
