/*
 * Record of eight string fields, used as the element type by both MyFriends and MyFriendsSearch.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 好友model
 * 
 * 
 */

public class MyFriend implements Serializable {

	public String USERID;
	public String NICKNAME;
	public String HEADIMG;
	public String SIGNMSG;
	public String SEX;
	public String GRADECODE;
	public String CLASSCODE;
	public String AUSERID;

	/**
	 * Leaves all fields null; MyFriends.get and MyFriendsSearch.get return such an object for an
	 * index outside their list.
	 */
	public MyFriend() {
	}

	/**
	 * Arguments are assigned in declared order and all are Strings, so a swapped pair compiles and
	 * lands in the wrong fields.
	 */
	public MyFriend(String uSERID, String nICKNAME, String hEADIMG,
			String sIGNMSG, String sEX, String gRADECODE, String cLASSCODE,
			String aUSERID) {
		super();
		USERID = uSERID;
		NICKNAME = nICKNAME;
		HEADIMG = hEADIMG;
		SIGNMSG = sIGNMSG;
		SEX = sEX;
		GRADECODE = gRADECODE;
		CLASSCODE = cLASSCODE;
		AUSERID = aUSERID;
	}

	@Override
	public String toString() {
		return "MyFriend [USERID=" + USERID + ", NICKNAME=" + NICKNAME
				+ ", HEADIMG=" + HEADIMG + ", SIGNMSG=" + SIGNMSG + ", SEX="
				+ SEX + ", GRADECODE=" + GRADECODE + ", CLASSCODE=" + CLASSCODE
				+ ", AUSERID=" + AUSERID + "]";
	}
	
}
