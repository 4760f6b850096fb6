package com.zx.datamodels.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers shared by the beans.
 */
public class StringUtils {

	/** Host that relative picture paths are served from. */
	private static final String PIC_HOST = "http://pic.cdn.example/";

	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]+>");

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** True for null, "" or only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The text of an HTML fragment: script and style blocks and all tags removed, "&nbsp;" turned
	 * into a space, the rest trimmed. Null gives null.
	 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return null;
		}
		String text = SCRIPT.matcher(html).replaceAll("");
		text = STYLE.matcher(text).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		return text.replace("&nbsp;", " ").trim();
	}

	/**
	 * The comma-separated entries of str, each trimmed, empty ones skipped ("a.jpg, ,b.jpg" gives
	 * [a.jpg, b.jpg]). Null or empty str gives null.
	 */
	public static List<String> splitToListByComma(String str) {
		if (isEmpty(str)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String s : str.split(",")) {
			if (s.trim().length() > 0) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/**
	 * The URL of a picture given by its path on the picture server (a leading "/" is allowed),
	 * asking for a thumbnail of the given size unless size is NONE. Callers pass only relative
	 * paths; an empty path gives it back unchanged.
	 */
	public static String processImageUrl(String path, PicSize size) {
		if (isEmpty(path)) {
			return path;
		}
		String url = PIC_HOST + (path.startsWith("/") ? path.substring(1) : path);
		if (size != null && size.getWidth() > 0) {
			url += "?imageView2/2/w/" + size.getWidth();
		}
		return url;
	}
}
