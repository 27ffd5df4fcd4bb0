/*
 * Maps 65 layout names to int constants that cover every integer from 2130903040 through
 * 2130903104 exactly once. The values follow the alphabetical order of the names, with the
 * underscore sorting before letters, even though the fields are declared in feature groups. For
 * example, about_layout is the 26th name alphabetically, so its value is 2130903040 + 25 =
 * 2130903065.
 */
package com.weldator.staralbum.worldcup;

/**
 * These static final fields are inlined into the classes that read them at compile time, so
 * changed values reach those readers only after recompiling.
 */
public final class R$layout {
	/**
	 * The 24 abc_ fields run 2130903041 to 2130903064 in line order, after a_recommend_item's
	 * 2130903040, which sorts first because its underscore comes before b.
	 */
	public static final int abc_action_bar_decor = 2130903041;
    public static final int abc_action_bar_decor_include = 2130903042;
    public static final int abc_action_bar_decor_overlay = 2130903043;
    public static final int abc_action_bar_home = 2130903044;
    public static final int abc_action_bar_tab = 2130903045;
    public static final int abc_action_bar_tabbar = 2130903046;
    public static final int abc_action_bar_title_item = 2130903047;
    public static final int abc_action_bar_view_list_nav_layout = 2130903048;
    public static final int abc_action_menu_item_layout = 2130903049;
    public static final int abc_action_menu_layout = 2130903050;
    public static final int abc_action_mode_bar = 2130903051;
    public static final int abc_action_mode_close_item = 2130903052;
    public static final int abc_activity_chooser_view = 2130903053;
    public static final int abc_activity_chooser_view_include = 2130903054;
    public static final int abc_activity_chooser_view_list_item = 2130903055;
    public static final int abc_expanded_menu_layout = 2130903056;
    public static final int abc_list_menu_item_checkbox = 2130903057;
    public static final int abc_list_menu_item_icon = 2130903058;
    public static final int abc_list_menu_item_layout = 2130903059;
    public static final int abc_list_menu_item_radio = 2130903060;
    public static final int abc_popup_menu_item_layout = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_simple_decor = 2130903064;
    
    public static final int a_recommend_item = 2130903040;
    
    /**
     * From here the values jump around in line order but still match alphabetical rank:
     * activity_main is 2130903068, while actionbar and activity_guide, which sort earlier but are
     * declared later, are 2130903066 and 2130903067.
     */
    public static final int about_layout = 2130903065;
    public static final int activity_main = 2130903068;
    public static final int album_activity = 2130903070;
	public static final int add_contacts_layout = 2130903069;
	public static final int album_item = 2130903072;
	public static final int contact_item = 2130903074;
	
	public static final int layout_recommend = 2130903085;
	public static final int layout_down_pre_progress = 2130903084;
	
    public static final int album_revise_layout = 2130903073;
	public static final int file_manager = 2130903077;
	public static final int file_row = 2130903078;
	public static final int help_layout = 2130903082;
	public static final int image_selector_layout = 2130903083;
	public static final int share_alert = 2130903091;
	public static final int setting_layout = 2130903090;
	
	public static final int actionbar = 2130903066;
	public static final int activity_guide = 2130903067;
	public static final int guide_page1 = 2130903079;
	public static final int guide_page2 = 2130903080;
	public static final int guide_page3 = 2130903081;
	public static final int album_edit_item = 2130903071;
	public static final int menu_dialog = 2130903086;
	
	public static final int miracast_alert = 2130903087;
	public static final int support_simple_spinner_dropdown_item = 2130903092;
	public static final int void_record_alert = 2130903104;
	
	public static final int create_list_dialog = 2130903075;
	public static final int data_selector_layout = 2130903076;
	
	public static final int net_float_layout = 2130903089;
	/**
	 * The seven fields from here through the update dialog run 2130903093 to 2130903099, and the
	 * four video_ fields after them run 2130903100 to 2130903103.
	 */
	public static final int umeng_common_download_notification = 2130903093;
	public static final int umeng_fb_activity_contact = 2130903094;
	public static final int umeng_fb_activity_conversation = 2130903095;
	public static final int umeng_fb_list_header = 2130903096;
	public static final int umeng_fb_list_item = 2130903097;
	public static final int umeng_fb_new_reply_alert_dialog = 2130903098;
	public static final int umeng_update_dialog = 2130903099;
	public static final int video_details_layout = 2130903100;
	public static final int video_grid_item = 2130903101;
	public static final int video_grid_layout = 2130903102;
	public static final int video_player_layout = 2130903103;

	/**
	 * music_row at 2130903088 fills the slot between miracast_alert and net_float_layout, matching
	 * where its name sorts.
	 */
	public static final int music_row = 2130903088;
	
}
