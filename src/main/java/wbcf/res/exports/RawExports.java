/*
 * Mirrors seven raw resource IDs from RawIds into mutable static int fields, each copied once at
 * class initialization; being non-final, they cannot be switch labels.
 */
package wbcf.res.exports;

/**
* Raw 资源 ID，取自 RawIds
*/
public final class RawExports {
	public RawExports() {}
	public static int idap_rsa_public_key = wbcf.res.ids.RawIds.idap_rsa_public_key;
	public static int wbcf_blinking = wbcf.res.ids.RawIds.wbcf_blinking;
	public static int wbcf_good = wbcf.res.ids.RawIds.wbcf_good;
	public static int wbcf_shake_head = wbcf.res.ids.RawIds.wbcf_shake_head;
	public static int wbcf_read_loudly = wbcf.res.ids.RawIds.wbcf_read_loudly;
	public static int wbcf_keep_face_in = wbcf.res.ids.RawIds.wbcf_keep_face_in;
	public static int wbcf_open_mouth = wbcf.res.ids.RawIds.wbcf_open_mouth;
}
