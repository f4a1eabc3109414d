/*
 * Sorts integers in place, largest first, with a reverse comparator: 3, 5, 4 become 5, 4, 3.
 */
package com.dravibex.utils;

import java.util.Collections;
import java.util.List;

public class SortUtils {

	/**
	 * Sorts the list in place, the largest first, so the newest year comes first.
	 */
	public static void iSort(List<Integer> list) {
		Collections.sort(list, Collections.<Integer>reverseOrder());
	}
}
