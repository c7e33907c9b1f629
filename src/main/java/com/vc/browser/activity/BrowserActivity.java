package com.vc.browser.activity;

import android.app.Activity;

/**
 * The main screen.
 */
public class BrowserActivity extends Activity {
}
