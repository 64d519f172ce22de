/*
 * Pulls a media file URL out of HTML content. getMp3Url takes it from an embed tag's src attribute
 * up to the first .mp3. getMp3UrlExtend takes it from the file value after flashvars up to the
 * first .flv. Both cut substrings between fixed markers instead of parsing the HTML, and both
 * return an empty string when their embed or flashvars marker is absent.
 */
package com.alvalor.meenginephone.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceResolveUtil {

	/**
	 * 		<embed src="http://audio.example/YC/Mp3/sample.mp3" type=application/x-shockwave-flash width=350 height=50 quality="high" type="application/x-shockwave-flash"></embed>
	 * 
	 * @param embedTagString
	 * @return
	 */
	 public static String getMp3Url(String embedTagString){
    	
    	//pattern:模式,用regex:表达式来初始化
    	String pattern = "(<embed).*(</embed>)";
    	//创建 Pattern 对象的唯一方法是调用其公共静态 compile 方法。
    	Pattern p = Pattern.compile(pattern);
    	//创建 Matcher 对象的唯一方法是调用 Pattern 对象的 matcher 方法
    	Matcher m = p.matcher(embedTagString);
    	
    	// The greedy .* does not cross line breaks. On one line a match runs from the first <embed
    	// to the last </embed>, and across lines the loop keeps the last line's match.
    	String embedStr = "";
    	//find():返回目标字符串中是否包含与 Pattern 匹配的子字符串
    	while(m.find()){
    		embedStr = m.group();
    	}
    	
    	//////////////拿出Mp3Url//////////////////////////
    	String mp3_path = "";
    	if(!"".equals(embedStr)){
    	String srcFlag = "src=\"";
    	String mp3Flag = ".mp3";
    	//长度
    	int src_startLen = srcFlag.length();
    	int mp3_lenth = mp3Flag.length();
    	//起止位置
    	int src_start_index = embedStr.indexOf(srcFlag)+src_startLen;
    	int mp3_end_index = embedStr.indexOf(mp3Flag)+mp3_lenth;
    	mp3_path = "";
    	try {
    		mp3_path = embedStr.substring(src_start_index, mp3_end_index); 
		} catch (Exception e) {
			e.printStackTrace();
		}
    	System.out.println("mp3_path---->"+mp3_path);
    	}
    	return mp3_path;
    }
    
    
    /**
    
    @param html
    <script src="http://media.example/js/ebk/mediaPlayer.js" type="text/javascript" ></script>
    	<script>
				jxtMediaPlayer('myplayer1','video/flvplayer.swf','&th=http://media.example/SCORE/UEditor/jsp/upload/image/20130428/11070675/11070675u?th=1477710779','width=640px&height=480px',"flashvars=&file=http://media.example/SCORE/UEditor/jsp/upload/image/20130428/11070675/11070675.flv&image=http://media.example/SCORE/UEditor/jsp/upload/image/20130428/11070675/11070675u?th=1477710779");	
			</script>
    @return
    */
    public static String getMp3UrlExtend(String html){
    	if(TextUtils.isEmpty(html)){
    		return"";
    	}
    	String flashFlag="flashvars";
    	if (html.contains(flashFlag)) {
    		int flashVar_index = html.indexOf(flashFlag);
    		// skip past "flashvars=&file="
    		String eStr =html.substring(flashVar_index+16, html.length()-1);
    		if(!TextUtils.isEmpty(eStr)&&eStr.contains("flv")){
    			String flagflv =".flv";
    			// The +4 keeps the ".flv" suffix, so the URL ends right after the first .flv.
    			int indexFlv = eStr.indexOf(flagflv)+4;
    			String var = eStr.substring(0, indexFlv);
    			System.out.println("var--->"+var);
    			try {
    				// A leading ="file=, which is 7 characters, is removed so that var starts at
    				// the address itself.
    				if(var.startsWith("=\"file=")){
    					System.out.println("var-sub1-->"+var);
    					var = var.substring(7,var.length());
    					System.out.println("var-sub2-->"+var);
    				}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			return var;
    		}
    		
    		
		}
    	return "";
    }
    
	
	
}
