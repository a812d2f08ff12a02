/*
 * Stand-in for the Facebook SDK's generated R class. Nothing else of that SDK is used; each field
 * names one of this app's own resources (com.mirelia.android.cutecut.R), of the kind its caller
 * takes: layouts (color), animations (dimen) and drawables (attr).
 */
package com.facebook;

public final class R {
    public static final class attr {
        public static final int contentPaddingTop = com.mirelia.android.cutecut.R.drawable.content_padding_top;
        public static final int controlBackground = com.mirelia.android.cutecut.R.drawable.control_background;
        public static final int customNavigationLayout = com.mirelia.android.cutecut.R.drawable.custom_navigation_layout;
        public static final int defaultQueryHint = com.mirelia.android.cutecut.R.drawable.default_query_hint;
        public static final int dialogPreferredPadding = com.mirelia.android.cutecut.R.drawable.dialog_preferred_padding;
        public static final int dialogTheme = com.mirelia.android.cutecut.R.drawable.dialog_theme;
        public static final int progressBarStyle = com.mirelia.android.cutecut.R.drawable.progress_bar_style;
        public static final int queryBackground = com.mirelia.android.cutecut.R.drawable.query_background;
        public static final int queryHint = com.mirelia.android.cutecut.R.drawable.query_hint;
        public static final int radioButtonStyle = com.mirelia.android.cutecut.R.drawable.radio_button_style;
        public static final int showTitle = com.mirelia.android.cutecut.R.drawable.show_title;
        public static final int singleChoiceItemLayout = com.mirelia.android.cutecut.R.drawable.single_choice_item_layout;
        public static final int spinBars = com.mirelia.android.cutecut.R.drawable.spin_bars;
        public static final int spinnerDropDownItemStyle = com.mirelia.android.cutecut.R.drawable.spinner_drop_down_item_style;
        public static final int spinnerStyle = com.mirelia.android.cutecut.R.drawable.spinner_style;
        public static final int splitTrack = com.mirelia.android.cutecut.R.drawable.split_track;
        public static final int textAppearanceLargePopupMenu = com.mirelia.android.cutecut.R.drawable.text_appearance_large_popup_menu;
        public static final int textAppearanceListItem = com.mirelia.android.cutecut.R.drawable.text_appearance_list_item;
        public static final int textAppearanceListItemSecondary = com.mirelia.android.cutecut.R.drawable.text_appearance_list_item_secondary;
        public static final int textAppearanceListItemSmall = com.mirelia.android.cutecut.R.drawable.text_appearance_list_item_small;
        public static final int textAppearancePopupMenuHeader = com.mirelia.android.cutecut.R.drawable.text_appearance_popup_menu_header;
        public static final int textAppearanceSearchResultSubtitle = com.mirelia.android.cutecut.R.drawable.text_appearance_search_result_subtitle;
        public static final int windowFixedHeightMajor = com.mirelia.android.cutecut.R.drawable.window_fixed_height_major;
        public static final int windowFixedHeightMinor = com.mirelia.android.cutecut.R.drawable.window_fixed_height_minor;
        public static final int windowFixedWidthMajor = com.mirelia.android.cutecut.R.drawable.window_fixed_width_major;
        public static final int windowFixedWidthMinor = com.mirelia.android.cutecut.R.drawable.window_fixed_width_minor;
        public static final int windowMinWidthMajor = com.mirelia.android.cutecut.R.drawable.window_min_width_major;
        public static final int windowMinWidthMinor = com.mirelia.android.cutecut.R.drawable.window_min_width_minor;
        public static final int windowNoTitle = com.mirelia.android.cutecut.R.drawable.window_no_title;
    }
    public static final class color {
        public static final int background_material_light = com.mirelia.android.cutecut.R.layout.background_material_light;
        public static final int bright_foreground_inverse_material_dark = com.mirelia.android.cutecut.R.layout.bright_foreground_inverse_material_dark;
        public static final int bright_foreground_material_dark = com.mirelia.android.cutecut.R.layout.bright_foreground_material_dark;
        public static final int com_facebook_button_border_color_focused = com.mirelia.android.cutecut.R.layout.com_facebook_button_border_color_focused;
    }
    public static final class dimen {
        public static final int abc_action_bar_stacked_max_height = com.mirelia.android.cutecut.R.anim.abc_action_bar_stacked_max_height;
        public static final int abc_action_bar_stacked_tab_max_width = com.mirelia.android.cutecut.R.anim.abc_action_bar_stacked_tab_max_width;
        public static final int abc_action_button_min_width_overflow_material = com.mirelia.android.cutecut.R.anim.abc_action_button_min_width_overflow_material;
        public static final int abc_alert_dialog_button_bar_height = com.mirelia.android.cutecut.R.anim.abc_alert_dialog_button_bar_height;
        public static final int abc_button_inset_horizontal_material = com.mirelia.android.cutecut.R.anim.abc_button_inset_horizontal_material;
        public static final int abc_button_padding_horizontal_material = com.mirelia.android.cutecut.R.anim.abc_button_padding_horizontal_material;
    }
}
