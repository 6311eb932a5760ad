/*
 * Exercises SignDrawer without a page view. Hand-made callbacks log their calls into the calls
 * list and answer with the signaturePath field. The sign stage is held by the AnnotationDataMgr
 * singleton, so each test sets it first and tearDown puts it back to 0 so it does not carry into
 * later tests. The callbacks read signaturePath when they are invoked, so changing the field
 * before building the next drawer changes what that drawer's addSignField sees.
 */
package com.belrazo.binder.ui.annotation.pageview.layer.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.am.svg.SvgSignSignatureElement;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Signing a signature field of a signature file: in the sign stage the new field is filled with
 * the signer's stored signature, or the signature editor opens when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDrawerTest {
    /**
     * Shared log of callback calls; it is cleared between the two drawers of the first test so
     * that later checks see only the second drawer's calls.
     */
    private final List<String> calls = new ArrayList<>();
    private String signaturePath;

    @After
    public void tearDown() {
        AnnotationDataMgr.getInstance().setSignStage(0);
    }

    @Test
    public void signsASignatureFieldWithTheStoredSignature() {
        AnnotationDataMgr.getInstance().setSignStage(4);

        // With no stored signature, adding a field is expected to open the editor and leave the
        // field unsigned.
        signaturePath = null;
        SignDrawer drawer = newDrawer();
        drawer.addSignField(10, 20, 200, 100);
        assertTrue(calls.contains("editSignature"));
        assertEquals(false, drawer.mSvgElement.isLocalSigned());

        calls.clear();
        // The expected href below drops the folder and turns the space into an underscore:
        // "/data/sign/my signature.png" becomes "my_signature.png", while the local link keeps the
        // full path.
        signaturePath = "/data/sign/my signature.png";
        drawer = newDrawer();
        drawer.addSignField(10, 20, 200, 100);
        SvgSignSignatureElement field = (SvgSignSignatureElement) drawer.mSvgElement;
        // Matches the type that newDrawer sets.
        assertEquals(60, field.getElementType());
        assertEquals(signaturePath, field.getLocalLink());
        assertEquals("my_signature.png", field.getHref());
        assertTrue(field.isLocalSigned());
        assertTrue(calls.contains("onDrawFinished"));
        // The select callback reports all elements signed whenever signaturePath is set, and with
        // that the right button is expected to be shown with true.
        assertTrue(calls.contains("showActionBarRightButton true"));
    }

    @Test
    public void aPlacedFieldGrowsWhenItsCornerIsDraggedUp() {
        AnnotationDataMgr.getInstance().setSignStage(1);
        signaturePath = null;
        // The same geometry is checked for both field types; each round builds a fresh drawer.
        for (int type : new int[]{60, 90}) {
            SignDrawer drawer = newDrawer();
            drawer.setSignFieldType(type);
            drawer.addSignField(10, 20, 200, 100);
            // Presses at x 210, y 20 and drags to x 230, y 0. The expected bounds keep the left at
            // the 10 and the bottom at 120 and move the top to 0 and the right to 250.
            touch(drawer, MotionEvent.ACTION_DOWN, 210, 20);
            touch(drawer, MotionEvent.ACTION_MOVE, 230, 0);
            assertEquals("type " + type, new RectF(10, 0, 250, 120), drawer.mSvgElement.getBounds());
        }
    }

    private static void touch(SignDrawer drawer, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to the current uptime, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        drawer.onTouchEvent(event);
        // The event goes back to the pool once onTouchEvent has returned, so the drawer must not
        // hold on to it.
        event.recycle();
    }

    private SignDrawer newDrawer() {
        SignDrawer drawer = new SignDrawer();
        // Every drawer starts at type 60; the second test overrides it before adding the field.
        drawer.setSignFieldType(60);
        drawer.setCallbacks(new DrawerBase.DrawCallback() {
            @Override
            public float getScale() {
                // Scale 1, so the asserted bounds can be compared directly with the touch
                // coordinates.
                return 1f;
            }

            @Override
            public void invalidateDrawLayer() {
            }

            @Override
            public void onDrawFinished() {
                calls.add("onDrawFinished");
            }

            @Override
            public void editSelectedElement() {
            }

            @Override
            public boolean isMovableLayerVisible() {
                return false;
            }
        }, new DrawerBase.SelectCallback() {
            @Override
            public boolean selectElementByXY(float x, float y) {
                return false;
            }

            @Override
            public boolean isAllElementSigned() {
                // Ties "all signed" to whether a signature is stored.
                return signaturePath != null;
            }
        }, () -> {
        }, new DrawerBase.PageControl() {
            @Override
            public void showSelectContextMenu(RectF bounds, ShapeDrawStyle style, boolean isEditing) {
            }

            @Override
            public void showActionBarRightButton(boolean show) {
                calls.add("showActionBarRightButton " + show);
            }

            @Override
            public String getSignaturePath() {
                // Read at call time, so it follows the field's current value.
                return signaturePath;
            }

            @Override
            public String getInitialsPath() {
                return null;
            }

            @Override
            public void editSignature() {
                calls.add("editSignature");
            }

            @Override
            public void editInitials() {
            }

            @Override
            public String formatDate(Date date) {
                return null;
            }
        });
        return drawer;
    }
}
