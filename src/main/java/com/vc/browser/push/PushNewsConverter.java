/*
 * Turns a pushed system news record into a SystemNews entry. The entry copies the pushed title and
 * URL and is stamped with the current time when the conversion runs.
 */
package com.vc.browser.push;

import com.vc.browser.vclibrary.bean.db.PushedSystemNews;
import com.vc.browser.vclibrary.bean.db.SystemNews;

import java.util.Date;

public class PushNewsConverter {

    public static SystemNews buildSystemNews( String type, PushedSystemNews pushedSystemNews ) {
        SystemNews news = new SystemNews( pushedSystemNews.getTitle(), pushedSystemNews.getUrl(), new Date() );
        return news;
    }

}
