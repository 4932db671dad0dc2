/*
 * Renders one profile section row in a multi-type list. The item passed in is a section key
 * string, and it picks both the icon and a builder method that turns coded fields of userEntity
 * into readable text through TypeConfig lookups. Each builder passes its pieces through
 * addCommaIfNotEmpty, so non-empty pieces are joined with ", ", and then trims the trailing
 * separator with removeLastComma. A row whose text comes out empty is hidden, and that result is
 * folded into fillInYourInfo, which is pushed to the owning UserProfileAdapter.
 */
package com.ralrofen.user.adapter.userprofile

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.getMultiData
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

/**
 * userEntity is a var, and the builders read it at bind time, so assigning a new entity affects
 * the next convert call.
 */
class UserProfileBasicInfoProvider(var userEntity: UserEntity = UserEntity()) :
    BaseItemProvider<Any>() {
    override val itemViewType: Int get() {
        return 7
    }

    override val layoutId: Int get() {
        return R.layout.item_user_profile_basic_info
    }

    /**
     * Starts true and, inside convert, can only go from true to false. The setter casts adapter to
     * UserProfileAdapter, so the provider must be registered with that adapter type before this is
     * assigned.
     */
    var fillInYourInfo: Boolean = true
        set(value) {
            (adapter as UserProfileAdapter).fillInYourInfo = value
            field = value
        }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val tv: TextView = helper.getView(R.id.tv_basic_info)
        val iv: ImageView = helper.getView(R.id.iv_basic_info)
        var str = ""
        // An unknown key falls back to the basic info text.
        when (item) {
            "BASIC_INFO" -> str = initBasicInfo()
            "BACKGROUND_INFO" -> str = initBackgroundInfo()
            "USER_PREFERS_INFO" -> str = initUserPrefers()
            "USER_HOBBIES_INFO" -> str = initUserHobbies()
            "PERSONALITY_INFO" -> str = initPersonality()
            "FAVORITE_MUSIC_INFO" -> str = initFavoriteMusic()
            else -> str = initBasicInfo()
        }

        var resId = R.drawable.wishlist_outlined
        // There is no else branch here, so an unknown key keeps the wishlist_outlined default,
        // which is the same icon as BASIC_INFO.
        when (item) {
            "BASIC_INFO" -> resId = R.drawable.wishlist_outlined
            "BACKGROUND_INFO" -> resId = R.drawable.home_vs_1_outlined
            "USER_PREFERS_INFO" -> resId = R.drawable.black_others_pine
            "USER_HOBBIES_INFO" -> resId = R.drawable.music
            "PERSONALITY_INFO" -> resId = R.drawable.wink
            "FAVORITE_MUSIC_INFO" -> resId = R.drawable.black_multimed_music
        }
        iv.setImageResource(resId)

        tv.text = str

        // An empty string is also blank, so this reduces to str being non-empty; whitespace-only
        // text still counts as shown.
        val b = !(str.isBlank() && str.isEmpty())
        visible(iv, b)
        visible(tv, b)

        // Acts as a sticky AND across binds. For example, a non-empty BASIC_INFO followed by an
        // empty PERSONALITY_INFO leaves it false, and later non-empty rows cannot set it back to
        // true.
        fillInYourInfo = if (fillInYourInfo) b else false

    }

    /**
     * Personality, hobbies and favorite music each map one field's key through its TypeConfig list
     * and getMultiData, with no separator handling of their own.
     */
    private fun initPersonality(): String {
        var str = ""
        str += getMultiData(
            TypeConfig.instance.typePersonality
                .getValueListByKey(userEntity.personality)
        )
        return str
    }

    private fun initUserHobbies(): String {
        var str = ""
        str += getMultiData(
            TypeConfig.instance.typeInterest
                .getValueListByKey(userEntity.hobby)
        )
        return str
    }

    /**
     * Joins smoking, drinking, children, wanting children and pets in that order; a part is
     * skipped whenever its text is empty.
     */
    private fun initUserPrefers(): String {
        var str = ""

        //Smoke
        str += addCommaIfNotEmpty(
            when (userEntity.smoke) {
                // Keys 1, 2 and 4 use fixed string resources, and any other key is resolved
                // through the typeSmoke list; drinking below follows the same pattern with
                // typeDrink.
                1 -> string(R.string.doesnt_smoke)
                2 -> string(R.string.smokes_socially)
                4 -> string(R.string.smokes_regularly)
                else -> getMultiData(
                    TypeConfig.instance.typeSmoke
                        .getValueListByKey(userEntity.smoke)
                )
            }
        )

        //Drink
        str += addCommaIfNotEmpty(
            when (userEntity.drink) {
                1 -> string(R.string.drinks_socially)
                2 -> string(R.string.doesnt_drink)
                4 -> string(R.string.drinks_regularly)
                else -> getMultiData(
                    TypeConfig.instance.typeDrink
                        .getValueListByKey(userEntity.drink)
                )
            }
        )

        //children
        val c = when (userEntity.haveChildren) {
            // Unlisted keys give an empty string, which addCommaIfNotEmpty passes through
            // unchanged, so the children part is dropped.
            1 -> string(R.string.doesnt_have_children)

            2 -> string(R.string.doesnt_have_children)

            4 -> string(R.string.has_one_child)

            8 -> string(R.string.has_adult_children)

            16 -> string(R.string.has_children_wants_more)

            32 -> string(R.string.has_children_live_at_home)

            64 -> string(R.string.has_children_live_away_from_home)

            128 -> string(R.string.has_children_live_home_sometimes)
            else -> ""
        }
        str += addCommaIfNotEmpty(c)

        //wantChildren

        var wc = when (userEntity.wantChildren) {
            1 -> string(R.string.undecided_if_want_child)

            2 -> string(R.string.want_child)

            4 -> string(R.string.doesnt_want_children)

            8 -> string(R.string.doesnt_want_children_but)
            else -> ""
        }
        str += addCommaIfNotEmpty(wc)

        //pet
        str += addCommaIfNotEmpty(
            getMultiData(
                TypeConfig.instance.typePets
                    .getValueListByKey(userEntity.pet)
            )
        )

        return removeLastComma(str)
    }

    private fun initFavoriteMusic(): String {

        return getMultiData(
            TypeConfig.instance.typeMusic
                .getValueListByKey(userEntity.favoriteMusic)
        )
    }

    /**
     * Builds ethnicity, languages, religion, education, occupation, income and political view in
     * that order.
     */
    private fun initBackgroundInfo(): String {
        var str = ""

        //ethnicity
        val ethnicityStr = TypeConfig.instance.typeEthnicity.getValueByKey(userEntity.ethnicity)
        // Key 2048 replaces the configured ethnicity value with the other_races resource;
        // religion, education and occupation below use the same pattern with their own keys and
        // resources.
        str += addCommaIfNotEmpty(
            if (userEntity.ethnicity == 2048) string(R.string.other_races)
            else ethnicityStr
        )

        //language
        val list =
            TypeConfig.instance.typeLanguage.getValueListByKey(userEntity.language).toMutableList()
        // When the last language is "Other", it is swapped for "Other languages", so ["English",
        // "Other"] becomes ["English", "Other languages"]. The isNotEmpty check keeps list[size -
        // 1] from running on an empty list.
        if (list.isNotEmpty() && list[(list.size - 1)] == "Other") {
            list.remove("Other")
            list.add("Other languages")
        }

        var languageStr = getMultiData(list)
        // The Speaks_ template wraps the joined list only when something was found, so an empty
        // list adds nothing.
        str += addCommaIfNotEmpty(if (languageStr.isNotEmpty()) string(R.string.Speaks_, languageStr) else languageStr)

        //Religion

        val religionStr = TypeConfig.instance.typeReligion.getValueByKey(userEntity.religion)
        str += addCommaIfNotEmpty(
            if (userEntity.religion == 131072) string(R.string.other_religion)
            else religionStr
        )


        //education
        val educationStr = TypeConfig.instance.typeEducation.getValueByKey(userEntity.education)
        str += addCommaIfNotEmpty(
            if (userEntity.education == 256) string(R.string.other_education)
            else educationStr
        )

        //occupation
        val occupationStr = TypeConfig.instance.typeOccupation.getValueByKey(userEntity.occupation)
        str += addCommaIfNotEmpty(
            if (userEntity.occupation == 8388608) string(R.string.Specializes_in_other_occupation)
            else occupationStr
        )


        //Income
        var incomeStr = getMultiData(
            TypeConfig.instance.typeIncome
                .getValueListByKey(userEntity.income)
        )

        str += addCommaIfNotEmpty(if (incomeStr.isNotEmpty()) string(R.string._annual_income, incomeStr) else incomeStr)

        //Political
        val politicalStr =
            TypeConfig.instance.typePolitical.getValueByKey(userEntity.politicalBelief)
        // Appended without addCommaIfNotEmpty, so when present it ends the string with no trailing
        // separator for removeLastComma to trim.
        str +=
            if (politicalStr.isNotEmpty()) politicalStr + " " + string(R.string.political_views) else ""

        return removeLastComma(str)
    }

    /**
     * Builds height, body, eyes, hair, marital status and sign in that order.
     */
    private fun initBasicInfo(): String {
        var str = ""

        //Height
        val heightStr = TypeConfig.instance.typeHeight.getValueByKey(userEntity.height)
        str += addCommaIfNotEmpty(heightStr)

        //body
        str += addCommaIfNotEmpty(
            getMultiData(
                TypeConfig.instance.typeBody
                    .getValueListByKey(userEntity.body)
            )
        )

        //Eyes
        var eyeStr = getMultiData(
            TypeConfig.instance.typeEye
                .getValueListByKey(userEntity.eyes)
        )
        str += addCommaIfNotEmpty(if (eyeStr.isNotEmpty()) string(R.string.eyes_, eyeStr) else eyeStr)

        //Hair
        var hairStr = getMultiData(
            TypeConfig.instance.typeHair
                .getValueListByKey(userEntity.hair)
        )
        str += addCommaIfNotEmpty(if (hairStr.isNotEmpty()) string(R.string.hair_, hairStr) else hairStr)

        //marital
        str += addCommaIfNotEmpty(
            getMultiData(
                TypeConfig.instance.typeMarital
                    .getValueListByKey(userEntity.marital)
            )
        )

        //sign
        str += getMultiData(
            TypeConfig.instance.typeSign
                .getValueListByKey(userEntity.sign)
        )

        // The sign is appended without a separator, so a trailing ", " is left to trim only when
        // the sign text is empty.
        return removeLastComma(str)
    }

    /**
     * "Tall" becomes "Tall, ". An empty string is returned unchanged, so a missing field leaves no
     * stray separator.
     */
    private fun addCommaIfNotEmpty(str: String): String {
        if (str.isNotEmpty()) {
            return "$str, "
        }
        return str
    }

    private fun removeLastComma(str: String): String {
        // Checks the second-to-last character because addCommaIfNotEmpty appends two characters,
        // so "Tall, Slim, " becomes "Tall, Slim".
        return if (str.isNotEmpty() && (str[str.length - 2]).toString() == ",") {
            str.substring(0, str.length - 2)
        } else {
            str
        }
    }
}
