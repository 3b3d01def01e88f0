/*
 * Carries login and token data such as user identity, token, base URL, expiry, failure count and
 * migration status, plus a nested RegisterInfo, and getTag names it data.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

/**
 * 로그인, 토큰 정보 
 *
 */
public class AuthInfo extends AClassTag {

 	public String useExpiration;
	public String userNo;
	public String token;
	public String loginTime;
	public String dupMessage;
	public String userId;
	public String baseUrl;
	public String nickname;
	public String syncSystem;
	public String userName;
	public int loginFailCount;
	public String userType;
	public String userEmail;
	public String migrationStatus;
	public RegisterInfo registerResult;
	
	@Override
	public String getTag() {
		return "data";
	}
	
}
