package com.telvozo.pos.notify;

/**
 * Where a NotifyWindow stands on the screen.
 */
public enum NPosition {
    /**
     * NotifyWindow places BOTTOM_RIGHT through its default branch, 20 pixels from the bottom and
     * right edges.
     */
    BOTTOM_RIGHT, TOP_RIGHT, CENTER
}
