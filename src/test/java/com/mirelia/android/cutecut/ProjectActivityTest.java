package com.mirelia.android.cutecut;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrono.appleimovie.movieeditor.ConfigSettingsActivity;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.iaputils.IabHelper;
import com.galrono.appleimovie.movieeditor.iaputils.IabResult;
import com.galrono.appleimovie.movieeditor.iaputils.Inventory;
import com.galrono.appleimovie.movieeditor.iaputils.Purchase;
import com.prirodor.lol.mysdk.utils.PriroDor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static File makeProject(Context context, String name, long time, boolean example) throws IOException {
        File dir = new File(ProjectManager.projectsDirectory(context), name);
        dir.mkdirs();
        write(new File(dir, "project.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><Project><Segment Type=\"TEXT\" /></Project>");
        if (example) write(new File(dir, "example.dat"), "example");
        dir.setLastModified(time);
        return dir;
    }

    static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ProjectActivity22 open() {
        ProjectActivity22 activity = Robolectric.buildActivity(ProjectActivity22.class).setup().get();
        idle(0);
        return activity;
    }

    static List<String> names(ProjectActivity22 activity) {
        List<String> names = new ArrayList<>();
        for (ProjectItem item : activity.projects) names.add(item.getName());
        return names;
    }

    static View row(ProjectActivity22 activity, int position) {
        ListView listView = activity._getProjectListView();
        return listView.getAdapter().getView(position, null, listView);
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static EditText promptText() {
        return (EditText) shadowOf(latestDialog()).getView();
    }

    static void click(int button) {
        latestDialog().getButton(button).performClick();
        idle(0);
    }

    static Intent nextStarted(ProjectActivity22 activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsOwnProjectsNewestFirstAndExamplesLast() throws Exception {
        makeProject(app, "Example", 3_000_000L, true);
        makeProject(app, "Old", 1_000_000L, false);
        makeProject(app, "New", 2_000_000L, false);
        new File(ProjectManager.projectsDirectory(app), "NoProjectFile").mkdirs();

        ProjectActivity22 activity = open();

        assertEquals(Arrays.asList("New", "Old", "Example"), names(activity));
        assertEquals(3, activity._getProjectListView().getAdapter().getCount());
        assertEquals("", ((TextView) row(activity, 2).findViewById(R.id.project_date_textview_id)).getText().toString());
        assertFalse(((TextView) row(activity, 0).findViewById(R.id.project_date_textview_id)).getText().toString().isEmpty());
    }

    @Test
    public void emptyFolderGetsTheExamplesUnderTheHud() throws Exception {
        ProjectActivity22 activity = open();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < 50 && content.getChildCount() > 1; i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals(1, content.getChildCount());
        assertEquals(Arrays.asList("Example"), names(activity));
        assertEquals(1, activity._getProjectListView().getAdapter().getCount());
    }

    @Test
    public void newProjectTakesNextFreeNameOpensSettingsThenWritesPropertiesAndOpensEditor() throws Exception {
        makeProject(app, "New Movie", 1_000_000L, false);
        ProjectActivity22 activity = open();

        activity.onAddClicked(null);
        assertEquals("New Movie 1", promptText().getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);

        File dir = new File(ProjectManager.projectsDirectory(app), "New Movie 1");
        assertTrue(new File(dir, "project.xml").exists());
        assertTrue(new File(dir, "properties.xml").exists());
        assertEquals("New Movie 1", activity.projects.get(0).getName());

        idle(50);
        Intent settings = nextStarted(activity);
        assertEquals(ConfigSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("resolution", -1));
        assertTrue(settings.getBooleanExtra("landscape", false));
        assertEquals(30.0f, settings.getFloatExtra("frame_rate", 0), 0);

        Intent result = new Intent()
                .putExtra("resolution", 0).putExtra("landscape", false).putExtra("fix_cover_image", true)
                .putExtra("frame_rate", 25.0f).putExtra("background_color", 0xFF112233).putExtra("hw", false);
        shadowOf(activity).receiveResult(settings, ProjectActivity22.RESULT_OK, result);
        String properties = new String(Files.readAllBytes(new File(dir, "properties.xml").toPath()), "UTF-8");
        assertTrue(properties, properties.contains("resolution=\"0\""));
        assertTrue(properties.contains("direction=\"0\""));
        assertTrue(properties.contains("frameRate=\"25.0\""));
        assertTrue(properties.contains("fixCoverImage=\"1\""));
        assertTrue(properties.contains("backgroundColor=\"#ff112233\""));
        assertTrue(properties.contains("hw=\"0\""));

        idle(200);
        Intent editor = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("New Movie 1", editor.getStringExtra("PROJECT_NAME"));
    }

    @Test
    public void newProjectNameClashShowsAlertThenPromptWithThatNameAndCancelForgetsIt() throws Exception {
        makeProject(app, "Taken", 1_000_000L, false);
        ProjectActivity22 activity = open();

        activity.onAddClicked(null);
        promptText().setText("Taken");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong Name", shadowOf(latestDialog()).getTitle().toString());
        assertEquals(1, activity.projects.size());

        click(DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertEquals("Taken", promptText().getText().toString());

        click(DialogInterface.BUTTON_NEGATIVE);
        activity.onAddClicked(null);
        assertEquals("New Movie", promptText().getText().toString());
    }

    @Test
    public void rowTapOpensEditorOnceWithin200msAndNotInEditMode() throws Exception {
        makeProject(app, "Mine", 1_000_000L, false);
        ProjectActivity22 activity = open();

        row(activity, 0).performClick();
        Intent editor = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Mine", editor.getStringExtra("PROJECT_NAME"));

        idle(100);
        row(activity, 0).performClick();
        assertNull(nextStarted(activity));

        idle(100);
        row(activity, 0).performClick();
        assertNotNull(nextStarted(activity));

        idle(200);
        activity.onEditClicked(null);
        row(activity, 0).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void editModeShowsRowButtonsAndDeleteAsksThenRemovesFolderAndRow() throws Exception {
        File dir = makeProject(app, "Doomed", 2_000_000L, false);
        makeProject(app, "Kept", 1_000_000L, false);
        ProjectActivity22 activity = open();

        View deleteButton = row(activity, 0).findViewById(R.id.project_delete_button_id);
        assertEquals(View.GONE, deleteButton.getVisibility());
        activity.onEditClicked(null);
        View editingRow = row(activity, 0);
        assertEquals(View.VISIBLE, editingRow.findViewById(R.id.project_delete_button_id).getVisibility());
        assertEquals(View.VISIBLE, editingRow.findViewById(R.id.project_duplicate_button_id).getVisibility());
        assertEquals(View.VISIBLE, editingRow.findViewById(R.id.project_send_button_id).getVisibility());

        editingRow.findViewById(R.id.project_delete_button_id).performClick();
        assertTrue(dir.exists());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dir.exists());
        assertEquals(Arrays.asList("Kept"), names(activity));

        activity.onDoneClicked(null);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.project_delete_button_id).getVisibility());
    }

    @Test
    public void duplicateCopiesInBackgroundDropsExampleMarkerAndPutsCopyOnTop() throws Exception {
        makeProject(app, "Example", 0, true);
        makeProject(app, "Example Copy", 1_000_000L, false);
        ProjectActivity22 activity = open();
        activity.onEditClicked(null);

        row(activity, 1).findViewById(R.id.project_duplicate_button_id).performClick();
        assertEquals("Example Copy 1", promptText().getText().toString());

        // A name that exists shows the clash alert, then the prompt again with that name.
        promptText().setText("Example Copy");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong Name", shadowOf(latestDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertEquals("Example Copy", promptText().getText().toString());

        promptText().setText("Second");
        click(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 50 && activity.projects.size() < 3; i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals(Arrays.asList("Second", "Example Copy", "Example"), names(activity));
        File copy = new File(ProjectManager.projectsDirectory(app), "Second");
        assertTrue(new File(copy, "project.xml").exists());
        assertFalse(new File(copy, "example.dat").exists());
    }

    @Test
    public void returnFromEditorReloadsReopensOrReportsCodecError() throws Exception {
        makeProject(app, "First", 1_000_000L, false);
        ProjectActivity22 activity = open();

        makeProject(app, "Added", 2_000_000L, false);
        activity.onActivityResult(ProjectActivity22.MAIN_REQUEST, ProjectActivity22.RESULT_OK,
                new Intent().putExtra("EXTRA_PROJECT_MODIFIED", true));
        assertEquals(Arrays.asList("Added", "First"), names(activity));
        assertEquals(2, activity._getProjectListView().getAdapter().getCount());

        activity.onActivityResult(ProjectActivity22.MAIN_REQUEST, ProjectActivity22.RESULT_OK,
                new Intent().putExtra("EXTRA_RELOAD_PROJECT_NAME", "First"));
        idle(900);
        assertNull(nextStarted(activity));
        idle(100);
        Intent reopened = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("First", reopened.getStringExtra("PROJECT_NAME"));

        MainActivity.HARDWARE_CODEC_ERROR_OCCURS = true;
        try {
            activity.onActivityResult(ProjectActivity22.MAIN_REQUEST, ProjectActivity22.RESULT_CANCELED, null);
            idle(1500);
            assertEquals("Hardware codec error occurs", ShadowToast.getTextOfLatestToast());
        } finally {
            MainActivity.HARDWARE_CODEC_ERROR_OCCURS = false;
        }
    }

    @Test
    public void panelButtonsOpenTheirScreensAndAdsOverlayGoesAgain() throws Exception {
        makeProject(app, "Mine", 1_000_000L, false);
        ProjectActivity22 activity = open();

        activity.onInfoClicked(null);
        assertEquals(InfoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.startMyProject(null);
        assertEquals(ProjectActivity22.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.startMain(null);
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("PROJECT_NAME"));

        // The launch's ad flow set the ad listener that every later placement reports to.
        PriroDor.setAdListener(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        activity.loadAdsButton(null);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Color.BLACK, ((android.graphics.drawable.ColorDrawable) overlay.getBackground()).getColor());
        idle(1000);
        assertEquals(View.GONE, overlay.getVisibility());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        TextView text = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Movie Editor\n1.0", text.getText().toString());
    }

    @Test
    public void billingAnswersUnpaidAndOnlyOwnPayloadMakesPro() throws Exception {
        ProjectActivity22 activity = open();
        assertNull(activity.iabHelper);  // the one query is done and the helper released
        assertFalse(app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .getBoolean("ProPurchased", true));

        String sku = "com.mirelia.android.cutecut.pro_upgrade";
        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase(sku, "someone else's payload"));
        activity.iabHelper = new IabHelper(activity, "");
        activity.iabGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "ok"), inventory);
        assertFalse(app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .getBoolean("ProPurchased", true));

        inventory.addPurchase(new Purchase(sku, Util.getGooglePlayPayload()));
        activity.iabHelper = new IabHelper(activity, "");
        activity.iabGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "ok"), inventory);
        assertTrue(app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .getBoolean("ProPurchased", false));
    }

    @Test
    public void ratingRequestShowsOnEveryFifthLaunchWithMoreThanOneOwnProject() throws Exception {
        makeProject(app, "One", 1_000_000L, false);
        makeProject(app, "Two", 2_000_000L, false);
        app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .edit().putInt("AppLaunchTime", 4).commit();
        Util.commentRequested = false;
        open();
        idle(1000);
        assertNull(latestDialog());

        app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .edit().putInt("AppLaunchTime", 5).commit();
        Util.commentRequested = false;
        open();
        idle(1000);
        assertEquals("Enjoying the app?", shadowOf(latestDialog()).getTitle().toString());
        assertFalse(Util.doesStopRequestComment(app));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Util.doesStopRequestComment(app));
    }

    @Test
    public void dontKeepActivitiesSettingShowsItsDialog() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        makeProject(app, "Mine", 1_000_000L, false);
        open();
        idle(1000);
        assertEquals("Developer Options Detected", shadowOf(latestDialog()).getTitle().toString());
    }
}
