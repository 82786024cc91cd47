package com.telvozo.pos.notify;

/**
 * Kind of a NotifyWindow, which gives its colour.
 */
public enum NotifyType {
    /**
     * NotifyWindow's default branch gives ERROR_NOTIFICATION its colour, #c62828.
     */
    ERROR_NOTIFICATION, SUCCESS_NOTIFICATION, WARNING_NOTIFICATION
}
