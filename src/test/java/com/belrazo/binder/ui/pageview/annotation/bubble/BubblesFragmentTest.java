/*
 * Tests the bubble editor as hosted in MXStackActivity under Robolectric. open packs the
 * BubbleTagData into the fragment args under "BubbleTagData", names BubblesFragment as the
 * fragment to show, sets the activity up and drains the main looper, so the editor is attached
 * before a test touches it. One test edits the text and style and reads the bubble back from the
 * activity's result intent. The other stops the activity and checks that showDialog adds no dialog
 * afterwards.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.belrazo.binder.ui.annotation.model.BubbleTagData;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.common.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Writing a voice bubble on a shared page: the text and its style come back to the meet screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BubblesFragmentTest {

    @Test
    public void returnsTheBubbleWithItsTextAndStyle() {
        BubbleTagData bubble = new BubbleTagData();
        // The flag is set here so the result check can confirm that it survives the round trip.
        bubble.mIsBubble = true;
        MXStackActivity activity = open(bubble).get();
        BubblesFragment editor = (BubblesFragment) activity.getTopFragment();

        editor.mEdtText.setText("Check the valve");
        // The first child of the text panel is clicked, and the next assertion checks that this
        // turned bold on before the size changes.
        editor.mTextPanel.getChildAt(0).performClick();
        assertTrue(editor.mBubbleTagData.mIsFontBold);
        // A single step up, so the size asserted below is the result of exactly one call.
        editor.onFontSizeBigger();
        // The right action bar button finishes the activity with RESULT_OK and the edited bubble,
        // as the assertions after it check.
        activity.getActionBarView().findViewById(R.id.btn_right_text).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result uses the same "BubbleTagData" key that open uses for the input.
        BubbleTagData result = shadowOf(activity).getResultIntent().getParcelableExtra("BubbleTagData");
        assertEquals("Check the valve", result.mText);
        assertTrue(result.mIsBubble);
        assertTrue(result.mIsFontBold);
        assertEquals(43, result.mFontSize);
    }

    @Test
    public void showsNoDialogOnceTheStateIsSaved() {
        ActivityController<MXStackActivity> controller = open(new BubbleTagData());
        BubblesFragment editor = (BubblesFragment) controller.get().getTopFragment();
        // Pausing and then stopping makes the fragment manager save its state before showDialog is
        // called.
        controller.pause().stop();

        editor.showDialog(new DialogFragment(), "late");
        // A null lookup by tag shows that the dialog was dropped rather than committed.
        assertNull(editor.getChildFragmentManager().findFragmentByTag("late"));
    }

    /** The bubble editor opened on the bubble, as the meet screen opens it. */
    private static ActivityController<MXStackActivity> open(BubbleTagData bubble) {
        Bundle args = new Bundle();
        args.putParcelable("BubbleTagData", bubble);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, BubblesFragment.class.getName())
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS, args);
        ActivityController<MXStackActivity> controller = Robolectric.buildActivity(MXStackActivity.class, intent).setup();
        // Runs the posted fragment transaction, so getTopFragment returns the editor.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
