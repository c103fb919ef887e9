/*
 * Orders version strings segment by segment, splitting on runs of characters that are neither
 * letters nor digits. Null sorts first.
 */
package com.gs.common;

import java.util.Comparator;

public class VersionString implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}
		String[] arr1 = o1.split("[^a-zA-Z0-9]+");
		String[] arr2 = o2.split("[^a-zA-Z0-9]+");
		int max = Math.min(arr1.length, arr2.length);
		for (int ii = 0; ii <= max; ++ii) {
			if (ii == arr1.length) {
				return ii == arr2.length ? 0 : -1;
			}
			if (ii == arr2.length) {
				return 1;
			}
			// A segment that is not an integer counts as Integer.MAX_VALUE, so it sorts after
			// numeric ones; equal values fall back to text order. E.g. "1.10" vs "1.9" gives 10 −
			// 9 > 0, and "1.2" sorts before "1.2.1".
			int i1 = Integer.MAX_VALUE, i2 = Integer.MAX_VALUE;
			try {
				i1 = Integer.parseInt(arr1[ii]);
			} catch (Exception e) {
			}
			try {
				i2 = Integer.parseInt(arr2[ii]);
			} catch (Exception e) {
			}
			if (i1 != i2) {
				return i1 - i2;
			} else {
				int ic = arr1[ii].compareTo(arr2[ii]);
				if (ic != 0) {
					return ic;
				}
			}
		}
		return 0;
	}
}
