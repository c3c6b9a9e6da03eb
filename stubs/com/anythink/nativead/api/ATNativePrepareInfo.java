/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the views of a self-rendered
 * native ad that the ad binds: the clickable ones and the close (dislike) one.
 */
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList = new ArrayList<>();
    private View closeView;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }
}
