/*
 * Prepares HTML question content for display. It turns uppercase <IMG into lowercase, and when
 * there is more than one image it puts a style block in front that draws a bottom border under
 * every img. Images are counted by countStr, which adds to the shared static counter, so each
 * caller resets counter to 0 before counting.
 */
package com.alvalor.meenginephone.utils;

import android.text.TextUtils;

public class CheckImgTag {

   public  static int counter = 0;
   
   
   public static final String STYLE="<style>img{border-bottom:2px solid #166987}</style>";
	
   public static String conventQContentTV(String html){
	   if(TextUtils.isEmpty(html)){
		   return "";
	   }
	   
	   html = html.replace("<IMG", "<img");
	   // countStr adds onto counter instead of starting from zero, so the reset must come before
	   // every count.
	   counter = 0;
	   int imgCount = countStr(html,"<img");
	   if(imgCount>1){
		  html=STYLE+html;
	   }
	   return html;
   }


    /**
     * Counts the occurrences of str2 in str1, using the static counter.
     */
    public static  int countStr(String str1,String str2) {
        // Each recursive call continues from just past the match it found, so matches never
        // overlap. For example, "<img a><img b>" gives 2.
        if (str1.indexOf(str2)==-1) {
        	return 0;
        } else if (str1.indexOf(str2)!=-1) {
        	counter++;	
        	countStr(str1.substring(str1.indexOf(str2) +str2.length()), str2);
        	return counter;
        } 
		return 0;
    }

    
    
    public static String conventQContentTV2(String html){
 	   if(TextUtils.isEmpty(html)){
 		   return "";
 	   }
 	   
 	   String tagSrc ="<img";
 	   html = html.replace("<IMG", "<img");
 	   counter = 0;
 	   int imgCount = countStr(html,tagSrc);
 	   if(imgCount>1){
 		  html=STYLE+html;
 	   }
 	   
 	  // Only the last image gets an inline zero border, which overrides the bottom border that the
 	  // prepended style gives to every image.
 	  if(imgCount>1){
 		// The +1 also skips the character after "<img", usually a space. So in "x<img src" the
 		// style attribute goes in right after "<img ".
 		int lastIndexOf = html.lastIndexOf(tagSrc);
 		int offset = tagSrc.length()+1;
 		int leastOf = lastIndexOf+offset;
 		StringBuffer sb = new StringBuffer(html);
 		String btmStyle = " style=\"border:0px;\" ";
 		sb.insert(leastOf, btmStyle);
 		html=sb.toString();
 		System.out.println("html--->"+html);
 	  }
 	   return html;
    }
    

}
