/*
 * Edits or creates one work-experience entry, with job title, company, start and end month and
 * year, a description and a highlight flag, and sends it to the server. initView reads an optional
 * entity from the intent, fills the views and the current* date strings from it, then wires the
 * listeners. Each text change or wheel pick calls bindSaveBtnStatus, which enables saving only
 * when the description reaches minLimit characters after leading whitespace and both years are
 * set. The four list builders read the current* fields, so each wheel offers only values that keep
 * the start before the end and neither after the current month. saveVitaeWork builds a form map
 * and calls saveVitae when there is no id and updateVitae otherwise, closing the screen on
 * success.
 */
package com.ralrofen.module_center.mycareer

import android.annotation.SuppressLint
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.data.entity.VitaeWorkEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.CustomSingleWheelBottomDialog
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.setStartDrawable
import com.ralrofen.common.extend.showDialogFragment
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.common.widget.SolveEditTextScrollClash
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.module_center.R
import java.util.Calendar
import kotlin.math.min

/**
 * Function:编辑故事
 */
class EditStoryActivity : BaseActivity() {
    private val jobTitle: DownArrowItem by bind(R.id.jobTitle)
    private val companyName: DownArrowItem by bind(R.id.companyName)
    private val startMonth: DownArrowItem by bind(R.id.startMonth)
    private val startYear: DownArrowItem by bind(R.id.startYear)
    private val endMonth: DownArrowItem by bind(R.id.endMonth)
    private val endYear: DownArrowItem by bind(R.id.endYear)
    private val etContent: CountCheckEditText by bind(R.id.etStoryContent)
    private val saveBtn: Button by bind(R.id.saveBtn)
    private val tvHighLight: TextView by bind(R.id.tvHighLight)
    private val back: ImageView by bind(R.id.ivBack)

    // 旧内容
    private var oldContent: String = ""
    /**
     * Entry passed in under "career_item_model". Its id decides between create and update in
     * saveVitaeWork, and when it is null every field starts empty.
     */
    private var vitaeWorkEntity: VitaeWorkEntity? = null

    private var isHighLight: Boolean = false
    /**
     * Selected dates kept as strings, such as month "3" and year "2021". Each picker callback
     * updates one of them, and the list builders read them to bound the other wheels.
     */
    private var currentStartMonth: String? = null
    private var currentStartYear: String? = null
    private var currentEndMonth: String? = null
    private var currentEndYear: String? = null
    /**
     * Minimum description length, counted after leading whitespace, that bindSaveBtnStatus
     * requires before saving is allowed.
     */
    private var minLimit = 50

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_story
    }

    override fun initView() {
        // The as? cast yields null when the extra is missing or of another type, so the screen
        // then opens empty.
        vitaeWorkEntity = intent.getSerializableExtra("career_item_model") as? VitaeWorkEntity
        etContent.setOnTouchListener(SolveEditTextScrollClash(etContent.editText))
        bindDefaultView()
        bindAction()
    }

    @SuppressLint("SetTextI18n")
    private fun bindDefaultView() {
        // Without an entity there is nothing to prefill, and the save button keeps its state from
        // the layout.
        val vai = vitaeWorkEntity ?: return
        // Dates are split on '-', so "2020-07-01" gives ["2020","07","01"]: index 0 is the year,
        // index 1 the month, and the day is ignored.
        val startDate = vai.jobStartDate?.split("-")
        val endDate = vai.jobEndDate?.split("-")
        jobTitle.setArrowTitle(vai.jobName ?: "")
        companyName.setArrowTitle(vai.companyName ?: "")

        // A missing month falls back to "01", while a missing year stays empty, which keeps saving
        // disabled until a year is chosen.
        val sMonth = startDate?.getOrNull(1) ?: "01"
        val sYear = startDate?.getOrNull(0) ?: ""
        val eMonth = endDate?.getOrNull(1) ?: "01"
        val eYear = endDate?.getOrNull(0) ?: ""

        this.currentStartMonth = sMonth
        this.currentStartYear = sYear
        this.currentEndMonth = eMonth
        this.currentEndYear = eYear

        // Only the value 1 counts as highlighted; any other value, null included, reads as false.
        isHighLight = vai.isHighlight == 1

        startMonth.setArrowTitle(sMonth)
        startYear.setArrowTitle(sYear)
        endMonth.setArrowTitle(eMonth)
        endYear.setArrowTitle(eYear)

        // Kept as the baseline that backCall compares against to decide whether to ask before
        // leaving.
        oldContent = vai.jobDescription ?: ""
        etContent.setContent(oldContent)
        bindHighLight()
        // The listeners are attached only later, in bindAction, so filling the fields above does
        // not re-enable the button.
        saveBtn.isEnabled = false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindAction() {
        // Editing the title or company only re-runs the save check; neither value is part of the
        // enable rule.
        jobTitle.inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: android.text.Editable?) {
                bindSaveBtnStatus()
            }
        })
        // Assigning the array replaces any filters already set, capping input at 100 characters
        // and passing it through the emoji filter.
        jobTitle.inputView.filters = arrayOf(LengthInputFilter(100),EmojiInputFilter())

        companyName.inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: android.text.Editable?) {
                bindSaveBtnStatus()
            }
        })
        companyName.inputView.filters = arrayOf(LengthInputFilter(100),EmojiInputFilter())

        etContent.setTextChangeCallback {
            bindSaveBtnStatus()
            // 处理内容文本输入框
        }
        // These limits drive the counter widget; the save rule checks minLimit on its own.
        etContent.setMaxLimitLength(1000)
        etContent.setMinLimitLength(50)

        // Only the flag and its icon change here; bindSaveBtnStatus is not called, so toggling the
        // highlight alone does not enable saving.
        tvHighLight.setOnClickListener {
            isHighLight = !isHighLight
            bindHighLight()
        }

        saveBtn.click {
            saveVitaeWork(vitaeWorkEntity?.id)
        }

        startMonth.inputView

        startMonth.lLContentView.click {
            val monthList = bindStartMonthList()
            // The wheel opens at the index of the current value. A prefilled month such as "07"
            // does not equal the list entry "7", so the wheel then opens on the first entry.
            showDialogFragment(
                CustomSingleWheelBottomDialog.obtainDialog(monthList, null, findPosition(monthList, currentStartMonth)) {
                    currentStartMonth = it
                    startMonth.setArrowTitle(it)
                    bindSaveBtnStatus()
                })
        }
        startYear.lLContentView.click {
            // Years are built ascending and then reversed, so the newest year shows first.
            val monthList = bindStartYearList().reversed().toMutableList()
            showDialogFragment(
                CustomSingleWheelBottomDialog.obtainDialog(monthList, null,  findPosition(monthList, currentStartYear)) {
                    currentStartYear = it
                    startYear.setArrowTitle(it)
                    bindSaveBtnStatus()
                })
        }
        endMonth.lLContentView.click {
            val monthList = bindEndMonthList()
            showDialogFragment(CustomSingleWheelBottomDialog.obtainDialog(monthList, null, findPosition(monthList, currentEndMonth)) {
                currentEndMonth = it
                endMonth.setArrowTitle(it)
                bindSaveBtnStatus()
            })
        }
        endYear.lLContentView.click {
            val monthList = bindEndYearList().reversed().toMutableList()
            showDialogFragment(CustomSingleWheelBottomDialog.obtainDialog(monthList, null, findPosition(monthList, currentEndYear)) {
                currentEndYear = it
                endYear.setArrowTitle(it)
                bindSaveBtnStatus()
            })
        }

        back.click {
            backCall()
        }
    }

    /**
     * Only the description is compared with oldContent; when it matches, the screen closes without
     * a prompt.
     */
    private fun backCall() {
        val nowContent = etContent.getTextString()
        if (oldContent == nowContent) {
            finish()
            return
        }
        // The dialog is told whether saving is possible. Its first action clicks save only when
        // the button is enabled, and the other action closes the screen and discards the edits.
        val dialog = CustomAlertDialog.getDiscardDialog(this, saveBtn.isEnabled, {
            if (saveBtn.isEnabled) saveBtn.performClick()
        }) {
            finish()
        }
        dialog.show()
    }

    /**
     * Hardware back goes through the same unsaved-content check as the toolbar arrow.
     */
    override fun onBackPressed() {
        backCall()
    }

    /**
     * Linear scan for an exact string match that returns the first matching index, or 0 when the
     * key is null or absent.
     */
    private fun findPosition(monthList: MutableList<String>, keyStr: String?): Int {
        monthList.forEachIndexed { index, s ->
            if (s == keyStr) return index
        }
        return 0
    }

    private fun bindStartMonthList(): MutableList<String> {
        val monthList = mutableListOf<String>()

        val sy = currentStartYear
        val ey = currentEndYear
        val em = currentEndMonth

        var endMonth = 12
        // When both years are equal, the months are capped by the end month: an end of 2021-05
        // with start year 2021 gives 1..5, and an unparsable end month caps them at 1.
        if (sy == ey && !sy.isNullOrEmpty() && !ey.isNullOrEmpty()) {
            if (!em.isNullOrEmpty()) {
                endMonth = em.toIntOrNull() ?: 1
            }
        }
        // 如果是今年
        val calendar = Calendar.getInstance()
        val nowMonth = calendar.get(Calendar.MONTH) + 1
        val nowYear = calendar.get(Calendar.YEAR)
        // A start in the current year is also capped at the current month.
        if (nowYear.toString() == sy) {
            endMonth = min(endMonth, nowMonth)
        }

        for (i in 1..endMonth) monthList.add(i.toString())

        return monthList
    }

    private fun bindStartYearList(): MutableList<String> {
        val yearList = mutableListOf<String>()

        val calendar = Calendar.getInstance()
        val nowYear = calendar.get(Calendar.YEAR)
        val nowMonth = calendar.get(Calendar.MONTH) + 1
        // The window covers 100 years, from nowYear-99 up to lastYear.
        var firstYear = nowYear - 99
        var lastYear = nowYear

        val ey = currentEndYear
        val sm = currentStartMonth

        if (!ey.isNullOrEmpty()) {
            // A chosen end year becomes the latest start year offered.
            lastYear = ey.toInt()
        }
        // If the chosen start month is later than this month and the range would end this year,
        // this year is dropped; in March with start month 10, the list ends at last year.
        if (sm?.toIntOrNull() ?: 0 > nowMonth && lastYear == calendar.get(Calendar.YEAR)) {
            lastYear = calendar.get(Calendar.YEAR) - 1
        }

        for (i in firstYear..lastYear) yearList.add(i.toString())
        return yearList
    }

    private fun bindEndMonthList(): MutableList<String> {
        val monthList = mutableListOf<String>()

        val calendar = Calendar.getInstance()
        val nowYear = calendar.get(Calendar.YEAR)

        val sy = currentStartYear
        val ey = currentEndYear
        val sm = currentStartMonth

        var firstMonth = 1
        var endMonth = 12


        // In the same year, end months begin at the start month; otherwise a start in the current
        // year also begins them at the start month.
        if (sy == ey && !sy.isNullOrEmpty() && !ey.isNullOrEmpty() && !sm.isNullOrEmpty()) {
            firstMonth = sm.toIntOrNull() ?: 1
        } else if (nowYear.toString() == sy) {
            firstMonth = sm?.toIntOrNull() ?: 1
        }

        // If the start or end year is the current year, end months stop at this month. In June
        // with a start of March this year, the list is 3..6; when firstMonth exceeds endMonth, the
        // list is empty.
        if (nowYear.toString() == ey) {
            endMonth = calendar.get(Calendar.MONTH) + 1
        }

        if (sy == nowYear.toString()) {
            endMonth = calendar.get(Calendar.MONTH) + 1
        }

        for (i in firstMonth..endMonth) monthList.add(i.toString())
        return monthList
    }

    private fun bindEndYearList(): MutableList<String> {
        val yearList = mutableListOf<String>()

        val calendar = Calendar.getInstance()
        val nowYear = calendar.get(Calendar.YEAR)
        var firstYear = nowYear - 99
        var lastYear = nowYear

        val sy = currentStartYear
        val em = currentEndMonth
        val sm = currentStartMonth

        if (!sy.isNullOrEmpty()) {
            // End years begin at the start year, or the year after it when the end month is
            // earlier than the start month: a start of 2019-08 with end month 3 offers 2020
            // onward.
            firstYear = sy.toInt()
            if (!em.isNullOrEmpty() && !sm.isNullOrEmpty() && em.toInt() < sm.toInt()) {
                firstYear = sy.toInt() + 1
            }
        }
        val nowMonth = calendar.get(Calendar.MONTH) + 1
        // Same rule as for start years, applied to the chosen end month.
        if (currentEndMonth?.toIntOrNull() ?: 0 > nowMonth && lastYear == calendar.get(Calendar.YEAR)) {
            lastYear = calendar.get(Calendar.YEAR) - 1
        }

        for (i in firstYear..lastYear) yearList.add(i.toString())
        return yearList
    }

    private fun bindHighLight() {
        if (!isHighLight) {
            tvHighLight.setStartDrawable(com.ralrofen.common.R.drawable.check_box_un)
        } else {
            tvHighLight.setStartDrawable(com.ralrofen.common.R.drawable.check_box_checked)
        }
    }

    fun bindSaveBtnStatus() {
        val content = etContent.getTextString()
        // Leading spaces do not count toward the minimum, and months are not checked because they
        // default to "01" when saving.
        saveBtn.isEnabled = content.trimStart().length >= minLimit && startYear.getArrowTitleText().isNotEmpty() && endYear.getArrowTitleText().isNotEmpty()
    }

    private fun saveVitaeWork(id: String? = null) {
        showLoading()
        val paramsMap = HashMap<String, String>()


        // Title, company and description are sent only when non-empty after trimming leading
        // whitespace; otherwise their keys are left out.
        val title = jobTitle.getInputText().trimStart().toString()
        if (title.isNotEmpty()) paramsMap["experience[jobName]"] = title

        val company = companyName.getInputText().trimStart().toString()
        if (company.isNotEmpty()) paramsMap["experience[companyName]"] = company

        val content = etContent.getTextString().trimStart().toString()
        if (content.isNotEmpty()) paramsMap["experience[jobDescription]"] = content

        // Empty month labels are set to "01" before the dates are built, and the label on screen
        // changes as well.
        if (startMonth.getArrowTitleText().isEmpty()) startMonth.setArrowTitle("01")
        if (endMonth.getArrowTitleText().isEmpty()) endMonth.setArrowTitle("01")

        // Dates are sent as year-MM-01, so month "3" is padded to "03", giving "2021-03-01".
        paramsMap["experience[jobStartDate]"] =
            "${startYear.getArrowTitleText()}-${startMonth.getArrowTitleText().padStart(2, '0')}-01"


        paramsMap["experience[jobEndDate]"] =
            "${endYear.getArrowTitleText()}-${endMonth.getArrowTitleText().padStart(2, '0')}-01"

        // The id is sent only when updating an existing entry.
        if (!id.isNullOrEmpty()) paramsMap["experience[id]"] = id


        paramsMap["experience[isHighlight]"] = if(isHighLight)"1" else "0"


        // With no id, saveVitae creates a new entry; otherwise updateVitae changes the existing
        // one. Success closes the screen, and onComplete hides the loading indicator shown at the
        // start of this method.
        if (id.isNullOrEmpty()) {
            ApiService.getApi().saveVitae(paramsMap)
                    .compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this, successFun = {
                        finish()
                    }, onComplete = {
                        dismissLoading()
                    }))
        } else {
            ApiService.getApi().updateVitae(paramsMap)
                    .compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this, successFun = {
                        finish()
                    }, onComplete = {
                        dismissLoading()
                    }))
        }
    }
}
