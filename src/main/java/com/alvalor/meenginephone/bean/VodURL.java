/*
 * Holds a video URL and an online flag, which start as an empty URL and "0".
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 视频的网址
 */
public class VodURL implements Serializable {
	public String url = "";
	public String isOnline = "0"; //是否有服务器，1为有，0为没有
}
