/*
 * Tests folder handling in a binder. setUp signs in, creates a binder and binds
 * BinderFileFolderInteractorImpl to it. Each test then creates folders and either lists a folder's
 * subfolders or deletes a folder with and without its content.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderFileFolderInteractorImplTest {
    private MxBinderSdk sdk;
    private BinderFileFolderInteractorImpl files;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Docs", created);
        // init needs the binder id, so setUp waits for the create before building the
        // BinderObject; a failed create would surface as a null value here.
        Session.idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        files = new BinderFileFolderInteractorImpl();
        files.init(binder, null, null);
    }

    @After
    public void tearDown() {
        // The interactor is cleaned up before the SDK it works through.
        files.cleanup();
        sdk.cleanup();
    }

    @Test
    public void createsFoldersInFolders() {
        Session.Result<BinderFolder> top = new Session.Result<>();
        // A null parent places the folder at the binder's top level. The next call passes
        // top.value, which nests the new folder inside it.
        files.createFolder("Contracts", null, top);
        Session.idle();
        assertNull(top.error, top.error);
        Session.Result<BinderFolder> inner = new Session.Result<>();
        files.createFolder("2026", top.value, inner);
        Session.idle();
        assertNotNull(inner.value);

        Session.Result<List<BinderFolder>> listed = new Session.Result<>();
        files.subscribeSubFolders(top.value, listed);
        Session.idle();
        // Only the one folder created inside top is listed, and it must equal the value the create
        // call returned.
        assertEquals(1, listed.value.size());
        assertEquals(inner.value, listed.value.get(0));
    }

    @Test
    public void keepsAFolderThatIsNotEmptyUnlessDeletedWithItsContent() {
        Session.Result<BinderFolder> top = new Session.Result<>();
        files.createFolder("Contracts", null, top);
        Session.idle();
        files.createFolder("2026", top.value, new Session.Result<BinderFolder>());
        Session.idle();

        Session.Result<Void> kept = new Session.Result<>();
        files.deleteFolder(top.value, false, kept);
        Session.idle();
        // Deleting a non-empty folder without its content is refused with code 400 and leaves the
        // folder in place. The second call, with true, therefore still finds it and must succeed.
        assertEquals(Integer.valueOf(400), kept.errorCode);
        Session.Result<Void> deleted = new Session.Result<>();
        files.deleteFolder(top.value, true, deleted);
        Session.idle();
        assertNull(deleted.error, deleted.error);
    }
}
