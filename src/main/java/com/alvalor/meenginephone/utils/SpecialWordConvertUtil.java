/*
 * Turns curly single quotes into ASCII apostrophes and trims the result. It accepts either a Gson
 * JsonElement or a raw string that may still carry its surrounding double quotes.
 */
package com.alvalor.meenginephone.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

public class SpecialWordConvertUtil {
	
	public static String replaceSpecialCharacterInJsonElement(JsonElement je){
		
		try {
			Gson gson = new Gson();
			// Gson decodes a JSON string element to its text without quotes. On a syntax error the
			// method falls back to the element's raw string value, unconverted.
			String jsonStr = gson.fromJson(je, String.class);
			String tempjsonStr = jsonStr.trim();
			tempjsonStr = replace(tempjsonStr);
			tempjsonStr = tempjsonStr.trim();
			return tempjsonStr;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return je.getAsString();
	}
	
	
	public static String replaceSpecialCharacter(String sourceStr){
		try {
			String temp = sourceStr;
			temp = replace(temp);
			// Removes at most one leading and one trailing double quote. For example, "\"it’s\""
			// becomes "it's".
			if(temp.startsWith("\"")){temp = temp.substring(1);}
			if(temp.endsWith("\"")){
				int len = temp.length();
				temp = temp.substring(0, len-1);
			}
			return temp.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceStr.trim();
	}
	
	
	private static String replace(String temp) {
		temp = temp.replace("’", "'");
		temp = temp.replace("‘", "'");
		temp = temp.replace("’", "'");
		return temp;
	}
	
	
}
