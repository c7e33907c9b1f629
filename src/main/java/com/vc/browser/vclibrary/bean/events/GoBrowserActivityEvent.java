/*
 * Carries a type code and a delay in milliseconds to the screen that moves on; the delay matters
 * for type 2.
 */
package com.vc.browser.vclibrary.bean.events;

/**
 * Asks WelcomeActivity to go on to BrowserActivity: type 1 when no ad is shown, type 2 after
 * the delay in milliseconds.
 */
public class GoBrowserActivityEvent {

    private final int type;
    /**
     * Milliseconds, fixed at construction like type.
     */
    private final long delay;

    public GoBrowserActivityEvent(int type, long delay) {
        this.type = type;
        this.delay = delay;
    }

    public int getType() {
        return type;
    }

    public long getDelay() {
        return delay;
    }
}
