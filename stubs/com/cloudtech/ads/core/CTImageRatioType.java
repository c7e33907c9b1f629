package com.cloudtech.ads.core;

/**
 * Stand-in for the ad SDK's image ratio (com.cloudtech.ads).
 */
public enum CTImageRatioType {
    RATIO_19_TO_10
}
