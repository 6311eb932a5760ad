package com.belrazo.binder.ui.webclip;

import com.belrazo.binder.ui.base.MvpView;

/**
 * The screen that clips a web page (its link or an image of it) into a binder.
 */
public interface WebClipView extends MvpView {
}
