/*
 * The two layout states of the main video area. MXMainScreenView shows the thumbnail strip only in
 * normal mode.
 */
package com.belrazo.binder.ui.meet.video;

/**
 * How the main video window is laid out: normal, or full screen without the controls.
 */
public enum E_AVVideoWindowMode {
    kAVVideoWindowModeNormal,
    kAVVideoWindowModeFullScreen
}
