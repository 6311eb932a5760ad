/*
 * Gives the app layer a fixed version name and code through a new anonymous VersionProvider on
 * each call; the code equals the one SDKBizServerFactory's provider reports.
 */
package com.belrazo.sdk.common;

import com.belrazo.binder.ui.app.AppVersionFactory;
import com.belrazo.binder.ui.app.VersionProvider;

public class SDKVersionFactoryImpl implements AppVersionFactory {

    @Override
    public VersionProvider getVersionProvider() {
        return new VersionProvider() {
            @Override
            public String getVersionName() {
                return "6.12.2";
            }

            @Override
            public int getVersionCode() {
                return 200626;
            }
        };
    }
}
