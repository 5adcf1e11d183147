package com.google.ads;

/**
 * Stand-in for the ad service's banner view, which is not available here. SetLevelSelect only
 * declares a field of this type and calls nothing on it, so no ads are shown.
 */
public class AdView {
}
