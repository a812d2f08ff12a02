/*
 * Binds a list of ProjectItem to rows inflated from project_list_item, reusing row views the list
 * passes back. A row click and each edit button report to one OnOperationListener, with the item
 * and its position. refresh swaps in a new list and toggleEditing flips the edit buttons; both
 * redraw through notifyDataSetChanged.
 */
package com.mirelia.android.cutecut;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the project list: the shot when its file exists, the name and the date (none for an
 * example). In editing mode each row also shows delete, duplicate and send.
 */
public class ProjectItemListAdapter extends BaseAdapter {
    public interface OnOperationListener {
        void onClicked(ProjectItem projectItem, int position);

        void onDelete(ProjectItem projectItem, int position);

        void onDuplicate(ProjectItem projectItem, int position);

        void onSend(ProjectItem projectItem, int position);
    }

    private final Context context;
    private List<ProjectItem> projects;
    private boolean editing;
    /**
     * May be set at any time. Clicks check it when they happen and do nothing while it is null.
     */
    private OnOperationListener operationListener;

    public ProjectItemListAdapter(Context context, List<ProjectItem> projects, int firstPosition, boolean editing) {
        this.context = context;
        this.projects = projects;
        this.editing = editing;
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void refresh(List<ProjectItem> projects, int firstPosition) {
        this.projects = projects;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Only the visibility of the edit buttons changes; rows take it on their next getView.
     */
    public void toggleEditing() {
        editing = !editing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return projects == null ? 0 : projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when refresh reorders or removes items.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled, so every field below must be set again on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.project_list_item, parent, false);
        }
        final ProjectItem item = projects.get(position);

        ImageView shotView = (ImageView) view.findViewById(R.id.project_shot_imageview_id);
        File shotFile = new File(item.getShotPath());
        // Set to null when the file is missing, so a recycled row does not keep another project's
        // shot.
        shotView.setImageBitmap(shotFile.exists() ? BitmapFactory.decodeFile(shotFile.getAbsolutePath()) : null);
        ((TextView) view.findViewById(R.id.project_name_textview_id)).setText(item.getName());
        ((TextView) view.findViewById(R.id.project_date_textview_id)).setText(item.getTime() == 0 ? ""
                : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(item.getTime())));

        // GONE rather than INVISIBLE, so outside editing mode the buttons take no space.
        int editVisibility = editing ? View.VISIBLE : View.GONE;
        int[] buttonIds = {R.id.project_delete_button_id, R.id.project_duplicate_button_id, R.id.project_send_button_id};
        for (final int buttonId : buttonIds) {
            View button = view.findViewById(buttonId);
            button.setVisibility(editVisibility);
            // Rebound on each call so the listener captures this row's item and position, not
            // those from the view's earlier use.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationListener == null) {
                        return;
                    }
                    if (buttonId == R.id.project_delete_button_id) {
                        operationListener.onDelete(item, position);
                    }
                    else if (buttonId == R.id.project_duplicate_button_id) {
                        operationListener.onDuplicate(item, position);
                    }
                    else {
                        operationListener.onSend(item, position);
                    }
                }
            });
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onClicked(item, position);
                }
            }
        });
        return view;
    }
}
