/*
 * A plain ListView that a layout file can create through its attribute constructor.
 */
package com.mirelia.android.cutecut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the project screen.
 */
public class ProjectPullDownListView extends ListView {
    public ProjectPullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
