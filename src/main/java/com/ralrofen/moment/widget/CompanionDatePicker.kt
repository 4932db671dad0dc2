/*
 * Shows a bottom dialog with year, month, day and hour wheels for picking an hour-precision moment
 * between minDate and maxDate, and passes the chosen Date to result when the right button is
 * tapped. The init block reads the bounds and the starting selection into integer fields. It then
 * builds every wheel's list from year down to hour and points each wheel at the current selection.
 * The select fields are the shared state: each wheel's listener writes its own field and rebuilds
 * the wheels below it. Each rebuild moves its field to the first allowed entry when the old value
 * falls outside the new range.
 */
package com.ralrofen.moment.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ralrofen.common.R
import com.ralrofen.common.widget.datepicker.ArrayWheelAdapter
import com.ralrofen.common.widget.datepicker.WheelView
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.utils.Flog
import com.ralrofen.libs.utils.ScreenUtil
import java.util.Calendar
import java.util.Date

/**
 * minDate must not be later than maxDate; both bounds are inclusive down to the hour, and their
 * minutes are ignored. A null selectedDate starts the wheels at minDate.
 */
class CompanionDatePicker(
  context: Context,
  var title: String,
  var leftBtn: String? = null,
  var rightBtn: String? = null,
  val minDate: Date,
  val maxDate: Date,
  val selectedDate: Date?,
  val result: (Date) -> Unit
) :
  Dialog(context, R.style.MoreDialog) {

  // 当前选中的天
  private var selectDay: Int = 0

  // 当前选中的小时
  private var selectHour: Int = 0

  // 当前选择月份有多少天
  private var selectDaySize: Int = 0

  // 当前选中的月份
  private var selectMonth: Int = 0

  // 当前选中的年份
  private var selectYear: Int = 0

  // 最小年
  private var minYear: Int = 0

  // 最小月
  private var minMonth: Int = 0

  // 最小天
  private var minDay: Int = 0

  // 最小小时
  private var minHour: Int = 0

  // 最大年
  private var maxYear: Int = 0

  // 最大月
  private var maxMonth: Int = 0

  // 最大天
  private var maxDay: Int = 0

  // 最大小时
  private var maxHour: Int = 0
  /**
   * initData must set these before updateYear reads them, or the lateinit access throws.
   */
  private lateinit var maxCalendar: Calendar
  private lateinit var minCalendar: Calendar


  // 天数据
  private val dayList = arrayListOf<String>()

  // 月份数据
  private val monthList = arrayListOf<String>()

  // 年份数据
  private val yearList = arrayListOf<String>()

  // 小时数据
  private val hourList = arrayListOf<String>()
  /**
   * Position in this list equals the Calendar.MONTH value, so indexOf turns a wheel label back
   * into selectMonth, e.g. "Mar" gives 2.
   */
  private val monthName = mutableListOf(
    "Jan", "Feb", "Mar", "Apr", "May", "Jun",
    "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
  )
  /**
   * Position equals HOUR_OF_DAY, e.g. "13:00" sits at 13, which is how the hour listener recovers
   * selectHour.
   */
  private val hourName = mutableListOf(
    "00:00",
    "01:00", "02:00", "03:00", "04:00", "05:00",
    "06:00", "07:00", "08:00", "09:00", "10:00",
    "11:00", "12:00", "13:00", "14:00", "15:00",
    "16:00", "17:00", "18:00", "19:00", "20:00",
    "21:00", "22:00", "23:00"
  )

  private lateinit var mMonthView: WheelView
  private lateinit var mDayView: WheelView
  private lateinit var mYearView: WheelView
  private lateinit var mHourView: WheelView
  private lateinit var mTvTitle: TextView

  init {
    val view = LayoutInflater.from(context)
      .inflate(com.ralrofen.moment.R.layout.dialog_companion_date_picker, null, false)
    setContentView(view)
    // initData runs before the wheels are filled, because updateView reads the calendars and
    // select fields it sets.
    initData()
    mMonthView = view.findViewById(com.ralrofen.moment.R.id.monthView)
    mMonthView.setCyclic(false)
    mDayView = view.findViewById(com.ralrofen.moment.R.id.dayView)
    mDayView.setCyclic(false)
    mYearView = view.findViewById(com.ralrofen.moment.R.id.yearView)
    mYearView.setCyclic(false)
    mHourView = view.findViewById(com.ralrofen.moment.R.id.hourView)
    mHourView.setCyclic(false)

    val tvBack = view.findViewById<TextView>(R.id.tvBack) // 左按钮
    leftBtn?.let {
      tvBack.text = it
    }
    mTvTitle = view.findViewById(R.id.tvTitle) // 标题
    mTvTitle.text = title
    val tvDone = view.findViewById<TextView>(R.id.tvDone) // 右按钮
    rightBtn?.let {
      tvDone.text = it
    }
    // Builds the result from the select fields rather than from the wheels, so the listeners and
    // update methods must keep those fields in step; minutes and seconds are set to zero.
    tvDone.setOnClickListener {
      val calendar = Calendar.getInstance()
      calendar.set(Calendar.YEAR, selectYear)
      calendar.set(Calendar.MONTH, selectMonth)
      calendar.set(Calendar.DAY_OF_MONTH, selectDay)
      calendar.set(Calendar.HOUR_OF_DAY, selectHour)
      calendar.set(Calendar.MINUTE, 0)
      calendar.set(Calendar.SECOND, 0)
      result.invoke(calendar.time)
      dismiss()
    }
    tvBack.setOnClickListener {
      dismiss()
    }
    // Order matters: listeners and styling come first, then the lists are built from year down to
    // hour so each level sees the value already adjusted above it, then initSelected.
    initWheel()
    updateView()
    initSelected()
    // The dialog spans the full screen width and 40% of its height, anchored at the bottom; on a
    // 2000 px tall screen that is 800 px.
    val width = ScreenUtil.getScreenWidth()
    val height = ScreenUtil.getScreenHeight() * 0.4f
    val contentView = findViewById<ViewGroup>(R.id.lnlContent)
    contentView.measure(0, 0)
    window!!.setLayout(width, height.toInt())
    window!!.setGravity(Gravity.BOTTOM)
    setCanceledOnTouchOutside(true)
  }

  private fun initWheel() {
    setWheelStyle(mMonthView)
    setWheelStyle(mDayView)
    setWheelStyle(mYearView)
    setWheelStyle(mHourView)
    // A year change can shrink the month range, so months, days and hours are rebuilt in that
    // order, and each may move its own select field into range.
    mYearView.setOnItemSelectedListener { index, item ->
      selectYear = yearList[index].toInt()
      updateMonths()
      updateDays()
      updateHours()
      Flog.e("===$selectYear==")
    }
    // Month labels map back through monthName, not the wheel index, because the month list may
    // start later than Jan.
    mMonthView.setOnItemSelectedListener { index, item ->
      selectMonth = monthName.indexOf(item)
      updateDays()
      updateHours()
      Flog.e("===$selectMonth==")
    }
    // Matches the label against both unpadded and zero-padded forms of 0..31; "07" matches at i =
    // 7 and "21" at i = 21.
    mDayView.setOnItemSelectedListener { index, item ->
      for (i in 0..31) {
        if (item == "$i" || item == "0$i") {
          selectDay = i
        }
      }
      updateHours()
      Flog.e("===$selectDay==")
    }
    mHourView.setOnItemSelectedListener { index, item ->
      selectHour = hourName.indexOf(item)
    }
  }

  /**
   * Moves each wheel to the adapter entry equal to the current select value; month is compared by
   * name, day and hour in padded and unpadded form, e.g. selectHour 8 matches "08:00".
   */
  private fun initSelected() {
    var itemsCount = (mYearView.adapter as ArrayWheelAdapter).itemsCount
    for (i in 0 until itemsCount) {
      if ((mYearView.adapter as ArrayWheelAdapter).getItem(i) == selectYear.toString()) {
        mYearView.currentItem = i
      }
    }


    itemsCount = (mMonthView.adapter as ArrayWheelAdapter).itemsCount
    for (i in 0 until itemsCount) {
      if ((mMonthView.adapter as ArrayWheelAdapter).getItem(i) == monthName[selectMonth]) {
        mMonthView.currentItem = i
      }
    }

    itemsCount = (mDayView.adapter as ArrayWheelAdapter).itemsCount
    for (i in 0 until itemsCount) {
      val item = (mDayView.adapter as ArrayWheelAdapter).getItem(i)
      if (item == "0$selectDay" || item == "$selectDay") {
        mDayView.currentItem = i
      }
    }

    itemsCount = (mHourView.adapter as ArrayWheelAdapter).itemsCount
    for (i in 0 until itemsCount) {
      val item = (mHourView.adapter as ArrayWheelAdapter).getItem(i)
      if (item == "0$selectHour:00" || item == "$selectHour:00") {
        mHourView.currentItem = i
      }
    }


  }

  /*--------------------初始化数据------------------------*/
  private fun initData() {
    minCalendar = Calendar.getInstance()
    minCalendar.time = minDate
    maxCalendar = Calendar.getInstance()
    maxCalendar.time = maxDate
    minHour = minCalendar.get(Calendar.HOUR_OF_DAY)
    minDay = minCalendar.get(Calendar.DAY_OF_MONTH)
    minMonth = minCalendar.get(Calendar.MONTH)
    minYear = minCalendar.get(Calendar.YEAR)

    maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH)
    maxMonth = maxCalendar.get(Calendar.MONTH)
    maxYear = maxCalendar.get(Calendar.YEAR)
    maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY)
    // The starting selection is copied as is; updateView later moves month, day and hour into
    // range.
    if (selectedDate == null) {
      selectDay = minCalendar.get(Calendar.DAY_OF_MONTH)
      selectMonth = minCalendar.get(Calendar.MONTH)
      selectYear = minCalendar.get(Calendar.YEAR)
      selectHour = minCalendar.get(Calendar.HOUR_OF_DAY)
    } else {
      val selectedCalendar = Calendar.getInstance()
      selectedCalendar.time = selectedDate
      selectDay = selectedCalendar.get(Calendar.DAY_OF_MONTH)
      selectMonth = selectedCalendar.get(Calendar.MONTH)
      selectYear = selectedCalendar.get(Calendar.YEAR)
      selectHour = selectedCalendar.get(Calendar.HOUR_OF_DAY)
    }

  }

  /*--------------------初始化年月日时分------------------------*/
  private fun updateView() {
    updateYear()
    updateMonths()
    updateDays()
    updateHours()
  }

  private fun updateYear() {
    yearList.clear()
    val minYear = minCalendar.get(Calendar.YEAR)
    // One is added because until excludes its end, so min 2022 and max 2024 yield "2022", "2023",
    // "2024".
    val maxYear =
      maxCalendar.get(Calendar.YEAR) + 1
    for (i in minYear until maxYear) {
      yearList.add("$i")
    }
    mYearView.adapter = ArrayWheelAdapter(yearList)
    val index = yearList.indexOf("$selectYear")
    // If selectYear is not in the list, the wheel keeps whatever position the new adapter gives
    // it.
    if (index >= 0) {
      mYearView.currentItem = index
    }
  }

  private fun updateMonths() {
    monthList.clear()
    // Within one year the months run from minMonth to maxMonth inclusive, and subList throws if
    // minMonth is after maxMonth. Otherwise the first year starts at minMonth, the last ends at
    // maxMonth, and years between show all twelve; Mar 2023 to Feb 2024 with 2023 selected gives
    // Mar..Dec.
    if (minYear == maxYear) { // 同年
      monthList.addAll(monthName.subList(minMonth, maxMonth + 1))
    } else {
      if (selectYear == minYear) { // 选择了第一年

        monthList.addAll(monthName.subList(minMonth, monthName.size))
      } else if (selectYear == maxYear) { // 选择了最后一年
        monthList.addAll(monthName.subList(0, maxMonth + 1))
      } else { // 中间年
        monthList.addAll(monthName.subList(0, monthName.size))
      }
    }
    mMonthView.adapter = ArrayWheelAdapter(monthList)
    val index = monthList.indexOf((monthName[selectMonth]))
    if (index >= 0) {
      mMonthView.currentItem = index
    } else {
      // When the old month is missing, e.g. Jan after switching to 2023 in that example, the first
      // entry is shown and selectMonth becomes 2.
      mMonthView.currentItem = 0
      selectMonth = monthName.indexOf((mMonthView.adapter as ArrayWheelAdapter).getItem(0))
    }
  }

  private fun updateDays() {
    dayList.clear()
    // Refreshes selectDaySize for the chosen year and month; the return value is not used here.
    getDayFromYearAndMonth()
    // Labels are always two digits. The split mirrors the months: a single shared month runs
    // minDay..maxDay, the first month minDay..month length, the last month 1..maxDay, and any
    // other month 1..month length.
    if (minYear == maxYear && minMonth == maxMonth) { // 同月
      for (i in minDay..maxDay) {
        if (i < 10) {
          dayList.add("0$i")
        } else {
          dayList.add("$i")
        }
      }
    } else { // 不同月
      if (selectYear == minYear && selectMonth == minMonth) { // 选择了第一个月
        for (i in minDay..selectDaySize) {
          if (i < 10) {
            dayList.add("0$i")
          } else {
            dayList.add("$i")
          }
        }
      } else { // 选择了最后的月 或 中间月
        if (selectYear == maxYear && selectMonth == maxMonth) {
          for (i in 1..maxDay) {
            if (i < 10) {
              dayList.add("0$i")
            } else {
              dayList.add("$i")
            }
          }
        } else {
          for (i in 1..selectDaySize) {
            if (i < 10) {
              dayList.add("0$i")
            } else {
              dayList.add("$i")
            }
          }
        }
      }
    }
    mDayView.adapter = ArrayWheelAdapter(dayList)
    val dayText = if (selectDay < 10) {
      "0$selectDay"
    } else {
      "$selectDay"
    }
    val index = dayList.indexOf(dayText)
    if (index >= 0) {
      mDayView.currentItem = index
    } else {
      mDayView.currentItem = 0
      // Falls back to the first day; only labels below 10 start with zero, so removing zeros turns
      // "05" into 5 without touching other digits.
      val itemString = dayList.first()
      selectDay = if (itemString.startsWith("0")) {
        itemString.replace("0", "").toInt()
      } else {
        itemString.toInt()
      }
    }
  }


  private fun updateHours() {
    hourList.clear()
    // Hours follow the same pattern one level down, keyed on a whole-day match with a bound; with
    // minHour 9 on the first day the list is "09:00".."23:00".
    if (minYear == maxYear && minMonth == maxMonth && minDay == maxDay) { // 同天
      hourList.addAll(hourName.subList(minHour, maxHour + 1))
    } else { // 不是同天
      if (selectYear == minYear && selectMonth == minMonth && selectDay == minDay) { // 最小选中值
        hourList.addAll(hourName.subList(minHour, hourName.size))
      } else {
        if (selectYear == maxYear && selectMonth == maxMonth && selectDay == maxDay) { // 最大选中值
          hourList.addAll(hourName.subList(0, maxHour + 1))
        } else { // 中间选中值
          hourList.addAll(hourName)
        }
      }
    }
    mHourView.adapter = ArrayWheelAdapter(hourList)
    val dayText = if (selectHour < 10) {
      "0$selectHour:00"
    } else {
      "$selectHour:00"
    }
    val index = hourList.indexOf(dayText)
    if (index >= 0) {
      mHourView.currentItem = index
    } else {
      mHourView.currentItem = 0
      // Takes the hour part of the first label; replaceFirst turns "00" into "0", so midnight
      // parses to 0.
      val itemString = hourList.first().split(":").first()
      selectHour = if (itemString.startsWith("0")) {
        itemString.replaceFirst("0", "").toInt()
      } else {
        itemString.toInt()
      }
    }
  }

  // 根据年月获取一个月的天数
  private fun getDayFromYearAndMonth(): Int {
    val calendar = Calendar.getInstance()
    // Sets day 0 of the following month, which the lenient Calendar rolls back to the last day of
    // the selected month: Feb 2024 becomes 29 Feb, so the maximum read is 29. For December, month
    // 12 rolls into January of the next year and day 0 back to 31 Dec.
    calendar[selectYear, selectMonth + 1] = 0 // can get maximum
    selectDaySize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    return selectDaySize
  }

  /**
   * Gives every wheel the same look: a hidden divider, six visible rows with triple line spacing,
   * text size 14, theme colors for the centre and outer rows, fading outer rows and the
   * mm_hind_regular font.
   */
  private fun setWheelStyle(wheelView: WheelView) {
    wheelView.setDividerColor(0)
    wheelView.setDividerWidth(0)
    wheelView.setItemsVisibleCount(6)
    wheelView.setTextColorCenter(context.color(R.color.text_theme))
    wheelView.setTextColorOut(context.color(R.color.text_sub_theme))
    wheelView.setTextSize(14f)
    wheelView.setLineSpacingMultiplier(3f)
    wheelView.setAlphaGradient(true)
    wheelView
      .setTypeface(
        ResourcesCompat.getFont(
          BaseApplication.gContext,
          com.ralrofen.libs.R.font.mm_hind_regular
        )
      )
  }

}
