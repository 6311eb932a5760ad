package com.belrazo.binder.ui.location.google.map;

import com.belrazo.binder.ui.app.LocationServiceFactory;

/**
 * The location services the SDK hands to ApplicationDelegate.
 */
public class LocationServiceFactoryImpl implements LocationServiceFactory {
}
