/*
 * Drives the web note editor end to end, signed in as the app starts. It creates a binder, writes
 * an HTML file to the cache, imports it as a web note and navigates to the note's first page.
 * Robolectric only records started activities, so the test builds the page viewer from its
 * recorded intent. It then builds the editor from the request the viewer started for a result,
 * edits and taps Done, and hands the editor's result back to the viewer by hand. It ends by
 * comparing the file at the page's vector path with the edited text.
 */
package com.belrazo.binder.ui.webnote;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.common.framework.R;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Editing a chat's web note in the app as it starts: the page viewer opens the note's editor, and
 * Done saves the new text as the note's file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class WebNoteJobsTest {

    @After
    public void tearDown() {
        // Unlinks after the test so the signed-in account does not carry into the next test class.
        SignIn.unlink();
    }

    @Test
    public void anEditedWebNoteIsSavedAsAFile() throws Exception {
        // Signs in directly, without going through the launcher screen.
        SignIn.link("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Notes", created);
        idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        // The note's source HTML is written to the app's cache directory, and its path is passed
        // to createWebNote.
        File html = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.html");
        Files.write(html.toPath(), "<p>Agenda</p>".getBytes(StandardCharsets.UTF_8));
        FileImportInteractor files = new FileImportInteractorImpl();
        files.init(binder);
        Result<BinderFile> note = new Result<>();
        // Only the title and the source path are chosen here; the other arguments are passed as
        // they stand.
        files.createWebNote(null, "Minutes", html.getPath(), 320, 480, null, false, null, note);
        idle();
        assertNull(note.error, note.error);
        // The first page of the created file is the one the viewer opens and whose vector path is
        // checked at the end.
        BinderPage page = note.value.getFirstPage();

        Navigator.navigateToEditAtPageView(RuntimeEnvironment.getApplication(), binder, page, false);
        // The viewer is built from the intent the navigation recorded, then idle() lets it load
        // the page.
        MXStackActivity viewer = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        // The viewer starts the editor for a result; the test takes that request so it can build
        // the editor from the same intent.
        ShadowActivity.IntentForResult edit = shadowOf(viewer).getNextStartedActivityForResult();
        WebNoteActivity editor = Robolectric.buildActivity(WebNoteActivity.class, edit.intent).setup().get();
        idle();
        EditText text = editor.findViewById(R.id.we_editor);
        // The editor opens with the HTML that was imported.
        assertEquals("<p>Agenda</p>", text.getText().toString());
        text.setText("<p>Agenda</p><p>Decisions</p>");
        editor.findViewById(R.id.we_btn_done).performClick();
        // Robolectric does not deliver results between activities on its own, so the editor's
        // result intent is passed back to the viewer with RESULT_OK, as Done would.
        shadowOf(viewer).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Lets the viewer finish handling the result before the saved file is read.
        idle();

        // The edited note is stored as the file at the page's vector path, so reading that file
        // shows what Done saved.
        String saved = new String(Files.readAllBytes(new File(page.getVectorPath()).toPath()), StandardCharsets.UTF_8);
        assertEquals("<p>Agenda</p><p>Decisions</p>", saved);
    }
}
