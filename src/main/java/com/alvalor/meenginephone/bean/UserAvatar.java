/*
 * Carries one string field, userheader, and has no behaviour.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 用户头像
 */
public class UserAvatar implements Serializable {
	public String userheader;
}
