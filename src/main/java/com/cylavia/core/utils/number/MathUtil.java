/*
 * Static helpers that use Math.random to produce random digit strings, bounded integers and
 * percent-chance wins.
 */
package com.cylavia.core.utils.number;

public class MathUtil {
	public static String getRollNums(int len) {
		String result = "";

		for (int i = 0; i < len; i++) {
			result = result + "0123456789".charAt((int) (Math.random() * 10));
		}

		return result;
	}

	public static int getRandom(int max) {
		// The result ranges from 0 to max-1.
		return (int) (Math.random() * max);
	}

	public static boolean getWin(int base) {
		int[] num = new int[100];
		for (int i = 0; i < num.length; i++) {
			// With base 30, slots 0 to 29 hold 1, so draws below 30 win.
			if (i < base) {
				num[i] = 1;
			} else {
				num[i] = 0;
			}
		}
		int n = (int) (Math.random() * 100);
		return num[n] == 1;
	}

}
