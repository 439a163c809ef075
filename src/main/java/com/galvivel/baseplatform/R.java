package com.galvivel.baseplatform;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */
public final class R {
	public static final class anim {
		public static final int mobile_dialog_in_from_bottom = 0x7f040000;
		public static final int mobile_dialog_out_from_bottom = 0x7f040001;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int black = 0x7f050002;
		public static final int gainsboro = 0x7f050003;
		public static final int seashell = 0x7f050004;
		public static final int transparent = 0x7f050000;
		public static final int white = 0x7f050001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}
	public static final class drawable {
		public static final int bg_down = 0x7f020000;
		public static final int bg_list = 0x7f020001;
		public static final int bg_title = 0x7f020002;
		public static final int custom_progress_bar = 0x7f020003;
		public static final int dialog_style_xml_color = 0x7f020004;
		public static final int ic_launcher = 0x7f020005;
		public static final int launch_bg = 0x7f020006;
		public static final int nopic = 0x7f020007;
		public static final int toast_frame = 0x7f020008;
	}
	public static final class id {
		public static final int ad_layout = 0x7f090000;
		public static final int ad_top_title = 0x7f090001;
		public static final int listView_ad = 0x7f090002;
		public static final int webView_layout = 0x7f090003;
		public static final int webView_top_title = 0x7f090004;
		public static final int webView = 0x7f090005;
		public static final int imgInfo = 0x7f090006;
		public static final int ll = 0x7f090007;
		public static final int txtDown = 0x7f090008;
		public static final int txtTitle = 0x7f090009;
		public static final int txtDesc = 0x7f09000a;
		public static final int progress_bar_parent = 0x7f09000b;
		public static final int myProgressDialog = 0x7f09000c;
		public static final int dialogInfo = 0x7f09000d;
	}
	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int adlist_item_layout = 0x7f030001;
		public static final int dialog_progress = 0x7f030002;
		public static final int progress_dialog_layout = 0x7f030003;
	}
	public static final class string {
		public static final int app_id = 0x7f070000;
		public static final int app_name = 0x7f070001;
	}
	public static final class style {
		/**

        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
		 */
		public static final int AppBaseTheme = 0x7f080000;
		/**
        Application theme.
		 */
		public static final int AppTheme = 0x7f080001;
		public static final int MyAlertDialogStyle = 0x7f080002;
		public static final int mobile_dialog_animations = 0x7f080004;
		public static final int mobile_dialog_full_window_dialog = 0x7f080003;
	}
}
