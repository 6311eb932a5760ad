package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The jobs that rest on what the server answers: roles, read receipts, search, relations, profile. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Stays null until the first signIn, which uses that null to tell whether an older session
     * needs closing.
     */
    private MxBinderSdk sdk;

    /**
     * Switching accounts closes the old session first. The profile instance is released so it does
     * not keep the previous user, then the old SDK is cleaned up before a new one starts. Both the
     * email and the password are built from the given name.
     */
    private void signIn(String name) {
        if (sdk != null) {
            MyProfileInteractorImpl.getInstance().release();
            sdk.cleanup();
        }
        sdk = Session.start();
        Session.signIn(name + "@example.com", name + "-pass-1");
    }

    @After
    public void tearDown() {
        // Released here too, because the instance outlives the test and the next test would
        // otherwise see this user's profile.
        MyProfileInteractorImpl.getInstance().release();
        sdk.cleanup();
    }

    /**
     * Releasing before getInstance forces a new profile interactor for the current account. The
     * idle lets it load before callers read the role, signature or rooms.
     */
    private MyProfileInteractor freshProfile() {
        MyProfileInteractorImpl.getInstance().release();
        MyProfileInteractor profile = MyProfileInteractorImpl.getInstance();
        Session.idle();
        return profile;
    }

    /**
     * Reads the binder's feeds, asserting no error, and copies them into a list so callers can
     * index into it.
     */
    private List<BinderFeed> feedsOf(String binderId) {
        BinderObject binder = new BinderObject();
        binder.setObjectId(binderId);
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        Session.Result<Collection<BinderFeed>> read = new Session.Result<>();
        feeds.retrieveFeeds(0L, 30, null, read);
        Session.idle();
        assertNull(read.error, read.error);
        return new ArrayList<>(read.value);
    }

    /**
     * Sends one text message to the binder and returns only once the send has finished without
     * error.
     */
    private void send(String binderId, String text) {
        BinderObject binder = new BinderObject();
        binder.setObjectId(binderId);
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        Session.Result<Void> sent = new Session.Result<>();
        feeds.sendTextMessage(text, null, null, sent);
        Session.idle();
        assertNull(sent.error, sent.error);
    }

    /**
     * Loads the feed's object id into a short-lived interactor, asks for the feed's read statuses,
     * and cleans the interactor up only after the idle so its answer has already arrived.
     */
    private List<BinderInteractor.ReadStatus> readStatus(BinderFeed feed) {
        BinderInteractor interactor = new BinderInteractorImpl();
        interactor.init(null);
        interactor.load(feed.getObjectId(), null);
        Session.Result<List<BinderInteractor.ReadStatus>> statuses = new Session.Result<>();
        interactor.fetchFeedStatus(feed, statuses);
        Session.idle();
        interactor.cleanup();
        assertNull(statuses.error, statuses.error);
        return statuses.value;
    }

    /**
     * The first account's role shows a timeline and the second account's role a dashboard. Unread
     * counts are summed over all of the first account's binders, since any unread chat satisfies
     * the check.
     */
    @Test
    public void theRoleSetsTimelineOrDashboardAndAliceHasUnreadChats() {
        signIn("alice");
        assertTrue(freshProfile().getUserRole().showTimeline());
        Session.Result<Collection<UserBinder>> binders = new Session.Result<>();
        new UserBindersInteractorImpl().retrieveBinders(false, binders);
        Session.idle();
        int unread = 0;
        for (UserBinder binder : binders.value) {
            unread += binder.getUnreadFeedCount();
        }
        assertTrue(unread > 0);

        signIn("carol");
        assertTrue(freshProfile().getUserRole().showDashboard());
    }

    @Test
    public void aMessageIsReadOnceTheMemberMarksTheChatRead() {
        signIn("carol");
        InviteesVO invitees = new InviteesVO();
        invitees.setEmails(Arrays.asList("dave@example.com"));
        Session.Result<UserBinder> started = new Session.Result<>();
        new UserBindersInteractorImpl().startConversation(invitees, started);
        Session.idle();
        String binderId = started.value.getBinderId();
        send(binderId, "ping");
        // The last feed read back is the message just sent.
        BinderFeed feed = feedsOf(binderId).get(feedsOf(binderId).size() - 1);
        List<BinderInteractor.ReadStatus> before = readStatus(feed);
        assertEquals(1, before.size());
        // Before the invited account reads anything, the feed has one status entry with a
        // timestamp of 0.
        assertEquals(0, before.get(0).timestamp);

        signIn("dave");
        Session.Result<Collection<UserBinder>> binders = new Session.Result<>();
        UserBindersInteractor userBinders = new UserBindersInteractorImpl();
        userBinders.retrieveBinders(false, binders);
        Session.idle();
        for (UserBinder binder : binders.value) {
            if (binderId.equals(binder.getBinderId())) {
                // The new conversation holds exactly one unread feed for the invited account, the
                // message just sent, and only that binder is marked read.
                assertEquals(1, binder.getUnreadFeedCount());
                Session.Result<Void> marked = new Session.Result<>();
                userBinders.markBinderAsRead(binder, marked);
                Session.idle();
                assertNull(marked.error, marked.error);
            }
        }
        List<BinderInteractor.ReadStatus> after = readStatus(feed);
        assertEquals(1, after.size());
        // Read again under the second account after the mark, the same single entry now has a
        // timestamp above 0.
        assertTrue(after.get(0).timestamp > 0);
    }

    @Test
    public void searchFindsTheMessagesOfABinderThatHoldTheKeyword() {
        signIn("alice");
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Budget", created);
        Session.idle();
        String binderId = created.value.getBinderId();
        send(binderId, "the budget numbers");
        send(binderId, "lunch at noon");
        BinderObject binder = new BinderObject();
        binder.setObjectId(binderId);
        final List<BinderFeed> found = new ArrayList<>();
        // The keyword is upper case while the text is lower case, so the search must ignore case,
        // and only one of the two messages holds the word. The failure callback adds nothing, so a
        // failed search shows up as an empty result.
        new BinderSearchInteractorImpl().search("BUDGET", binder, new BinderSearchInteractor.OnSearchCallback() {
            @Override
            public void onSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files,
                                               List<BinderTodo> todos, String keyword) {
                found.addAll(feeds);
            }

            @Override
            public void onSearchRequestFailed(int code, String reason) {
            }
        });
        Session.idle();
        assertEquals(1, found.size());
        assertEquals("the budget numbers", found.get(0).getBinderComment().getText());
    }

    @Test
    public void aScannedQrTokenRelatesTheTwoUsers() {
        signIn("carol");
        Session.Result<String> token = new Session.Result<>();
        // The token is made under one account and used under another, so it must stay valid after
        // the first session is closed.
        freshProfile().createQRToken(token);
        Session.idle();
        assertNotNull(token.value);

        signIn("erin");
        UserRelationInteractor relations = new UserRelationInteractorImpl();
        relations.init(sdk, null);
        Session.Result<UserRelation> related = new Session.Result<>();
        relations.createRelationWithQRToken(token.value, related);
        Session.idle();
        assertNull(related.error, related.error);
        // The relation names the account that created the token.
        assertEquals("carol@example.com", related.value.getEmail());

        Session.Result<UserRelation> unknown = new Session.Result<>();
        relations.createRelationWithQRToken("QR0", unknown);
        Session.idle();
        // A token the server does not know gives code 404 instead of a relation.
        assertEquals(Integer.valueOf(404), unknown.errorCode);
    }

    @Test
    public void theSignatureIsKeptAndCleared() {
        signIn("bob");
        MyProfileInteractor profile = freshProfile();
        Session.Result<Void> updated = new Session.Result<>();
        profile.updateUserSignature("/sdcard/sign.png", updated);
        Session.idle();
        assertNull(updated.error, updated.error);
        // hasSignature and getSignature reflect the update on the same profile object without
        // reloading it. Clearing turns hasSignature false again.
        assertTrue(profile.hasSignature());
        assertEquals("/sdcard/sign.png", profile.getSignature());

        Session.Result<Void> cleared = new Session.Result<>();
        profile.clearUserSignature(cleared);
        Session.idle();
        assertNull(cleared.error, cleared.error);
        assertFalse(profile.hasSignature());
    }

    @Test
    public void anOrgMemberInvitesSomeoneIntoTheOrg() {
        signIn("dave");
        UserRelationInteractor relations = new UserRelationInteractorImpl();
        relations.init(sdk, null);
        Session.Result<Void> invited = new Session.Result<>();
        // The invite is confirmed by looking the address up as an org member afterwards. Finding
        // one shows the invite added the person to the org.
        relations.inviteInternalUser("Frank", "Fox", "frank@example.com", null, invited);
        Session.idle();
        assertNull(invited.error, invited.error);

        Session.Result<com.belrazo.binder.model.entity.BizGroupMember> member = new Session.Result<>();
        new BizGroupInteractorImpl().checkEmailRegistered("frank@example.com", member);
        Session.idle();
        assertNotNull(member.value);
    }

    @Test
    public void theAssigneeApprovesTheTransactionsStepAndClosesIt() {
        signIn("alice");
        Session.Result<Collection<UserBinder>> binders = new Session.Result<>();
        new UserBindersInteractorImpl().retrieveBinders(false, binders);
        Session.idle();
        UserBinderTransaction transaction = null;
        for (UserBinder binder : binders.value) {
            // The transaction is found by its binder's name among the account's binders, so that
            // binder must already exist for this account.
            if ("Expense approval".equals(binder.getName())) {
                transaction = binder.retrieveTransactions().get(0);
            }
        }
        assertNotNull(transaction);
        assertEquals("Travel expenses", transaction.getTitle());
        assertTrue(transaction.isAssignedToMe());
        BinderTransaction.Step step = transaction.getSteps().get(0);
        // The step's first action shows the text "Approve", and after submitting, the action log
        // records the button id "approve".
        assertEquals("Approve", step.getActions().get(0).mText);

        Session.Result<Void> submitted = new Session.Result<>();
        transaction.submitStep(step, submitted);
        Session.idle();
        assertNull(submitted.error, submitted.error);
        assertTrue(step.isFinished());
        assertEquals("approve", step.getActionLogs().get(0).getClickBtnId());
        // Submitting the step finishes it and closes the transaction, so a second submit of the
        // same step must be refused with an error.
        assertTrue(transaction.isClosed());

        Session.Result<Void> again = new Session.Result<>();
        transaction.submitStep(step, again);
        Session.idle();
        assertNotNull(again.error);
    }

    /** A new binder of the user's with a whiteboard file in it. */
    private BinderFile whiteboardIn(String binderName) {
        // Creates a binder under the given name and imports a new whiteboard file named "Sketch"
        // into it, waiting for each call and asserting no error. Later tests use the returned
        // file's object id as the binder to work in.
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder(binderName, created);
        Session.idle();
        BinderObject binderObject = new BinderObject();
        binderObject.setObjectId(created.value.getBinderId());
        FileImportInteractor importer = new FileImportInteractorImpl();
        importer.init(binderObject);
        Session.Result<BinderFile> file = new Session.Result<>();
        importer.createWhiteboardFile(null, 800, 600, "Sketch", false, file);
        Session.idle();
        assertNull(file.error, file.error);
        return file.value;
    }

    @Test
    public void commentsGoOnThePageOrAtAPositionOfIt() {
        signIn("alice");
        PageProfileInteractor page = new PageProfileInteractorImpl();
        page.init(whiteboardIn("Drawings").getFirstPage(), null);
        // Both comments are sent before one shared idle, and the subscriptions are read only after
        // the next idle.
        page.createComment("looks good", null, null, 0, new Session.Result<BinderComment>());
        page.createPositionComment(10, 20, "move this", null, 0, null, new Session.Result<BinderPositionComment>());
        Session.idle();
        Session.Result<List<BinderComment>> comments = new Session.Result<>();
        page.subscribeComments(comments);
        Session.Result<List<BinderPositionComment>> placed = new Session.Result<>();
        page.subscribePositionComments(placed);
        Session.idle();
        // Each subscription must hold exactly its own comment: a page comment does not appear
        // among position comments, and the reverse.
        assertEquals(1, comments.value.size());
        assertEquals("looks good", comments.value.get(0).getText());
        assertEquals(1, placed.value.size());
        assertEquals("move this", placed.value.get(0).getText());
        page.cleanup();
    }

    @Test
    public void aSignerSignsTheirElementAndTheFileIsCompleted() {
        signIn("alice");
        BinderFile file = whiteboardIn("Contracts");
        BinderInteractor binder = new BinderInteractorImpl();
        binder.init(null);
        binder.load(file.getObjectId(), null);
        Session.Result<SignatureFile> signature = new Session.Result<>();
        // The steps below follow the signing order. They make a signature file from the
        // whiteboard, add a signature element, assign it to the signed-in user, and then finalize
        // to start signing.
        binder.createSignatureFile(file, false, "Lease to sign", signature);
        Session.idle();
        assertNull(signature.error, signature.error);
        PageProfileInteractor page = new PageProfileInteractorImpl();
        page.init(signature.value.getFirstPage(), null);
        Session.Result<BinderPageElement> element = new Session.Result<>();
        page.createSignatureElement("<svg/>", 0, element);
        Session.idle();
        Session.Result<Void> assigned = new Session.Result<>();
        page.assignSignatureElementTo(element.value, freshProfile().getCurrentUser(), assigned);
        Session.idle();
        assertNull(assigned.error, assigned.error);
        Session.Result<Void> started = new Session.Result<>();
        binder.finalizeSignatureFile(signature.value, started);
        Session.idle();
        assertNull(started.error, started.error);

        // A new BinderSignatureElement that carries only the element's id and object id is what
        // the signing calls receive.
        BinderSignatureElement mine = new BinderSignatureElement();
        mine.setId(element.value.getId());
        mine.setObjectId(element.value.getObjectId());
        Session.Result<Void> early = new Session.Result<>();
        binder.submitSignatureFile(signature.value, early);
        Session.idle();
        // Submitting before the element is signed is refused with code 400.
        assertEquals(Integer.valueOf(400), early.errorCode);
        page.signElementOffline(mine, "<svg>A.A.</svg>", null, null, new Session.Result<Void>());
        Session.Result<Void> signed = new Session.Result<>();
        // signElementOffline gets a discarded result and no idle of its own; the online
        // signElement that follows is the call whose outcome is checked.
        page.signElement(mine, "<svg>A.A.</svg>", null, null, signed);
        Session.idle();
        assertNull(signed.error, signed.error);
        Session.Result<Void> submitted = new Session.Result<>();
        binder.submitSignatureFile(signature.value, submitted);
        Session.idle();
        assertNull(submitted.error, submitted.error);
        // Once the only assigned element is signed, submitting completes the file.
        assertTrue(signature.value.isFinished());
        binder.cleanup();
    }

    @Test
    public void aTodoKeepsItsCommentsMyReminderAndItsAttachments() {
        signIn("alice");
        BinderFile file = whiteboardIn("Chores");
        BinderObject binder = new BinderObject();
        binder.setObjectId(file.getObjectId());
        BinderTodoListInteractor todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        Session.Result<BinderTodo> todo = new Session.Result<>();
        todos.createTodo("Fix the fence", null, null, todo);
        Session.idle();

        TodoProfileInteractor profile = new TodoProfileInteractorImpl();
        profile.init(todo.value, null);
        profile.createComment("bought the nails", null, null, 0, new Session.Result<BinderComment>());
        Session.Result<Void> reminded = new Session.Result<>();
        profile.setReminderMe(1_900_000_000_000L, reminded);
        Session.Result<Void> attached = new Session.Result<>();
        profile.createReferences(Arrays.<com.belrazo.binder.model.entity.EntityBase>asList(file), attached);
        Session.idle();
        assertNull(attached.error, attached.error);
        Session.Result<List<BinderComment>> comments = new Session.Result<>();
        profile.subscribeComments(comments);
        Session.idle();
        assertEquals("bought the nails", comments.value.get(0).getText());
        assertEquals(1_900_000_000_000L, todo.value.getReminderTime());
        assertEquals(file.getId(), todo.value.getReferences().get(0).getFiles().get(0).getId());
        profile.cleanup();
    }

    @Test
    public void aTodosFlowHoldsChecklistsWithTasks() {
        signIn("alice");
        BinderObject binder = new BinderObject();
        binder.setObjectId(whiteboardIn("Moving").getObjectId());
        BinderTodoListInteractor todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        Session.Result<BinderTodo> todo = new Session.Result<>();
        todos.createTodo("Pack the kitchen", null, null, todo);
        Session.idle();
        BinderInteractor binderInteractor = new BinderInteractorImpl();
        binderInteractor.init(null);
        binderInteractor.load(binder.getObjectId(), null);
        Session.Result<BinderFlow> flow = new Session.Result<>();
        binderInteractor.fetchFlow(todo.value, flow);
        Session.idle();
        assertNull(flow.error, flow.error);
        assertEquals(todo.value.getId(), flow.value.getTodo().getId());
        Session.Result<BinderFlow> same = new Session.Result<>();
        binderInteractor.fetchFlow(todo.value, same);
        Session.idle();
        assertEquals(flow.value.getId(), same.value.getId());

        BinderFlowInteractor flows = new BinderFlowInteractorImpl();
        flows.init(flow.value, null, null, null, null);
        Session.Result<BinderChecklist> checklist = new Session.Result<>();
        flows.createCheckList("Boxes", null, checklist);
        Session.idle();
        // Both tasks are created before a single idle. Then the flow's checklists and the tasks of
        // the new checklist are subscribed to.
        flows.createChecklistTask(checklist.value, "Plates", null, new Session.Result<Void>());
        flows.createChecklistTask(checklist.value, "Cups", null, new Session.Result<Void>());
        Session.idle();
        Session.Result<List<BinderChecklist>> checklists = new Session.Result<>();
        flows.subscribeChecklists(checklists);
        Session.Result<List<com.belrazo.binder.model.entity.ChecklistTask>> tasks = new Session.Result<>();
        flows.subscribeChecklistTasks(checklist.value, tasks);
        Session.idle();
        assertEquals("Boxes", checklists.value.get(0).getName());
        assertEquals(2, tasks.value.size());
        flows.cleanup();
        binderInteractor.cleanup();
    }

    @Test
    public void aBinderIsFiledUnderACategoryOfTheUsers() {
        signIn("bob");
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Invoices", created);
        Session.idle();
        UserCategoriesInteractor categories = new UserCategoriesInteractorImpl();
        categories.init(null);
        Session.Result<com.belrazo.binder.model.entity.UserCategory> work = new Session.Result<>();
        categories.createCategory("Work", work);
        Session.idle();
        Session.Result<Void> assigned = new Session.Result<>();
        categories.assignToCategory(created.value, work.value, assigned);
        Session.idle();
        assertNull(assigned.error, assigned.error);
        // The assignment shows on the UserBinder object the test already holds, without retrieving
        // it again.
        assertEquals(work.value.getId(), created.value.getCategory().getId());
        assertEquals("Work", created.value.getCategory().getName());
        categories.cleanup();
    }

    @Test
    public void aPersonalMeetRoomIsMadeOnceAndFoundByItsKey() {
        signIn("dave");
        MyProfileInteractor profile = freshProfile();
        Session.Result<String> key = new Session.Result<>();
        profile.createPersonalRoom(key, "Dave's room");
        Session.idle();
        assertNull(key.error, key.error);
        assertNotNull(profile.getPersonalRoom());
        Session.Result<BinderObject> room = new Session.Result<>();
        profile.checkIsMeetRoom(key.value, room);
        Session.idle();
        // The room found by the meet key is the personal room's binder.
        assertEquals(profile.getPersonalRoom().getBinderId(), room.value.getObjectId());
        Session.Result<String> again = new Session.Result<>();
        profile.createPersonalRoom(again, "Another");
        Session.idle();
        // A second personal room for the same account is refused with code 409.
        assertEquals(Integer.valueOf(409), again.errorCode);

        Session.Result<Void> aliased = new Session.Result<>();
        profile.setOrgUserAlias("dave", aliased);
        Session.idle();
        assertNull(aliased.error, aliased.error);
        Session.Result<MyProfileInteractor.PersonalRoomData> byAlias = new Session.Result<>();
        // Once the org alias is set, the room is found by the org alias together with the user
        // alias, and it carries the same meet key.
        profile.fetchPersonalRoom(profile.getOrgAlias(), "dave", byAlias);
        Session.idle();
        assertEquals(key.value, byAlias.value.meetKey);
    }

    @Test
    public void aMembersProfileListsTheBindersSharedWithThem() {
        signIn("erin");
        InviteesVO invitees = new InviteesVO();
        invitees.setEmails(Arrays.asList("dave@example.com"));
        Session.Result<UserBinder> started = new Session.Result<>();
        new UserBindersInteractorImpl().startConversation(invitees, started);
        Session.idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(started.value.getBinderId());
        com.belrazo.binder.model.entity.BinderMember dave = null;
        for (com.belrazo.binder.model.entity.BinderMember member : binder.getMembers()) {
            // The conversation has two members. The one that is not the signed-in account is the
            // invitee whose profile is opened.
            if (!member.isMyself()) {
                dave = member;
            }
        }
        MemberProfileInteractor profile = new MemberProfileInteractorImpl();
        profile.init(sdk, dave);
        Session.Result<List<UserBinder>> shared = new Session.Result<>();
        profile.fetchSharedBinders(shared);
        Session.idle();
        List<String> ids = new ArrayList<>();
        for (UserBinder userBinder : shared.value) {
            ids.add(userBinder.getBinderId());
        }
        assertTrue(ids.toString(), ids.contains(started.value.getBinderId()));
    }

    @Test
    public void aVoiceMessageArrivesAsTheFeedTheChatShowedWhileSending() {
        signIn("alice");
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Voice notes", created);
        Session.idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        BinderFeed pending = feeds.createVoiceMessageFeed("/sdcard/note.m4a");
        Session.Result<Void> sent = new Session.Result<>();
        feeds.sendVoiceMessage(pending, "/sdcard/note.m4a", 3000, null, sent);
        Session.idle();
        assertNull(sent.error, sent.error);
        BinderFeed arrived = null;
        for (BinderFeed feed : feedsOf(binder.getObjectId())) {
            // The pending feed made before sending must keep its id, so it matches the feed that
            // arrives, and the duration of 3000 is stored on that feed's comment.
            if (feed.getId().equals(pending.getId())) {
                arrived = feed;
            }
        }
        assertNotNull(arrived);
        assertEquals(3000, arrived.getBinderComment().getMediaDuration());
    }

    @Test
    public void aServiceRequestIsOpenedAndItsStatusChanged() {
        signIn("erin");
        Session.Result<UserBinder> request = new Session.Result<>();
        new UserBindersInteractorImpl().createACDSRBinder("Printer broken", "3rd floor", 0, false, true, request);
        Session.idle();
        assertNull(request.error, request.error);
        // A new service request reports routing status 10. After updateACDRequest(20, ...), the
        // same UserBinder object reports 20 without being fetched again.
        assertEquals(10, request.value.getRoutingStatus());
        BinderInteractor binder = new BinderInteractorImpl();
        binder.init(null);
        binder.load(request.value.getBinderId(), null);
        Session.Result<Void> updated = new Session.Result<>();
        binder.updateACDRequest(20, null, null, updated);
        Session.idle();
        assertNull(updated.error, updated.error);
        assertEquals(20, request.value.getRoutingStatus());
        binder.cleanup();
    }

    @Test
    public void aUniqueTagIsAddedOnceAndThenUpdated() {
        signIn("erin");
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Tagged", created);
        Session.idle();
        final List<String> seen = new ArrayList<>();
        BinderInteractor binder = new BinderInteractorImpl();
        binder.init(null, new BinderInteractor.OnBinderTagCallback() {
            @Override
            public void onBinderTagsCreated(List<com.belrazo.binder.model.entity.BinderTag> tags) {
                seen.add("created " + tags.get(0).getName() + "=" + tags.get(0).getValue());
            }

            @Override
            public void onBinderTagsDeleted(List<com.belrazo.binder.model.entity.BinderTag> tags) {
            }

            @Override
            public void onBinderTagsUpdated(List<com.belrazo.binder.model.entity.BinderTag> tags) {
                seen.add("updated " + tags.get(0).getName() + "=" + tags.get(0).getValue());
            }
        });
        binder.load(created.value.getBinderId(), null);
        // Tags are subscribed before any are created so the callbacks fire. Setting the same key
        // twice must yield one create and then one update, not two creates.
        binder.subscribeTags();
        Session.idle();
        binder.createUniqueTags(java.util.Collections.singletonMap("topic", "a"), new Session.Result<Void>());
        Session.idle();
        binder.createUniqueTags(java.util.Collections.singletonMap("topic", "b"), new Session.Result<Void>());
        Session.idle();
        assertEquals(Arrays.asList("created topic=a", "updated topic=b"), seen);
        binder.cleanup();
    }
}
