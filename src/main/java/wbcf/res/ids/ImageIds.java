/*
 * Collects image resource IDs from R.mipmap as named constants: the back and protocol icons, the
 * verify success and fail marks, the numbered reading frames and a few single icons.
 */
package wbcf.res.ids;

import com.netease.plus.R;

/**
* 图片资源 ID
*/
public final class ImageIds {
	/**
	 * Values come from the generated R of the app, which holds every resource of the build.
	 */
	public ImageIds() {}
	public static final int wbcf_back = R.mipmap.wbcf_back;
	public static final int wbcf_protocal_black = R.mipmap.wbcf_protocal_black;
	public static final int wbcf_protocal_white = R.mipmap.wbcf_protocal_white;
	/**
	 * These two protocol images are mipmaps and are separate from the protocol button states that
	 * DrawableIds takes from the drawables.
	 */
	public static final int wbcf_protocol_checked = R.mipmap.wbcf_protocol_checked;
	public static final int wbcf_protocol_uncheck = R.mipmap.wbcf_protocol_uncheck;
	public static final int wbcf_dot = R.mipmap.wbcf_dot;
	public static final int wbcf_verify_fail = R.mipmap.wbcf_verify_fail;
	public static final int wbcf_verify_success = R.mipmap.wbcf_verify_success;
	public static final int wbcf_ready_read_changed = R.mipmap.wbcf_ready_read_changed;
	public static final int wbcf_ready_read = R.mipmap.wbcf_ready_read;
	/**
	 * The nine reading frames are listed from 0008 down to 0000. Code that picks a frame by its
	 * number must go through these names, because nothing here ties a frame number to the order of
	 * the int IDs.
	 */
	public static final int wbcf_reading_num_0008 = R.mipmap.wbcf_reading_num_0008;
	public static final int wbcf_reading_num_0007 = R.mipmap.wbcf_reading_num_0007;
	public static final int wbcf_reading_num_0006 = R.mipmap.wbcf_reading_num_0006;
	public static final int wbcf_reading_num_0005 = R.mipmap.wbcf_reading_num_0005;
	public static final int wbcf_reading_num_0004 = R.mipmap.wbcf_reading_num_0004;
	public static final int wbcf_reading_num_0003 = R.mipmap.wbcf_reading_num_0003;
	public static final int wbcf_reading_num_0002 = R.mipmap.wbcf_reading_num_0002;
	public static final int wbcf_reading_num_0001 = R.mipmap.wbcf_reading_num_0001;
	public static final int wbcf_reading_num_0000 = R.mipmap.wbcf_reading_num_0000;
	public static final int wbcf_light_icon = R.mipmap.wbcf_light_icon;
	public static final int wbcf_change_camera_facing = R.mipmap.wbcf_change_camera_facing;
	public static final int wbcf_face_logo_loading = R.mipmap.wbcf_face_logo_loading;
}
