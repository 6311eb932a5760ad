package com.minetec.enlighten;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app the way Android does: the manifest's Application, then its launcher activity, on
 * a device that is online, with the stand-in core from stubs/. Then it follows a script of steps,
 * one a line, from the file that -Dsteps names (none: it only starts):
 * <pre>
 *   type ID TEXT     types TEXT into the view with id ID
 *   click ID|TEXT    clicks the view with id ID, or the first one that shows TEXT
 *   wait MS          lets the app run for MS milliseconds
 *   shot NAME        writes what the screen shows: NAME.txt (its texts) and NAME.png
 * </pre>
 * Screens go to -Dscreens (target/screens). An activity that the app starts becomes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity screen;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        SignIn.online();
        open(launch);
        File out = new File(System.getProperty("screens", "target/screens"));
        out.mkdirs();
        String steps = System.getProperty("steps");
        List<String> lines = steps == null || steps.isEmpty() ? Collections.singletonList("shot start")
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] step = line.trim().split("\\s+", 3);
            switch (step[0]) {
                case "type":
                    ((TextView) find(step[1])).setText(step.length > 2 ? step[2] : "");
                    break;
                case "click":
                    find(line.trim().substring(6).trim()).performClick();
                    break;
                case "wait":
                    // The app's background threads run in real time beside the main looper's clock.
                    for (long left = Long.parseLong(step[1]); left > 0; left -= 50) {
                        Thread.sleep(Math.min(left, 50));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 50)));
                    }
                    break;
                case "shot":
                    shot(new File(out, step[1]));
                    break;
                default:
                    continue;
            }
            settle();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
    }

    /** Runs what is queued on the main thread and moves to the activity the app started, if any. */
    private void settle() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        }
    }

    private View find(String idOrText) {
        View root = screen.getWindow().getDecorView();
        int id = screen.getResources().getIdentifier(idOrText, "id", screen.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = findText(root, idOrText);
        }
        assertNotNull("no view " + idOrText + " on " + screen.getClass().getSimpleName(), view);
        return view;
    }

    private static View findText(View view, String text) {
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
        View root = screen.getWindow().getDecorView();
        try (PrintWriter texts = new PrintWriter(base.getPath() + ".txt", "UTF-8")) {
            texts.println("[" + screen.getClass().getName() + "]");
            writeTexts(root, texts);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void writeTexts(View view, PrintWriter texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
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
