/*
 * Copies fourteen drawable resource IDs from DrawableIds into static int fields during class
 * initialization, so callers can reach them through this class. The fields are mutable and not
 * constant expressions, which keeps them out of switch labels and makes every read fetch the value
 * stored here.
 */
package wbcf.res.exports;

/**
* Drawable 资源 ID，取自 DrawableIds
*/
public final class DrawableExports {
	public DrawableExports() {}
	public static int wbcf_button_bg = wbcf.res.ids.DrawableIds.wbcf_button_bg;
	public static int wbcf_button_bg_cancle = wbcf.res.ids.DrawableIds.wbcf_button_bg_cancle;
	public static int wbcf_button_bg_cancle_white = wbcf.res.ids.DrawableIds.wbcf_button_bg_cancle_white;
	public static int wbcf_round_corner_bg_cancel = wbcf.res.ids.DrawableIds.wbcf_round_corner_bg_cancel;
	public static int wbcf_round_corner_bg_cancel_white = wbcf.res.ids.DrawableIds.wbcf_round_corner_bg_cancel_white;
	public static int wbcf_round_corner_bg_press = wbcf.res.ids.DrawableIds.wbcf_round_corner_bg_press;
	public static int wbcf_round_corner_bg = wbcf.res.ids.DrawableIds.wbcf_round_corner_bg;
	public static int wbcf_checkbox_style = wbcf.res.ids.DrawableIds.wbcf_checkbox_style;
	public static int wbcf_protocol_btn_checked = wbcf.res.ids.DrawableIds.wbcf_protocol_btn_checked;
	public static int wbcf_protocol_btn_unchecked = wbcf.res.ids.DrawableIds.wbcf_protocol_btn_unchecked;
	public static int wbcf_dot_bg = wbcf.res.ids.DrawableIds.wbcf_dot_bg;
	/**
	 * This ID and the nine wbcf_reading_num frame IDs in ImageExports come from different Ids
	 * classes, so nothing in this code ties their values together.
	 */
	public static int wbcf_reading_num_gif = wbcf.res.ids.DrawableIds.wbcf_reading_num_gif;
	public static int wbcf_arc_progress_bg = wbcf.res.ids.DrawableIds.wbcf_arc_progress_bg;
	public static int wbcf_face_words_bg = wbcf.res.ids.DrawableIds.wbcf_face_words_bg;
}
