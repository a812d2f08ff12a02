/*
 * Robolectric tests for the project list screen, ProjectActivity22. Each test lays out project
 * folders under ProjectManager.projectsDirectory, launches the screen and drives it through its
 * panel buttons, list rows and dialogs. It then checks the rows, the files on disk, the intents
 * started, toasts and shared preferences. Clicks and results post work to the main looper, so the
 * helpers that act run it afterwards. Steps the screen delays are reached by idling a set number
 * of milliseconds of looper time, and waitFor covers work done on real threads. Static flags a
 * test sets are reset in finally or before the launch, since they keep their value across tests.
 */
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrono.appleimovie.movieeditor.ConfigSettingsActivity;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.iaputils.IabHelper;
import com.galrono.appleimovie.movieeditor.iaputils.Purchase;
import com.prirodor.lol.mysdk.utils.PriroDor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {
    /**
     * The Robolectric application: its context locates the projects directory and the shared
     * preferences the tests read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a folder holding a minimal project.xml with one TEXT segment, plus an example.dat
     * marker when example is true. The folder's modification time is what the list orders own
     * projects by.
     */
    static File makeProject(Context context, String name, long time, boolean example) throws IOException {
        File dir = new File(ProjectManager.projectsDirectory(context), name);
        dir.mkdirs();
        write(new File(dir, "project.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><Project><Segment Type=\"TEXT\" /></Project>");
        if (example) write(new File(dir, "example.dat"), "example");
        // This comes after the writes because creating files inside a folder updates the folder's
        // own modification time and would overwrite the chosen value.
        dir.setLastModified(time);
        return dir;
    }

    static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    static void idle(long millis) {
        // Runs every main-looper task due within millis of simulated time, moving the clock
        // forward; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for up to 30 s: the screen's background work is real. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs what is already posted before the first sleep, so a condition that is already met
        // costs no waiting.
        idle(0);
        // 600 rounds of 50 ms of real sleep gives the 30 s limit. On timeout it returns quietly,
        // so callers assert the condition themselves afterwards.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    static ActivityController<ProjectActivity22> launch() {
        // setup() takes the activity through create, start, resume and visible. The controller is
        // returned so tests can recreate the screen.
        ActivityController<ProjectActivity22> controller = Robolectric.buildActivity(ProjectActivity22.class).setup();
        idle(0);
        return controller;
    }

    static ProjectActivity22 open() {
        return launch().get();
    }

    /** Clicks the panel button of activity_two_main with that text, through its android:onClick. */
    static void press(ProjectActivity22 activity, int textId) {
        // A button that is not found gives null here, and the click then ends the test with a
        // NullPointerException.
        find(activity.getWindow().getDecorView(), activity.getString(textId)).performClick();
        idle(0);
    }

    private static View find(View view, String text) {
        // Only Buttons match, so a TextView with the same text is passed over. The search is depth
        // first and returns the first match in child order.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The names the list's rows show, top down. */
    static List<String> names(ProjectActivity22 activity) {
        List<String> names = new ArrayList<>();
        // Rows are built from the adapter rather than read from the ListView's children. They
        // therefore reflect the adapter's current data even before the list has been laid out.
        for (int i = 0; i < activity._getProjectListView().getAdapter().getCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.project_name_textview_id)).getText().toString());
        }
        return names;
    }

    static View row(ProjectActivity22 activity, int position) {
        ListView listView = activity._getProjectListView();
        // getView with no convertView inflates a fresh row on every call. The row's visibility
        // therefore reflects the adapter's state at call time, and a click on it reaches whatever
        // listener the adapter set on that row.
        return listView.getAdapter().getView(position, null, listView);
    }

    static AlertDialog latestDialog() {
        // Gives null when no AlertDialog has been shown, which the rating test relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static EditText promptText() {
        // This assumes the prompt dialog's custom view is the EditText itself.
        return (EditText) shadowOf(latestDialog()).getView();
    }

    static void click(int button) {
        // button is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL, and
        // the dialog must already be showing.
        latestDialog().getButton(button).performClick();
        idle(0);
    }

    static Intent nextStarted(ProjectActivity22 activity) {
        // Each call removes the intent it returns from Robolectric's queue and gives null when the
        // queue is empty. That is how the tests prove that something was started only once, or not
        // at all.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsOwnProjectsNewestFirstAndExamplesLast() throws Exception {
        // Example has the newest time, but its example.dat must still place it after the own
        // projects. The folder made without a project.xml must not show up at all.
        makeProject(app, "Example", 3_000_000L, true);
        makeProject(app, "Old", 1_000_000L, false);
        makeProject(app, "New", 2_000_000L, false);
        new File(ProjectManager.projectsDirectory(app), "NoProjectFile").mkdirs();

        ProjectActivity22 activity = open();

        assertEquals(Arrays.asList("New", "Old", "Example"), names(activity));
        // Example rows leave the date empty, while own projects show one.
        assertEquals("", ((TextView) row(activity, 2).findViewById(R.id.project_date_textview_id)).getText().toString());
        assertFalse(((TextView) row(activity, 0).findViewById(R.id.project_date_textview_id)).getText().toString().isEmpty());
    }

    @Test
    public void emptyFolderGetsTheExamplesUnderTheHud() throws Exception {
        ProjectActivity22 activity = open();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The SVProgressHUD stub adds its mask to android.R.id.content beside the screen's layout.
        // A single remaining child means the HUD was dismissed once the example had been made in
        // the background.
        waitFor(() -> content.getChildCount() == 1);
        assertEquals(1, content.getChildCount());
        assertEquals(Arrays.asList("Example"), names(activity));
    }

    @Test
    public void newProjectTakesNextFreeNameOpensSettingsThenWritesPropertiesAndOpensEditor() throws Exception {
        makeProject(app, "New Movie", 1_000_000L, false);
        ActivityController<ProjectActivity22> controller = launch();
        ProjectActivity22 activity = controller.get();

        press(activity, R.string.project_new_button_text);
        // "New Movie" is taken, so the suggested name gets the first free numeric suffix, " 1".
        assertEquals("New Movie 1", promptText().getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);

        File dir = new File(ProjectManager.projectsDirectory(app), "New Movie 1");
        assertTrue(new File(dir, "project.xml").exists());
        assertTrue(new File(dir, "properties.xml").exists());
        assertEquals("New Movie 1", names(activity).get(0));

        // The settings screen is started after a delay, and 50 ms of looper time reaches it. Its
        // extras carry the new project's defaults.
        idle(50);
        Intent settings = nextStarted(activity);
        assertEquals(ConfigSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("resolution", -1));
        assertTrue(settings.getBooleanExtra("landscape", false));
        assertEquals(30.0f, settings.getFloatExtra("frame_rate", 0), 0);

        // The screen may be recreated while the settings are up: it keeps the new project's name.
        activity = controller.recreate().get();
        // Each result extra lands in properties.xml in its own form. Booleans become "1" or "0",
        // landscape false becomes direction "0", and the colour 0xFF112233 is written in lowercase
        // as "#ff112233".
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

        // The editor for the new project starts within 200 ms after the properties are written.
        idle(200);
        Intent editor = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("New Movie 1", editor.getStringExtra("PROJECT_NAME"));
    }

    @Test
    public void newProjectNameClashShowsAlertThenPromptWithThatNameAndCancelForgetsIt() throws Exception {
        makeProject(app, "Taken", 1_000_000L, false);
        ProjectActivity22 activity = open();

        press(activity, R.string.project_new_button_text);
        // Typing an existing name and confirming must not create anything: the "Wrong Name" alert
        // appears and the list keeps one row.
        promptText().setText("Taken");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong Name", shadowOf(latestDialog()).getTitle().toString());
        assertEquals(Arrays.asList("Taken"), names(activity));

        // Dismissing the alert brings the prompt back after a delay of up to 500 ms, still holding
        // the rejected name.
        click(DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertEquals("Taken", promptText().getText().toString());

        // Cancelling drops that name: the next New starts again from the plain suggestion "New
        // Movie", which is free here.
        click(DialogInterface.BUTTON_NEGATIVE);
        press(activity, R.string.project_new_button_text);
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

        // Taps are debounced: the tap at 100 ms after the accepted one is dropped, and the one at
        // 200 ms (100 + 100) goes through, so the window is measured from the accepted tap.
        idle(100);
        row(activity, 0).performClick();
        assertNull(nextStarted(activity));

        idle(100);
        row(activity, 0).performClick();
        assertNotNull(nextStarted(activity));

        // Waiting out the window means the null that follows can only come from edit mode ignoring
        // row taps.
        idle(200);
        press(activity, R.string.project_edit_button_text);
        row(activity, 0).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void editModeShowsRowButtonsAndDeleteAsksThenRemovesFolderAndRow() throws Exception {
        File dir = makeProject(app, "Doomed", 2_000_000L, false);
        makeProject(app, "Kept", 1_000_000L, false);
        ActivityController<ProjectActivity22> controller = launch();

        // Outside edit mode the row buttons are GONE.
        View deleteButton = row(controller.get(), 0).findViewById(R.id.project_delete_button_id);
        assertEquals(View.GONE, deleteButton.getVisibility());
        press(controller.get(), R.string.project_edit_button_text);
        ProjectActivity22 activity = controller.recreate().get();  // edit mode outlives a recreation
        View editingRow = row(activity, 0);
        assertEquals(View.VISIBLE, editingRow.findViewById(R.id.project_delete_button_id).getVisibility());
        assertEquals(View.VISIBLE, editingRow.findViewById(R.id.project_duplicate_button_id).getVisibility());
        assertEquals(View.VISIBLE, editingRow.findViewById(R.id.project_send_button_id).getVisibility());

        // The delete button only asks first: the folder stays until the positive button is
        // pressed.
        editingRow.findViewById(R.id.project_delete_button_id).performClick();
        assertTrue(dir.exists());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dir.exists());
        assertEquals(Arrays.asList("Kept"), names(activity));

        press(activity, R.string.project_done_button_text);
        // A fresh row is needed here, because rows built earlier keep the visibility they were
        // built with.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.project_delete_button_id).getVisibility());
    }

    @Test
    public void duplicateCopiesInBackgroundDropsExampleMarkerAndPutsCopyOnTop() throws Exception {
        // Time 0 makes Example the oldest, and as an example it lands last, so row 1 is Example
        // and row 0 is Example Copy.
        makeProject(app, "Example", 0, true);
        makeProject(app, "Example Copy", 1_000_000L, false);
        ProjectActivity22 activity = open();
        press(activity, R.string.project_edit_button_text);

        row(activity, 1).findViewById(R.id.project_duplicate_button_id).performClick();
        // The suggestion for a copy is the source name plus " Copy", and since that is taken it
        // gets the suffix " 1".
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
        // The copy is made on a real thread, so the test waits on the screen's projects list
        // instead of idling the looper.
        waitFor(() -> activity.projects.size() == 3);
        assertEquals(Arrays.asList("Second", "Example Copy", "Example"), names(activity));
        File copy = new File(ProjectManager.projectsDirectory(app), "Second");
        assertTrue(new File(copy, "project.xml").exists());
        // Only the project data is copied; the example marker is dropped, so the copy counts as an
        // own project.
        assertFalse(new File(copy, "example.dat").exists());
    }

    @Test
    public void editedProjectComesFirstAndEditorResultsReopenOrReportCodecError() throws Exception {
        makeProject(app, "First", 1_000_000L, false);
        makeProject(app, "Second", 2_000_000L, false);
        ProjectActivity22 activity = open();

        // The older project edited (its one track removed) and Back: it is on top of the reload.
        row(activity, 1).performClick();
        Intent editorIntent = nextStarted(activity);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, editorIntent).setup().get();
        MainActivityTest.track(editor, 0).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        editor.onBackPressed();
        // This hands the editor's own result intent to the list screen, as the system would when
        // the editor finishes.
        shadowOf(activity).receiveResult(editorIntent, ProjectActivity22.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(Arrays.asList("First", "Second"), names(activity));

        // This clears the 200 ms tap window left by the earlier row tap.
        idle(200);
        row(activity, 0).performClick();
        // A result naming a project to reload reopens that editor after a delay. It has not
        // happened at 900 ms and has happened by 1000 ms.
        shadowOf(activity).receiveResult(nextStarted(activity), ProjectActivity22.RESULT_OK,
                new Intent().putExtra("EXTRA_RELOAD_PROJECT_NAME", "First"));
        idle(900);
        assertNull(nextStarted(activity));
        idle(100);
        Intent reopened = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("First", reopened.getStringExtra("PROJECT_NAME"));

        // The flag is static, so it is reset in finally to keep it from leaking into other tests.
        MainActivity.HARDWARE_CODEC_ERROR_OCCURS = true;
        try {
            // A cancelled editor result while the flag is set makes the screen report the codec
            // error as a toast within 1500 ms.
            shadowOf(activity).receiveResult(reopened, ProjectActivity22.RESULT_CANCELED, null);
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

        press(activity, R.string.project_info_button_text);
        Intent info = nextStarted(activity);
        TextView text = (TextView) ((ViewGroup) Robolectric.buildActivity(InfoActivity.class, info).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Movie Editor\n1.0", text.getText().toString());
        press(activity, R.string.project_my_projects_button_text);
        // The project screen starts itself again here rather than opening another screen.
        assertEquals(ProjectActivity22.class.getName(), nextStarted(activity).getComponent().getClassName());
        press(activity, R.string.project_editor_button_text);
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The editor button opens MainActivity without a project name.
        assertNull(main.getStringExtra("PROJECT_NAME"));

        // The launch's ad flow set the ad listener that every later placement reports to.
        PriroDor.setAdListener(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        press(activity, R.string.project_ads_button_text);
        // The ads button lays a black overlay on top of the content, as its last child, and hides
        // it again within 1000 ms of looper time.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Color.BLACK, ((android.graphics.drawable.ColorDrawable) overlay.getBackground()).getColor());
        idle(1000);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private boolean proPurchased() {
        // The pro flag lives in the app's own preference file and counts as false when it was
        // never written.
        return app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .getBoolean("ProPurchased", false);
    }

    @Test
    public void billingAnswersUnpaidAndOnlyOwnPayloadMakesPro() throws Exception {
        makeProject(app, "Mine", 1_000_000L, false);
        String sku = "com.mirelia.android.cutecut.pro_upgrade";
        try {
            // Each open() is a fresh launch that asks billing again, so the result of each step
            // depends only on testPurchases at that moment.
            open();
            assertFalse(proPurchased());
            // A pro purchase whose developer payload is not the app's own must not unlock pro.
            IabHelper.testPurchases.add(new Purchase(sku, "someone else's payload"));
            open();
            assertFalse(proPurchased());
            IabHelper.testPurchases.add(new Purchase(sku, Util.getGooglePlayPayload()));
            open();
            assertTrue(proPurchased());
        } finally {
            // testPurchases is static, so it is emptied in finally to keep other tests free of
            // these purchases.
            IabHelper.testPurchases.clear();
        }
    }

    @Test
    public void ratingRequestShowsOnEveryFifthLaunchWithMoreThanOneOwnProject() throws Exception {
        makeProject(app, "One", 1_000_000L, false);
        makeProject(app, "Two", 2_000_000L, false);
        // A stored launch count of 4 must give no request, while 5 must show one. Both cases have
        // two own projects.
        app.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE)
                .edit().putInt("AppLaunchTime", 4).commit();
        // commentRequested is static and keeps its value between launches in the same run, so it
        // is cleared before each launch.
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
        // Declining with the negative button records that the app must stop asking.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Util.doesStopRequestComment(app));
    }

    @Test
    public void dontKeepActivitiesSettingShowsItsDialog() throws Exception {
        // Turns on the "Don't keep activities" developer setting (ALWAYS_FINISH_ACTIVITIES = 1);
        // the screen must warn about it within 1000 ms.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        makeProject(app, "Mine", 1_000_000L, false);
        open();
        idle(1000);
        assertEquals("Developer Options Detected", shadowOf(latestDialog()).getTitle().toString());
    }
}
