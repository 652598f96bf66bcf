/*
 * Copies eleven layout resource IDs from LayoutIds into static int fields at class initialization.
 * Being non-final, they are not constant expressions, so they cannot appear as switch case labels,
 * and writing one does not alter LayoutIds.
 */
package wbcf.res.exports;

/**
* 布局资源 ID，取自 LayoutIds
*/
public final class LayoutExports {
	public LayoutExports() {}
	public static int wbcf_base_fragment_layout = wbcf.res.ids.LayoutIds.wbcf_base_fragment_layout;
	public static int wbcf_title_bar_layout = wbcf.res.ids.LayoutIds.wbcf_title_bar_layout;
	public static int wbcf_face_guide_layout = wbcf.res.ids.LayoutIds.wbcf_face_guide_layout;
	public static int wbcf_face_record_layout = wbcf.res.ids.LayoutIds.wbcf_face_record_layout;
	public static int wbcf_face_read_layout = wbcf.res.ids.LayoutIds.wbcf_face_read_layout;
	public static int wbcf_face_verify_layout = wbcf.res.ids.LayoutIds.wbcf_face_verify_layout;
	public static int wbcf_verify_result_layout = wbcf.res.ids.LayoutIds.wbcf_verify_result_layout;
	public static int wbcf_dialog_layout = wbcf.res.ids.LayoutIds.wbcf_dialog_layout;
	public static int wbcf_face_protocol_layout = wbcf.res.ids.LayoutIds.wbcf_face_protocol_layout;
	/**
	 * The value is read from LayoutIds once; a later change to LayoutIds is not reflected here.
	 */
	public static int wbcf_dlg_logo_progress = wbcf.res.ids.LayoutIds.wbcf_dlg_logo_progress;
	public static int wbcf_fragment_face_live = wbcf.res.ids.LayoutIds.wbcf_fragment_face_live;
}
