/*
 * Starts the SDK's screens from model entities. Most routes copy an entity into a value object,
 * wrap it with Parceler into a Bundle under a fixed key, and hand the bundle to
 * UIDevice.showAdaptiveUI with the stack activity and a fragment class name. All page viewer
 * routes end in one private method and differ only in the boolean flags they set. Meet routes
 * start the live meet activity with single-top flags, so an existing instance is reused.
 */
package com.belrazo.binder.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.LiveMeetActivity;
import com.belrazo.binder.ui.meet.ring.MeetRingActivity;
import com.belrazo.binder.ui.meet.ring.RingManager;
import com.belrazo.binder.ui.flow.todo.TodoDetailsFragment;
import com.belrazo.binder.ui.todo.detail.TodoDetailFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderFlowVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.meet.model.Meet;

import org.parceler.Parcels;

/**
 * Opens the SDK's screens. getActivity(type) names the activity of each kind of screen: 4 the live
 * meet, 5 the incoming-meet ring, 8 the stack activity that hosts a single fragment.
 */
public class Navigator {
    /**
     * Kept as a string, so this class has no compile-time reference to the page viewer fragment.
     */
    private static final String PAGE_VIEW_FRAGMENT = "com.belrazo.binder.ui.pageview.PagerFragmentImpl";

    /**
     * Called to show the details of a meet; the host app may set its own.
     */
    public interface OnViewMeetListener {
        void onViewMeet(Context context, Bundle arguments);
    }

    /**
     * Any type other than 4 or 5, including 8, gives MXStackActivity.
     */
    public static Class<? extends Activity> getActivity(int type) {
        switch (type) {
            case 4:
                return LiveMeetActivity.class;
            case 5:
                return MeetRingActivity.class;
            default:
                return MXStackActivity.class;
        }
    }

    public static void navigateToStack(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        UIDevice.showAdaptiveUI(context, getActivity(8), fragmentClass, args);
    }

    /**
     * Opens (or brings back) the live meet screen; args are its intent extras.
     */
    public static void navigateToMeet(Context context, Bundle args) {
        Intent intent = new Intent(context, getActivity(4));
        if (args != null) {
            intent.putExtras(args);
        }
        // SINGLE_TOP reuses the meet activity when it is already on top and delivers the extras to
        // it as a new intent, instead of opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A context that is not an activity has no task to start into, so a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the meet screen of an audio call that the caller has already joined or started.
     */
    public static void navigateToAudioCall(Context context, Meet meet, Bundle args) {
        navigateToMeet(context, args);
    }

    /**
     * Opens the flow of a feed: its todo's details.
     */
    public static void navigateToFlow(Activity activity, BinderFeed feed, boolean showKeyboard) {
        BinderTodo todo = feed.getTodo();
        if (todo == null && feed.getFlow() != null) {
            todo = feed.getFlow().getTodo();
        }
        if (todo != null) {
            Bundle args = new Bundle();
            args.putBoolean("openKeyboard", showKeyboard);
            navigateToTodo(activity, todo, args);
        }
    }

    /**
     * Opens the details of a to-do flow (TodoDetailsFragment, found by its simple class name).
     */
    public static void navigateToFlow(Activity activity, BinderFlow flow, Bundle args) {
        if (flow.getTodo() != null) {
            Bundle bundle = args != null ? args : new Bundle();
            BinderFlowVO flowVO = new BinderFlowVO();
            flowVO.copyFrom(flow);
            bundle.putParcelable("BinderFlowVO", Parcels.wrap(flowVO));
            UIDevice.showAdaptiveUI(activity, getActivity(8), TodoDetailsFragment.class.getName(), bundle,
                    TodoDetailsFragment.class.getSimpleName());
        }
    }

    public static void navigateToHalfFlow(Activity activity, BinderFlow flow, Bundle args) {
        navigateToFlow(activity, flow, args);
    }

    private static void navigateToTodo(Activity activity, BinderTodo todo, Bundle args) {
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putString("todo_id", todo.getId());
        bundle.putString("todo_object_id", todo.getObjectId());
        bundle.putString("binder_id", todo.getBinderId());
        UIDevice.showAdaptiveUI(activity, getActivity(8), TodoDetailFragment.class.getName(), bundle);
    }

    public static void navigateToRing(Context context, UserBinder binder, RingManager.RingType ringType) {
        Intent intent = MeetRingActivity.getStartIntent(context);
        // Overwrites any flags the start intent came with and leaves only NEW_TASK, so it can be
        // started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UserBinderVO userBinderVO = new UserBinderVO();
        userBinderVO.copyFrom(binder);
        intent.putExtra("UserBinderVO", Parcels.wrap(userBinderVO));
        // ring_type is an enum, so it travels as a Serializable extra.
        intent.putExtra("ring_type", ringType);
        context.startActivity(intent);
    }

    /**
     * Opens the page viewer at page (a page, a file or a signature file) of binder.
     */
    public static void navigateToPageView(Context context, BinderObject binder, EntityBase page) {
        // Uses a fresh bundle, since the private overload writes into the one it receives.
        navigateToPageView(context, binder, page, new Bundle());
    }

    /**
     * Opens the page viewer at an attachment of a transaction.
     */
    public static void navigateToAttachmentsPageView(Context context, BinderObject binder, BinderTransaction transaction, EntityBase page) {
        navigateToPageView(context, binder, page);
    }

    /**
     * Opens the page viewer with the comments of page open; args go to the comments.
     */
    public static void navigateToCommentAtPageView(Context context, BinderObject binder, Bundle args, EntityBase page) {
        // Copies args, so the caller's bundle stays unchanged, before adding the comment flag.
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putBoolean("autoEnableComment", true);
        navigateToPageView(context, binder, page, bundle);
    }

    /**
     * Opens the page viewer annotating page; always opens the annotation tools even when they
     * were closed last.
     */
    public static void navigateToAnnotationAtPageView(Context context, BinderObject binder, EntityBase page, boolean always) {
        Bundle args = new Bundle();
        args.putBoolean("autoEnableAnnotation", true);
        args.putBoolean("autoEnableAnnotationAlways", always);
        navigateToPageView(context, binder, page, args);
    }

    /**
     * Opens the page viewer editing the web note page; openComments opens its comments too.
     */
    public static void navigateToEditAtPageView(Context context, BinderObject binder, EntityBase page, boolean openComments) {
        navigateToPageView(context, binder, page, "autoEditWebNote", openComments);
    }

    /**
     * Opens the page viewer ready to record a clip of page.
     */
    public static void navigateToAutoRecordingAtPageView(Context context, BinderObject binder, EntityBase page) {
        Bundle args = new Bundle();
        args.putBoolean("binder-clip", true);
        navigateToPageView(context, binder, page, args);
    }

    /**
     * Opens the page viewer showing signatureFile with its signing state; openComments opens its
     * comments too.
     */
    public static void navigateToViewSignAtFile(Context context, BinderObject binder, SignatureFile signatureFile, boolean openComments) {
        navigateToPageView(context, binder, signatureFile, "viewSignFile", openComments);
    }

    /**
     * Opens the page viewer signing signatureFile, once the user's signature is set; openComments
     * opens its comments too.
     */
    public static void navigateToSignAtFile(Context context, BinderObject binder, SignatureFile signatureFile, boolean openComments) {
        navigateToPageView(context, binder, signatureFile, "signFile", openComments);
    }

    /**
     * Sets the mode key to true and always writes autoEnableComment, so an openComments of false
     * is stored as an explicit false rather than left absent.
     */
    private static void navigateToPageView(Context context, BinderObject binder, EntityBase page, String mode, boolean openComments) {
        Bundle args = new Bundle();
        args.putBoolean(mode, true);
        args.putBoolean("autoEnableComment", openComments);
        navigateToPageView(context, binder, page, args);
    }

    /**
     * args must not be null and is filled in place. The binder always goes under BinderObjectVO's
     * simple name, and the page goes under either BinderFileVO's or BinderPageVO's simple name, so
     * the viewer gets exactly one of the two page keys.
     */
    private static void navigateToPageView(Context context, BinderObject binder, EntityBase page, Bundle args) {
        BinderObjectVO binderVO = new BinderObjectVO();
        binderVO.copyFrom(binder);
        args.putParcelable(BinderObjectVO.class.getSimpleName(), Parcels.wrap(binderVO));
        // A SignatureFile reaches setSignFile(true) only if it is also a BinderFile; anything that
        // is not a BinderFile, null included, is copied into a BinderPageVO.
        if (page instanceof BinderFile) {
            BinderFileVO fileVO = new BinderFileVO();
            fileVO.copyFrom(page);
            fileVO.setSignFile(page instanceof SignatureFile);
            args.putParcelable(BinderFileVO.class.getSimpleName(), Parcels.wrap(fileVO));
        } else {
            BinderPageVO pageVO = new BinderPageVO();
            pageVO.copyFrom(page);
            args.putParcelable(BinderPageVO.class.getSimpleName(), Parcels.wrap(pageVO));
        }
        UIDevice.showAdaptiveUI(context, getActivity(8), PAGE_VIEW_FRAGMENT, args);
    }

    /**
     * Finishes the activities opened on top of the live meet screen.
     */
    public static void clearTopActivitiesInMeet() {
        Context context = ApplicationDelegate.getContext();
        Intent intent = new Intent(context, getActivity(4));
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing meet activity and
        // reuses that instance instead of re-creating it; NEW_TASK is needed because the
        // application context starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void finishAndClearTask(Activity activity) {
        // Finishes the activity and also removes its whole task from the recent tasks list.
        activity.finishAndRemoveTask();
    }
}
