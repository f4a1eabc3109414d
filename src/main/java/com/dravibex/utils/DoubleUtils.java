package com.dravibex.utils;

public class DoubleUtils {
	
	/**
	 * Formats a price, dropping the fraction when it is below 0.001.
	 */
	public static String priceFormat(double d){
		// Truncation keeps the whole part: 12.0004 gives "12", while 12.5 and -12.5 stay as they are.
		if(Math.abs(d-(int)d)<0.001){
			return (int)d+"";
		}
		return d+"";
	}
}
