/*
 * Holds an image ratio and dimension string, plus a note and its noteUser.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class EntityBvo implements Serializable {
	protected String imgRatio;
	protected String imgDim;
	private String note;
    private UserInfo noteUser;

    public UserInfo getNoteUser() {
        return noteUser;
    }

    public void setNoteUser(UserInfo noteUser) {
        this.noteUser = noteUser;
    }

    public String getImgDim() {
		return imgDim;
	}

	public void setImgDim(String imgDim) {
		this.imgDim = imgDim;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * A null argument changes nothing. If the underscore comes after the first character, the text
	 * is split there: "ab_cd" gives imgRatio "ab" and imgDim "cd". Otherwise imgRatio takes the
	 * whole string and imgDim keeps its old value.
	 */
	public void setImgRatio(String imgRatio) {
		if (imgRatio != null) {
			this.imgRatio = imgRatio;
			int idx = imgRatio.indexOf('_');
			if (idx > 0) {
				if (imgRatio.length() > idx)
					imgDim = imgRatio.substring(idx + 1);
				this.imgRatio = imgRatio.substring(0, idx);
			}
		}
	}

}
