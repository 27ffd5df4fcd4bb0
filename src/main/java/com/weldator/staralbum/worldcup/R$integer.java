/*
 * Holds four int constants, 2131361792 to 2131361795 with no gap, numbered in alphabetical order
 * of their names.
 */
package com.weldator.staralbum.worldcup;

public final class R$integer {
	public static final int abc_max_action_buttons = 2131361792;
	
	public static final int selected_view_horizontal_cnt = 2131361795;
	
	// params for recorder
	public static final int record_param_bitrate = 2131361793;
	public static final int record_param_framerate = 2131361794;
	
}
