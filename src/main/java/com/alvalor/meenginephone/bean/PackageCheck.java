/*
 * Wraps a single public string field named like the class itself.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 检测当前课程库的使用权限（成功代表可使用课程库，失败表示使用已过期）
 * 
 */

public class PackageCheck implements Serializable {

	public String PackageCheck;

}
