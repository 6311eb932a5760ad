/*
 * Builds a Locale from a language tag and an optional region, installs it as the JVM default and
 * on the given context's resources, and returns a new configuration context built from the same
 * settings.
 */
package com.belrazo.binder.ui.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sets the language the app's screens use, in place of the system's.
 */
public class LocaleManager {

    /**
     * Makes the language (BCP-47, such as "zh-Hant") with the optional country the default locale
     * and the locale of the context's resources; an empty language goes back to the system
     * locale. Returns a context whose resources use it.
     */
    public static Context setNewLocale(Context context, String language, String country) {
        Locale locale;
        // An empty language ignores country and falls back to the first system locale; for
        // example, language "" with country "TW" gives the system locale.
        if (TextUtils.isEmpty(language)) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else if (TextUtils.isEmpty(country)) {
            locale = Locale.forLanguageTag(language);
        } else {
            locale = new Locale.Builder().setLanguageTag(language).setRegion(country).build();
        }
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Copies the current configuration so only the locale changes; the old resources are
        // updated in place and a new context is made, so holders of either see the new language.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
