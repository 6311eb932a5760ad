package com.belrazo.binder.ui.pageview.sign;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.am.svg.SvgElement;
import com.am.svg.SvgSignTextElement;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.SignLayer;
import com.belrazo.binder.ui.chat.ChatFragmentTest;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.files.sign.SignDocListFragment;
import com.belrazo.binder.ui.importer.AddPanelJobsTest;
import com.belrazo.binder.ui.pageview.PagerFragmentImpl;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * E-signing a chat file in the app as it starts: the creator adds a PDF to the chat, opens it,
 * sends it to themselves and another signer in the order chosen and places a signature and an
 * initials field for each (and a text field for themselves); they sign first from the sign view
 * that opens once it is sent, the other signer then opens it from the chat's documents; each draws
 * a signature, types initials and fills in their fields, after which the file is completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class SignDocumentJobsTest {

    @After
    public void tearDown() {
        AddPanelJobsTest.closeChats();
        SignIn.unlink();
        AnnotationDataMgr.getInstance().setSignStage(0);
    }

    /** The signer order dialog, open while the phone turns, comes back without its signers: it closes. */
    @Test
    public void theSignerOrderDialogClosesWhenRecreatedWithoutItsSigners() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        SigneeReorderFragment reorder = new SigneeReorderFragment();
        reorder.setData(new ArrayList<BinderSignee>());
        reorder.show(screen.get().getSupportFragmentManager(), "reorder");
        idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("reorder"));

        screen.recreate();
        idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("reorder"));
    }

    @Test
    public void twoSignersSignAPdfOfTheChatInTheChosenOrderAndTheFileIsCompleted() throws Exception {
        SignIn.link("alice@example.com", "alice-pass-1");
        UserBinder chat = ChatFragmentTest.startConversation("carol@example.com", "bob@example.com");
        OpenChat.ChatActivity chatScreen = AddPanelJobsTest.openChat(chat);
        AddPanelJobsTest.pickLocalPdf(chatScreen, "lease.pdf");
        PagerFragmentImpl viewer = AddPanelJobsTest.openFileOf(chatScreen);
        // On a phone-sized screen the viewer's tools read as words.
        assertEquals(1, ((TextView) SignIn.onScreen(viewer.getActivity(), "Comments")).getLineCount());
        viewer.getView().findViewById(R.id.panel_btn_sign).performClick();
        idle();

        // Alice, who sends it, signs first, then Bob.
        ShadowActivity.IntentForResult chooser = shadowOf(viewer.getActivity()).getNextStartedActivityForResult();
        MXSignActivity signersActivity = Robolectric.buildActivity(MXSignActivity.class, chooser.intent).setup().get();
        idle();
        SelectSignersFragment signers = (SelectSignersFragment) signersActivity.getTopFragment();
        pickSigner(signers, "alice@example.com");
        pickSigner(signers, "bob@example.com");
        // The switch that sets the order says what it does.
        assertNotNull(SignIn.onScreen(signersActivity, "Sign in order"));
        ((CompoundButton) signers.getView().findViewById(R.id.select_signer_switch)).setChecked(true);
        signers.getView().findViewById(R.id.select_signer_continue).performClick();
        idle();
        assertTrue(signersActivity.isFinishing());
        shadowOf(viewer.getActivity()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle();

        BinderFileVO fileVO = Parcels.unwrap(chooser.intent.getBundleExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS)
                .getParcelable(BinderFileVO.class.getSimpleName()));
        SignatureFile file = fileVO.toSignatureFile();
        List<BinderSignee> order = file.getOrderedSignees();
        assertEquals(2, order.size());
        assertEquals("alice@example.com", order.get(0).getActor().getEmail());
        assertEquals("bob@example.com", order.get(1).getActor().getEmail());

        // The step's title reads whole, each signer's name and each field's name beside its picture,
        // and the last field's name on one line.
        TextView step = (TextView) SignIn.onScreen(viewer.getActivity(), "Assign Fields");
        assertEquals(0, step.getLayout().getEllipsisCount(0));
        View alice = SignIn.onScreen(viewer.getActivity(), "Alice Archer");
        assertTrue(alice.getLeft() >= ((View) alice.getParent()).findViewById(R.id.signee_icon).getRight());
        ViewGroup checkbox = (ViewGroup) ((ViewGroup) viewer.getView().findViewById(R.id.sign_filed_layout)).getChildAt(4);
        TextView field = checkbox.findViewById(R.id.sign_filed_title);
        assertEquals(1, field.getLineCount());
        assertTrue(field.getLeft() + field.getPaddingStart() >= checkbox.findViewById(R.id.filed_item_icon).getRight());

        // A signature and an initials field for each signer, then Next sends it.
        RecyclerView signees = viewer.getView().findViewById(R.id.signee_recyclerview);
        for (int i = 0; i < order.size(); i++) {
            signees.findViewHolderForAdapterPosition(i).itemView.performClick();
            idleFor(100);
            placeField(viewer, 0, "signature", 20, 20 + 120 * i);
            placeField(viewer, 1, "ab", 180, 20 + 120 * i);
            if (i == 0) {
                placeField(viewer, 3, "text", 20, 80);
            }
        }
        // Each signer's fields show in that signer's colour.
        assertNotEquals(shown(signLayer(viewer), 120, 50), shown(signLayer(viewer), 120, 170));
        viewer.getView().findViewById(R.id.panel_btn_right).performClick();
        idle();
        assertEquals(20, file.getSignStatus());
        assertEquals(3, order.get(0).getElementCount());
        assertEquals(2, order.get(1).getElementCount());

        // The sent document opens in the sign view, where Done starts Alice's signing.
        sign(viewer.getActivity(), "AA", "Alice Archer", 20);
        assertEquals("Alice Archer", storedText(file.getPages().get(0)));
        assertEquals(20, file.getSignStatus());
        assertEquals("bob@example.com", file.getCurrentSignee().getActor().getEmail());
        signAs(chat, "bob@example.com", "bob-pass-1", "BB", null, 140);
        assertEquals(30, file.getSignStatus());
        assertTrue(order.get(0).isCompleted());
        assertTrue(order.get(1).isCompleted());
        assertNotNull(SignIn.onScreen(AddPanelJobsTest.openChat(chat), "Signing of " + file.getName() + " is complete"));
    }

    /** The signer whose turn it is opens the chat's documents to sign and the file, and signs it. */
    private static void signAs(UserBinder chat, String email, String password, String initials,
                               String text, float top) throws Exception {
        SignIn.link(email, password);
        AddPanelJobsTest.openChat(chat).findViewById(R.id.pending_documents_holder).performClick();
        idle();
        MXStackActivity documents = Robolectric.buildActivity(MXStackActivity.class, started(SignDocListFragment.class)).setup().get();
        idle();
        ((ListView) documents.getTopFragment().getView()).performItemClick(null, 0, 0);
        sign(documents, initials, text, top);
    }

    /**
     * In the sign view of the file last opened over the screen beneath, Done opens the sign screen, where the signer draws
     * a signature and types initials; then they type text (when given) into the text field below
     * the row at top, fill in their two fields in that row and submit.
     */
    private static void sign(Activity beneath, String initials, String text, float top) throws Exception {
        ActivityController<MXStackActivity> view = Robolectric.buildActivity(MXStackActivity.class,
                started(PagerFragmentImpl.class)).setup();
        // Once the sign view shows, Android destroys the screen beneath if that one finished.
        if (beneath.isFinishing()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(beneath);
        }
        idleFor(200);
        view.get().findViewById(R.id.panel_btn_right).performClick();
        idle();
        view.destroy();

        MXSignActivity signScreen = Robolectric.buildActivity(MXSignActivity.class, started(SignatureInitialsFragment.class)).setup().get();
        idle();
        SignatureInitialsFragment sign = (SignatureInitialsFragment) signScreen.getTopFragment();
        sign.getView().findViewById(R.id.signature_layout).performClick();
        ShadowActivity.IntentForResult padIntent = shadowOf(signScreen).getNextStartedActivityForResult();
        Activity pad = Robolectric.buildActivity(Class.forName(padIntent.intent.getComponent().getClassName()).asSubclass(Activity.class),
                padIntent.intent).setup().get();
        View padView = ((MXStackActivity) pad).getTopFragment().getView();
        touch(padView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(padView, MotionEvent.ACTION_MOVE, 60, 50);
        touch(padView, MotionEvent.ACTION_UP, 120, 20);
        pad.findViewById(R.id.btn_right_text).performClick();
        shadowOf(signScreen).receiveResult(padIntent.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        ((EditText) sign.getView().findViewById(R.id.ab_editText)).setText(initials);
        idle();
        sign.getView().findViewById(R.id.accept_signature).performClick();
        idle();

        MXStackActivity signing = Robolectric.buildActivity(MXStackActivity.class, started(PagerFragmentImpl.class)).setup().get();
        idleFor(300);
        PagerFragmentImpl viewer = (PagerFragmentImpl) signing.getTopFragment();
        SignLayer fields = signLayer(viewer);
        // The signer sees the fields that are theirs to fill in, not only the one selected.
        assertNotEquals(0, shown(fields, 280, top + 30));
        if (text != null) {
            touch(fields, MotionEvent.ACTION_DOWN, 80, top + 80);
            touch(fields, MotionEvent.ACTION_UP, 80, top + 80);
            ((EditText) signing.findViewById(R.id.sign_text_input)).setText(text);
        }
        touch(fields, MotionEvent.ACTION_DOWN, 80, top + 20);
        touch(fields, MotionEvent.ACTION_UP, 80, top + 20);
        touch(fields, MotionEvent.ACTION_DOWN, 240, top + 20);
        touch(fields, MotionEvent.ACTION_UP, 240, top + 20);
        idle();
        viewer.getView().findViewById(R.id.sign_next_finish_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The text of the page's text field as the stand-in stores it, read back through the SVG parser. */
    private static String storedText(BinderPage page) {
        Result<List<BinderPageElement>> stored = new Result<>();
        PageProfileInteractorImpl elements = new PageProfileInteractorImpl();
        elements.init(page, null);
        elements.subscribeElements(stored);
        idle();
        elements.cleanup();
        for (BinderPageElement element : stored.value) {
            SvgElement field = SignLayer.read(element.getSvgTag());
            if (field instanceof SvgSignTextElement) {
                return ((SvgSignTextElement) field).getContents();
            }
        }
        return null;
    }

    /** The last screen started that shows the given fragment. */
    private static Intent started(Class<?> fragment) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (fragment.getName().equals(next.getStringExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ))) {
                found = next;
            }
        }
        assertNotNull(fragment.getSimpleName() + " was not started", found);
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A field button is dragged onto the page. */
    private static void placeField(PagerFragmentImpl viewer, int button, String kind, float x, float y) {
        ViewGroup buttons = viewer.getView().findViewById(R.id.sign_filed_layout);
        buttons.getChildAt(button).performLongClick();
        idle();
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y)
                .setClipData(ClipData.newPlainText("value", kind)).build();
        signLayer(viewer).dispatchDragEvent(drop);
        idle();
        // The field shows where it was dropped.
        assertNotEquals(0, shown(signLayer(viewer), x + 100, y + 30));
    }

    /** The colour the page's fields show at a point, 0 where none shows. */
    private static int shown(SignLayer fields, float x, float y) {
        Bitmap shot = Bitmap.createBitmap(fields.getWidth(), fields.getHeight(), Bitmap.Config.ARGB_8888);
        fields.draw(new Canvas(shot));
        return shot.getPixel((int) x, (int) y);
    }

    private static SignLayer signLayer(PagerFragmentImpl viewer) {
        ViewGroup page = viewer.getPrimaryFragment().getPageContainer();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof SignLayer) {
                return (SignLayer) page.getChildAt(i);
            }
        }
        throw new AssertionError("no sign layer on the page");
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void pickSigner(SelectSignersFragment fragment, String email) throws Exception {
        ((EditText) fragment.getView().findViewById(R.id.select_signer_input)).setText(email);
        RecyclerView filter = fragment.getView().findViewById(R.id.filter_recyclerview);
        for (int i = 0; i < 200 && filter.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        SelectSignerFilterAdapter candidates = (SelectSignerFilterAdapter) filter.getAdapter();
        SelectSignerFilterAdapter.SignerViewHolder row = candidates.onCreateViewHolder(new FrameLayout(fragment.getActivity()), 0);
        candidates.onBindViewHolder(row, 0);
        row.itemView.performClick();
        idle();
    }
}
