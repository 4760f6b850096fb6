package com.zx.datamodels.utils;

/**
 * App version helpers.
 */
public class VersionUtils {

	/**
	 * A dotted version as a number that compares like the version: major * 10000 + minor * 100 +
	 * patch, so "2.2" gives 20200 and "2.10.1" gives 21001. Only the first three parts count, each
	 * is read up to its first non-digit ("3-beta" reads 3) and an unreadable part counts as 0; a
	 * null or empty version gives 0.
	 */
	public static int getIntVersion(String version) {
		if (version == null) {
			return 0;
		}
		String[] parts = version.trim().split("\\.");
		int result = 0;
		for (int i = 0; i < 3; i++) {
			int n = 0;
			if (i < parts.length) {
				String p = parts[i].trim();
				for (int j = 0; j < p.length() && Character.isDigit(p.charAt(j)); j++) {
					n = n * 10 + (p.charAt(j) - '0');
				}
			}
			result = result * 100 + Math.min(n, 99);
		}
		return result;
	}
}
