package com.ralrofen.sign.activity

import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.go
import com.ralrofen.libs.BaseActivity
import com.ralrofen.sign.R

/** The launcher: a signed-in user goes on to the main tabs, anybody else to sign-up. */
class SplashActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_splash

    override fun initView() {
        val route = if (UserManager.getInstance().getUser() != null) "/main/mainTab" else "/sign/register"
        go(route, this, { finish() })
    }
}
