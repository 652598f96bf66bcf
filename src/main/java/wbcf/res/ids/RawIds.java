/*
 * Collects raw resource IDs from R.raw as named constants: one RSA public key file and six files
 * named after prompts such as blinking or shaking the head.
 */
package wbcf.res.ids;

import com.netease.plus.R;

/**
* Raw 资源 ID
*/
public final class RawIds {
	/**
	 * Values come from the generated R of the app, which holds every resource of the build.
	 */
	public RawIds() {}
	public static final int idap_rsa_public_key = R.raw.idap_rsa_public_key;
	public static final int wbcf_blinking = R.raw.wbcf_blinking;
	public static final int wbcf_good = R.raw.wbcf_good;
	public static final int wbcf_shake_head = R.raw.wbcf_shake_head;
	public static final int wbcf_read_loudly = R.raw.wbcf_read_loudly;
	public static final int wbcf_keep_face_in = R.raw.wbcf_keep_face_in;
	public static final int wbcf_open_mouth = R.raw.wbcf_open_mouth;
}
