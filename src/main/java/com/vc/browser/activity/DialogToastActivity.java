/*
 * Shows a title-less screen whose only job is to pop the "download started" toast, and tapping
 * that toast opens the download list.
 */
package com.vc.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.download.DownloadActivity;
import com.vc.browser.utils.ToastManager;

public class DialogToastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialogtoast);
        ToastManager.getInstance().show(this, R.string.download_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DialogToastActivity.this, DownloadActivity.class);
                // The launch goes through the JuziApp instance rather than this activity. Android
                // requires the new-task flag when a non-activity context starts an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JuziApp.getInstance().startActivity(intent);
            }
        });
    }
}
