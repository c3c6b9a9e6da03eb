/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the details of an app-download
 * confirmation. Only the type is used; the stand-in serves no download ads, so none is made.
 */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
    private ATNetworkConfirmInfo() {
    }
}
