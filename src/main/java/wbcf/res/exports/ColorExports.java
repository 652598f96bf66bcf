/*
 * Exposes twenty-six colour resource IDs, each a static int copied from the same-named field of
 * ColorIds when this class is initialized. The values are resource IDs rather than colour values,
 * so a caller still has to resolve them before drawing. Because the fields are not final, they are
 * not constant expressions and cannot be switch case labels.
 */
package wbcf.res.exports;

/**
* 颜色资源 ID，取自 ColorIds
*/
public final class ColorExports {
	public ColorExports() {}
	/**
	 * A field reassigned at runtime is seen by every later reader of ColorExports, but never by
	 * code that reads ColorIds directly, because the int was copied and the two fields are no
	 * longer linked.
	 */
	public static int wbcf_custom_auth_title_bar = wbcf.res.ids.ColorIds.wbcf_custom_auth_title_bar;
	public static int wbcf_gray_gap = wbcf.res.ids.ColorIds.wbcf_gray_gap;
	public static int wbcf_upload_bg = wbcf.res.ids.ColorIds.wbcf_upload_bg;
	public static int wbcf_loading_dot = wbcf.res.ids.ColorIds.wbcf_loading_dot;
	public static int wbcf_sdk_verify_bg = wbcf.res.ids.ColorIds.wbcf_sdk_verify_bg;
	public static int wbcf_grey_bg = wbcf.res.ids.ColorIds.wbcf_grey_bg;
	public static int wbcf_tips_color_white = wbcf.res.ids.ColorIds.wbcf_tips_color_white;
	public static int wbcf_line_color = wbcf.res.ids.ColorIds.wbcf_line_color;
	public static int wbcf_custom_auth_back_tint = wbcf.res.ids.ColorIds.wbcf_custom_auth_back_tint;
	public static int wbcf_custom_verify_bg = wbcf.res.ids.ColorIds.wbcf_custom_verify_bg;
	public static int wbcf_button_color_press = wbcf.res.ids.ColorIds.wbcf_button_color_press;
	public static int wbcf_light_tips_white = wbcf.res.ids.ColorIds.wbcf_light_tips_white;
	public static int wbcf_translucent_background = wbcf.res.ids.ColorIds.wbcf_translucent_background;
	public static int wbcf_guide_black_bg = wbcf.res.ids.ColorIds.wbcf_guide_black_bg;
	public static int wbcf_sdk_guide_bg = wbcf.res.ids.ColorIds.wbcf_sdk_guide_bg;
	public static int wbcf_title_bar_bg = wbcf.res.ids.ColorIds.wbcf_title_bar_bg;
	/**
	 * Several pairs here differ only by a suffix, such as wbcf_sdk_base_blue and
	 * wbcf_sdk_base_blue_white; each member of a pair reads its own ColorIds field, so swapping
	 * one leaves the other unchanged.
	 */
	public static int wbcf_sdk_base_blue_white = wbcf.res.ids.ColorIds.wbcf_sdk_base_blue_white;
	public static int wbcf_light_tint_color = wbcf.res.ids.ColorIds.wbcf_light_tint_color;
	public static int wbcf_guide_title_white = wbcf.res.ids.ColorIds.wbcf_guide_title_white;
	public static int wbcf_guide_text = wbcf.res.ids.ColorIds.wbcf_guide_text;
	public static int wbcf_sdk_base_blue = wbcf.res.ids.ColorIds.wbcf_sdk_base_blue;
	public static int wbcf_grey_text = wbcf.res.ids.ColorIds.wbcf_grey_text;
	public static int wbcf_black_text = wbcf.res.ids.ColorIds.wbcf_black_text;
	public static int wbcf_red = wbcf.res.ids.ColorIds.wbcf_red;
	public static int wbcf_white = wbcf.res.ids.ColorIds.wbcf_white;
	public static int wbcf_result_text = wbcf.res.ids.ColorIds.wbcf_result_text;
}
