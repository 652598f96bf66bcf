/*
 * Shows an 8-column grid of animated GIFs that Glide loads from the app's assets, one for each
 * number in an inclusive range. newInstance stores the range in the arguments, and onCreateView
 * reads it back into a GifAdapter. The adapter maps each position to start plus position, which
 * serves as the item, the item id and the asset file name.
 */
package com.netease.plus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.netease.plus.util.DimenUtils;

import java.util.Locale;

public class GifGridFragment extends Fragment {

    /**
     * This listener is applied only in onCreateView, so it has to be set before the view is
     * created. It is not kept in the arguments.
     */
    private AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * The end is inclusive, so start 1 and end 16 give 16 cells, which is two rows of eight.
     */
    public static GifGridFragment newInstance(int start, int end) {
        GifGridFragment gridFragment = new GifGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("start", start);
        bundle.putInt("end", end);
        gridFragment.setArguments(bundle);
        return gridFragment;
    }

    public GifGridFragment setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setNumColumns(8);
        Bundle bundle = getArguments();
        grid.setAdapter(new GifAdapter(getContext(), bundle.getInt("start"), bundle.getInt("end")));
        grid.setGravity(Gravity.CENTER);
        grid.setOnItemClickListener(itemClickListener);
        return grid;
    }

    private class GifAdapter extends BaseAdapter {

        Context context;

        int startValue;

        int endValue;

        GifAdapter(Context context, int start, int end) {
            this.context = context;
            this.startValue = start;
            this.endValue = end;
        }

        @Override
        public int getCount() {
            // Because the range is inclusive, an end equal to start still shows one GIF.
            return endValue - startValue + 1;
        }

        @Override
        public Object getItem(int i) {
            return startValue + i;
        }

        @Override
        public long getItemId(int i) {
            // This matches getItem, so the click listener's id argument is the GIF number itself.
            return startValue + i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView;
            // A recycled view already has its 64 dp height and 8 dp side padding, so only a new
            // view is set up.
            if (view == null) {
                imageView = new ImageView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(64.0F));
                imageView.setLayoutParams(params);
                int padding = DimenUtils.dpToPx(8.0F);
                imageView.setPadding(padding, 0, padding, 0);
            } else {
                imageView = (ImageView) view;
            }
            // Position 0 with start 17 loads gif/17.gif from the assets.
            String source = String.format(Locale.CHINA, "file:///android_asset/gif/%s.gif", getItem(i));
            Glide.with(context).asGif().load(source).into(imageView);
            return imageView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }
}
