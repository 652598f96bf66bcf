/*
 * Adapts a list of channel options into rows that show a logo, a title, an optional description, a
 * "new" badge and either an enabled tip or a disabled tip. Each option pairs its display info with
 * opaque business data, and that data is handed to the select listener when an enabled row is
 * clicked. Rows are recycled, so getView sets the visibility and click state of every part on each
 * bind.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.image.ImageRequest;

import java.util.ArrayList;

public class ChannelOptionAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<ChannelOption> options;
    protected int mode;
    protected OptionSelectListener selectListener;
    /**
     * Pixel size read once from a dimension resource and used as the requested width and height of
     * every logo load.
     */
    private int iconSize;
    private String channelName;

    public ChannelOptionAdapter(Context context, String channelName, int mode, ArrayList<ChannelOption> options, OptionSelectListener selectListener) {
        this.context = context;
        this.channelName = channelName;
        this.mode = mode;
        this.options = options;
        this.selectListener = selectListener;

        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22);
    }

    @Override
    public int getCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end. Unlike getCount, it expects options to be non-null.
        return position < options.size() ? options.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OptionSelectListener<BusinessData> {
        void onOptionSelected(boolean enabled, BusinessData data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.netease_mpay__user_center_entry_option, parent, false);
        }

        ImageView listLeftLogoImage = (ImageView) convertView.findViewById(R.id.netease_mpay__channel_option_logo);
        TextView listTitleText = (TextView)convertView.findViewById(R.id.netease_mpay__channel_option_title);
        View listNewIcon = convertView.findViewById(R.id.netease_mpay__login_tool_new);
        TextView descText = (TextView)convertView.findViewById(R.id.netease_mpay__channel_description);

        View listDeleteButton = convertView.findViewById(R.id.netease_mpay__channel_enabled_tip);
        TextView listDescText = (TextView)convertView.findViewById(R.id.netease_mpay__channel_disabled_tip);
        final ChannelOption option = options.get(position);
        // The logo URL depends on the enabled state, and the placeholder resource is shown until
        // the image loads.
        String imageUrl = option.info.enabled ? option.info.enabledLogo : option.info.disabledLogo;
        new ImageRequest(imageUrl, iconSize, iconSize)
                .placeholder(option.info.defaultLogoRes)
                .load(context, channelName, listLeftLogoImage);
        listLeftLogoImage.setVisibility(View.VISIBLE);
        listTitleText.setText(option.info.title);
        // The title color switches to the gray disabled color for options that are not enabled.
        listTitleText.setTextColor(UiUtils.getColorCompat(context.getResources(), option.info.enabled ?
                R.color.netease_mpay__listview_font_color : R.color.netease_mpay__font_color_gray_disabled));
        listTitleText.setVisibility(View.VISIBLE);

        // The badge shows only on enabled options. The value is fixed at bind time and captured by
        // the click handler.
        final boolean showNewTip = option.info.showNewTip && option.info.enabled;
        listNewIcon.setVisibility(showNewTip ? View.VISIBLE : View.GONE);
        // The disabled tip appears only for a disabled option with a non-empty tip. It is hidden
        // otherwise, so a recycled row does not keep an earlier tip.
        if (!option.info.enabled && !TextUtils.isEmpty(option.info.disabledTip)) {
            listDescText.setText(option.info.disabledTip);
            listDescText.setVisibility(View.VISIBLE);
        } else {
            listDescText.setVisibility(View.GONE);
        }

        // The description is hidden when this option has none, so a recycled row does not keep an
        // earlier one.
        if (!TextUtils.isEmpty(option.info.description)) {
            descText.setText(option.info.description);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        // Disabled rows are made unclickable and get a null listener, which replaces any listener
        // left from an earlier binding of this row.
        convertView.setClickable(option.info.enabled);
        convertView.setEnabled(option.info.enabled);
        // A click hides this row's badge and clears the option's flag, so later binds leave it
        // hidden. The listener receives the badge state captured at bind time and the option's
        // business data.
        convertView.setOnClickListener(option.info.enabled ? new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (option != null && option.info != null) {
                    listNewIcon.setVisibility(View.GONE);
                    option.info.showNewTip = false;
                    selectListener.onOptionSelected(showNewTip, option.data);
                }
            }
        }.build() : null);
        // The enabled tip view is shown only for enabled options.
        listDeleteButton.setVisibility(option.info.enabled ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Its fields are package-private and read directly by the adapter. showNewTip is also written
     * back when a row is clicked.
     */
    public static class ChannelOptionInfo {
        String title;
        boolean enabled;
        String enabledLogo;
        String disabledLogo;
        int defaultLogoRes;
        boolean showNewTip;
        String description;
        String disabledTip;

        public ChannelOptionInfo(String title, boolean enabled, String enabledLogo, String disabledLogo, int defaultLogoRes, boolean showNewTip, String description, String disabledTip) {
            this.title = title;
            this.enabled = enabled;
            this.enabledLogo = enabledLogo;
            this.disabledLogo = disabledLogo;
            this.defaultLogoRes = defaultLogoRes;
            this.showNewTip = showNewTip;
            this.description = description;
            this.disabledTip = disabledTip;
        }
    }

    /**
     * Couples display info with caller data that the adapter never reads and only passes to the
     * listener.
     */
    public static class ChannelOption<BusinessData> {
        ChannelOptionInfo info;
        BusinessData data;

        public ChannelOption(ChannelOptionInfo info, BusinessData data) {
            this.info = info;
            this.data = data;
        }
    }
}
