/*
 * Global screen width and height in pixels, zero until assigned.
 */
package com.vc.browser.config;

/**
 * The screen size in pixels, recorded by ActivityInitializer.init.
 */
public class ScreenConstants {
    public static int screenWidth;
    public static int screenHeight;
}
