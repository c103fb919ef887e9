/*
 * Holds one uploaded file's ID, creation time, creator, name, order number and app version
 * details.
 */
package com.gs.easylinemanage.modle;

import java.util.Date;

public class SysUploadFileInfo {

	public int ID;
	 public Date CreateTime;
	 public String Creater;
	 public String FileName;
	 public int OrderNo;
	 public String VersionDesc;
	 public String VersionNo;
	 public String AppName;
	 
}
