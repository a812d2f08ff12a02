/*
 * Shows one tab's list of sounds and reports a tapped row to the host activity, which must
 * implement OnFragmentInteractionListener. The type argument picks the source both when the list
 * loads and when a row is picked: a non-empty type reads the asset folder of that name, and an
 * empty one queries the device's music. At most one MediaPlayer exists at a time, and
 * playingButton is the row button that shows pause. _stop releases both; it runs before each new
 * preview, on pause, when a sound completes and when a preview fails.
 */
package com.galrono.appleimovie.movieeditor.musicsoundpicker;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mirelia.android.cutecut.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the picker: the sounds of an asset folder ("music", "soundfx"), or with an empty
 * type the device's music. A row's play/pause previews its sound; a row tap picks it.
 */
public class MusicPickerListFragment extends ListFragment implements MusicPickerListAdapter.OnOperationListener {
    private static final String ARG_TYPE = "type";

    public interface OnFragmentInteractionListener {
        void onProductMusicSelected(String path, String title, String artist);

        void onLocalMusicSelected(String path, String title, String artist);
    }

    private List<MusicItem> musicList;
    private MediaPlayer mediaPlayer;
    private ImageButton playingButton;

    public static MusicPickerListFragment newInstance(String type) {
        MusicPickerListFragment fragment = new MusicPickerListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments come from newInstance, so the fragment must be made through it with a
        // non-null type.
        String type = getArguments().getString(ARG_TYPE);
        musicList = type.length() > 0 ? _loadProductMusic(type) : _loadLocalMusic();
        MusicPickerListAdapter adapter = new MusicPickerListAdapter(getActivity(), musicList);
        adapter.setOnOperationListener(this);
        setListAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        _stop();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        MusicItem item = musicList.get(position);
        // The cast throws ClassCastException if the host activity does not implement the
        // interface.
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        if (getArguments().getString(ARG_TYPE).length() > 0) {
            listener.onProductMusicSelected(item.getPath(), item.getName(), item.getArtist());
        } else {
            listener.onLocalMusicSelected(item.getPath(), item.getName(), item.getArtist());
        }
    }

    @Override
    public void onPlayPause(MusicItem musicItem, ImageButton playPauseButton, int position) {
        // Buttons are compared by identity. Tapping the button of the playing row only stops it.
        // Tapping another row's button stops the old sound and starts the new one.
        boolean wasPlaying = playPauseButton == playingButton;
        _stop();
        if (wasPlaying) return;

        mediaPlayer = new MediaPlayer();
        try {
            // Local paths from MediaStore are absolute and begin with '/'; asset paths are
            // relative, like "music/name.ext".
            if (musicItem.getPath().charAt(0) == '/') {
                mediaPlayer.setDataSource(musicItem.getPath());
            } else {
                // The asset is read through a descriptor with its start offset and length, since
                // it can lie inside a larger file.
                AssetFileDescriptor descriptor = getActivity().getAssets().openFd(musicItem.getPath());
                try {
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                } finally {
                    descriptor.close();
                }
            }
            // prepare blocks until the player is ready, so start can follow right away.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("CC-MusicPicker", "Preview " + musicItem.getPath() + " failed: " + e.getMessage());
            // _stop releases the half-set-up player; playingButton is already null here, so no
            // button changes.
            _stop();
            return;
        }
        // The completion listener is set only after a successful start, so the button returns to
        // play when the sound ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                _stop();
            }
        });
        playingButton = playPauseButton;
        playingButton.setImageResource(R.drawable.music_pause);
    }

    private void _stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingButton != null) {
            playingButton.setImageResource(R.drawable.music_play);
            playingButton = null;
        }
    }

    private List<MusicItem> _loadProductMusic(String folder) {
        List<MusicItem> items = new ArrayList<>();
        try {
            for (String fileName : getActivity().getAssets().list(folder)) {
                int dot = fileName.lastIndexOf('.');
                // The extension is dropped, so "rain.ogg" becomes "rain"; with dot > 0, a name
                // like ".hidden" is kept whole.
                String name = dot > 0 ? fileName.substring(0, dot) : fileName;
                // Asset sounds get duration 0, since their length is not read here.
                items.add(new MusicItem(name, "", folder + "/" + fileName, 0));
            }
        } catch (IOException e) {
            Log.e("CC-MusicPicker", "List " + folder + " failed: " + e.getMessage());
        }
        return items;
    }

    private List<MusicItem> _loadLocalMusic() {
        List<MusicItem> items = new ArrayList<>();
        Context context = getActivity();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list and so an empty tab.
        if (cursor == null) return items;
        while (cursor.moveToNext()) {
            // Columns come in projection order. The duration is in milliseconds and becomes
            // seconds, so 215000 gives 215.0. A null artist becomes "" in MusicItem.
            items.add(new MusicItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3) / 1000f));
        }
        cursor.close();
        return items;
    }
}
