/*
 * Named, selectable base for model objects. toString returns the name, so adapters display it, and
 * the fields and selection accessors are all hidden from Jackson mapping.
 */
package com.gs.easylinemanage.modle;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 基础对象：名称与选中状态
 */
public class BaseObject {
	@JsonIgnore
	private String name;
	@JsonIgnore
	private boolean selected = false;

	public BaseObject() {
	}

	public BaseObject(String name) {
		this.name = name;
	}

	@JsonIgnore
	public boolean isSelected() {
		return selected;
	}

	@JsonIgnore
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// An object built with the no-argument constructor has a null name, so this returns null.
		return name;
	}
}
