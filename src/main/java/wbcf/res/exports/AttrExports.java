/*
 * Mirrors nineteen attribute IDs from AttrIds into public static int fields, each assigned from
 * the AttrIds field of the same name during class initialization. The fields are mutable and not
 * constant expressions, so compiled callers read the current value here at runtime instead of
 * inlining it, and cannot use them as switch case labels.
 */
package wbcf.res.exports;

/**
* 属性资源 ID，取自 AttrIds
*/
public final class AttrExports {
	public AttrExports() {}
	public static int wbcf_bar_title = wbcf.res.ids.AttrIds.wbcf_bar_title;
	public static int wbcf_left_image = wbcf.res.ids.AttrIds.wbcf_left_image;
	public static int wbcf_left_text = wbcf.res.ids.AttrIds.wbcf_left_text;
	public static int wbcf_right_text = wbcf.res.ids.AttrIds.wbcf_right_text;
	public static int wbcf_left_image_visible = wbcf.res.ids.AttrIds.wbcf_left_image_visible;
	public static int wbcf_right_image_visible = wbcf.res.ids.AttrIds.wbcf_right_image_visible;
	/**
	 * From this field on, the names switch from snake_case to camelCase, but each is still copied
	 * from the AttrIds field spelled exactly the same way, so a lookup must use the exact spelling
	 * shown.
	 */
	public static int wbcfSdkBaseBlue = wbcf.res.ids.AttrIds.wbcfSdkBaseBlue;
	public static int wbcfTitleBarBg = wbcf.res.ids.AttrIds.wbcfTitleBarBg;
	public static int wbcfSmallNumColor = wbcf.res.ids.AttrIds.wbcfSmallNumColor;
	public static int wbcfProtocolTitleColor = wbcf.res.ids.AttrIds.wbcfProtocolTitleColor;
	public static int wbcfProtocolImage = wbcf.res.ids.AttrIds.wbcfProtocolImage;
	public static int wbcfLightTipsColor = wbcf.res.ids.AttrIds.wbcfLightTipsColor;
	public static int wbcfShelterColor = wbcf.res.ids.AttrIds.wbcfShelterColor;
	public static int wbcfFaceResultBgColor = wbcf.res.ids.AttrIds.wbcfFaceResultBgColor;
	public static int wbcfUploadTextColor = wbcf.res.ids.AttrIds.wbcfUploadTextColor;
	public static int wbcfReasonTextColor = wbcf.res.ids.AttrIds.wbcfReasonTextColor;
	public static int wbcfResultQuitBtnTextColor = wbcf.res.ids.AttrIds.wbcfResultQuitBtnTextColor;
	public static int wbcfResultBtnBg = wbcf.res.ids.AttrIds.wbcfResultBtnBg;
	public static int wbcfFaceVerifyBgColor = wbcf.res.ids.AttrIds.wbcfFaceVerifyBgColor;
}
