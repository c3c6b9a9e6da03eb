/*
 * Takes the result of one WebTemplateManager fetch for a single ad and stores the template text on
 * that ad's AdInfo. The fetch url is kept so that a failed fetch can fall back to the cached copy
 * of the same url.
 */
package com.tencent.klevin.ad.loader;

import android.text.TextUtils;

import com.tencent.klevin.ad.template.WebTemplateManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;

/**
 * Gives one ad its loaded template, or the last cached copy when the load fails.
 */
class SingleTemplateCallback implements WebTemplateManager.TemplateCallback {
    final BaseAdLoader loader;
    final String templateUrl;
    final AdInfo adInfo;

    SingleTemplateCallback(BaseAdLoader loader, String templateUrl, AdInfo adInfo) {
        this.loader = loader;
        this.templateUrl = templateUrl;
        this.adInfo = adInfo;
    }

    @Override
    public void onGetTemplateSuccess(String template) {
        Logger.debug("KLEVINSDK_adLoad", "template of " + loader.adRequest.getAdType() + " loaded: " + templateUrl);
        adInfo.setWebTemplate(template);
    }

    @Override
    public void onGetTemplateFailed() {
        // Looks in memory first, then in the stored file. When neither has text, the ad keeps
        // whatever template it already had, which may be null.
        String template = WebTemplateManager.getInstance().getCachedTemplate(templateUrl);
        if (!TextUtils.isEmpty(template)) {
            adInfo.setWebTemplate(template);
        }
    }
}
