/*
 * Logs in with a user name and password by overriding Login.login to call ZhiyueModel.login on the
 * application's model.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;

public class VipLogin extends Login {
	
	final String userName;
	
	final String password;
	
	/**
	 * 智阅用户登陆
	 * 本类的 callback 参考：
	 * @see Login#Login(ZhiyueApplication)
	 * @param userName
	 * @param password
	 */
	public VipLogin(ZhiyueApplication application, String userName, String password) {
		super(application);
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected AppStartup login() throws Exception {
		// The startup arguments and the nav and fixNav flags are read from the application when
		// login runs, not at construction.
		return this.application.getZhiyueModel().login(userName, password, this.application.appStartupArgs(), this.application.isNav(), this.application.isFixNav());
	}
}
