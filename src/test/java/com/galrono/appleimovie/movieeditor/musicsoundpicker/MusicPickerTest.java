/*
 * Robolectric tests that drive MusicAndSoundActivity through its three action-bar tabs and check
 * what each list shows, the play/pause preview, the result intents for a tap and for cancel, and
 * that the last tab comes back on the next launch. `open` builds and idles the activity. `select`
 * switches a tab and returns that tab's fragment list. `title` binds one row and reads its title
 * text. `openFiles` counts this process's open descriptors so that a test can compare the counts
 * before and after repeated row binds.
 */
package com.galrono.appleimovie.movieeditor.musicsoundpicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelia.android.cutecut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    /**
     * `setup()` runs create, start and resume. Idling the main looper then runs every task already
     * posted to it, so the lists are filled before any assertion reads them.
     */
    private static ActivityController<MusicAndSoundActivity> open() {
        ActivityController<MusicAndSoundActivity> controller = Robolectric.buildActivity(MusicAndSoundActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The array must follow tab order (0 music, 1 sound effects, 2 device music), because the tab
     * index picks the fragment whose list is returned.
     */
    private static ListView select(MusicAndSoundActivity activity, int tab) {
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(tab));
        shadowOf(Looper.getMainLooper()).idle();
        MusicPickerListFragment[] fragments = {activity.musicFragment, activity.soundFXFragment, activity.localMusicFragment};
        return fragments[tab].getListView();
    }

    /**
     * A null convertView makes the adapter inflate and bind a fresh row on every call, so each
     * call repeats the whole bind.
     */
    private static String title(ListView listView, int position) {
        return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(R.id.title_textview_id))
                .getText().toString();
    }

    /**
     * Reads the entries of `/proc/self/fd`, one per open descriptor, so this only works where a
     * `/proc` filesystem exists.
     */
    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void tabsListProductMusicSoundEffectsAndDeviceMusic() throws Exception {
        MusicAndSoundActivity activity = open().get();
        ActionBar bar = activity.getSupportActionBar();
        // The picker is expected to use tab navigation, with "Music" as the first tab.
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals("Music", bar.getTabAt(0).getText().toString());

        ListView music = select(activity, 0);
        assertEquals(2, music.getAdapter().getCount());
        assertEquals("Morning Walk", title(music, 0));
        assertEquals("Sunny Day", title(music, 1));
        // Robolectric's openFd keeps a descriptor of its own per call; a bind may keep no more.
        int openFiles = openFiles();
        // Ten open-and-close calls measure the baseline. For example, if Robolectric kept one
        // descriptor per call, `keptByOpenFd` would be 10, and the ten binds below could raise the
        // count by at most 10.
        for (int i = 0; i < 10; i++) activity.getAssets().openFd("music/Sunny Day.wav").close();
        int keptByOpenFd = openFiles() - openFiles;
        // The baseline is taken again so that the descriptors counted above are not charged to the
        // binds.
        openFiles = openFiles();
        for (int i = 0; i < 10; i++) title(music, 0);  // each bind reads the asset's duration again
        assertTrue(openFiles() - openFiles <= keptByOpenFd);
        ListView soundFX = select(activity, 1);
        assertEquals(2, soundFX.getAdapter().getCount());
        assertEquals("Beep", title(soundFX, 0));
        ListView local = select(activity, 2);
        assertEquals(0, local.getAdapter().getCount());  // no music on this device
    }

    @Test
    public void playPausePreviewsTheSoundAndTogglesItsImage() {
        // Every data source reports a 2000 ms duration and no preparation delay, so the shadow
        // player can prepare and play the asset without a real decoder.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ListView music = select(open().get(), 0);
        // The button comes from a freshly bound row; both clicks act on that same row.
        ImageButton playPause = (ImageButton) music.getAdapter().getView(0, null, music).findViewById(R.id.playpause_button_id);

        playPause.performClick();
        // The image is identified by the resource id its drawable was created from, so pause shows
        // while playing and play shows after the second click.
        assertEquals(R.drawable.music_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(R.drawable.music_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowTapReturnsTheChoiceOfItsTypeAndCancelReturnsNothing() {
        MusicAndSoundActivity activity = open().get();
        ListView soundFX = select(activity, 1);
        // Position 1 in the sound-effects list is "Knock". Bundled effects are expected to come
        // back as the product type, with their asset path and an empty artist.
        soundFX.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(MusicAndSoundActivity.EXTRA_MUSIC_TYPE_PRODUCT, result.getIntExtra(MusicAndSoundActivity.EXTRA_MUSIC_TYPE, -1));
        assertEquals("soundfx/Knock.wav", result.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_PATH));
        assertEquals("Knock", result.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_TITLE));
        assertEquals("", result.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_ARTIST));

        MusicAndSoundActivity cancelled = open().get();
        // Cancel from the options menu must finish the activity with RESULT_CANCELED.
        cancelled.onOptionsItemSelected(new RoboMenuItem(R.id.cancel));
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // An audio row with IS_MUSIC set to 1 is inserted into the emulated MediaStore, so the
        // device tab of a newly opened picker has one entry to tap.
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Song");
        song.put(MediaStore.Audio.Media.ARTIST, "Singer");
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        song.put(MediaStore.Audio.Media.DURATION, 3000);
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        MusicAndSoundActivity device = open().get();
        select(device, 2).performItemClick(null, 0, 0);
        result = shadowOf(device).getResultIntent();
        assertEquals(MusicAndSoundActivity.EXTRA_MUSIC_TYPE_LOCAL, result.getIntExtra(MusicAndSoundActivity.EXTRA_MUSIC_TYPE, -1));
        // The path must be absolute and end in `Music/song`, possibly with a suffix, then `.mp3`.
        // This allows for how the store names the inserted file.
        assertTrue(result.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_PATH).matches("/.*/Music/song.*\\.mp3"));
        assertEquals("Singer", result.getStringExtra(MusicAndSoundActivity.EXTRA_MUSIC_ARTIST));
    }

    @Test
    public void lastTabIsSelectedAgainNextTime() {
        ActivityController<MusicAndSoundActivity> first = open();
        select(first.get(), 2);
        // Pausing the first activity comes before the second launch; the tab selected before the
        // pause is expected to be selected in the next one.
        first.pause();

        MusicAndSoundActivity next = open().get();
        assertEquals(2, next.getSupportActionBar().getSelectedTab().getPosition());
        // Switching away from the restored tab afterwards must still work.
        select(next, 0);
    }
}
