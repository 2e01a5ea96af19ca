/*
 * Holds one alarm's name and status as strings, set through the setters or the two-argument
 * constructor.
 */
package com.talmelix.mobile.mtoc.json;

public class AlarmBean {

	String Alarm;
	String Status;

	public String getAlarm() {
		return Alarm;
	}

	public void setAlarm(String alarm) {
		Alarm = alarm;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	
	public AlarmBean(){
		
	}
	public AlarmBean(String alarm, String status) {
		super();
		Alarm = alarm;
		Status = status;
	}

}
