/*
 * Binds a list of MusicItem to rows showing "name - artist", a formatted duration and a play/pause
 * button. A click on any row's button goes through one shared listener. That listener reads the
 * row position from the button's tag and passes the item, the button and the position to the
 * OnOperationListener. For a relative (asset) path whose duration is still zero, getView reads the
 * duration with MediaMetadataRetriever and stores it back on the MusicItem, so later binds skip
 * the read.
 */
package com.galrono.appleimovie.movieeditor.musicsoundpicker;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.R;

import java.util.List;

public class MusicPickerListAdapter extends BaseAdapter	{
    public interface OnOperationListener {
        void onPlayPause(MusicItem musicItem, ImageButton playPauseButton, int position);
    }

    private Context context;
    private LayoutInflater layoutInflater;
    private List<MusicItem> musicList;
    private OnOperationListener operationListener;

    /**
     * One listener serves every row. getView rewrites the tag on each bind, so a recycled button
     * reports its current position.
     */
    private View.OnClickListener playPauseButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // When no OnOperationListener is set, clicks are ignored.
            if (operationListener != null)
                operationListener.onPlayPause(musicList.get(pos), (ImageButton) v, pos);
        }
    };

    public MusicPickerListAdapter(Context context, List<MusicItem> musicList) {
        super();

        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The adapter keeps this same list reference, so getCount and getView always read it as it
        // currently stands.
        this.musicList = musicList;
    }

    public int getCount() {
        return musicList.size();
    }

    /**
     * Returns null for every position. Rows take their MusicItem from musicList directly.
     */
    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder playViewHolder;
        // The views are inflated and looked up only for a new row. Recycled rows get their cached
        // ViewHolder back from the tag.
        if (view == null) {
            playViewHolder = new ViewHolder();

            view = layoutInflater.inflate(R.color.com_facebook_button_border_color_focused, null);
            playViewHolder.titleTextView = (TextView) view.findViewById(com.mirelia.android.cutecut.R.id.title_textview_id);
            playViewHolder.durationTextView = (TextView) view.findViewById(com.mirelia.android.cutecut.R.id.duration_textview_id);
            playViewHolder.playPauseButton = (ImageButton) view.findViewById(com.mirelia.android.cutecut.R.id.playpause_button_id);
            // Every lookup is null-checked, so a layout missing one of these views still binds the
            // rest.
            if (playViewHolder.playPauseButton != null) {
                playViewHolder.playPauseButton.setOnClickListener(playPauseButtonOnClickListener);
            }

            view.setTag(playViewHolder);
        } else {
            playViewHolder = (ViewHolder) view.getTag();
        }

        MusicItem musicItem = musicList.get(pos);
        if (playViewHolder.titleTextView != null) {
            String text = musicItem.getName();
            // With an empty artist only the name shows. For example, "Song" and "Band" give "Song
            // - Band". getArtist must not return null.
            if (musicItem.getArtist().length() > 0)
                text += " - " + musicItem.getArtist();

            playViewHolder.titleTextView.setText(text);
        }
        if (playViewHolder.durationTextView != null) {
            float duration = musicItem.getDuration();
            // Bundled asset paths are relative; read their duration once from the asset file
            if (duration == 0 && musicItem.getPath() != null && musicItem.getPath().length() > 0 && musicItem.getPath().charAt(0) != '/') {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                AssetFileDescriptor descriptor = null;
                try {
                    descriptor = context.getAssets().openFd(musicItem.getPath());
                    retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // The metadata is a millisecond string, so "185000" becomes 185.0 seconds. A
                    // null result makes parseFloat throw, the catch absorbs it, and the duration
                    // stays 0, so the read is tried again on the next bind.
                    duration = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;

                    musicItem.setDuration(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed on every path, failed retrievals included.
                    try {
                        if (descriptor != null) descriptor.close();
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The duration is cut to whole seconds before formatting.
            playViewHolder.durationTextView.setText(_stringOfDuration((int) musicItem.getDuration()));
        }
        if (playViewHolder.playPauseButton != null) {
            playViewHolder.playPauseButton.setTag(pos);
        }

        return view;
    }

    /**
     * Above 3600 seconds the format is h:mm:ss, so 3725 gives "1:02:05". Otherwise it is mm:ss, so
     * 185 gives "03:05" and exactly 3600 gives "60:00".
     */
    private String _stringOfDuration(int duration) {
        String string;

        if (duration > 3600) {
            int hours = duration / 3600;
            duration %= 3600;
            string = String.format("%d:%02d:%02d", hours, duration / 60, duration % 60);
        } else {
            string = String.format("%02d:%02d", duration / 60, duration % 60);
        }

        return string;
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private class ViewHolder {
        ImageButton playPauseButton;
        TextView durationTextView, titleTextView;
    }
}
