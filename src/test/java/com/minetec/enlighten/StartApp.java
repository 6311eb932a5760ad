/*
 * Drives the app as one Robolectric test: start opens the manifest's launch intent, then runs the
 * script line by line and calls settle after each step it knows. The stack of activity controllers
 * is the state every helper shares. screen reads its last entry, and windows, find and shot all
 * look from the topmost shown window down to that activity's decor view. settle keeps the stack in
 * step with the app by pushing an activity the app started and destroying finished ones. So a
 * click that opens or closes an activity has already changed the screen before the next line runs.
 */
package com.minetec.enlighten;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app the way Android does: the manifest's Application, then its launcher activity, on
 * a device that is online, with the stand-in core from stubs/. Then it follows a script of steps,
 * one a line, from the file that -Dsteps names (none: it only starts):
 * <pre>
 *   type ID TEXT     types TEXT into the view with id ID
 *   click ID|TEXT    clicks the view with id ID, or the first one that shows TEXT, in the top window
 *                    (a dialog, a popup) first; a disabled view does nothing
 *   wait MS          lets the app run for MS milliseconds
 *   shot NAME        writes what the screen shows: NAME.txt (the texts of its windows, top first)
 *                    and NAME.png
 * </pre>
 * Screens go to -Dscreens (target/screens). An activity that the app starts becomes the screen; when
 * it finishes, the one beneath is the screen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    /**
     * Controllers of the open activities, oldest first; the last one is the screen. settle never
     * shrinks it below one entry, so screen has an activity from the first open on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity; the assertion then stops the run
        // before open would fail on it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        SignIn.online();
        open(launch);
        File out = new File(System.getProperty("screens", "target/screens"));
        out.mkdirs();
        String steps = System.getProperty("steps");
        // With no -Dsteps, or an empty one, the script is the single line shot start, so the run
        // writes start.txt and start.png into the screens folder.
        List<String> lines = steps == null || steps.isEmpty() ? Collections.singletonList("shot start")
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            // The limit of 3 keeps the spaces in the last field: type name Ann Lee splits into
            // type, name and Ann Lee. A blank line gives an empty first field and falls to
            // default.
            String[] step = line.trim().split("\\s+", 3);
            switch (step[0]) {
                case "type":
                    ((TextView) find(step[1])).setText(step.length > 2 ? step[2] : "");
                    break;
                case "click":
                    // The target is everything after the first six characters (click and one
                    // separator), so click Sign in looks for Sign in rather than only Sign; a bare
                    // click line has no sixth character and substring throws.
                    View view = find(line.trim().substring(6).trim());
                    // A tap on a label reaches the clickable view that holds it, as on a screen.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    if (view.isEnabled()) {
                        view.performClick();
                    }
                    break;
                case "wait":
                    // The app's background threads run in real time beside the main looper's clock.
                    for (long left = Long.parseLong(step[1]); left > 0; left -= 50) {
                        // The wait goes in slices of at most 50 ms: wait 120 sleeps and advances
                        // the looper by 50, 50, then 20 ms, so posted work and background results
                        // interleave over the whole span.
                        Thread.sleep(Math.min(left, 50));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 50)));
                    }
                    break;
                case "shot":
                    // Only the first word after shot names the files: shot home page writes
                    // home.txt and home.png.
                    shot(new File(out, step[1]));
                    break;
                default:
                    // An unknown or blank line is skipped without settling, since continue jumps
                    // past the settle call below.
                    continue;
            }
            // Settling after each step lets an activity the step started become the screen, and a
            // finished one leave the stack, before the next line looks up views.
            settle();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component, so the intent must be
        // explicit; settle only passes ones that have a component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible; the settle after it follows
        // any activity this start launched in turn, pushing it above this one.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    private Activity screen() {
        // Throws if the stack is empty, which only holds before the first open.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs what is queued on the main thread, moves to the activity the app started, if any, and
     * drops the activities that finished.
     */
    private void settle() throws ClassNotFoundException {
        // Runs every task due on the main looper, including messages the step posted, before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes one intent off the queue of started activities, so if the
        // app started two, the second becomes the screen only at the next settle. An intent with
        // no component is taken off the queue and not opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        }
        // Walks from the top down and stops once one activity is left, so even a finishing last
        // activity stays as the screen. With A then B on the stack and B finishing, B is destroyed
        // and A is the screen again.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                // pause, stop and destroy run the lifecycle the system would on finish; the idle
                // after it runs what those callbacks posted.
                stack.remove(i).pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The shown windows from the top down to the screen's own: its dialogs and popups first. */
    private List<View> windows() {
        // Root views of every window added so far, oldest first, across activities, dialogs and
        // popups.
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> shown = new ArrayList<>();
        // Walks from the newest window down and stops at the screen's decor view, so windows added
        // before it are left out; hidden windows are passed over. If the decor view is never met,
        // every shown window is returned.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShown()) {
                shown.add(all.get(i));
            }
            if (all.get(i) == screen().getWindow().getDecorView()) {
                break;
            }
        }
        return shown;
    }

    private View find(String idOrText) {
        // getIdentifier answers 0 when the app has no id of that name, and then only the text
        // search runs.
        int id = screen().getResources().getIdentifier(idOrText, "id", screen().getPackageName());
        // Windows come top first, so a dialog's match wins over a view of the activity beneath it.
        for (View root : windows()) {
            View view = id != 0 ? root.findViewById(id) : null;
            // An id that matches a hidden view, or nothing in this window, falls back to a text
            // search of the same window: with an id ok bound to a hidden view, click ok still
            // finds a shown view reading ok.
            view = view != null && view.isShown() ? view : findText(root, idOrText);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + idOrText + " on " + screen().getClass().getSimpleName());
    }

    private static View findText(View view, String text) {
        // Matches the whole text exactly and case-sensitively, so OK finds neither Ok nor OK!; the
        // search is depth first in child order, so the first match in layout order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(File base) throws Exception {
        List<View> windows = windows();
        try (PrintWriter texts = new PrintWriter(base.getPath() + ".txt", "UTF-8")) {
            // First line: the screen activity's full class name in brackets.
            texts.println("[" + screen().getClass().getName() + "]");
            for (View root : windows) {
                writeTexts(root, texts);
            }
        }
        View screen = screen().getWindow().getDecorView();
        // The picture takes the size of the screen's decor view; anything a window draws beyond it
        // is clipped.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws from the bottom window up, the reverse of the windows list, so each later window
        // covers the ones below it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dimming window darkens everything drawn before it: dimAmount 0.6 gives a black
                // wash of alpha 153.
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            // The host lays each window out in its size; the screen places it by its gravity.
            Rect at = new Rect();
            // A 300 by 200 window with CENTER gravity and no offset on a 480 by 800 picture lands
            // at left 90, top 300.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    params.x, params.y, at);
            // save and restore undo the translation, so each window starts from the picture's
            // origin.
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(base.getPath() + ".png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void writeTexts(View view, PrintWriter texts) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text falls back to the hint in parentheses: an empty field hinting Email
            // prints (Email).
            if (text != null && text.length() > 0) {
                texts.println(text);
            } else if (hint != null && hint.length() > 0) {
                texts.println("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
