/*
 * Holds fields describing one command result; it has no behaviour.
 */
package com.gs.common;

public class ResultData {

	public boolean IsShowCommandResult;
	public int Num;
	public String Message;
	public String ReceiveTime;
	public String commnadName;
}
