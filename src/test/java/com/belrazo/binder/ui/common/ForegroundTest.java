/*
 * Checks that the foreground tracker tells listeners only when the app as a whole crosses between
 * foreground and background, not on every activity start or stop. Two plain activities are started
 * and then stopped in overlapping order; only the first start and the last stop should be heard.
 * The tracker's static instance is cleared before each test so init binds a new one to that test's
 * application.
 */
package com.belrazo.binder.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    /**
     * Foreground is one per process, kept from the first Application; each test has its own
     * Application: start with none, as a new process would.
     */
    @Before
    public void startAsANewProcess() throws Exception {
        Field instance = Foreground.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void listenersHearOnlyTheFlipsBetweenForegroundAndBackground() {
        final List<String> events = new ArrayList<>();
        // init is given the application so it can follow every activity's lifecycle; the listener
        // is added before any activity starts.
        Foreground foreground = Foreground.init(RuntimeEnvironment.getApplication());
        foreground.addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground(@NonNull Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                events.add("background");
            }
        });

        // The first start moves the app from no started activities to one, so it counts as a flip.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(foreground.isForeground());
        assertTrue(foreground.isBecameForeground());

        // A second activity starting while the first is still started is no flip.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        // Stopping the first activity while the second is started leaves one started, so the app
        // stays in the foreground and isBecameForeground turns false.
        first.stop();
        assertTrue(foreground.isForeground());
        assertFalse(foreground.isBecameForeground());

        // The last stop leaves none started, the only flip to background.
        second.stop();
        assertTrue(foreground.isBackground());
        // Exactly two events, in order, prove the middle start and stop were not heard.
        assertEquals(2, events.size());
        assertEquals("foreground", events.get(0));
        assertEquals("background", events.get(1));
    }
}
