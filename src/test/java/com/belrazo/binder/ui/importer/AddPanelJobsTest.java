package com.belrazo.binder.ui.importer;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.chat.ChatFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.imagepicker.ChoosePhotosActivityIntentWrapper;
import com.belrazo.binder.ui.imagepicker.MultiImagePickerActivity;
import com.belrazo.binder.ui.pageview.PagerFragmentImpl;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The add panel of a chat, after signing in from the app's start: photos chosen in the image
 * picker and a new web note reach the chat as files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class AddPanelJobsTest {
    private UserBinder chat;

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Panel", created);
        idle();
        chat = created.value;
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void photosChosenInTheGalleryReachTheChatAsFiles() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        clickEntry(activity, R.string.Gallery);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ChoosePhotosActivityIntentWrapper chosen = new ChoosePhotosActivityIntentWrapper(new Intent());
        chosen.setAssetPathList(Arrays.asList(image("one.png").getPath(), image("two.png").getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, chosen.getIntent());
        idle();

        List<BinderFile> files = files();
        assertEquals(2, files.size());
        assertEquals("one.png", files.get(0).getName());
        assertEquals("two.png", files.get(1).getName());
    }

    @Test
    public void aNewWebNoteIsSavedAsAFileOfTheChat() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        clickEntry(activity, R.string.Note);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        WebNoteActivity editor = Robolectric.buildActivity(WebNoteActivity.class, edit.intent).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.we_editor)).setText("<p>Plan</p>");
        editor.findViewById(R.id.we_btn_done).performClick();
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();

        List<BinderFile> files = files();
        assertEquals(1, files.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Note), files.get(0).getName());
        String saved = new String(Files.readAllBytes(new File(files.get(0).getFirstPage().getVectorPath()).toPath()),
                StandardCharsets.UTF_8);
        assertEquals("<p>Plan</p>", saved);
    }

    @Test
    public void aLocalPdfOfTwoPagesIsStoredAndPagedInTheViewer() throws Exception {
        OpenChat.ChatActivity activity = openChat(chat);
        clickEntry(activity, R.string.Local);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.pdf");
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle();

        List<BinderFile> files = files();
        assertEquals(1, files.size());
        assertEquals("two.pdf", files.get(0).getName());
        assertEquals(2, files.get(0).getPageCount());
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.getBinderId());
        Navigator.navigateToPageView(RuntimeEnvironment.getApplication(), binder, files.get(0).getFirstPage());
        MXStackActivity viewer = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        PagerFragmentImpl pager = (PagerFragmentImpl) viewer.getTopFragment();
        pager.getView().findViewById(R.id.panel_btn_next).performClick();
        idle();
        assertEquals(files.get(0).getPages().get(1), pager.getCurrentPage());
    }

    /** Opens the chat as MEPClient does, with its add panel showing. */
    public static OpenChat.ChatActivity openChat(UserBinder binder) {
        Result<Void> opened = new Result<>();
        MEPClient.openChat(binder.getBinderId(), 0L, opened);
        idle();
        assertNull(opened.error, opened.error);
        OpenChat.ChatActivity activity = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        fragment.getView().findViewById(R.id.iv_addbutton).performClick();
        idle();
        return activity;
    }

    /** Taps the add panel's entry with the given label. */
    public static void clickEntry(Activity chat, int label) {
        Button entry = find(chat.findViewById(R.id.layout_chat_buttons), chat.getString(label));
        assertNotNull("no entry " + chat.getString(label), entry);
        entry.performClick();
        idle();
    }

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

    private List<BinderFile> files() {
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.getBinderId());
        BinderFileFolderInteractor folders = new BinderFileFolderInteractorImpl();
        folders.init(binder, null, null);
        Result<List<BinderFile>> listed = new Result<>();
        folders.subscribeSubFiles(null, listed);
        idle();
        folders.cleanup();
        assertNull(listed.error, listed.error);
        return listed.value;
    }

    private static File image(String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }
}
