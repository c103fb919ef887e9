/*
 * Holds a line's working-car figures; Jackson maps the JSON "Scale" property onto WorkingCarScale.
 */
package com.gs.easylinemanage.modle;

import org.codehaus.jackson.annotate.JsonProperty;

public class WorkingCarInfo extends BaseObject {
	public String LineName;
	public String CarName;
	public String BusyTime;
	@JsonProperty(value="Scale")
	public double WorkingCarScale;
}
