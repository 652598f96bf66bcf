/*
 * Republishes seven animator IDs from AnimatorIds as static int fields, each copied once when this
 * class is initialized. Because they are not final, they are not constant expressions: they cannot
 * serve as switch labels, and writing one leaves AnimatorIds unchanged.
 */
package wbcf.res.exports;

/**
* 动画资源 ID，取自 AnimatorIds
*/
public final class AnimatorExports {
	public AnimatorExports() {}
	public static int wbcf_bg_fadein_animator = wbcf.res.ids.AnimatorIds.wbcf_bg_fadein_animator;
	public static int wbcf_bg_fadeout_animator = wbcf.res.ids.AnimatorIds.wbcf_bg_fadeout_animator;
	public static int wbcf_big_text_fadein_animator = wbcf.res.ids.AnimatorIds.wbcf_big_text_fadein_animator;
	public static int wbcf_big_text_fadeout_animator = wbcf.res.ids.AnimatorIds.wbcf_big_text_fadeout_animator;
	public static int wbcf_big_text_stay_animator = wbcf.res.ids.AnimatorIds.wbcf_big_text_stay_animator;
	public static int wbcf_small_text_fadein_animator = wbcf.res.ids.AnimatorIds.wbcf_small_text_fadein_animator;
	public static int wbcf_small_text_fadeout_animator = wbcf.res.ids.AnimatorIds.wbcf_small_text_fadeout_animator;
}
