package com.prirodor.lol.mysdk;

/**
 * R of the mysdk module. Each field names one of this app's drawables
 * (com.mirelia.android.cutecut.R), the mysdk ones beginning with mysdk_.
 */
public final class R {
    public static final class attr {
        public static final int textAppearanceLargePopupMenu = com.mirelia.android.cutecut.R.drawable.mysdk_text_appearance_large_popup_menu;
        public static final int textAppearanceListItem = com.mirelia.android.cutecut.R.drawable.mysdk_text_appearance_list_item;
        public static final int textAppearanceListItemSecondary = com.mirelia.android.cutecut.R.drawable.mysdk_text_appearance_list_item_secondary;
        public static final int textAppearanceListItemSmall = com.mirelia.android.cutecut.R.drawable.mysdk_text_appearance_list_item_small;
        public static final int textAppearancePopupMenuHeader = com.mirelia.android.cutecut.R.drawable.mysdk_text_appearance_popup_menu_header;
        public static final int textAppearanceSmallPopupMenu = com.mirelia.android.cutecut.R.drawable.mysdk_text_appearance_small_popup_menu;
        public static final int textColorAlertDialogListItem = com.mirelia.android.cutecut.R.drawable.mysdk_text_color_alert_dialog_list_item;
        public static final int titleMarginEnd = com.mirelia.android.cutecut.R.drawable.mysdk_title_margin_end;
        public static final int titleMarginStart = com.mirelia.android.cutecut.R.drawable.mysdk_title_margin_start;
        public static final int titleTextAppearance = com.mirelia.android.cutecut.R.drawable.mysdk_title_text_appearance;
        public static final int titleTextColor = com.mirelia.android.cutecut.R.drawable.mysdk_title_text_color;
        public static final int titleTextStyle = com.mirelia.android.cutecut.R.drawable.mysdk_title_text_style;
        public static final int toolbarNavigationButtonStyle = com.mirelia.android.cutecut.R.drawable.mysdk_toolbar_navigation_button_style;
        public static final int toolbarStyle = com.mirelia.android.cutecut.R.drawable.mysdk_toolbar_style;
        public static final int tooltipForegroundColor = com.mirelia.android.cutecut.R.drawable.mysdk_tooltip_foreground_color;
        public static final int windowFixedWidthMajor = com.mirelia.android.cutecut.R.drawable.mysdk_window_fixed_width_major;
        public static final int windowFixedWidthMinor = com.mirelia.android.cutecut.R.drawable.mysdk_window_fixed_width_minor;
        public static final int windowMinWidthMajor = com.mirelia.android.cutecut.R.drawable.mysdk_window_min_width_major;
        public static final int windowMinWidthMinor = com.mirelia.android.cutecut.R.drawable.mysdk_window_min_width_minor;
    }
}
