/*
 * Tells the caller whether fetching the agreement URLs and opening the about-us page succeeded.
 */
package com.example.aboutus.callback;

public interface AboutUsCompleteCallBack {

    void AboutUsFail();

    void AboutUsSuccess();

}
