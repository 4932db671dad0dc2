/*
 * Shows a form for writing a treatment story and posting it to the server. Text callbacks on four
 * required inputs keep completeFieldList up to date, and checkButtonEnable combines that set with
 * the chosen disability and the title to enable the submit button. Submitting builds a map of
 * bracketed story fields and sends it through ApiService, composed with RxUtil.ioMain and
 * withLoading. When the response holds a storyId, the activity posts a TreatmentStoryEvent and
 * finishes. Both the toolbar back icon and the system back button ask before discarding any
 * partial input.
 */
package com.ralrofen.module_center.treatment

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.google.gson.internal.LinkedTreeMap
import com.ralrofen.common.data.StdTreatmentSortManager
import com.ralrofen.common.dialog.BottomSingleChooseDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.TreatmentStoryEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.common.widget.SolveEditTextScrollClash
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.Flog
import com.ralrofen.module_center.R

class AddTreatmentStoryActivity : BaseActivity() {

    private val livingWith by bind<DownArrowItem>(R.id.livingWIth)
    private val etTitle by bind<EditText>(R.id.etTitleStory)
    private val etMyCondition by bind<CountCheckEditText>(R.id.etMyCondition)
    private val etDrugsDosages by bind<CountCheckEditText>(R.id.etDrugsDosages)
    private val etEfficacy by bind<CountCheckEditText>(R.id.etEfficacy)
    private val etSideEffect by bind<CountCheckEditText>(R.id.etSideEffect)
    private val etOtherTreatment by bind<CountCheckEditText>(R.id.etOtherTreatment)
    private val etAdvice by bind<CountCheckEditText>(R.id.etAdvice)
    private val btSubmit by bind<Button>(R.id.btSubmit)
    private val tvAnonymously by bind<TextView>(R.id.tvAnonymously)

    // ids of the required inputs whose text reaches the minimum length
    private val completeFieldList = mutableSetOf<Int>()
    /**
     * The value -1 means nothing has been chosen yet; it is passed to the dialog as the
     * preselected index.
     */
    private var selectedLivingIndex = -1
    /**
     * Holds the value of the chosen entry, not its shown label; while it is empty, the submit
     * button stays disabled.
     */
    private var disabilityValue: String = ""


    override fun getLayoutId(): Int = R.layout.activity_add_treatment_story

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { showBackDialog() }
        toolbar.center(R.string.label_treatment_stories.string(), com.ralrofen.common.R.color.text_theme)
        initEditText()
        btSubmit.click {
            Flog.d("clickbtn")
            submitStory()
        }
        tvAnonymously.click { tvAnonymously.isSelected = !tvAnonymously.isSelected }
        livingWith.setTitleFont(com.ralrofen.libs.R.font.mm_hind_medium)
        livingWith.click { showLivingDialog() }
    }

    /**
     * System back goes through the same discard check as the toolbar icon.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    private fun initEditText() {
        // Condition and dosages need at least 200 trimmed characters, while efficacy and side
        // effects need only 1; other treatment and advice get no callback, so they are optional.
        addEditListener(etMyCondition, 200)
        addEditListener(etDrugsDosages, 200)
        addEditListener(etEfficacy, 1)
        addEditListener(etSideEffect, 1)

        // The title is a plain EditText outside completeFieldList, so checkButtonEnable reads its
        // text directly.
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                checkButtonEnable()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    private fun addEditListener(input: CountCheckEditText, minCount: Int) {
        input.setTextChangeCallback {
            // With 199 trimmed characters the id is removed; at 200 it is added. Because it is a
            // set keyed by view id, repeated adds do not grow it, and size 4 needs four distinct
            // ids.
            if (it.trim().length >= minCount) {
                completeFieldList.add(input.id)
            } else completeFieldList.remove(input.id)
            checkButtonEnable()
        }
        input.editText.setOnTouchListener(SolveEditTextScrollClash(input.editText))
    }

    /**
     * Runs after every tracked text change and after a disability is chosen, so the button follows
     * the latest input.
     */
    fun checkButtonEnable() {
        // all four required inputs, a disability and a title are needed
        btSubmit.isEnabled = completeFieldList.size == 4
                && disabilityValue.isNotEmpty()
                && etTitle.text.trim().isNotEmpty()
    }

    private fun submitStory() {
        val map = HashMap<String, String>()
        // Title and the four required fields are always sent; other treatment, advice and the
        // anonymous flag are added only when present, so otherwise the request omits those keys.
        map["story[title]"] = etTitle.text.trim().toString()
        map["story[disability]"] = disabilityValue
        map["story[details]"] = etMyCondition.textString.trim().toString()
        map["story[dosages]"] = etDrugsDosages.textString.trim().toString()
        map["story[efficacy]"] = etEfficacy.textString.trim().toString()
        map["story[sideEffects]"] = etSideEffect.textString.trim().toString()
        if (etOtherTreatment.textString.trim().toString().isNotEmpty()) {
            map["story[otherTreatments]"] = etOtherTreatment.textString.trim().toString()

        }
        if (etAdvice.textString.trim().toString().isNotEmpty()) {
            map["story[advice]"] = etAdvice.textString.trim().toString()
        }
        if (tvAnonymously.isSelected) {
            // The anonymous flag mirrors the selected state that the tvAnonymously click toggles.
            map["story[anonymous]"] = "1"
        }
        ApiService.api.addTreatmentStory(map)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(
                        onNext = {
                            it as LinkedTreeMap<*, *>
                            if (it.containsKey("storyId")) {
                                // The response is cast to a Gson LinkedTreeMap and storyId to
                                // String; without that key nothing is posted and the form stays
                                // open.
                                val storyId = it["storyId"] as String
                                // Listeners get the new id together with a request to refresh
                                // their data.
                                EventBusHelper.post(
                                        TreatmentStoryEvent(newStoryId = storyId, refreshData = true)
                                )
                                finish()
                            }
                        },
                        onError = { Flog.e(it.message) }
                ))
    }

    private fun showLivingDialog() {
        // Dialog labels come from the entries' keys in this order, so the chosen index looks up
        // the same entry again.
        val sortedMap = StdTreatmentSortManager.getInstance().stdDisabilitySortSortList
        BottomSingleChooseDialog(
                this,
                sortedMap.map { it.key }.toMutableList(),
                selectedLivingIndex,
                title = "LIVING WITH",
                onChoosed = { index ->
                    selectedLivingIndex = index
                    sortedMap[index]?.let {
                        // The entry's value is what gets submitted, while its key becomes the
                        // row's title.
                        disabilityValue = it.value
                        livingWith.setArrowTitle(it.key)
                        checkButtonEnable()
                    }
                }
        ).show()
    }

    private fun showBackDialog() {
        // Any partial input, even just a disability choice or the anonymous toggle, leads to a
        // confirmation; an untouched form closes at once.
        if (completeFieldList.size > 0 || disabilityValue.isNotEmpty() || etTitle.text.trim().isNotEmpty() ||
                etMyCondition.hasContent() || etDrugsDosages.hasContent() || etEfficacy.hasContent() ||
                etSideEffect.hasContent() || etOtherTreatment.hasContent() || etAdvice.hasContent() ||
                tvAnonymously.isSelected
        ) {
            // Cancel only closes the dialog and keeps the form; discard finishes without saving.
            CustomAlertDialog(
                    this,
                    content = "DISCARD YOUR POST?",
                    leftText = "CANCEL",
                    rightText = "DISCARD",
                    leftClick = {},
                    rightClick = { finish() }
            ).show()
        } else finish()
    }

    /**
     * This check does not trim, so whitespace-only text counts as content here but not toward
     * completion.
     */
    private fun CountCheckEditText.hasContent() = this.textString.isNotEmpty()

}
