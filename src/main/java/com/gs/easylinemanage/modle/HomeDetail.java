/*
 * Describes one display entry: an id, integer IDs for the title, description and image, a title
 * colour, and a comma-separated argument string. The two constructors differ only in taking a
 * title ID or a title string. Both derive descriptionArgs from the id and MyUtil.Range, and
 * afterwards every field is read and written through plain getters and setters.
 */
package com.gs.easylinemanage.modle;

import com.gs.common.MyUtil;

public class HomeDetail {
	private int titleId, descriptionId, imageViewId;
	private String title, description, descriptionArgs;
	private int id;
	private int titleColor;

	public HomeDetail(int id, int titleId, int descriptionId, int imageViewId, int titleColor) {
		super();
		this.id = id;
		setTitleId(titleId);
		setDescriptionId(descriptionId);
		setImageViewId(imageViewId);
		setTitleColor(titleColor);
		// The id sets how many ",0" parts follow MyUtil.Range: ids 1, 2 and 4 get one, id 3 gets
		// two and id 5 gets none. If Range is 7 and the id is 3, the result is "7,0,0". Any other
		// id leaves descriptionArgs null.
		switch (id) {
		case 1:
		case 2:
		case 4:
			descriptionArgs = MyUtil.Range + ",0";
			break;
		case 3:
			descriptionArgs = MyUtil.Range + ",0,0";
			break;
		case 5:
			descriptionArgs = MyUtil.Range + "";
			break;
		}

	}

	public HomeDetail(int id, String title, int descriptionId, int imageViewId, int titleColor) {
		super();
		this.id = id;
		setTitle(title);
		setDescriptionId(descriptionId);
		setImageViewId(imageViewId);
		setTitleColor(titleColor);
		// The same id rule as in the other constructor; titleId stays 0 here.
		switch (id) {
		case 1:
		case 2:
		case 4:
			descriptionArgs = MyUtil.Range + ",0";
			break;
		case 3:
			descriptionArgs = MyUtil.Range + ",0,0";
			break;
		case 5:
			descriptionArgs = MyUtil.Range + "";
			break;
		}
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public int getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(int descriptionId) {
		this.descriptionId = descriptionId;
	}

	public int getImageViewId() {
		return imageViewId;
	}

	public void setImageViewId(int imageViewId) {
		this.imageViewId = imageViewId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public String getDescriptionArgs() {
		return descriptionArgs;
	}

	/**
	 * Replaces the derived argument string. A later setId does not rebuild it.
	 */
	public void setDescriptionArgs(String descriptionArgs) {
		this.descriptionArgs = descriptionArgs;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
