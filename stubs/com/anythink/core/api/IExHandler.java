/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the optional extension module
 * of the core that handles app-download ads. The stand-in core has none
 * (SdkContext.getExHandler() is null), so only the type is used.
 */
package com.anythink.core.api;

public interface IExHandler {
    ATEventInterface createDownloadListener(ATBaseAdAdapter adapter, Object extra, ATEventInterface eventInterface);
}
