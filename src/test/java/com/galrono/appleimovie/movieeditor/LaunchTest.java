/*
 * Robolectric tests of HomeStartActivity's launch path. On a granted storage permission the launch
 * copies the example project, picks a default font from the fonts in the product folder and opens
 * ProjectActivity22 twice, once from the splash flow and once from a background launch task.
 * startedScreens collects those intents by advancing the main looper and sleeping in real time. A
 * denied permission closes the screen without copying anything.
 */
package com.galrono.appleimovie.movieeditor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.avenditor.TextSegment;
import com.mirelia.android.cutecut.ProjectActivity22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own Robolectric application, so its files and preferences start empty.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Waits (up to 10 s) for the ad stand-in's splash flow and the launch task to open their screens. */
    private static List<Intent> startedScreens(HomeStartActivity launch) throws InterruptedException {
        // Each round advances the main looper 100 ms, sleeps 100 ms in real time, then drains
        // every started intent; the loop ends once two intents arrive.
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 100 && started.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);  // the launch task is a real thread
            Intent intent;
            while ((intent = shadowOf(launch).getNextStartedActivity()) != null) started.add(intent);
        }
        return started;
    }

    @Test
    public void firstLaunchCopiesExampleLoadsFontsAndOpensProjectScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Granting the permission up front lets the launch go on without showing the permission
        // prompt.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File productDir = new File(ProjectManager.productDirectory(application));
        // A font file placed in the product folder before launch is picked up as a user font.
        assertTrue(new File(productDir, "Roboto.ttf").createNewFile());

        HomeStartActivity launch = Robolectric.buildActivity(HomeStartActivity.class).setup().get();
        // The first launch in this fresh application is counted as 1.
        assertEquals(1, launch.launch);

        // The ad stand-in's splash flow and the launch task each open the project screen.
        List<Intent> started = startedScreens(launch);
        assertEquals(2, started.size());
        for (Intent intent : started) {
            assertEquals(ProjectActivity22.class.getName(), intent.getComponent().getClassName());
        }
        // The launch screen finishes after handing over to the project screen.
        assertTrue(launch.isFinishing());

        File projectsDir = new File(ProjectManager.projectsDirectory(application));
        // The example project is copied into the projects folder, along with a .nomedia marker
        // there.
        assertTrue(new File(projectsDir, "Example/project.xml").exists());
        assertTrue(new File(projectsDir, "Example/example.dat").exists());
        assertTrue(new File(projectsDir, ".nomedia").exists());
        // No system font is called "Roboto Regular" here, so the user's "Roboto" becomes the default.
        assertEquals("Roboto", TextSegment.getDefaultFontName());

        // Builds the project screen from the first captured intent, so it opens the same way the
        // launch opened it.
        ActivityController<ProjectActivity22> project = Robolectric.buildActivity(ProjectActivity22.class, started.get(0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the copied example appears in the list.
        assertEquals(1, project.get()._getProjectListView().getAdapter().getCount());
        assertEquals("Example", project.get().projects.get(0).getName());

        // A later launch leaves the user's edits of the examples alone.
        Path example = new File(projectsDir, "Example/project.xml").toPath();
        // Overwrites the copied example, so a second copy on the next launch would show up as
        // changed content.
        Files.write(example, "<Project />".getBytes("UTF-8"));
        HomeStartActivity second = Robolectric.buildActivity(HomeStartActivity.class).setup().get();
        // The launch counter goes up to 2 for the second launch.
        assertEquals(2, second.launch);
        assertEquals(2, startedScreens(second).size());
        // The unchanged content shows that later launches skip copying the examples.
        assertEquals("<Project />", new String(Files.readAllBytes(example), "UTF-8"));
    }

    @Test
    public void deniedPermissionClosesLaunchScreen() {
        // Without a granted permission, setup makes the screen request write access to storage.
        ActivityController<HomeStartActivity> controller = Robolectric.buildActivity(HomeStartActivity.class).setup();
        HomeStartActivity launch = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(launch).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request appears as a started activity; draining it leaves the later null
        // check for screens opened after the denial only.
        shadowOf(launch).getNextStartedActivity();  // the system's permission prompt

        // Request code 1 and a denied result are passed to the activity's own permission handler.
        launch.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Advancing two seconds lets any delayed work finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // The example project is not copied when the permission is denied.
        assertFalse(new File(ProjectManager.projectsDirectory(launch), "Example").exists());
    }
}
