/*
 * Writes LiveMeetManager's last dial-in location and number through the application context and
 * reads them back. This happens in one test whose steps build on each other, so their order
 * matters.
 */
package com.belrazo.binder.ui.meet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dial-in screen preselects the last location and number, which are kept only as a pair.
 */
@RunWith(RobolectricTestRunner.class)
public class LastCallInDataTest {

    @Test
    public void theLastDialInIsReadBackOnlyAsAPairAndEmptyValuesKeepTheOldOnes() {
        Context context = RuntimeEnvironment.getApplication();
        LiveMeetManager.writeLastCallInData(context, "Berlin", null);
        // A location without a number reads back as an empty array, not a one-element one.
        assertEquals(0, LiveMeetManager.readLastCallInData(context).length);

        LiveMeetManager.writeLastCallInData(context, null, "+49 30 1234");
        // A null location keeps the stored one; once both exist the read gives location, then
        // number.
        assertArrayEquals(new String[]{"Berlin", "+49 30 1234"}, LiveMeetManager.readLastCallInData(context));

        LiveMeetManager.writeLastCallInData(context, "", "+49 30 5678");
        // An empty location counts like null and keeps the old one, while the number is replaced.
        assertArrayEquals(new String[]{"Berlin", "+49 30 5678"}, LiveMeetManager.readLastCallInData(context));
    }
}
