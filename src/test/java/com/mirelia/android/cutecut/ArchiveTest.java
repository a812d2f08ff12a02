/*
 * Robolectric tests for exporting a project as a `.cutecutproject` archive from ProjectActivity22
 * and importing it back through the ImportActivity picker. Shared helpers from ProjectActivityTest
 * create projects, press buttons, idle and poll. `waitForAlert` waits for a dialog with a given
 * title, returns its message and dismisses it. `archive` builds an archive byte by byte, so import
 * can be fed a bad magic, a newer version, bad project names and an entry path that leaves the
 * folder. The tests cover a round trip in which outside media are copied in under new names, a
 * damaged project, refused archives, and the picker's newest-first order.
 */
package com.mirelia.android.cutecut;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.widget.ListView;
import android.widget.TextView;

import com.galrono.appleimovie.movieeditor.ImportActivity;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.mirelia.android.cutecut.ProjectActivityTest.idle;
import static com.mirelia.android.cutecut.ProjectActivityTest.latestDialog;
import static com.mirelia.android.cutecut.ProjectActivityTest.makeProject;
import static com.mirelia.android.cutecut.ProjectActivityTest.open;
import static com.mirelia.android.cutecut.ProjectActivityTest.press;
import static com.mirelia.android.cutecut.ProjectActivityTest.row;
import static com.mirelia.android.cutecut.ProjectActivityTest.waitFor;
import static com.mirelia.android.cutecut.ProjectActivityTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * `waitFor` can return before the condition holds, so the condition is checked again and a
     * missing alert fails with its title. Titles must match exactly.
     */
    private static String waitForAlert(String title) throws InterruptedException {
        BooleanSupplier shown = () -> latestDialog() != null && latestDialog().isShowing()
                && title.equals(shadowOf(latestDialog()).getTitle().toString());
        waitFor(shown);
        if (!shown.getAsBoolean()) throw new AssertionError("No alert " + title);
        String message = shadowOf(latestDialog()).getMessage().toString();
        // Dismissing makes `isShowing` false, so a later call cannot match this same dialog again
        // and must wait for a new one.
        latestDialog().dismiss();
        return message;
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Import, then the picker's answer. */
    private static void importArchive(ProjectActivity22 activity, File archive) {
        // The import button starts the picker; `receiveResult` then hands back the archive path in
        // EXTRA_ARCHIVE_FILE, skipping the picker's own screen.
        press(activity, R.string.project_import_button_text);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_ARCHIVE_FILE", archive.getAbsolutePath()));
    }

    /** The row's Send, then the confirmation. */
    private static void send(ProjectActivity22 activity, int position) {
        // Send on the row opens a confirmation. Its positive button starts the export, and
        // `idle(0)` runs the work that was posted.
        row(activity, position).findViewById(R.id.project_send_button_id).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void exportedArchiveImportsAsCopyWithOutsideMediaRenamed() throws Exception {
        // The media live in the cache directory, outside the project folder, and are referred to
        // by absolute path.
        File media = new File(app.getCacheDir(), "media");
        media.mkdirs();
        write(new File(media, "photo.jpg"), "jpeg bytes");
        write(new File(media, "song.mp3"), "mp3 bytes");
        write(new File(media, "clip.mp4"), "mp4 bytes");
        File dir = new File(ProjectManager.projectsDirectory(app), "Trip");
        dir.mkdirs();
        // photo.jpg is used by two segments. The import is expected to copy it once and point both
        // segments at the same renamed file.
        write(new File(dir, "project.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><Project>"
                + "<Segment Type=\"IMAGE\" File=\"" + media + "/photo.jpg\" />"
                + "<Segment Type=\"MUSIC\" File=\"" + media + "/song.mp3\" Title=\"Song\" />"
                + "<Segment Type=\"MOVIE\" File=\"" + media + "/clip.mp4\" />"
                + "<Segment Type=\"IMAGE\" File=\"" + media + "/photo.jpg\" />"
                + "<Segment Type=\"TEXT\" Text=\"Hi\" /></Project>");
        write(new File(dir, "properties.xml"), "<Properties resolution=\"1\" />");
        write(new File(dir, "shot.jpg"), "shot");
        ProjectActivity22 activity = open();

        // Edit is pressed before the row's Send button is used.
        press(activity, R.string.project_edit_button_text);
        send(activity, 0);
        File archive = new File(ProjectManager.productDirectory(app), "Trip.cutecutproject");
        // The first export is named after the project and saved in the product directory.
        assertEquals(String.format("The archive is saved at %s", archive.getAbsolutePath()), waitForAlert("Archive Ready"));

        // A second export of the same project gets " (1)" added to its name, because
        // Trip.cutecutproject already exists.
        send(activity, 0);
        assertTrue(waitForAlert("Archive Ready").endsWith("Trip (1).cutecutproject"));

        // Importing while "Trip" still exists gives the copy the name "Trip (1)". The test polls
        // until the list shows it first.
        importArchive(activity, archive);
        waitFor(() -> "Trip (1)".equals(activity.projects.get(0).getName()));
        assertEquals("Trip (1)", activity.projects.get(0).getName());
        assertEquals("Movie imported", ShadowToast.getTextOfLatestToast());

        File imported = new File(ProjectManager.projectsDirectory(app), "Trip (1)");
        // Files that were already inside the project folder come back byte for byte.
        assertArrayEquals(bytes(new File(dir, "shot.jpg")), bytes(new File(imported, "shot.jpg")));
        assertArrayEquals(bytes(new File(dir, "properties.xml")), bytes(new File(imported, "properties.xml")));
        // Outside media are copied in as `sharing<Type>-<n>` with their own extension, and the
        // single `-1` image proves the duplicate photo was copied only once.
        assertArrayEquals(bytes(new File(media, "photo.jpg")), bytes(new File(imported, "sharingImage-1.jpg")));
        assertArrayEquals(bytes(new File(media, "song.mp3")), bytes(new File(imported, "sharingMusic-1.mp3")));
        assertArrayEquals(bytes(new File(media, "clip.mp4")), bytes(new File(imported, "sharingMovie-1.mp4")));
        assertFalse(new File(imported, "sharingImage-2.jpg").exists());

        // The saved segments keep their order and other attributes, but each File now holds the
        // bare name of the copied file.
        List<ArrayMap<String, Object>> segments = new ProjectManager().loadSegments(app, "Trip (1)");
        assertEquals(5, segments.size());
        assertEquals("sharingImage-1.jpg", segments.get(0).get("File"));
        assertEquals("sharingMusic-1.mp3", segments.get(1).get("File"));
        assertEquals("Song", segments.get(1).get("Title"));
        assertEquals("sharingMovie-1.mp4", segments.get(2).get("File"));
        assertEquals("sharingImage-1.jpg", segments.get(3).get("File"));
        assertEquals("Hi", segments.get(4).get("Text"));
    }

    @Test
    public void damagedProjectGivesMessageAndNoArchive() throws Exception {
        File dir = new File(ProjectManager.projectsDirectory(app), "Broken");
        dir.mkdirs();
        // Truncated XML that cannot be parsed.
        write(new File(dir, "project.xml"), "<Project><Segment");
        ProjectActivity22 activity = open();

        press(activity, R.string.project_edit_button_text);
        send(activity, 0);
        assertEquals("The movie file is damaged.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ProjectManager.productDirectory(app), "Broken.cutecutproject").exists());
    }

    /**
     * Layout written: the magic as UTF-8 bytes, then a little-endian int version and int name
     * length, the name, and one entry (int name length, name, long data length, data). For "Bad"
     * with "project.xml", that is 8 + 8 + 3 + 4 + 11 + 8 + 4 = 46 bytes.
     */
    private File archive(String name, String magic, int version, String projectName, String fileName) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(magic.getBytes("UTF-8"));
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(version).putInt(projectName.getBytes("UTF-8").length);
        out.write(header.array());
        out.write(projectName.getBytes("UTF-8"));
        byte[] data = "data".getBytes("UTF-8");
        ByteBuffer entry = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(fileName.getBytes("UTF-8").length);
        out.write(entry.array());
        out.write(fileName.getBytes("UTF-8"));
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(data.length).array());
        out.write(data);
        // The archive is written to the cache directory, away from the projects folder, so the
        // entry count taken in the test covers only the import's own output.
        File file = new File(app.getCacheDir(), name + ".cutecutproject");
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(out.toByteArray());
        stream.close();
        return file;
    }

    @Test
    public void importRefusesBadArchivesAndLeavesNoProject() throws Exception {
        // The entry count of the projects folder taken before any import is the baseline that
        // every refused case must leave unchanged.
        makeProject(app, "Mine", 1_000_000L, false);
        ProjectActivity22 activity = open();
        File projectsDir = new File(ProjectManager.projectsDirectory(app));
        int before = projectsDir.list().length;

        // Columns: case name, magic, version, project name, entry file name, expected message.
        // "cutecut " with version 3 is the accepted header, so each row breaks exactly one thing.
        String[][] cases = {
                {"magic", "notcute!", "3", "Bad", "project.xml", "This file is not a movie archive."},
                {"version", "cutecut ", "4", "Bad", "project.xml", "This archive was made by a newer version of the app."},
                {"empty", "cutecut ", "3", "", "project.xml", "The archive holds no valid movie name."},
                {"outside", "cutecut ", "3", "../Outside", "project.xml", "The archive holds no valid movie name."},
                {"escape", "cutecut ", "3", "Escape", "../../escaped.txt", "Invalid file name in archive: ../../escaped.txt"},
        };
        for (String[] c : cases) {
            importArchive(activity, archive(c[0], c[1], Integer.parseInt(c[2]), c[3], c[4]));
            // The case name is the assertion message, so a failure names its row.
            assertEquals(c[0], c[5], waitForAlert("Import Failed"));
            assertEquals(c[0], before, projectsDir.list().length);
        }
        // Neither the "../" project name nor the "../../" entry name may create anything beside
        // the projects folder.
        assertFalse(new File(projectsDir.getParentFile(), "Outside").exists());
        assertFalse(new File(projectsDir.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void importPickerListsArchivesNewestFirstAndReturnsTheTappedOne() throws Exception {
        File productDir = new File(ProjectManager.productDirectory(app));
        File older = new File(productDir, "Older.cutecutproject");
        File newer = new File(productDir, "Newer.cutecutproject");
        write(older, "a");
        write(newer, "bb");
        write(new File(productDir, "notes.txt"), "not an archive");
        // Modification times are set explicitly, so the order does not depend on write timing.
        // notes.txt is expected to be left out, giving two rows.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        makeProject(app, "Mine", 1_000_000L, false);
        ProjectActivity22 project = open();
        press(project, R.string.project_import_button_text);
        Intent pickerIntent = shadowOf(project).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), pickerIntent.getComponent().getClassName());

        ImportActivity picker = Robolectric.buildActivity(ImportActivity.class, pickerIntent).setup().get();
        // The picker's list is expected to be the first child of the content view.
        ListView listView = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, listView.getAdapter().getCount());
        TextView firstName = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(android.R.id.text1);
        assertEquals("Newer.cutecutproject", firstName.getText().toString());

        // Position 1 is the older archive, because the list puts the newest first.
        listView.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(older.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("EXTRA_ARCHIVE_FILE"));
    }
}
