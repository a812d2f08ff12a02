/*
 * Builds a list screen of the archive files that sit directly in the product folder and sends the
 * tapped one back to the activity that started it. onCreate scans the folder once into the items
 * list. That same list backs the adapter and the click listener, so a row's position is also its
 * index in items.
 */
package com.galrono.appleimovie.movieeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.mirelia.android.cutecut.CommonActicity;
import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;
import com.torlarex.ItemRecycleView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Lists the project archives of the product folder, newest first; a tap returns the archive's
 * path as EXTRA_ARCHIVE_FILE.
 */
public class ImportActivity extends CommonActicity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.project_import_archive_title);

        final List<ItemRecycleView> items = new ArrayList<>();
        // listFiles gives null when the folder cannot be read or is not a folder; the check then
        // leaves items empty and the screen shows no rows.
        File[] files = new File(ProjectManager.productDirectory(this)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files with this suffix count, so subfolders of the product folder,
                // such as the Projects folder, are skipped.
                if (file.isFile() && file.getName().endsWith(".cutecutproject")) {
                    items.add(new ItemRecycleView(file, file.getAbsolutePath(), file.length(), file.lastModified(),
                            file.getName(), false, false));
                }
            }
        }
        Collections.sort(items, ItemRecycleView.mComparatorByDate);

        ListView listView = new ListView(this);
        // The ArrayAdapter fills text1 of simple_list_item_2 from each item's toString; getView
        // then replaces text1 with the file name and puts the size and the modification time, in
        // the default locale format, into text2.
        listView.setAdapter(new ArrayAdapter<ItemRecycleView>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ItemRecycleView item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getmName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(Util.fileSizeString(item.getmSize()) + "   "
                        + DateFormat.getDateTimeInstance().format(new Date(item.getmDate())));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("EXTRA_ARCHIVE_FILE", items.get(position).getmPath());
                // Leaving by Back sets no result, so the caller then gets RESULT_CANCELED and no
                // extra.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
