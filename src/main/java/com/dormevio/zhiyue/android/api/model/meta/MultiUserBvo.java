/*
 * Holds a titled list of users with a userType string and can join their user ids into one
 * semicolon-separated string.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class MultiUserBvo implements Serializable {
    /**
     * STRENGTH and NEW are the string constants "1" and "2", and userType is a String of the same
     * kind.
     */
    public static final String STRENGTH = "1";
    public static final String NEW = "2";

    String title;
	String userType;
	List<VoUserMe> users;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VoUserMe> getUsers() {
		return users;
	}
	
	public void setUsers(List<VoUserMe> users) {
		this.users = users;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	public String getMultiUserIds() {
		String ids = "";
		// The user ids "u1", "u2" and "u3" give "u1;u2;u3". A null or empty list gives "".
		if (users != null && users.size() > 0) {
			for(VoUserMe user : users) {
				if (StringUtils.isNotBlank(ids)) {
					ids = ids + ";" + user.getUserId();
				} else {
					ids = user.getUserId();
				}
			}
		}
		return ids;
	}

}
