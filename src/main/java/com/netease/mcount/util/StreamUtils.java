/*
 * Reads an entire InputStream into one String in a given charset, UTF-8 by default, and closes the
 * stream after a successful read.
 */
package com.netease.mcount.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StreamUtils {

	/**
	 * Public and mutable, so reassigning it changes every call of the one-argument readStream.
	 */
	public static String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 从inputstream中读取数据默认是UTF-8的编码
	 */

	public static String readStream(InputStream in) {
		return readStream(in, DEFAULT_CHARSET);
	}

	/**
	 * 从inputstream中读取数据
	 */
	public static String readStream(InputStream in, String charset) {
		if (in == null)
			return null;
		try {
			StringBuilder sb = new StringBuilder();
			InputStreamReader isr = new InputStreamReader(in, charset);
			BufferedReader br = new BufferedReader(isr);
			String line=null;
			// readLine strips line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			return new String(sb.toString().getBytes(), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null for null input or any read or decoding error. On those error paths the
		// stream is not closed here.
		return null;
	}

}
