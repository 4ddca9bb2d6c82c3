/*
 * The looks a PopupDialog can take; PROGRESS is the only one.
 */
package com.example.adminschool.popup_message_dialog;

/**
 * How a PopupDialog looks.
 */
public enum Styles {
    PROGRESS
}
