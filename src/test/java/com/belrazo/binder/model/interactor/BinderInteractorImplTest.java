/*
 * Creates a binder, loads it into a BinderInteractorImpl, invites two addresses and then retrieves
 * the member list, checking that both invitees are among the members. Each call waits for
 * Session.idle() and asserts no error before the next step, so each step runs on the finished
 * result of the one before.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void createsABinderWithTwoMembers() {
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Launch", created);
        Session.idle();
        assertNull(created.error, created.error);

        BinderInteractor binder = new BinderInteractorImpl();
        binder.init(null);
        Session.Result<Constants.BinderState> loaded = new Session.Result<>();
        binder.load(created.value, loaded);
        Session.idle();
        assertNull(loaded.error, loaded.error);

        InviteesVO invitees = new InviteesVO();
        invitees.setEmails(Arrays.asList("bob@example.com", "carol@example.com"));
        Session.Result<Void> invited = new Session.Result<>();
        binder.inviteMembers(invitees, 200, null, false, invited);
        Session.idle();
        assertNull(invited.error, invited.error);

        Session.Result<List<BinderMember>> members = new Session.Result<>();
        binder.retrieveMembers(members);
        Session.idle();
        assertNull(members.error, members.error);
        List<String> emails = new ArrayList<>();
        for (BinderMember member : members.value) {
            emails.add(member.getEmail());
        }
        // containsAll is used rather than equality, so the creator's own entry and the list order
        // do not affect the outcome. The list is printed if the check fails.
        assertTrue(emails.toString(), emails.containsAll(Arrays.asList("bob@example.com", "carol@example.com")));
    }
}
