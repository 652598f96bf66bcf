/*
 * Collects color resource IDs from R.color as named constants under the same names. They cover the
 * title bar, the guide, verify, upload and loading screens, the result screen and the plain text
 * colors.
 */
package wbcf.res.ids;

import com.netease.plus.R;

/**
* 颜色资源 ID
*/
public final class ColorIds {
	/**
	 * Values come from the generated R of the app, which holds every resource of the build.
	 */
	public ColorIds() {}
	/**
	 * Every constant copies the R.color field of the same name, so renaming a color resource means
	 * changing both sides of its line.
	 */
	public static final int wbcf_custom_auth_title_bar = R.color.wbcf_custom_auth_title_bar;
	public static final int wbcf_gray_gap = R.color.wbcf_gray_gap;
	public static final int wbcf_upload_bg = R.color.wbcf_upload_bg;
	public static final int wbcf_loading_dot = R.color.wbcf_loading_dot;
	public static final int wbcf_sdk_verify_bg = R.color.wbcf_sdk_verify_bg;
	public static final int wbcf_grey_bg = R.color.wbcf_grey_bg;
	public static final int wbcf_tips_color_white = R.color.wbcf_tips_color_white;
	public static final int wbcf_line_color = R.color.wbcf_line_color;
	public static final int wbcf_custom_auth_back_tint = R.color.wbcf_custom_auth_back_tint;
	public static final int wbcf_custom_verify_bg = R.color.wbcf_custom_verify_bg;
	public static final int wbcf_button_color_press = R.color.wbcf_button_color_press;
	public static final int wbcf_light_tips_white = R.color.wbcf_light_tips_white;
	public static final int wbcf_translucent_background = R.color.wbcf_translucent_background;
	public static final int wbcf_guide_black_bg = R.color.wbcf_guide_black_bg;
	public static final int wbcf_sdk_guide_bg = R.color.wbcf_sdk_guide_bg;
	public static final int wbcf_title_bar_bg = R.color.wbcf_title_bar_bg;
	/**
	 * wbcf_sdk_base_blue_white and wbcf_sdk_base_blue are separate resources, as are
	 * wbcf_light_tips_white and wbcf_tips_color_white, so each one can hold its own value.
	 */
	public static final int wbcf_sdk_base_blue_white = R.color.wbcf_sdk_base_blue_white;
	public static final int wbcf_light_tint_color = R.color.wbcf_light_tint_color;
	public static final int wbcf_guide_title_white = R.color.wbcf_guide_title_white;
	public static final int wbcf_guide_text = R.color.wbcf_guide_text;
	public static final int wbcf_sdk_base_blue = R.color.wbcf_sdk_base_blue;
	public static final int wbcf_grey_text = R.color.wbcf_grey_text;
	public static final int wbcf_black_text = R.color.wbcf_black_text;
	public static final int wbcf_red = R.color.wbcf_red;
	public static final int wbcf_white = R.color.wbcf_white;
	public static final int wbcf_result_text = R.color.wbcf_result_text;
}
