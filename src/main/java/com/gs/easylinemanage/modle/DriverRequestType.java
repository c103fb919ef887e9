/*
 * Pairs a task ID with its name; printing an instance shows the name.
 */
package com.gs.easylinemanage.modle;

public class DriverRequestType {

	public String TaskName;
	public int TaskID;

	@Override
	public String toString() {
		return TaskName;
	}
}
