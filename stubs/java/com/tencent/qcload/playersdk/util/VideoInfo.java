package com.tencent.qcload.playersdk.util;

/**
 * Stand-in for the Tencent Cloud player's VideoInfo: one source of a video.
 */
public class VideoInfo {

	public enum VideoType {
		MP4
	}

	public String description;
	public VideoType type;
	public String url;
}
