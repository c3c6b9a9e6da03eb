/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the prepare info used for
 * self-rendered ads; it adds nothing that this code uses.
 */
package com.anythink.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}
