/*
 * Lets the user pick music from three action bar tabs: product music, sound effects and local
 * music. Each tab shows its own MusicPickerListFragment, created on first selection, kept in a
 * field and swapped into the container. When the fragment reports a pick, the activity returns an
 * intent holding a type, the path, the title and the artist, then finishes. The selected tab
 * position lives in a static field. onPause saves it and the next onCreate reselects it.
 */
package com.galrono.appleimovie.movieeditor.musicsoundpicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import b.a.App;

import com.facebook.R;
import com.prirodor.lol.mysdk.utils.PriroDor;

public class MusicAndSoundActivity extends AppCompatActivity implements ActionBar.TabListener, MusicPickerListFragment.OnFragmentInteractionListener {
    /**
     * These keys carry the result back to the caller. EXTRA_MUSIC_TYPE tells product picks (1)
     * from local picks (0).
     */
    public static final String EXTRA_MUSIC_TYPE = "EXTRA_MUSIC_TYPE";
    public static final String EXTRA_MUSIC_PATH = "EXTRA_MUSIC_PATH";
    public static final String EXTRA_MUSIC_TITLE = "EXTRA_MUSIC_TITLE";
    public static final String EXTRA_MUSIC_ARTIST = "EXTRA_MUSIC_ARTIST";
    public static final int EXTRA_MUSIC_TYPE_PRODUCT = 1;
    public static final int EXTRA_MUSIC_TYPE_LOCAL = 0;

    /**
     * This is static, so it outlives one activity instance while the process lives. It is not
     * saved in the instance Bundle.
     */
    private static int selectedTab = 0;
    /**
     * Each fragment stays null until its tab is first selected, and is reused after that.
     */
    MusicPickerListFragment localMusicFragment, musicFragment, soundFXFragment;

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with App.onPause in onPause.
        App.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PriroDor.loadAndshow(this, "las_activity_music");

        setContentView(R.color.bright_foreground_inverse_material_dark);
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            bar.setDisplayShowTitleEnabled(false);
            ActionBar.Tab musicTab = bar.newTab().setText(getString(com.mirelia.android.cutecut.R.string.music_picker_product_music_tab_text));
            musicTab.setTabListener(this);

            ActionBar.Tab soundFXTab = bar.newTab().setText(getString(com.mirelia.android.cutecut.R.string.music_picker_product_soundfx_tab_text));
            soundFXTab.setTabListener(this);

            ActionBar.Tab localMusicTab = bar.newTab().setText(getString(com.mirelia.android.cutecut.R.string.music_picker_local_music_tab_text));
            localMusicTab.setTabListener(this);

            // The order of addTab fixes the positions 0, 1 and 2 that selectedTab, onTabSelected
            // and onTabUnselected rely on.
            bar.addTab(musicTab);
            bar.addTab(soundFXTab);
            bar.addTab(localMusicTab);

            // The first tab added is already selected, so case 0 only reselects it, which reaches
            // the empty onTabReselected. A value outside 0 to 2 leaves the music tab showing.
            switch (selectedTab) {
                case 0:
                    bar.selectTab(musicTab);
                    break;
                case 1:
                    bar.selectTab(soundFXTab);
                    break;
                case 2:
                    bar.selectTab(localMusicTab);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.mirelia.android.cutecut.R.menu.musicpicker_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retBool = true;

        int id = item.getItemId();
        // Finishing here without setResult returns RESULT_CANCELED to the caller.
        if (id == com.mirelia.android.cutecut.R.id.cancel) {
            finish();
            // This uses the same transition pair as every other exit path in this activity.
            overridePendingTransition(R.dimen.abc_button_padding_horizontal_material, R.dimen.abc_alert_dialog_button_bar_height);
        } else {
            retBool = super.onOptionsItemSelected(item);
        }

        return retBool;
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.dimen.abc_button_padding_horizontal_material, R.dimen.abc_alert_dialog_button_bar_height);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.onPause();

        // The saved position is what onCreate uses to reselect the tab next time.
        if (getSupportActionBar() != null)
            selectedTab = getSupportActionBar().getSelectedTab().getPosition();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The passed FragmentTransaction is not used. Each branch commits its own replace into the
        // container, so only one list shows at a time.
        MusicPickerListFragment addedFragment = null;
        switch (tab.getPosition()) {
            case 0:
                if (musicFragment == null) {
                    musicFragment = MusicPickerListFragment.newInstance("music");
                }
                addedFragment = musicFragment;
                break;
            case 1:
                if (soundFXFragment == null) {
                    soundFXFragment = MusicPickerListFragment.newInstance("soundfx");
                }
                addedFragment = soundFXFragment;
                break;
            case 2:
                if (localMusicFragment == null) {
                    localMusicFragment = MusicPickerListFragment.newInstance("");
                }
                addedFragment = localMusicFragment;
                break;
        }

        if (addedFragment != null)
            getSupportFragmentManager().beginTransaction().replace(com.mirelia.android.cutecut.R.id.container, addedFragment).commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The fragment is removed but kept in its field, so reselecting the tab reuses the same
        // instance.
        MusicPickerListFragment removeFragment = null;
        switch (tab.getPosition()) {
            case 0:
                removeFragment = musicFragment;
                break;
            case 1:
                removeFragment = soundFXFragment;
                break;
            case 2:
                removeFragment = localMusicFragment;
                break;
        }

        if (removeFragment != null)
            getSupportFragmentManager().beginTransaction().remove(removeFragment).commit();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * The path, title and artist are passed through unchanged.
     */
    @Override
    public void onProductMusicSelected(String path, String title, String artist) {
        Intent intent = new Intent();
        // Product and local picks share the same extra keys and differ only in this type value.
        intent.putExtra(EXTRA_MUSIC_TYPE, EXTRA_MUSIC_TYPE_PRODUCT);
        intent.putExtra(EXTRA_MUSIC_PATH, path);
        intent.putExtra(EXTRA_MUSIC_TITLE, title);
        intent.putExtra(EXTRA_MUSIC_ARTIST, artist);

        // RESULT_OK with this intent reaches the caller's onActivityResult once finish completes.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.dimen.abc_button_padding_horizontal_material, R.dimen.abc_alert_dialog_button_bar_height);
    }

    @Override
    public void onLocalMusicSelected(String path, String title, String artist) {
        Intent intent = new Intent();
        // This is the same result layout as onProductMusicSelected, but the type is
        // EXTRA_MUSIC_TYPE_LOCAL.
        intent.putExtra(EXTRA_MUSIC_TYPE, EXTRA_MUSIC_TYPE_LOCAL);
        intent.putExtra(EXTRA_MUSIC_PATH, path);
        intent.putExtra(EXTRA_MUSIC_TITLE, title);
        intent.putExtra(EXTRA_MUSIC_ARTIST, artist);

        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.dimen.abc_button_padding_horizontal_material, R.dimen.abc_alert_dialog_button_bar_height);
    }
}
