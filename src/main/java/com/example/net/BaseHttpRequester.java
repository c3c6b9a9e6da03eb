/*
 * Runs one request on an AsyncTask. onRequest does the network work on a background thread, and
 * onResponse receives the Response on the main thread.
 */
package com.example.net;

import android.os.AsyncTask;

public abstract class BaseHttpRequester extends AsyncTask<Void, Void, Response> {
    /**
     * An AsyncTask can be executed only once, so each request needs a new requester instance.
     */
    public void request() {
        this.execute();
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return onRequest();
    }

    protected abstract Response onRequest();
    protected abstract void onResponse(Response response);

    @Override
    protected void onPostExecute(Response response) {
        //主线程执行回调
        onResponse(response);
    }
}
