/*
 * Drives the app under Robolectric from its launcher screen to the project screen. It waits for
 * the launcher's start requests, builds the project screen from the last intent seen, then dumps
 * each screen's visible text and renders it to an image.
 */
package com.mirelia.android.cutecut;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrono.appleimovie.movieeditor.HomeStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app from its launcher screen to the project screen, prints what
 * each screen shows and saves a PNG of each under target/screens/.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // WRITE_EXTERNAL_STORAGE is granted up front, so the screens' permission checks pass under
        // Robolectric.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity launch = Robolectric.buildActivity(HomeStartActivity.class).setup().visible().get();
        show("launch", launch);

        // The ad flow and the launch task each open the project screen (one screen: singleTask).
        Intent projectIntent = null;
        int starts = 0;
        // Each round gives 100 ms of looper time plus 100 ms of real sleep, so the wait is capped
        // at about 20 s. It ends once two starts have been seen.
        for (int i = 0; i < 100 && starts < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);  // the launch task is a real thread
            Intent started;
            // This drains every queued start, so the intent kept is always the latest one.
            while ((started = shadowOf(launch).getNextStartedActivity()) != null) {
                projectIntent = started;
                starts++;
            }
        }

        Activity project = Robolectric.buildActivity(ProjectActivity22.class, projectIntent).setup().visible().get();
        // Two seconds of looper time lets the screen's delayed work run before the dump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show("project", project);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        File directory = new File("target/screens");
        directory.mkdirs();
        // EXACTLY measure specs force a 1080×1920 layout whatever the window size, matching the
        // bitmap drawn into. Drawing real pixels relies on the native graphics mode set on the
        // class.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(directory, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  saved " + file.getPath());
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with all of their children. The indent
        // stays the same at every depth, so the output is a flat list.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as Buttons and EditTexts are printed too, but only when their
        // text is not empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
