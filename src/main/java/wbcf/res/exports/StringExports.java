/*
 * Re-exports five string resource IDs from StringIds as non-final static fields, each read once
 * when this class is initialized.
 */
package wbcf.res.exports;

/**
* 字符串资源 ID，取自 StringIds
*/
public final class StringExports {
	public StringExports() {}
	public static int wbcf_request_fail = wbcf.res.ids.StringIds.wbcf_request_fail;
	public static int wbcf_verify_success = wbcf.res.ids.StringIds.wbcf_verify_success;
	public static int wbcf_verify_failed = wbcf.res.ids.StringIds.wbcf_verify_failed;
	public static int wbcf_quit_verify = wbcf.res.ids.StringIds.wbcf_quit_verify;
	public static int wbcf_error_msg = wbcf.res.ids.StringIds.wbcf_error_msg;
}
