/*
 * Converts an area number given as a string into a six-digit area code through a fixed switch
 * table.
 */
package com.alvalor.meenginephone.utils;

public class GenArea {
	
	/**
	 * Maps an area number to its area code; defaults to "320501".
	 * @param jxtarea
	 * @return
	 */
	public static String areaChange(String jxtarea) {
		String newarea = "320501";
		// Non-numeric or null input, such as "abc", leaves 0 here. That value falls to default and
		// yields "320501", the same code as 100 and any unlisted number.
		int jxtareaTemp = 0;
		try {
			jxtareaTemp = Integer.valueOf(jxtarea);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (jxtareaTemp) {
			case 100:
				newarea = "320501";
				break;
			case 102:
				newarea = "320509";
				break;
			case 103:
				newarea = "320583";
				break;
			case 104:
				newarea = "320585";
				break;
			case 105:
				newarea = "320581";
				break;
			case 106:
				newarea = "320582";
				break;
			case 107:
				newarea = "320599";
				break;
			case 108:
				newarea = "320507";
				break;
			case 109:
				newarea = "320598";
				break;
			// Numbers 110, 111, 112 and 114 all map to the same code.
			case 110:
				newarea = "320508";
				break;
			case 111:
				newarea = "320508";
				break;
			case 112:
				newarea = "320508";
				break;
			case 113:
				newarea = "320506";
				break;
			case 114:
				newarea = "320508";
				break;
			default:
				break;
		}
		return newarea;
	}
}
