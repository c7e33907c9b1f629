/*
 * Holds the search engine list parsed from the JSON in the settings; SearchUrlUtil sorts its
 * entries and picks one by index.
 */
package com.vc.browser.vclibrary.bean;

import java.util.List;

/**
 * The search engines stored in the settings as JSON: each has a name, an icon URL, the URL the
 * search term is appended to, and its place in the list.
 */
public class SearchEngineList {

    /**
     * Null when the JSON has no dataList; SearchUrlUtil checks for null or empty before using it.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Each entry is ordered by its sort field, so Collections.sort puts lower values first.
     */
    public static class DataListBean implements Comparable<DataListBean> {
        private String engineName;
        private String enginePic;
        private String engineUrl;
        private int sort;

        public String getEngineName() {
            return engineName;
        }

        public String getEnginePic() {
            return enginePic;
        }

        public String getEngineUrl() {
            return engineUrl;
        }

        /**
         * Lower sort first.
         */
        @Override
        public int compareTo(DataListBean other) {
            // For example, sort 1 against 3 gives -1. Equal sorts give 0, and since
            // Collections.sort is stable, tied entries keep their JSON order.
            return sort < other.sort ? -1 : (sort == other.sort ? 0 : 1);
        }
    }
}
