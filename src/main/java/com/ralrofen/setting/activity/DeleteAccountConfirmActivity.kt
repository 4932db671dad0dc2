/*
 * Confirms deletion of the signed-in account, using a password and reason passed in the launching
 * intent's extras. Both buttons call deleteAccount and differ only in the flag:
 * tvPermanentlyDelete sends 1 and btnConfirm sends 0. The request runs through ioMain and
 * withLoading; success signs the user out and failure shows the error message as a toast.
 */
package com.ralrofen.setting.activity

import android.view.View
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.setting.R

class DeleteAccountConfirmActivity : BaseActivity() {
    private var deleteReason: String = ""
    /**
     * Assigned in initView before any click listener exists, so deleteAccount never sees it
     * uninitialized.
     */
    private lateinit var password: String

    override fun getLayoutId(): Int = R.layout.activity_delete_account_confirm

    override fun initView() {
        toolbar.apply {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                finish()
            }
            center(
                com.ralrofen.common.R.string.setting_disable_delete.string(),
                com.ralrofen.common.R.color.text_theme,
                maxLines = 1
            )
        }
        // A missing extra becomes an empty string through orEmpty, so the request is still sent,
        // with an empty password.
        intent.getStringExtra("disable_account_password").orEmpty().let { password = it }
        intent.getStringExtra("delete_account_reason").orEmpty().let { deleteReason = it }
        initListener()
    }

    private fun initListener() {
        findViewById<View>(R.id.tvPermanentlyDelete).click {
            deleteAccount(deleteReason, password, 1)
        }
        findViewById<View>(R.id.btnConfirm).click {
            deleteAccount(deleteReason, password, 0)
        }
    }

    /**
     * The API takes password first and reason second, which is the reverse of this method's
     * parameter order.
     */
    private fun deleteAccount(deleteReason: String, password: String, isPermanent: Int) {
        ApiService.getApi().deleteAccount(password, deleteReason, isPermanent).compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    {
                        // The success callback only signs out, so this screen leaves it to signOut
                        // to move the user elsewhere.
                        UserManager.getInstance().signOut()
                    },
                    {
                        ToastUtils.textToast(it.message)
                    })
            )
    }
}
