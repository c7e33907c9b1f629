/*
 * A TextWatcher on the dialog's edits that recomputes the save button's enabled state after every
 * change.
 */
package com.vc.browser.homepage.customlogo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Watches the custom-site dialog's title and address: save is on only while both hold text.
 */
class SaveEnablingTextWatcher implements TextWatcher {
    private final RecommendView view;

    SaveEnablingTextWatcher(RecommendView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both edits are read, not just the changed text s, so one watcher can serve the title and
        // the address alike. Only a length of zero counts as empty, so a lone space enables save.
        view.saveButton.setEnabled(!TextUtils.isEmpty(view.titleEdit.getText())
                && !TextUtils.isEmpty(view.urlEdit.getText()));
    }
}
