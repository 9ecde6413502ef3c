/*
 * Stand-in for the host's extension library, which no registry serves: a touch on the watch, as the
 * host passes it to the control.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A touch event on the control.
 */
public class ControlTouchEvent {

    private final int action;

    private final int x;

    private final int y;

    /**
     * The library's touch event also carries a time stamp; this stub's holds only action and
     * position.
     */
    public ControlTouchEvent(final int action, final int x, final int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
