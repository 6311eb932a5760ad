/*
 * Signed in as an organisation account, searches the org's members by a text fragment. It then
 * checks email lookups against the member that search found and against an address from outside
 * the org.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BizGroupInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("dave@example.com", "dave-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void findsOrgMembersByNameAndEmail() {
        BizGroupInteractor org = new BizGroupInteractorImpl();
        Session.Result<List<BizGroupMember>> found = new Session.Result<>();
        // The fragment "eads" must match exactly one member of the org.
        org.searchGroupMembers(null, "eads", 0, 20, found);
        Session.idle();
        assertNull(found.error, found.error);
        assertEquals(1, found.value.size());

        Session.Result<BizGroupMember> registered = new Session.Result<>();
        // The upper-case address must still resolve to the member the search found, so the lookup
        // ignores letter case.
        org.checkEmailRegistered("ERIN@example.com", registered);
        Session.idle();
        assertEquals(found.value.get(0).getId(), registered.value.getId());
        Session.Result<BizGroupMember> outside = new Session.Result<>();
        org.checkEmailRegistered("alice@example.com", outside);
        Session.idle();
        // An address of an account outside the org yields no member.
        assertNull(outside.value);
    }
}
