/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the extra information given
 * with the dismissal of a splash ad. Only the type is used.
 */
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
