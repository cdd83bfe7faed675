/*
 * Tests whether an object's string form has characters left after trimming, treating null as
 * blank.
 */
package com.evberia.rgd.utils;

public class StringUtil {
	
	/**
	 * 判断一个字符串是否不是空字符串
	 * @param obj
	 * @return
	 */
	public static boolean isNotBlank(Object obj){
		
		if(obj == null){
			return false;
		}else if("".equals(obj)){
			return false;
		}else if(obj.toString().trim().length()>=1){
			return true;
		}
		return false;
	}
}
