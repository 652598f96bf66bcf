/*
 * Collects layout resource IDs from R.layout as named constants: one for each face screen, plus
 * the base fragment, the title bar, the dialog and the logo progress dialog.
 */
package wbcf.res.ids;

import com.netease.plus.R;

/**
* 布局资源 ID
*/
public final class LayoutIds {
	/**
	 * Values come from the generated R of the app, which holds every resource of the build.
	 */
	public LayoutIds() {}
	public static final int wbcf_base_fragment_layout = R.layout.wbcf_base_fragment_layout;
	public static final int wbcf_title_bar_layout = R.layout.wbcf_title_bar_layout;
	public static final int wbcf_face_guide_layout = R.layout.wbcf_face_guide_layout;
	public static final int wbcf_face_record_layout = R.layout.wbcf_face_record_layout;
	public static final int wbcf_face_read_layout = R.layout.wbcf_face_read_layout;
	public static final int wbcf_face_verify_layout = R.layout.wbcf_face_verify_layout;
	public static final int wbcf_verify_result_layout = R.layout.wbcf_verify_result_layout;
	public static final int wbcf_dialog_layout = R.layout.wbcf_dialog_layout;
	public static final int wbcf_face_protocol_layout = R.layout.wbcf_face_protocol_layout;
	public static final int wbcf_dlg_logo_progress = R.layout.wbcf_dlg_logo_progress;
	public static final int wbcf_fragment_face_live = R.layout.wbcf_fragment_face_live;
}
