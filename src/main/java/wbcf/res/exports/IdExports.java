/*
 * Publishes the view IDs of R.id as plain static fields under the same names, so code outside the
 * resource classes can read them from one place.
 */
package wbcf.res.exports;

import com.netease.plus.R;

/**
* 控件 ID，取自生成的 R
*/
public final class IdExports {
	public IdExports() {}
	/**
	 * These fields are not final, so they are not compile-time constants: each read gets the value
	 * the field holds at that moment.
	 */
	public static int wbcf_contain = R.id.wbcf_contain;
	public static int wbcf_title_bar = R.id.wbcf_title_bar;
	public static int verify_result_sucess = R.id.verify_result_sucess;
	public static int verify_result_fail = R.id.verify_result_fail;
	public static int tip_type = R.id.tip_type;
	public static int reasonLl = R.id.reasonLl;
	public static int reason = R.id.reason;
	public static int reason2 = R.id.reason2;
	public static int reason3 = R.id.reason3;
	public static int complete_button = R.id.complete_button;
	public static int retry_button = R.id.retry_button;
	public static int exit_button = R.id.exit_button;
}
