/*
 * The factory hands out an IcalProvider, and the provider does the conversion in both directions.
 */
package com.belrazo.binder.ui.app;

import com.belrazo.binder.ui.vo.RepeatEntity;

/**
 * Converts a meet's repeat settings to and from an iCalendar RRULE.
 */
public interface IcalFactory {
    IcalProvider getProvider();

    interface IcalProvider {
        RepeatEntity fromRRule(String rrule);

        String toRRule(RepeatEntity repeatEntity);
    }
}
