package com.lorsatec.sdk.cloud.web;

/**
 * Callbacks for web login and camera enroll reports; failures carry a JswOmgWebFailEnum code.
 */
public interface OnOmgWebListener {

	/**
	 * Login Omg Report Success CallBack
	 */
	void onLoginSuccess();
	
	
	/**
	 * Login Omg Report Fail CallBack
	 * @param failType 
	 */
	void onLoginFail(JswOmgWebFailEnum failType);
	
	
	/**
	 * Report Camera Enroll Success CallBack
	 */
	void onEnrollSuccess();
	
	
	/**
	 * Report Camera Enroll Fail CallBack
	 * @param failType 
	 */
	void onEnrollFail(JswOmgWebFailEnum failType);
}
