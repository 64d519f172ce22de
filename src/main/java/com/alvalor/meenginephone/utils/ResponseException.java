/*
 * A checked exception that carries an error message, with a fixed default message when none is
 * given.
 */
package com.alvalor.meenginephone.utils;

public class ResponseException extends Exception{
	public ResponseException(){
		super("发生错误");
	}
	public ResponseException(String infor){
		super(infor);
	}
}
