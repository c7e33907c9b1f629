/*
 * A grid cell for one site category. It shows the RecommendSource's title and icon. On a tap it
 * reports a stats event and opens the category's list in the activity's NavigateListView. The icon
 * is read first from a file found by a hash of the icon URL. On a miss the default icon is shown
 * and a Volley ImageRequest is queued, whose listeners receive this cell and the URL the request
 * was made for.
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
import com.vc.browser.R;
import com.vc.browser.network.VolleyManager;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.utils.BitmapUtil;
import com.vc.browser.utils.HashUtil;

public class ClassifyItem extends RelativeLayout implements View.OnClickListener{
    private RecommendSource data;
    private TextView titleView ;
    ImageView iconView;
    /**
     * Written only on a tap, from the item's id cast to int.
     */
    private int categoryId;

    public ClassifyItem(Context context) {
        this(context, null);
    }

    public ClassifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    private void initViews(){
        inflate(getContext(), R.layout.item_classify, this);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.image_preview);
        setOnClickListener(this);
    }

    public void bindItem(RecommendSource item){
        // A null item leaves the cell's views as they were, and a tap then opens nothing; an empty
        // title keeps the previous title.
        data = item;
        if(data != null){
            if(!TextUtils.isEmpty(data.title)) titleView.setText(data.title);
            if(!TextUtils.isEmpty(data.iconUrl)){
                loadIcon();
            }else if(iconView != null){
                iconView.setImageResource(R.drawable.site_default_icon);
            }
        }
    }
    private void loadIcon(){
        if(data != null && !TextUtils.isEmpty(data.iconUrl)){
            // A null bitmap, from a missing or unreadable file, falls through to the default icon
            // and the network request.
            Bitmap bitmap = BitmapUtil.decodeFile(IconPathUtil.getPath(HashUtil.hash(data.iconUrl)));
            if(bitmap != null){
                iconView.setImageBitmap(bitmap);
            }else{
                if(iconView != null){
                    iconView.setImageResource(R.drawable.site_default_icon);
                }
                // Copied into a final local so the listener keeps the URL this request was for,
                // even if bindItem later points data at another item.
                final String iconUrl = data.iconUrl;
                try{
                    // Gives up on URLs without a host
                    Uri.parse(data.iconUrl).getHost().hashCode();
                }catch (Exception e){
                    return;
                }
                // Width and height of 0 ask Volley for the image at its full decoded size; RGB_565
                // uses two bytes per pixel and has no alpha.
                ImageRequest request = new ImageRequest(data.iconUrl,
                        new ClassifyIconListener(this, iconUrl),0,0, Bitmap.Config.RGB_565, new ClassifyIconErrorListener(this));
                VolleyManager.getInstance().getRequestQueue().add(request);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (data == null) {
            return;
        }
        // Ids 31 to 38 each log one category event; any other id logs nothing but still opens the
        // list.
        categoryId = (int) data.id;
        switch (categoryId)
        {
            case 31:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "视频");
                break;
            case 32:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "社交");
                break;
            case 33:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "新闻");
                break;
            case 34:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "游戏");
                break;
            case 35:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "运动");
                break;
            case 36:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "音乐");
                break;
            case 37:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "购物");
                break;
            case 38:
                StatsReporter.onEvent("添加首页快捷方式","分类网站", "生活");
                break;
        }
        // getContext must be an Activity or the cast throws; the list is shown only when the
        // activity has a NavigateListView under this id.
        View view1 = ((Activity) getContext()).findViewById(R.id.navigate_list_root_id);
        if(view1 != null && view1 instanceof NavigateListView){
            view1.setVisibility(View.VISIBLE);
            ((NavigateListView)view1).setItem(data);
        }
    }
}
