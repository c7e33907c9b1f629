/*
 * Carries an int type code from the sender to the screens that receive it.
 */
package com.vc.browser.vclibrary.bean.events;

/**
 * A notice to the screens; type 1: the home ad has loaded.
 */
public class AppNotificationEvent {

    private final int type;

    public AppNotificationEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
