// Stands in for the Matisse image picker's screen (not served): a grid of the images in the
// device's media store (MediaStore.Images, newest first) of the requested types. Tapping one
// selects it (again: deselects); when maxSelectable are selected, or "OK" is tapped, the first one
// selected goes back as the result extra "choose_uri".
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static ImageEngine engine;

    private final List<Uri> images = new ArrayList<>();
    private final List<Uri> selected = new ArrayList<>();
    private int maxSelectable;
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setRequestedOrientation(intent.getIntExtra("orientation", -1));
        maxSelectable = Math.max(1, intent.getIntExtra("max_selectable", 1));
        List<String> types = intent.getStringArrayListExtra("mime_types");
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                if (types == null || types.contains(c.getString(1))) {
                    images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)));
                }
            }
        }
        int cell = getResources().getDisplayMetrics().widthPixels / 4;
        int thumbnail = (int) (cell * intent.getFloatExtra("thumbnail_scale", 0.5f));
        TextView ok = new TextView(this);
        ok.setText("OK");
        ok.setPadding(32, 24, 32, 24);
        ok.setOnClickListener(v -> finishWithSelection());
        grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = view == null ? new ImageView(MatisseActivity.this) : (ImageView) view;
                image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                image.setAlpha(selected.contains(images.get(position)) ? 0.5f : 1f);
                if (engine != null) {
                    engine.loadThumbnail(MatisseActivity.this, thumbnail, image, images.get(position));
                }
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> select(images.get(position)));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ok);
        root.addView(grid);
        setContentView(root);
    }

    private void select(Uri uri) {
        if (!selected.remove(uri)) {
            selected.add(uri);
        }
        if (selected.size() >= maxSelectable) {
            finishWithSelection();
        } else {
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        }
    }

    private void finishWithSelection() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // Matisse instead returns every selected Uri as a list, read through
            // Matisse.obtainResult.
            setResult(RESULT_OK, new Intent().putExtra("choose_uri", selected.get(0)));
        }
        finish();
    }
}
