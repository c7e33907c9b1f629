package com.cloudtech.appwall;

/**
 * Stand-in for the ad SDK's app wall colours (com.cloudtech.appwall); the wall shows nothing, so
 * the colour is not used.
 */
public class CustomizeColor {

    public void setMainThemeColor(int color) {
    }
}
