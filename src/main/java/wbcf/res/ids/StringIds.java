/*
 * Defines string resource IDs as public static final ints in two styles: the 47 wbcf_ fields and
 * app_name are declared blank and assigned in the static initializer, while the abc_ fields and
 * status_bar_notification_info_overflow get their value in the declaration. Only the latter are
 * compile-time constants, which the compiler copies into each class that reads them; the blank
 * finals are read from this class at runtime. No field can be reassigned after class
 * initialization.
 */
package wbcf.res.ids;

/**
* 字符串资源 ID
*/
public final class StringIds {
	public StringIds() {}
	/**
	 * Each blank final declared here must be assigned exactly once in the static block below, or
	 * the class does not compile, so adding a string needs both a declaration and an assignment.
	 */
	public static final int wbcf_tips;
	public static final int wbcf_open_camera_permission;
	public static final int wbcf_tips_open_permission;
	public static final int wbcf_go_set;
	public static final int wbcf_cancle;
	public static final int wbcf_blink;
	public static final int wbcf_open_mouth;
	public static final int wbcf_shake_head;
	public static final int wbcf_read_num;
	public static final int wbcf_quit_verify;
	public static final int wbcf_sure;
	public static final int wbcf_keep_face_in;
	public static final int wbcf_error_msg;
	public static final int wbcf_network_error;
	public static final int wbcf_face_check_ok;
	public static final int wbcf_complete_verify;
	public static final int wbcf_verify_success;
	public static final int wbcf_verify_failed;
	public static final int wbcf_verify_tips_noface;
	public static final int wbcf_no_face;
	public static final int wbcf_no_eyes;
	public static final int wbcf_no_nose;
	public static final int wbcf_no_mouth;
	public static final int wbcf_lips_fail;
	public static final int wbcf_high_light;
	public static final int wbcf_low_light;
	public static final int wbcf_low_light_tips;
	public static final int wbcf_no_head_up;
	public static final int wbcf_no_head_down;
	public static final int wbcf_no_head_side;
	public static final int wbcf_no_head_askew;
	public static final int wbcf_out_box;
	public static final int wbcf_no_try;
	public static final int wbcf_volumn_low;
	public static final int wbcf_try_again;
	public static final int wbcf_in_verify;
	public static final int wbcf_verify;
	public static final int wbcf_request_fail;
	public static final int wbcf_video_record_failed;
	public static final int wbcf_verify_error;
	public static final int wbcf_network_fail;
	public static final int wbcf_no_close_eyes;
	public static final int app_name;
	/**
	 * These declaration-initialized values are inlined into callers at compile time, so editing
	 * one here reaches an already-compiled caller only after that caller is recompiled; unlike the
	 * wbcf_ fields, they may serve as switch labels.
	 */
	public static final int abc_action_bar_home_description = 2131755008;
	public static final int abc_action_bar_up_description = 2131755009;
	public static final int abc_action_menu_overflow_description = 2131755010;
	public static final int abc_action_mode_done = 2131755011;
	public static final int abc_activity_chooser_view_see_all = 2131755012;
	public static final int abc_activitychooserview_choose_application = 2131755013;
	public static final int abc_search_hint = 2131755026;
	public static final int abc_searchview_description_clear = 2131755027;
	public static final int abc_searchview_description_query = 2131755028;
	public static final int abc_searchview_description_search = 2131755029;
	public static final int abc_searchview_description_submit = 2131755030;
	public static final int abc_searchview_description_voice = 2131755031;
	public static final int abc_shareactionprovider_share_with = 2131755032;
	public static final int abc_shareactionprovider_share_with_application = 2131755033;
	public static final int abc_toolbar_collapse_description = 2131755034;
	/**
	 * At 2131755387 this value lies above the abc_ block and below the wbcf_ range starting at
	 * 2131755394, so it matches no other field.
	 */
	public static final int status_bar_notification_info_overflow = 2131755387;
	public static final int wbcf_light_near;
	public static final int wbcf_light_faraway;
	public static final int wbcf_light_get_pic_failed;
	public static final int wbcf_light_no_face;
	public static final int wbcf_light_keep_face_in;

	static {
		// The 47 wbcf_ values are distinct and fill 2131755394 to 2131755440 without gaps, rising
		// in alphabetical order of field name: wbcf_blink gets 2131755394, wbcf_cancle 2131755395,
		// and wbcf_volumn_low 2131755440. Nothing here checks for duplicates, so a new value must
		// not repeat an existing one.
		wbcf_tips = 2131755431;
		wbcf_open_camera_permission = 2131755423;
		wbcf_tips_open_permission = 2131755432;
		wbcf_go_set = 2131755399;
		wbcf_cancle = 2131755395;
		wbcf_blink = 2131755394;
		wbcf_open_mouth = 2131755424;
		wbcf_shake_head = 2131755429;
		wbcf_read_num = 2131755427;
		wbcf_quit_verify = 2131755426;
		wbcf_sure = 2131755430;
		wbcf_keep_face_in = 2131755402;
		wbcf_error_msg = 2131755397;
		wbcf_network_error = 2131755411;
		wbcf_face_check_ok = 2131755398;
		wbcf_complete_verify = 2131755396;
		wbcf_verify_success = 2131755437;
		wbcf_verify_failed = 2131755436;
		wbcf_verify_tips_noface = 2131755438;
		wbcf_no_face = 2131755415;
		wbcf_no_eyes = 2131755414;
		wbcf_no_nose = 2131755421;
		wbcf_no_mouth = 2131755420;
		wbcf_lips_fail = 2131755408;
		wbcf_high_light = 2131755400;
		wbcf_low_light = 2131755409;
		wbcf_low_light_tips = 2131755410;
		wbcf_no_head_up = 2131755419;
		wbcf_no_head_down = 2131755417;
		wbcf_no_head_side = 2131755418;
		wbcf_no_head_askew = 2131755416;
		wbcf_out_box = 2131755425;
		wbcf_no_try = 2131755422;
		wbcf_volumn_low = 2131755440;
		wbcf_try_again = 2131755433;
		wbcf_in_verify = 2131755401;
		wbcf_verify = 2131755434;
		wbcf_request_fail = 2131755428;
		wbcf_video_record_failed = 2131755439;
		wbcf_verify_error = 2131755435;
		wbcf_network_fail = 2131755412;
		wbcf_no_close_eyes = 2131755413;
		// Assigned here rather than in its declaration, app_name is not a compile-time constant;
		// its 2131755038 lies between the abc_ block and the wbcf_ range.
		app_name = 2131755038;
		wbcf_light_near = 2131755406;
		wbcf_light_faraway = 2131755403;
		wbcf_light_get_pic_failed = 2131755404;
		wbcf_light_no_face = 2131755407;
		wbcf_light_keep_face_in = 2131755405;
	}
}
