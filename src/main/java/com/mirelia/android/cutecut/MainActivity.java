/*
 * Keeps a project's segments in two linked forms: the ordered list that ProjectManager loads and
 * saves, and a tag-to-segment map tied to the gutter area's buttons. Each segment's button is made
 * by converting the trailing add button and then appending a new one, so the add button stays last
 * as segments are added. Pressing the add button offers music or a drawing. Music is picked in
 * another activity and comes back through onActivityResult; the drawing board is laid over the
 * screen. Pressing any other button offers removal. Every add or removal sets a modified flag,
 * which back-navigation checks before saving.
 */
package com.mirelia.android.cutecut;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.drawer.DrawingBoardView;
import com.galrono.appleimovie.movieeditor.drawer.MovableDrawingToolsView;
import com.galrono.appleimovie.movieeditor.musicsoundpicker.MusicAndSoundActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor: the project's tracks as a column of buttons, one per segment, with the add button
 * last. It adds music and drawing tracks, removes tracks, and saves project.xml on the way back.
 * Video is not rendered here.
 */
public class MainActivity extends CommonActicity implements GutterAreaScrollView.GutterAreaScrollViewListener {
    private static final String LOG_TAG = "CC-Main";
    /**
     * Request code that links the music picker's result back to onActivityResult.
     */
    private static final int MUSIC_REQUEST = 1;

    /** Set when the video codec of the device failed; the project screen reports it. */
    public static boolean HARDWARE_CODEC_ERROR_OCCURS = false;

    private String projectName;
    /**
     * Segment order as saved. Each entry is a string-keyed map with a Type, plus File, Title or
     * Artist depending on the kind.
     */
    private List<ArrayMap<String, Object>> segments;
    /**
     * Maps a gutter button tag to the same segment object held in segments, so a button press can
     * find what to remove.
     */
    private final SparseArray<ArrayMap<String, Object>> segmentOfTag = new SparseArray<>();
    /**
     * Set only by adding or removing tracks, not by loading, so opening a project and backing out
     * saves nothing.
     */
    private boolean modified;
    private FrameLayout rootLayout;
    private GutterAreaScrollView gutterArea;
    /**
     * Non-null exactly while the drawing board is shown. onBackPressed uses it to decide whether
     * back closes the board or leaves the editor.
     */
    private FrameLayout drawingBoardLayout;
    private DrawingBoardView drawingBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);
        gutterArea = new GutterAreaScrollView(this);
        gutterArea.container = new FrameLayout(this);
        gutterArea.addView(gutterArea.container);
        gutterArea.setListener(this);
        rootLayout.addView(gutterArea);
        setContentView(rootLayout);

        // Without PROJECT_NAME the editor starts on an empty, untitled list, and onBackPressed
        // never saves it.
        projectName = getIntent().getStringExtra("PROJECT_NAME");
        if (projectName == null) {
            segments = new ArrayList<>();
        }
        else {
            setTitle(projectName);
            segments = new ProjectManager().loadSegments(this, projectName);
            // A null result means the project could not be read. The user is told, and editing
            // goes on with an empty list.
            if (segments == null) {
                Util.showTextMessage(this, R.string.main_project_damaged_error_text);
                segments = new ArrayList<>();
            }
        }

        // The first add button must exist before any segment is shown, because _showSegment
        // converts the current add button into the segment's button.
        gutterArea.addEmpty();
        for (ArrayMap<String, Object> segment : segments) {
            _showSegment(segment);
        }
    }

    @Override
    public void gutterAreaFunctionButtonPressed(final int tag) {
        // The add button opens the track chooser. Any other tag belongs to a segment's button and
        // leads to the removal prompt below.
        if (gutterArea.isAddNewButton(tag)) {
            String[] items = {getString(R.string.main_add_music_text), getString(R.string.main_add_drawing_text)};
            new AlertDialog.Builder(this)
                    .setTitle(R.string.main_add_track_title_text)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item index 0 is music; any other index opens the drawing board.
                            if (which == 0) {
                                startActivityForResult(new Intent(MainActivity.this, MusicAndSoundActivity.class), MUSIC_REQUEST);
                            }
                            else {
                                _openDrawingBoard();
                            }
                        }
                    })
                    .show();
            return;
        }

        // Looked up now, but removed only if the user confirms with OK.
        final ArrayMap<String, Object> segment = segmentOfTag.get(tag);
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_remove_track_title_text)
                .setMessage(getString(R.string.main_remove_track_text, segment.get("Type")))
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button, the tag map and the saved list are updated together so they
                        // stay in step.
                        gutterArea.removeButton(tag);
                        segmentOfTag.remove(tag);
                        segments.remove(segment);
                        modified = true;
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick adds nothing. Only an OK result builds a MUSIC segment from the
        // picker's path, title and artist extras.
        if (requestCode == MUSIC_REQUEST && resultCode == RESULT_OK) {
            ArrayMap<String, Object> segment = new ArrayMap<>();
            segment.put("Type", "MUSIC");
            segment.put("File", data.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_PATH));
            segment.put("Title", data.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_TITLE));
            segment.put("Artist", data.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_ARTIST));
            _addSegment(segment);
        }
    }

    @Override
    public void onBackPressed() {
        // While drawing, back closes the board, possibly adding a track, instead of leaving the
        // editor.
        if (drawingBoardLayout != null) {
            _closeDrawingBoard();
            return;
        }

        boolean saved = false;
        // Saves only a named project that has changes; an unnamed one is never written.
        if (modified && projectName != null) {
            try {
                new ProjectManager().saveSegments(this, projectName, segments);
                saved = true;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Save project failed: " + e.getMessage());
                Util.showTextMessage(this, R.string.project_create_file_failed_error_text);
                // On a failed save the editor stays open, so the changes are kept and back can be
                // tried again.
                return;
            }
        }
        Intent data = new Intent();
        // True only after a successful save in this call. With no changes or no project name, the
        // caller is told nothing was modified.
        data.putExtra("EXTRA_PROJECT_MODIFIED", saved);
        setResult(RESULT_OK, data);
        finish();
        // Applied right after finish so the closing slide replaces the default transition.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_left);
    }

    /** The segment's button takes the add button's place, and a new add button follows it. */
    private void _showSegment(ArrayMap<String, Object> segment) {
        // The add button's tag is reused as the segment's tag. For example, if the add button has
        // tag t, segmentOfTag maps t to this segment and the next addEmpty supplies a new add
        // button.
        int tag = (Integer) gutterArea.emptyButton().getTag();
        gutterArea.setButtonType(tag, (String) segment.get("Type"));
        segmentOfTag.put(tag, segment);
        gutterArea.addEmpty();
    }

    /**
     * Unlike _showSegment alone, this also records the segment in the saved list and marks the
     * project modified, so it is used only for new tracks.
     */
    private void _addSegment(ArrayMap<String, Object> segment) {
        segments.add(segment);
        _showSegment(segment);
        modified = true;
    }

    private void _openDrawingBoard() {
        drawingBoardLayout = new FrameLayout(this);
        drawingBoard = new DrawingBoardView(this);
        drawingBoardLayout.addView(drawingBoard);

        // Tool bounds are given in units of this button width: a 6 by 2 and a 3 by 4 rectangle,
        // passed along with the current orientation.
        float size = getResources().getDimensionPixelSize(R.dimen.main_drawing_tool_button_bounds_width);
        MovableDrawingToolsView toolsView = new MovableDrawingToolsView(this, new Util.Rect(0, 0, 6 * size, 2 * size),
                new Util.Rect(0, 0, 3 * size, 4 * size), Util.isLandscape(this));
        // The board receives tool choices directly from the tools view.
        toolsView.setToolsViewListener(drawingBoard);
        drawingBoardLayout.addView(toolsView);

        Button closeButton = new Button(this);
        closeButton.setText(R.string.main_drawing_close_text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _closeDrawingBoard();
            }
        });
        drawingBoardLayout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        // Added last, so the board sits above the gutter area in the root frame.
        rootLayout.addView(drawingBoardLayout);
    }

    /**
     * Adds a DRAWING track when something was drawn; with a project, its image is saved as a PNG in
     * the project's folder.
     */
    private void _closeDrawingBoard() {
        // Read before the views are dropped, since drawingBoard is cleared just below.
        Bitmap image = drawingBoard.getBitmap();
        rootLayout.removeView(drawingBoardLayout);
        // Clearing these marks the board as closed for onBackPressed.
        drawingBoardLayout = null;
        drawingBoard = null;
        // A drawing equal to a freshly created bitmap of the same size and config counts as
        // untouched, so closing an unused board adds no track.
        if (image == null || image.sameAs(Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig()))) {
            return;
        }

        ArrayMap<String, Object> segment = new ArrayMap<>();
        segment.put("Type", "DRAWING");
        if (projectName != null) {
            String directory = ProjectManager.projectDirectoryFromName(this, projectName);
            File file;
            // Finds the first unused name. If drawing-1.png and drawing-2.png exist, the drawing
            // goes to drawing-3.png.
            for (int i = 1; ; i++) {
                file = new File(directory, "drawing-" + i + ".png");
                if (!file.exists()) {
                    break;
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Only the file name is stored; the file itself sits in the project's folder.
                segment.put("File", file.getName());
            } catch (IOException e) {
                // On failure the segment is still added, just without a File entry. Without a
                // project name it never gets one.
                Log.e(LOG_TAG, "Save drawing failed: " + e.getMessage());
            }
        }
        _addSegment(segment);
    }
}
