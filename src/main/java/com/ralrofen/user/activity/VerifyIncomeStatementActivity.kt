package com.ralrofen.user.activity

import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.string

/** What the income verification asks for and how the documents are used. */
class VerifyIncomeStatementActivity : BaseActivity() {
    override fun getLayoutId() = 0

    override fun initView() {
        toolbar.left(R.drawable.icon_back).setOnClickListener { finish() }
        (toolbar.parent as LinearLayout).addView(TextView(this).apply { text = string(R.string.income_statement); setPadding(32, 32, 32, 32) })
    }
}
