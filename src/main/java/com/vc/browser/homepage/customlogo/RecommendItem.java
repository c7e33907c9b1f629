/*
 * A list row for one Site, with a title, an icon and an add button that shows whether
 * CustomLogoManager already holds the site's URL. Custom sites take their icon from an app-files
 * path built from the URL. Others use the hashed-URL cache and, on a miss, a Volley request whose
 * listeners receive this row, the site URL and the icon URL. Tapping the row, or the add button of
 * an added site, opens the activity's PreviewView on the URL; otherwise the add button adds the
 * site unless the limit is reached. Every tap is ignored while offline.
 */
package com.vc.browser.homepage.customlogo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.appsflyer.AppsFlyerLib;
import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.network.VolleyManager;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.utils.BitmapUtil;
import com.vc.browser.utils.DimenUtils;
import com.vc.browser.utils.HashUtil;
import com.vc.browser.utils.NetworkStateUtil;
import com.vc.browser.utils.ToastManager;
import com.vc.browser.utils.UrlUtils;
import com.vc.browser.vclibrary.bean.Site;

public class RecommendItem extends RelativeLayout implements View.OnClickListener {
    Site data;
    private TextView titleView;
    ImageView iconView;
    private ImageView addIcon;
    /**
     * Matches the add button's image; set by bind from CustomLogoManager and by a successful add.
     */
    private boolean added;
    String logTag = "RecommendItem";

    public RecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendItem(Context context) {
        this(context, null);
    }


    private void initViews() {
        inflate(getContext(), R.layout.item_recommend, this);
        // The row takes the id R.id.item so onClick can tell a row tap from an add-button tap.
        setId(R.id.item);
        titleView = (TextView) findViewById(R.id.title);
        addIcon = (ImageView) findViewById(R.id.item_add_status);
        iconView = (ImageView) findViewById(R.id.image_preview);
        this.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        // Setting a null listener still makes this child clickable, so taps on it are consumed and
        // don't open the preview.
        findViewById(R.id.text_preview).setOnClickListener(null);
    }

    public void bind(Site entry) {
        data = entry;
        if (data != null) {
            if (!TextUtils.isEmpty(data.title)) {
                titleView.setText(data.title);
            } else {
                titleView.setText("");
            }

            // With an empty URL, the add state and image keep whatever the previous bind left.
            if (!TextUtils.isEmpty(data.url)) {
                if (CustomLogoManager.getInstance().contains(data.url)) {
                    addIcon.setImageResource(R.drawable.already_added_url);
                    added = true;
                } else {
                    added = false;
                    addIcon.setImageResource(R.drawable.add_site_url);
                }
            }
            loadIcon();
        }
    }

    private void loadIcon() {
        if (data != null && !TextUtils.isEmpty(data.url)) {
            if (data.isCustom) {//自定义
                // Custom icons are forced to 20 dp square, converted to pixels for the layout
                // params.
                LayoutParams params = (LayoutParams) iconView.getLayoutParams();
                params.width = DimenUtils.dpToPx(getContext(), 20.0F);
                params.height = DimenUtils.dpToPx(getContext(), 20.0F);
                iconView.setLayoutParams(params);

                // The path is the files directory, then an icon folder, then a file name made from
                // the site URL.
                Bitmap bitmap = BitmapUtil.decodeFile(String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", UrlUtils.toFileName(data.url)));
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.super_icon));
                }

            } else {//非自定义
                Bitmap bitmap = BitmapUtil.decodeFile(IconPathUtil.getPath((HashUtil.hash(data.iconUrl))));
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    if (iconView != null) {
                        iconView.setImageResource(R.drawable.site_default_icon);
                    }
                    // Final copies so the listener sees this request's URLs even after the row is
                    // rebound.
                    final String siteUrl = data.url;
                    final String iconUrl = data.iconUrl;
                    try {
                        // Gives up on URLs without a host
                        Uri.parse(data.iconUrl).getHost().hashCode();
                    } catch (Exception e) {
                        return;
                    }
                    ImageRequest request = new ImageRequest(data.iconUrl,
                            new RecommendIconListener(this, siteUrl, iconUrl), 0, 0, Bitmap.Config.RGB_565, new RecommendIconErrorListener(this));
                    VolleyManager.getInstance().getRequestQueue().add(request);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (NetworkStateUtil.isOffline()) return;
        switch (view.getId()) {
            case R.id.item:
                openPreview();
                break;
            case R.id.item_add_status:
                if (added) {
                    openPreview();
                    return;
                }
                // Called before the limit check, so it runs even when the add is refused.
                AppSettings.getInstance().onAddLogoClicked();
                // Worked limit: with 19 saved logos the add goes through, making a 20th; once 20
                // exist only the toast shows.
                if (CustomLogoManager.getInstance().getCount() < 20) {
                    added = true;
                    addIcon.setImageResource(R.drawable.already_added_url);
                    CustomLogoManager.getInstance().add(data.id, data.title, data.url);
                    // Custom sites log no stats events.
                    if (!data.isCustom) {
                        StatsReporter.onEvent("自定义推荐列表", String.valueOf(data.title));
                        AppsFlyerLib.getInstance().trackEvent(JuziApp.getAppContext(), "推荐网站", null);
                    }
                } else {
                    ToastManager.getInstance().show(R.string.custom_nomore);
                }
                break;
        }
    }

    private void openPreview() {
        // getContext must be an Activity; if the activity has no PreviewView under this id, the
        // tap does nothing.
        View view = ((Activity) getContext()).findViewById(R.id.preview_site);
        if (view != null && view instanceof PreviewView) {
            view.setVisibility(View.VISIBLE);
            ((PreviewView) view).loadUrl(data.url);
        }
    }
}
