package com.dravibex.utils;

public class StringUtils {
	

	/**
	 * 判断是否为整数
	 * @param str 传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean checkNum(String str) { 
		boolean result=false;
		try{
		  // Null, empty, decimal or out-of-int-range input throws and yields false; a leading sign
		  // is accepted.
		  Integer.parseInt(str); 
		  result = true;
		}catch(Exception e){
			result=false;
		}
		
		return result;
	}
	
}
