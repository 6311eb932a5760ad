/*
 * Drives a chat's add panel end to end under Robolectric. Each test signs in, creates a chat
 * binder, opens it through MEPClient and taps a panel entry by its visible label. It then answers
 * the activity that entry started with a result intent and lists the binder's files to check what
 * arrived. Controllers from openChat go into a static list so tearDown, or any other test using
 * these public helpers, can destroy them before signing out. Every step that posts work is
 * followed by idle(), so callbacks land before the next lookup or assertion.
 */
package com.belrazo.binder.ui.importer;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.chat.ChatFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.pageview.PagerFragmentImpl;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.webnote.WebNoteActivity;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.domain.OpenChat;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The add panel of a chat, after signing in from the app's start: photos picked in the gallery, a
 * picture taken with the camera, a new web note and a local PDF reach the chat as files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class AddPanelJobsTest {
    /**
     * Static because openChat and closeChats are public static helpers other tests call. Cleared
     * after closing, so no controller is destroyed twice.
     */
    private static final List<ActivityController<OpenChat.ChatActivity>> OPENED = new ArrayList<>();
    /**
     * A fresh binder from setUp; since every test opens and lists only this one, files() starts
     * from zero files.
     */
    private UserBinder chat;

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Panel", created);
        // Drains the queued create work so created.value holds the new binder when it is read;
        // read before this, chat would be null.
        idle();
        chat = created.value;
    }

    @After
    public void tearDown() {
        // Chats are closed before unlinking, so no chat screen outlives the signed-in session.
        closeChats();
        SignIn.unlink();
    }

    /** Closes the chats that openChat opened, as signing out closes a phone's screens. */
    public static void closeChats() {
        for (ActivityController<OpenChat.ChatActivity> chat : OPENED) {
            // Pause, stop, destroy is the order Android runs on a resumed activity; skipping to
            // destroy would leave lifecycle callbacks unrun.
            chat.pause().stop().destroy();
        }
        OPENED.clear();
    }

    @Test
    public void photosPickedInTheGalleryReachTheChatAsFiles() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        clickEntry(activity, R.string.Gallery);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        Intent picked = new Intent();
        // Both images come back in one ClipData, the shape of a multi-select gallery result; clip
        // order is the order the file assertions expect.
        picked.setClipData(ClipData.newRawUri(null, Uri.fromFile(image("one.png"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(image("two.png"))));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        idle();

        List<BinderFile> files = files();
        assertEquals(2, files.size());
        assertEquals("one.png", files.get(0).getName());
        assertEquals("two.png", files.get(1).getName());
        // Checks the chat screen itself shows the second file's row by name, beyond the
        // server-side file list.
        assertNotNull("the file's row shows no name", SignIn.onScreen(activity, "two.png"));
        // The last feed entry is checked as text: the signed-in account's display name and a
        // singular "photo", even though two files arrived.
        assertEquals("Alice Archer added a photo", BinderFeedUtil.getLastFeedContent(chat));
    }

    @Test
    public void aPictureTakenWithTheCameraReachesTheChat() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        clickEntry(activity, R.string.Camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Unlike the gallery, the camera result carries its file in the intent's data URI, not in
        // ClipData.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("taken.jpg"))));
        idle();

        List<BinderFile> files = files();
        assertEquals(1, files.size());
        assertEquals("taken.jpg", files.get(0).getName());
    }

    @Test
    public void aNewWebNoteIsSavedAsAFileOfTheChat() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        clickEntry(activity, R.string.Note);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // The editor is built from the exact intent the chat started, so it receives whatever
        // extras the chat put there.
        WebNoteActivity editor = Robolectric.buildActivity(WebNoteActivity.class, edit.intent).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.we_editor)).setText("<p>Plan</p>");
        editor.findViewById(R.id.we_btn_done).performClick();
        // The editor's own result intent is handed back to the chat, as Android does once the
        // editor finishes.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();

        List<BinderFile> files = files();
        assertEquals(1, files.size());
        // The note file takes the localized Note label as its name, not anything from its content.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Note), files.get(0).getName());
        // The first page's vector path holds the typed HTML; read back as UTF-8, it must match the
        // text byte for byte.
        String saved = new String(Files.readAllBytes(new File(files.get(0).getFirstPage().getVectorPath()).toPath()),
                StandardCharsets.UTF_8);
        assertEquals("<p>Plan</p>", saved);
    }

    @Test
    public void aLocalPdfOfTwoPagesIsStoredAndPagedInTheViewer() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        pickLocalPdf(activity, "two.pdf");

        List<BinderFile> files = files();
        assertEquals(1, files.size());
        assertEquals("two.pdf", files.get(0).getName());
        // The PDF written by pickLocalPdf declares two page objects, which gives a page count of
        // 2.
        assertEquals(2, files.get(0).getPageCount());
        PagerFragmentImpl pager = openFileOf(activity);
        // One tap on next moves from the first page to the second, so index 1 is expected.
        pager.getView().findViewById(R.id.panel_btn_next).performClick();
        idle();
        assertEquals(files.get(0).getPages().get(1), pager.getCurrentPage());
    }

    /** Opens the chat as MEPClient does, with its add panel showing. */
    public static OpenChat.ChatActivity openChat(UserBinder binder) {
        Result<Void> opened = new Result<>();
        MEPClient.openChat(binder.getBinderId(), 0L, opened);
        idle();
        // The error itself is the failure message, so a failed open reports why.
        assertNull(opened.error, opened.error);
        // MEPClient.openChat only records a started intent; Robolectric launches nothing, so
        // ChatActivity is built from that intent and set up here.
        ActivityController<OpenChat.ChatActivity> controller = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Recorded before the remaining steps can fail, so tearDown still destroys it.
        OPENED.add(controller);
        OpenChat.ChatActivity activity = controller.get();
        idle();
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        // Opens the add panel, whose buttons clickEntry searches by label.
        fragment.getView().findViewById(R.id.iv_addbutton).performClick();
        idle();
        return activity;
    }

    /** Taps the picture of the chat's file, which opens it in the viewer. */
    public static PagerFragmentImpl openFileOf(OpenChat.ChatActivity chatScreen) {
        ListView list = chatScreen.findViewById(R.id.lv_chat_content_list);
        // The list has no size until measured; 480 wide with an at-most height of 1 << 20
        // (1,048,576 px) lets it lay out enough rows to hold a short chat's feeds as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children count from the first visible position, so child i shows item firstVisible +
            // i.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            // Only feeds carrying a file are tapped; tapping their picture starts the viewer.
            if (item instanceof DecoratedFeed && ((DecoratedFeed) item).getOriginalFeed().getFile() != null) {
                list.getChildAt(i).findViewById(R.id.iv_pic).performClick();
            }
        }
        // The tap starts MXStackActivity; built from that intent, its top fragment is the pager.
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        return (PagerFragmentImpl) activity.getTopFragment();
    }

    /** Taps the add panel's entry with the given label, which the user sees. */
    public static void clickEntry(Activity chat, int label) {
        // Matched by the label's text rather than an id, so the test finds what the user reads.
        Button entry = find(chat.findViewById(R.id.layout_chat_buttons), chat.getString(label));
        assertNotNull("no entry " + chat.getString(label), entry);
        // isShown requires every ancestor to be visible, so a collapsed panel fails here rather
        // than on the click.
        assertTrue("entry " + chat.getString(label) + " is not shown", entry.isShown());
        entry.performClick();
        idle();
    }

    /** Adds a PDF of two pages, named name, from the add panel's Local entry. */
    public static void pickLocalPdf(Activity chat, String name) throws Exception {
        clickEntry(chat, R.string.Local);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The Local entry asks for content with ACTION_GET_CONTENT; the result answers with a file
        // URI.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A small PDF: catalog, page tree with Count 2 and two pages of 200 by 300. ISO-8859-1
        // makes each character one byte.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle();
    }

    /**
     * Depth-first search returning the first Button whose text equals label exactly. A null view
     * fails both instanceof checks and yields null, so a missing button layout reaches
     * clickEntry's assertNotNull.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a BinderObject carrying only the chat's id and subscribes to its files with a null
     * folder. cleanup runs after idle, so each call ends its own subscription and lists
     * independently.
     */
    private List<BinderFile> files() {
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.getBinderId());
        BinderFileFolderInteractor folders = new BinderFileFolderInteractorImpl();
        folders.init(binder, null, null);
        Result<List<BinderFile>> listed = new Result<>();
        folders.subscribeSubFiles(null, listed);
        idle();
        folders.cleanup();
        // The error doubles as the failure message.
        assertNull(listed.error, listed.error);
        return listed.value;
    }

    /**
     * Writes a 40 by 60 PNG under the given name in the cache dir, replacing any earlier file of
     * that name. The extension is only a name, so taken.jpg holds PNG bytes too.
     */
    private static File image(String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }
}
