/*
 * Holds the animator resource IDs of R.animator as named constants. The background and the small
 * text each have a fade-in and a fade-out, and the big text has a stay animator as well.
 */
package wbcf.res.ids;

import com.netease.plus.R;

/**
* 动画资源 ID
*/
public final class AnimatorIds {
	/**
	 * Values come from the generated R of the app, which holds every resource of the build.
	 */
	public AnimatorIds() {}
	public static final int wbcf_bg_fadein_animator = R.animator.wbcf_bg_fadein_animator;
	public static final int wbcf_bg_fadeout_animator = R.animator.wbcf_bg_fadeout_animator;
	public static final int wbcf_big_text_fadein_animator = R.animator.wbcf_big_text_fadein_animator;
	public static final int wbcf_big_text_fadeout_animator = R.animator.wbcf_big_text_fadeout_animator;
	public static final int wbcf_big_text_stay_animator = R.animator.wbcf_big_text_stay_animator;
	public static final int wbcf_small_text_fadein_animator = R.animator.wbcf_small_text_fadein_animator;
	public static final int wbcf_small_text_fadeout_animator = R.animator.wbcf_small_text_fadeout_animator;
}
