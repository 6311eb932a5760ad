/*
 * Feeds typed text through the adapter's filter with an empty user list, so the only row is the
 * typed entry. That row is bound to a fresh view holder and clicked. The listener receives a user
 * only when the text is a complete email, and that user carries the text as its anonymous email.
 */
package com.belrazo.binder.ui.pageview.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.belrazo.binder.model.entity.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The signer picker offers a typed address as a new signer only when it is a valid email.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSignerFilterAdapterTest {

    @Test
    public void typedAddressIsOfferedOnlyWhenItIsAValidEmail() throws Exception {
        SelectSignerFilterAdapter adapter = new SelectSignerFilterAdapter();
        // With no known users, the single filtered row can only be the typed text.
        adapter.setUserObjects(new ArrayList<UserObject>());
        final List<UserObject> picked = new ArrayList<>();
        adapter.setOnItemClickListener(new SelectSignerFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserObject user, int position) {
                picked.add(user);
            }
        });

        // Without a domain suffix the row still exists but clicking it delivers nothing.
        clickTypedRow(adapter, "bob@example");
        assertEquals(0, picked.size());

        clickTypedRow(adapter, "bob@example.com");
        assertEquals(1, picked.size());
        assertEquals("bob@example.com", picked.get(0).getAnonymousEmail());
    }

    private static void clickTypedRow(SelectSignerFilterAdapter adapter, String typed) throws InterruptedException {
        final boolean[] done = new boolean[1];
        // Filtering runs off the main thread and publishes on it, so this polls up to 200 times at
        // 10 ms (about 2 s), idling the main looper until the listener sets done.
        adapter.getFilter().filter(typed, count -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One row appears for valid and invalid text alike; only the click result differs.
        assertEquals(1, adapter.getItemCount());
        // The parent FrameLayout only supplies a context and container for inflating the row.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SelectSignerFilterAdapter.SignerViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
    }
}
