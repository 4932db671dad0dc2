package com.ralrofen.sign.activity

import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.libs.BaseActivity
import com.ralrofen.sign.R

/** The launcher: a signed-in user goes on to the main tabs, anybody else to sign-up. */
class SplashActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_splash

    /** Loads the profile options (sign-up asks with them) first; goes on whether or not they came. */
    override fun initView() {
        ApiService.api.getProfileOption()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, { TypeConfig.getInstance().updateTypeConfig(it) }, onComplete = ::goOn))
    }

    private fun goOn() {
        val route = if (UserManager.getInstance().getUser() != null) "/main/mainTab" else "/sign/register"
        go(route, this, { finish() })
    }
}
