package com.velnorel.trade.model.eventBus;

/**
 * 软键盘显示/隐藏event: isShow is true when an input of the trade screen takes the keyboard.
 */
public class KeyboardListenerEvent {

    private boolean show;

    public KeyboardListenerEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
