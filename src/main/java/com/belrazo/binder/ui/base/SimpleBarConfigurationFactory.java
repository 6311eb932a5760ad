/*
 * The screen may return a different configuration depending on attachedDrawer.
 */
package com.belrazo.binder.ui.base;

/**
 * A screen that gives the configuration of its action bar.
 */
public interface SimpleBarConfigurationFactory {
    SimpleBarConfiguration getBarConfiguration(boolean attachedDrawer);
}
