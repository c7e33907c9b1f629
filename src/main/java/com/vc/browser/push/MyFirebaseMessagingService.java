/*
 * Handles incoming FCM data messages, acting only on those whose click_action matches the
 * browser's notification action. The notif_type field then selects the handling: news messages are
 * ignored, other unknown types are logged as an error. A system_informs message whose
 * system_version is "1" and whose title is non-empty is saved as a SystemNews row stamped with the
 * current time, and the app-wide flag for new system news is turned on.
 */
package com.vc.browser.push;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.vclibrary.bean.db.SystemNews;
import com.vc.browser.vclibrary.db.DatabaseHelperProvider;
import com.vc.browser.vclibrary.db.NewsDaoFactory;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String action = data.get("click_action");
        LogUtil.log("MyFirebaseMsgService", "FCM_click_action=" + action);
        if (!TextUtils.isEmpty(action) && "com.vc.browser.action.FCM_NOTIFICATION".equals(action)) {
            //用来区分消息类型
            String notifType = data.get("notif_type");
            // A missing notif_type is mapped to the empty string, because switching on a null
            // string throws NullPointerException; it then reaches default.
            switch (notifType == null ? "" : notifType) {
                case "news"://推送消息
                    //暂不处理
                    break;
                case "system_informs"://系统通知
                    String isLatestVersion = data.get("system_version");
                    //1为最新消息
                    if (!TextUtils.isEmpty(isLatestVersion) && "1".equals(isLatestVersion)) {
                        String title = data.get("system_title");
                        //系统消息内容
                        String content = data.get("system_content_url");
                        // Only the title is required; the content URL may be empty or null and is
                        // stored as is.
                        if (!TextUtils.isEmpty(title)) {
                            LogUtil.log("MyFirebaseMsgService", "FCM_notif_content_url=" + content);
                            //构建对象
                            SystemNews message = new SystemNews(title, content, new Date());
                            //存储消息
                            try {
                                // A failed insert is only printed; the new-news flag below is
                                // still set.
                                NewsDaoFactory.create(DatabaseHelperProvider.getHelper(this)).insert(message);
                                LogUtil.log("MyFirebaseMsgService", "FCM_数据插入成功！！！");
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // Set for every message that passes the title check, even when the
                            // insert threw.
                            AppSettings.getInstance().setHasNewSystemNews(true);
                        }
                    }
                    break;
                default:
                    LogUtil.e("MyFirebaseMsgService", "FCM_无data内容");
                    break;
            }

        }
    }


}
