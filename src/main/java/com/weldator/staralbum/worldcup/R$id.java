/*
 * Maps 280 view-id names to int constants that together cover every integer from 2131230720
 * through 2131230999 exactly once, so no two names share a value and each value in that range
 * belongs to one name. Declaration order does not follow value order. The fields are grouped by
 * feature, and several runs sit far from their neighbours in value; for example, recom_img_url
 * through recommend_down_textview hold 2131230752 to 2131230758 but are declared at the end. The
 * class has only these constants, with no methods and no state that changes.
 */
package com.weldator.staralbum.worldcup;

/**
 * Being final, the class cannot be subclassed; it declares no constructor, so Java supplies a
 * public no-argument one, and an instance would hold nothing since every field is static.
 */
public final class R$id {
	/**
	 * Each field is static final with a constant initializer, so javac copies its value into every
	 * class that reads it and it can serve as a switch case label; an edited value reaches those
	 * readers only when they are recompiled, and since every value from 2131230720 to 2131230999
	 * is already taken, a new value inside that range would equal an existing one.
	 */
	public static final
    int action_bar = 2131230761;

    /**
     * Values in this first block are not sorted by name: action_bar above is 2131230761, while
     * this field, next alphabetically, is 2131230746.
     */
    public static final
    int action_bar_activity_content = 2131230746;

    public static final
    int action_bar_container = 2131230760;

    public static final
    int action_bar_overlay_layout = 2131230764;

    public static final
    int action_bar_root = 2131230759;

    public static final
    int action_bar_subtitle = 2131230768;

    public static final
    int action_bar_title = 2131230767;

    /**
     * This field and action_btn_mute (2131230803, 2131230804) sit apart from the rest of this
     * block, between icon_image at 2131230802 and guide_pages at 2131230805.
     */
    public static final
    int action_btn_about = 2131230803;

    public static final
    int action_btn_mute = 2131230804;

    public static final
    int action_context_bar = 2131230762;

    public static final
    int action_menu_divider = 2131230747;

    public static final
    int action_menu_presenter = 2131230748;

    public static final
    int action_mode_close_button = 2131230769;

    public static final
    int activity_chooser_view_content = 2131230770;

    public static final
    int always = 2131230735;

    public static final
    int beginning = 2131230730;

    public static final
    int both = 2131230740;

    public static final
    int checkbox = 2131230778;

    public static final
    int choice = 2131230745;

    public static final
    int collapseActionView = 2131230737;

    public static final
    int default_activity_button = 2131230773;

    public static final
    int dialog = 2131230738;

    public static final
    int disableHome = 2131230728;

    public static final
    int dismiss = 2131230744;

    public static final
    int dropdown = 2131230739;

    public static final
    int edit_query = 2131230781;

    public static final
    int end = 2131230732;

    public static final
    int expand_activities_button = 2131230771;

    public static final
    int expanded_menu = 2131230777;

    public static final
    int home = 2131230749;

    public static final
    int homeAsUp = 2131230725;

    public static final
    int icon = 2131230775;

    public static final
    int ifRoom = 2131230734;

    public static final
    int image = 2131230772;

    public static final
    int left = 2131230742;

    public static final
    int listMode = 2131230721;

    public static final
    int list_item = 2131230774;

    public static final
    int middle = 2131230731;

    public static final
    int never = 2131230733;

    public static final
    int none = 2131230729;

    /**
     * normal holds 2131230720, the lowest value in the class; preview_btn near the end holds the
     * highest, 2131230999.
     */
    public static final
    int normal = 2131230720;

    public static final
    int progress_circular = 2131230750;

    public static final
    int progress_horizontal = 2131230751;

    public static final
    int radio = 2131230780;

    public static final
    int reveal = 2131230743;

    public static final
    int right = 2131230741;

    public static final
    int search_badge = 2131230783;

    public static final
    int search_bar = 2131230782;

    public static final
    int search_button = 2131230784;

    public static final
    int search_close_btn = 2131230789;

    public static final
    int search_edit_frame = 2131230785;

    public static final
    int search_go_btn = 2131230791;

    public static final
    int search_mag_icon = 2131230786;

    public static final
    int search_plate = 2131230787;

    public static final
    int search_src_text = 2131230788;

    /**
     * The block from action_bar to withText spans 2131230720 to 2131230792, ending with this
     * field. Three sets of values are absent from it: 2131230752 to 2131230758, which go to the
     * recommend fields declared at the end, and 2131230803 and 2131230804, used by
     * action_btn_about and action_btn_mute.
     */
    public static final
    int search_voice_btn = 2131230792;

    public static final
    int shortcut = 2131230779;

    public static final
    int showCustom = 2131230727;

    public static final
    int showHome = 2131230724;

    public static final
    int showTitle = 2131230726;

    public static final
    int split_action_bar = 2131230763;

    public static final
    int submit_area = 2131230790;

    public static final
    int tabMode = 2131230722;

    public static final
    int title = 2131230776;

    public static final
    int top_action_bar = 2131230765;

    public static final
    int up = 2131230766;

    public static final
    int useLogo = 2131230723;

    public static final
    int withText = 2131230736;

	
	/**
	 * add_image_btn and the three contact_ fields take 2131230853 and 2131230856 to 2131230858;
	 * the gap of 2131230854 and 2131230855 is filled by txt_select_all and select_all_btn further
	 * down.
	 */
	public static final int add_image_btn = 2131230853;
	public static final int contact_del = 2131230858;
	public static final int contact_name = 2131230857;
	public static final int contact_poho = 2131230856;
	
	/**
	 * Together with the txt_ fields below, these seven fields fill every value from 2131230830 to
	 * 2131230840, with back (2131230834) and front (2131230835) listed in reverse order.
	 */
	public static final int album_thumb = 2131230836;
	public static final int album_view = 2131230833;
	public static final int album_del = 2131230840;
	public static final int back = 2131230834;
	public static final int btn_back = 2131230830;
	public static final int btn_create = 2131230832;
	public static final int front = 2131230835;
	
	public static final int txt_album_cnt = 2131230838;
	public static final int txt_album_name = 2131230837;
	public static final int txt_album_time = 2131230839;
	public static final int txt_title = 2131230831;
	

	/**
	 * Values in this group are scattered. btn_help, btn_recommend, its shadow and btn_about take
	 * 2131230940 to 2131230943, next to the settings ids. btn_layout at 2131230990 sits among the
	 * video ids. controls_center_back and company_name_text take 2131230793 and 2131230794.
	 */
	public static final int btn_about = 2131230943;	
	public static final int btn_help = 2131230940;
	public static final int btn_layout = 2131230990;
	public static final int btn_recommend = 2131230941;
	public static final int btn_recommend_line_shadow = 2131230942;
	public static final int btn_share = 2131230842;
	public static final int btn_tv_setting = 2131230937;
	public static final int btn_view = 2131230841;
	public static final int company_name_text = 2131230794;
	public static final int controls_center_back = 2131230793;
	public static final int first_guide_view = 2131230826;
	public static final int first_select_layout = 2131230809;
	

	/**
	 * The btn_selector_ fields and txt_selector_title fill 2131230876 to 2131230881 with no gap;
	 * the file_ fields and txt_no_file take 2131230868 to 2131230871, and txt_create_title and
	 * edit_list_name take 2131230859 and 2131230860.
	 */
	public static final int btn_selector_back = 2131230876;
	public static final int btn_selector_cancel = 2131230879;
	public static final int btn_selector_ok = 2131230878;
	public static final int btn_selector_sort_dir = 2131230880;
	public static final int btn_selector_sort_time = 2131230881;
	public static final int txt_selector_title = 2131230877;
	public static final int edit_list_name = 2131230860;
	public static final int file_btn_cancel = 2131230871;
	public static final int file_prog_bar = 2131230869;
	public static final int file_prog_bar_layout = 2131230868;
	public static final int txt_no_file = 2131230870;
	public static final int select_all_btn = 2131230855;
	public static final int txt_create_title = 2131230859;	

	/**
	 * play_btn is 2131230815 and select_theme_btn to select_muisc_btn run 2131230817 to
	 * 2131230819. fullscreen_content and portal_title_img drop back to 2131230808 and 2131230810.
	 */
	public static final int select_theme_btn = 2131230817;
	public static final int select_record_btn = 2131230818;
	public static final int music_time_text = 2131230825;
	public static final int select_muisc_btn = 2131230819;
	public static final int fullscreen_content = 2131230808;
	public static final int portal_title_img = 2131230810;
	public static final int fullscreen_content_controls = 2131230814;
	public static final int play_btn = 2131230815;
	public static final int set_wallpaper_btn = 2131230823;

	/**
	 * The five fields here take 2131230796 to 2131230800 with no gap, though not in the order they
	 * are listed.
	 */
	public static final int app_version_text = 2131230800;
	public static final int button_feedback = 2131230799;
	public static final int button_update = 2131230798;
	public static final int button_we = 2131230796;
	public static final int button_weibo = 2131230797;
	
	
	// for selectors
	public static final int dlg_btn_no_music = 2131230890;
	/**
	 * From dlg_btn_no_music above (2131230890) to txt_download_msg the values rise by exactly one
	 * per line, ending at 2131230920; the eight theme buttons from base to rand are 2131230895 to
	 * 2131230902, so base plus 7 equals rand.
	 */
	public static final int dlg_btn_def_music = 2131230891;
	public static final int dlg_btn_my_music = 2131230892;
	public static final int dlg_theme_scroll = 2131230893;
	public static final int dlg_radio_theme = 2131230894;
	public static final int dlg_btn_theme_base = 2131230895;
	public static final int dlg_btn_theme_grid = 2131230896;
	public static final int dlg_btn_theme_rotate = 2131230897;
	public static final int dlg_btn_theme_flow = 2131230898	;
	public static final int dlg_btn_theme_wall = 2131230899;
	public static final int dlg_btn_theme_ku3d = 2131230900;
	public static final int dlg_btn_theme_glass = 2131230901;
	public static final int dlg_btn_theme_rand = 2131230902;
	public static final int dlg_top_menu = 2131230903;	
	public static final int dlg_btn_video = 2131230904;
	public static final int dlg_btn_videolist = 2131230905;
	public static final int dlg_btn_share = 2131230906;
	public static final int dlg_btn_toTv = 2131230907;
	public static final int dlg_btn_help = 2131230908;
	public static final int dlg_btn_about = 2131230909;
	public static final int dlg_btn_cancel = 2131230910;
	public static final int msg_txt = 2131230911;
	public static final int long_msg_txt_layout = 2131230912;
	public static final int long_msg_txt = 2131230913;
	public static final int strips_line = 2131230914;
	public static final int ok_btn = 2131230915;
	public static final int cancel_btn = 2131230916;
	public static final int summary = 2131230917;
	public static final int txt_upload_msg = 2131230918;
	public static final int txt_float_net_mst = 2131230919;
	public static final int txt_download_msg = 2131230920;
	
	/**
	 * These two follow btn_layout, which holds 2131230990 and is declared in a group further up.
	 */
	public static final int txt_msg_title = 2131230991;
	public static final int txt_msg_content = 2131230992;
	
	// wallpaper settings
	public static final int live_wallpaper_settings = 2131230921;
	/**
	 * From live_wallpaper_settings at 2131230921 to particle_cancel the values rise by one per
	 * line to 2131230930, so particle_0 through particle_4 are 2131230924 to 2131230928 and
	 * particle_0 + 3 equals particle_3.
	 */
	public static final int particle_settings = 2131230922;
	public static final int particle_setting_chooser = 2131230923;
	public static final int particle_0 = 2131230924;
	public static final int particle_1 = 2131230925;
	public static final int particle_2 = 2131230926;
	public static final int particle_3 = 2131230927;
	public static final int particle_4 = 2131230928;
	public static final int particle_random = 2131230929;
	public static final int particle_cancel = 2131230930;
	/**
	 * These two skip to 2131230938 and 2131230939; the values between, 2131230931 to 2131230937,
	 * go to the data-record fields below and to btn_tv_setting.
	 */
	public static final int auto_play_settings = 2131230938;
	public static final int screen_off_display_mute_settings = 2131230939;
	
	// for data record
	public static final int radiogroup_record = 2131230931;
	/**
	 * Starting with radiogroup_record at 2131230931, the six fields of this group rise by one per
	 * line to data_selector_size at 2131230936.
	 */
	public static final int radio_record_photo_cnt = 2131230932;
	public static final int radio_record_file_size = 2131230933;
	public static final int radio_record_music_len = 2131230934;
	public static final int data_selector_cnt = 2131230935;
	public static final int data_selector_size = 2131230936;
	
	/**
	 * The 28 fields from here to the one before video_preview take 2131230944 to 2131230971 in
	 * line order, except that the save and back fields after the contact header are swapped: save
	 * is 2131230953 and back is 2131230952.
	 */
	public static final int umeng_common_progress_text = 2131230944;
	public static final int umeng_common_notification_controller = 2131230945;
	public static final int umeng_common_rich_notification_continue = 2131230946;
	public static final int umeng_common_rich_notification_cancel = 2131230947;
	public static final int umeng_common_notification = 2131230948;
	public static final int umeng_common_title = 2131230949;
	public static final int umeng_common_progress_bar = 2131230950;
	public static final int umeng_fb_contact_header = 2131230951;
	public static final int umeng_fb_save = 2131230953;
	public static final int umeng_fb_back = 2131230952;
	public static final int umeng_fb_contact_info = 2131230954;
	public static final int umeng_fb_contact_update_at = 2131230955;
	public static final int umeng_fb_conversation_header = 2131230956;
	public static final int umeng_fb_conversation_contact_entry = 2131230957;
	public static final int umeng_fb_conversation_list_wrapper = 2131230958;
	public static final int umeng_fb_reply_list = 2131230959;
	public static final int umeng_fb_reply_content_wrapper = 2131230960;
	public static final int umeng_fb_send = 2131230961;
	public static final int umeng_fb_reply_content = 2131230962;
	public static final int umeng_fb_conversation_umeng_logo = 2131230963;
	public static final int umeng_fb_list_reply_header = 2131230964;
	public static final int umeng_fb_reply_date = 2131230965;
	public static final int umeng_update_wifi_indicator = 2131230966;
	public static final int umeng_update_id_close = 2131230967;
	public static final int umeng_update_content = 2131230968;
	public static final int umeng_update_id_ok = 2131230969;
	public static final int umeng_update_id_cancel = 2131230970;
	public static final int umeng_update_id_ignore = 2131230971;
	/**
	 * The 18 fields from video_preview through video_cancel_btn rise by one per line from
	 * 2131230972 to 2131230989.
	 */
	public static final int video_preview = 2131230972;
	public static final int txt_video_name = 2131230973;
	public static final int label_len = 2131230974;
	public static final int txt_video_len = 2131230975;
	public static final int txt_video_time = 2131230976;
	public static final int btn_video_play = 2131230977;
	public static final int btn_video_share = 2131230978;
	public static final int btn_video_delete = 2131230979;
	public static final int video_preview_mask = 2131230980;
	public static final int video_length = 2131230981;
	public static final int video_time = 2131230982;
	public static final int video_title = 2131230983;
	public static final int video_grid_view = 2131230984;
	public static final int txt_no_video = 2131230985	;
	public static final int video_player_base_view = 2131230986;
	public static final int main_video_content = 2131230987;
	public static final int video_cancel_view = 2131230988;
	public static final int video_cancel_btn = 2131230989;

	/**
	 * ok_ctrl through preview_btn rise by one per line from 2131230993 to 2131230999, the top of
	 * the range used by this class.
	 */
	public static final int ok_ctrl = 2131230993;
	public static final int record_preview_view = 2131230994;	
	public static final int layout_video_view = 2131230995;	
	public static final int vide_preview_img = 2131230996;
	public static final int vide_progbar = 2131230997;
	public static final int txt_progress = 2131230998;
	public static final int preview_btn = 2131230999;
	
	
	/**
	 * These thirteen fields fill gaps left by the groups above, anywhere from 2131230795 to
	 * 2131230824; for example, app_name_text and icon_image (2131230801, 2131230802) sit between
	 * app_version_text at 2131230800 and action_btn_about at 2131230803.
	 */
	public static final int wallpaper_ctrl_view = 2131230811;
	public static final int live_wallpaper_setting_btn = 2131230812;
	public static final int txt_qq_group = 2131230795;
	public static final int more_setting_btn = 2131230813;
	public static final int pre_track_btn = 2131230820;
	public static final int next_track_btn = 2131230821;
	public static final int export_image_btn = 2131230822;
	public static final int music_time_layout = 2131230824;
	public static final int guide_pages = 2131230805;
	public static final int default_bg_image = 2131230807;
	public static final int select_album_btn = 2131230816;
	public static final int app_name_text = 2131230801;
	public static final int icon_image = 2131230802;

	/**
	 * layout_main_activity (2131230806) falls between guide_pages and default_bg_image. The rest
	 * of this group lies within 2131230861 to 2131230875, where btn_left, edit_data and btn_right
	 * are 2131230863, 2131230864 and 2131230865 in that order.
	 */
	public static final int layout_main_activity = 2131230806;
	public static final int btn_close_guide1 = 2131230873;
	public static final int text = 2131230872;
	public static final int btn_close_guide2 = 2131230874;
	public static final int btn_close_guide3 = 2131230875;
	public static final int mPath = 2131230867;
	public static final int dlg_file_view = 2131230866;
	public static final int edit_data = 2131230864;
	public static final int btn_left = 2131230863;
	public static final int btn_right = 2131230865;
	public static final int btn_create_ok = 2131230861;
	public static final int btn_create_cancel = 2131230862;
	
	/**
	 * With recommend_back (2131230884), declared below, the five fields here fill 2131230882 to
	 * 2131230887.
	 */
	public static final int selector_layout = 2131230882;
	public static final int msg = 2131230883;
	public static final int menu_title = 2131230887;
	public static final int dlg_menu_view = 2131230886;
	public static final int lv = 2131230885;
	
	/**
	 * dlg_topliner and dlg_radio_music (2131230888, 2131230889) lead straight into
	 * dlg_btn_no_music at 2131230890. The other six fields here take 2131230849 to 2131230852,
	 * 2131230854 and 2131230884.
	 */
	public static final int dlg_topliner = 2131230888;	
	public static final int dlg_radio_music = 2131230889;
	public static final int recommend_back = 2131230884;
	public static final int txt_select_cnt = 2131230849;
	public static final int layout_image_list_view = 2131230850;
	public static final int layout_bottom_bar = 2131230851;
	public static final int delete_image_btn = 2131230852;
	public static final int txt_select_all = 2131230854;
	

	/**
	 * The seven fields from recommend_btn through recommend_down_textview, together with
	 * recom_intro, fill 2131230752 to 2131230758. The rest of this group takes 2131230827 to
	 * 2131230829 and 2131230843 to 2131230848.
	 */
	public static final int recommend_btn = 2131230757;	
	public static final int recom_img_url = 2131230752;
	public static final int recom_name = 2131230753;
	public static final int package_name = 2131230754;
	public static final int recommend_down_textview = 2131230758;
	public static final int btn_delete = 2131230844;
	public static final int btn_edit = 2131230843;
	public static final int img_album_preview = 2131230845;
	public static final int img_preview_mask = 2131230846;
	public static final int img_swip = 2131230847;
	public static final int layout_top_bar = 2131230848;
	public static final int btn_share_back = 2131230827;
	public static final int txt_share_title = 2131230828;
	public static final int btn_to_share = 2131230829;
	public static final int relativelayout = 2131230756;
	public static final int recom_intro = 2131230755;
}
