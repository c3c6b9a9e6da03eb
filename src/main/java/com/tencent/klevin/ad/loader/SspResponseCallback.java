/*
 * Turns the HTTP result of an ad load into one loader call: an interruption report, a failure
 * report, an empty-response report, a parse error, or handleResponse with the decoded protobuf.
 * Removing loader.handler's callbacks and messages tokened by adRequest drops the pending timeout,
 * so LoadTimeoutTask cannot also report.
 */
package com.tencent.klevin.ad.loader;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.core.net.HttpCall;
import com.tencent.klevin.core.net.HttpCallback;
import com.tencent.klevin.core.net.HttpResponse;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The ad server's answer to a load: the pending timeout is dropped and the response parsed and
 * handed to the loader; a call the timeout canceled is only reported.
 */
class SspResponseCallback implements HttpCallback {
    final BaseAdLoader loader;

    SspResponseCallback(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        // LoadTimeoutTask cancels the call before it posts the timeout error. A canceled call
        // therefore only gets an interruption report here, and no second error reaches the
        // listener.
        if (call.isCanceled()) {
            loader.reportTimeoutInterrupted(e);
            return;
        }
        loader.handler.removeCallbacksAndMessages(loader.adRequest);
        loader.reportRequestFailed(e);
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        if (call.isCanceled()) {
            loader.reportTimeoutInterrupted(new IOException("Canceled"));
            return;
        }
        loader.handler.removeCallbacksAndMessages(loader.adRequest);
        // Any status other than 200, such as 204 or 503, counts as a failed request, with the
        // status in the message.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            loader.reportRequestFailed(new IOException("HTTP " + response.code()));
            return;
        }
        byte[] body = response.body().bytes();
        // A 200 with zero bytes is kept apart from a failure and reported as an empty response.
        if (body.length == 0) {
            loader.reportNullResponse();
            return;
        }
        Sspservice.SspResponseComp adResponse;
        try {
            adResponse = MessageNano.mergeFrom(new Sspservice.SspResponseComp(), body);
        } catch (InvalidProtocolBufferNanoException e) {
            loader.reportParseException(e);
            return;
        }
        loader.handleResponse(adResponse);
    }
}
