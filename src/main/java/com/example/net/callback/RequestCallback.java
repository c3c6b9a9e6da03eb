/*
 * Callback contract for a request: it receives either a parsed response model or an error message.
 */
package com.example.net.callback;

import com.example.bean.ResponseModel;

public interface RequestCallback<T extends ResponseModel<?>> {

	void onResponse(T model);

	void onError(String errorMessage);

}
