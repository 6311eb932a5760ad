/*
 * Starts and signs in a new SDK session before each test and cleans it up afterwards. The tests
 * check what entity objects report after interactor calls: a new binder's members, owner and name
 * after an invite, and how a failed profile picture download is reported when requested twice.
 * Every asynchronous call is followed by Session.idle() before its Result is read.
 */
package com.belrazo.binder.model.entity;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entities of the signed-in user read from the stand-in server through SdkFactory's SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntityTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        // The SDK is kept only so tearDown can clean it up, so each test starts from a new
        // session.
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void binderListsItsOwnerAndInvitedMember() {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Plans", created);
        idle();
        // Passing the error as the assertion message makes a failure print the server's error
        // text.
        assertNull(created.error, created.error);
        BinderInteractor interactor = new BinderInteractorImpl();
        interactor.init(null);
        // The load result is discarded; only the idle that follows is needed before inviting.
        interactor.load(created.value, new Result<>());
        idle();
        InviteesVO invitees = new InviteesVO();
        invitees.setEmails(Arrays.asList("bob@example.com"));
        Result<Void> invited = new Result<>();
        interactor.inviteMembers(invitees, 200, null, false, invited);
        idle();
        assertNull(invited.error, invited.error);

        // getInnerBinder gives the binder object behind the UserBinder. The idle between
        // getMembers and the loop lets pending work finish before the list is read.
        BinderObject binder = created.value.getInnerBinder();
        List<BinderMember> members = binder.getMembers();
        idle();
        List<String> emails = new ArrayList<>();
        for (BinderMember member : members) {
            emails.add(member.getEmail());
        }
        // This compares for equality, not containment, so order matters: the creator is listed
        // before the invited member.
        assertEquals(Arrays.asList("alice@example.com", "bob@example.com"), emails);
        // The signed-in creator is expected to be allowed to start a call. The owner's display
        // name must come from the signed-in account's profile.
        assertTrue(binder.canStartCall());
        assertEquals("Alice Archer", binder.getOwner().getName());
        assertEquals("Plans", binder.getName());
    }

    @Test
    public void missingPictureIsReportedAndCanBeAskedForAgain() {
        UserObject me = MyProfileInteractorImpl.getInstance().getCurrentUser();
        final List<String> errors = new ArrayList<>();
        EntityBase.OnDownloadListener listener = new EntityBase.OnDownloadListener() {
            @Override
            public void onProgressUpdate(String requestId, long bytes, long total) {
            }

            @Override
            public void onComplete(String requestId, String path) {
            }

            @Override
            public void onError(String requestId, int code, String description) {
                // The code is written first and then a space, so the startsWith check below
                // matches on the code alone.
                errors.add(code + " " + description);
            }
        };
        me.downloadPicture(listener);
        idle();
        // A second request after a failure must be reported again, so two errors are expected, not
        // one. A failed download therefore does not stop the picture from being asked for later.
        me.downloadPicture(listener);
        idle();

        assertEquals(2, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("404 "));
    }
}
