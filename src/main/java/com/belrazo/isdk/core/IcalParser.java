/*
 * A single method turns a time zone, rule string and first start into the event start times that
 * fall within a period.
 */
package com.belrazo.isdk.core;

/**
 * Expands a recurrence rule into the start times of its events within a period.
 */
public interface IcalParser {
    long[] parse(String timeZone, String rrule, long start, long periodStart, long periodEnd);
}
