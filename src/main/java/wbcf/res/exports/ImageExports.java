/*
 * Republishes twenty-two image resource IDs from ImageIds as static int fields, each assigned from
 * the ImageIds field of the same name when this class is first initialized. Since the fields are
 * not final, they cannot be switch labels, and changing one at runtime affects only readers of
 * ImageExports.
 */
package wbcf.res.exports;

/**
* 图片资源 ID，取自 ImageIds
*/
public final class ImageExports {
	public ImageExports() {}
	public static int wbcf_back = wbcf.res.ids.ImageIds.wbcf_back;
	public static int wbcf_protocal_black = wbcf.res.ids.ImageIds.wbcf_protocal_black;
	public static int wbcf_protocal_white = wbcf.res.ids.ImageIds.wbcf_protocal_white;
	public static int wbcf_protocol_checked = wbcf.res.ids.ImageIds.wbcf_protocol_checked;
	public static int wbcf_protocol_uncheck = wbcf.res.ids.ImageIds.wbcf_protocol_uncheck;
	public static int wbcf_dot = wbcf.res.ids.ImageIds.wbcf_dot;
	public static int wbcf_verify_fail = wbcf.res.ids.ImageIds.wbcf_verify_fail;
	public static int wbcf_verify_success = wbcf.res.ids.ImageIds.wbcf_verify_success;
	public static int wbcf_ready_read_changed = wbcf.res.ids.ImageIds.wbcf_ready_read_changed;
	public static int wbcf_ready_read = wbcf.res.ids.ImageIds.wbcf_ready_read;
	/**
	 * The nine reading_num frames are declared from 0008 down to 0000; static initializers run in
	 * textual order, but each only copies an independent value, so the order does not change any
	 * result.
	 */
	public static int wbcf_reading_num_0008 = wbcf.res.ids.ImageIds.wbcf_reading_num_0008;
	public static int wbcf_reading_num_0007 = wbcf.res.ids.ImageIds.wbcf_reading_num_0007;
	public static int wbcf_reading_num_0006 = wbcf.res.ids.ImageIds.wbcf_reading_num_0006;
	public static int wbcf_reading_num_0005 = wbcf.res.ids.ImageIds.wbcf_reading_num_0005;
	public static int wbcf_reading_num_0004 = wbcf.res.ids.ImageIds.wbcf_reading_num_0004;
	public static int wbcf_reading_num_0003 = wbcf.res.ids.ImageIds.wbcf_reading_num_0003;
	public static int wbcf_reading_num_0002 = wbcf.res.ids.ImageIds.wbcf_reading_num_0002;
	public static int wbcf_reading_num_0001 = wbcf.res.ids.ImageIds.wbcf_reading_num_0001;
	public static int wbcf_reading_num_0000 = wbcf.res.ids.ImageIds.wbcf_reading_num_0000;
	public static int wbcf_light_icon = wbcf.res.ids.ImageIds.wbcf_light_icon;
	public static int wbcf_change_camera_facing = wbcf.res.ids.ImageIds.wbcf_change_camera_facing;
	public static int wbcf_face_logo_loading = wbcf.res.ids.ImageIds.wbcf_face_logo_loading;
}
