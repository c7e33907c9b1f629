package com.vc.browser.common.constants;

import com.vc.browser.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default search engines, used while no engine list is stored, in the order the engine
 * dialog lists them. Each value holds the icon, the name string and the search URL string that
 * the term is appended to.
 */
public class EngineIconMap {

    public static final Map<String, int[]> engineIcons = new LinkedHashMap<>();

    static {
        engineIcons.put("google", new int[]{R.drawable.engine_google, R.string.engine_google, R.string.engine_url_google});
        engineIcons.put("bing", new int[]{R.drawable.engine_bing, R.string.engine_bing, R.string.engine_url_bing});
        engineIcons.put("yahoo", new int[]{R.drawable.engine_yahoo, R.string.engine_yahoo, R.string.engine_url_yahoo});
    }
}
