/*
 * Gathers attribute resource IDs from R.attr as named constants under the same names. The
 * snake_case ones are named for a title bar's title, its left and right text, its left image and
 * the visibility of its side images. The camelCase ones are named for theme colors, backgrounds
 * and images of the protocol, verify and result screens.
 */
package wbcf.res.ids;

import com.netease.plus.R;

/**
* 属性资源 ID
*/
public final class AttrIds {
	/**
	 * Values come from the generated R of the app, which holds every resource of the build.
	 */
	public AttrIds() {}
	public static final int wbcf_bar_title = R.attr.wbcf_bar_title;
	public static final int wbcf_left_image = R.attr.wbcf_left_image;
	public static final int wbcf_left_text = R.attr.wbcf_left_text;
	public static final int wbcf_right_text = R.attr.wbcf_right_text;
	public static final int wbcf_left_image_visible = R.attr.wbcf_left_image_visible;
	public static final int wbcf_right_image_visible = R.attr.wbcf_right_image_visible;
	public static final int wbcfSdkBaseBlue = R.attr.wbcfSdkBaseBlue;
	public static final int wbcfTitleBarBg = R.attr.wbcfTitleBarBg;
	public static final int wbcfSmallNumColor = R.attr.wbcfSmallNumColor;
	public static final int wbcfProtocolTitleColor = R.attr.wbcfProtocolTitleColor;
	public static final int wbcfProtocolImage = R.attr.wbcfProtocolImage;
	public static final int wbcfLightTipsColor = R.attr.wbcfLightTipsColor;
	public static final int wbcfShelterColor = R.attr.wbcfShelterColor;
	public static final int wbcfFaceResultBgColor = R.attr.wbcfFaceResultBgColor;
	public static final int wbcfUploadTextColor = R.attr.wbcfUploadTextColor;
	public static final int wbcfReasonTextColor = R.attr.wbcfReasonTextColor;
	public static final int wbcfResultQuitBtnTextColor = R.attr.wbcfResultQuitBtnTextColor;
	public static final int wbcfResultBtnBg = R.attr.wbcfResultBtnBg;
	public static final int wbcfFaceVerifyBgColor = R.attr.wbcfFaceVerifyBgColor;
}
