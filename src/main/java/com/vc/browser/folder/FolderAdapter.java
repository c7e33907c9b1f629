/*
 * Adapter that inflates one row layout per folder and binds the name, the formatted sub-folder
 * count and a click handler; the handler reports the row's path and directory flag to the listener
 * given at construction.
 */
package com.vc.browser.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.base.ListBaseAdapter;

/**
 * Rows of folders, each with its name and sub-folder count. A tap on a row goes to the listener.
 */
public class FolderAdapter extends ListBaseAdapter<FolderItem> {

    private final FolderSelectListener listener;

    public FolderAdapter(Context context, FolderSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View newView(Context context, FolderItem item, ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.folder_list_row, parent, false);
    }

    @Override
    public void bindView(View view, int position, final FolderItem item) {
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_folder_count)).setText(
                context.getString(R.string.folder_sub_count, item.subfolderCount));
        // A new handler is set on every bind so a recycled row reports the item it now shows, not
        // the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFolderSelected(item.path, item.directory);
            }
        });
    }
}
