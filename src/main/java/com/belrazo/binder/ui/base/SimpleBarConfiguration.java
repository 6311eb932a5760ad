/*
 * Subclasses apply their title and button settings in configure, which receives the bar to change.
 */
package com.belrazo.binder.ui.base;

import com.belrazo.binder.ui.widget.ActionBarView;

/**
 * Sets up the title and buttons of an ActionBarView.
 */
public abstract class SimpleBarConfiguration {
    public abstract void configure(ActionBarView actionBarView);
}
