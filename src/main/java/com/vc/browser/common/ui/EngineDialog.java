/*
 * Title-less dialog that lists search engines through an inner adapter; setItems swaps the data
 * and refreshes the list, and the row at checkedIndex shows a check mark. Row clicks go straight
 * to the listener given to setOnItemClickListener, so choosing and saving an engine is left to the
 * caller.
 */
package com.vc.browser.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.vclibrary.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of search engines to pick from; the current one is checked.
 */
public class EngineDialog extends Dialog {

    /**
     * An engine row: its name and its icon, as a URL or as a drawable resource.
     */
    public class EngineItem {
        /**
         * Each constructor sets one icon source; when iconUrl is null the row uses iconRes, which
         * stays 0 after the URL constructor and is not read then.
         */
        private String name;
        private String iconUrl;
        private int iconRes;

        public EngineItem(String name, String iconUrl) {
            this.name = name;
            this.iconUrl = iconUrl;
        }

        public EngineItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    private ListView listView;
    private List<EngineItem> items = new ArrayList<>();
    private int checkedIndex;

    public EngineDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_engine);
        listView = (ListView) findViewById(R.id.engine_list);
        // The adapter field is already built here, because field initializers run before the
        // constructor body even though it is declared further down.
        listView.setAdapter(adapter);
    }

    public void setItems(List<EngineItem> items, int checkedIndex) {
        // The caller's list is kept by reference; a checkedIndex outside it leaves no row checked.
        this.items = items;
        this.checkedIndex = checkedIndex;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public EngineItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.engine_item, parent, false);
            }
            EngineItem item = getItem(position);
            ImageView icon = (ImageView) view.findViewById(R.id.engine_icon);
            if (item.iconUrl != null) {
                ImageLoader.loadImage(getContext(), item.iconUrl, icon);
            } else {
                icon.setImageResource(item.iconRes);
            }
            ((TextView) view.findViewById(R.id.engine_name)).setText(item.name);
            // Visibility is set on every bind because recycled rows keep their previous state;
            // with checkedIndex 2, only position 2 shows the check.
            view.findViewById(R.id.iv_check).setVisibility(position == checkedIndex ? View.VISIBLE : View.GONE);
            return view;
        }
    };
}
