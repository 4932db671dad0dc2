/*
 * Keeps, in one shared instance, the option lists of every profile question and turns stored
 * answers back into option texts. A server reply goes in through updateTypeConfig, which wraps
 * each non-null list of ServerTypeConfig in a TypeEntityList. Screens then read an answer through
 * that list's lookups: a single answer is one key, and a multi-choice answer is a bit sum of keys.
 * Lists the reply leaves null keep their previous options, and before any update every list is
 * empty, so every lookup gives "" or an empty list.
 */
package com.ralrofen.common.data.config

import com.ralrofen.common.data.entity.TopicCoverEntity

/** One profile option: key is a power of two, so multi-choice answers are sums of keys. */
class TypeEntity(var key: Long = 0, var value: String = "")

/** An option list of one profile question. */
class TypeEntityList(var data: MutableList<TypeEntity> = mutableListOf()) {

    /** The option's text; lowercase when asked. Unknown keys give "". */
    fun getValueByKey(key: Number?, lowercase: Boolean = false): String {
        // A null key never matches, since key?.toLong() is null; when keys repeat, the first
        // option wins.
        val value = data.firstOrNull { it.key == key?.toLong() }?.value.orEmpty()
        // lowercase() ignores the device locale, so callers can compare the result with fixed
        // English words.
        return if (lowercase) value.lowercase() else value
    }

    /** The keys an answer (a sum of keys) is made of. */
    fun getKeyListByKeySum(keySum: Number?): List<Long> {
        val sum = keySum?.toLong() ?: 0L
        // A key belongs to the sum when all its bits are set in it: keys 1, 2 and 4 with sum 5
        // give [1, 4]. Key 0 is left out because it would match every sum, and a null sum gives an
        // empty list.
        return data.map { it.key }.filter { it != 0L && it and sum == it }
    }

    /** The texts of the options in an answer. */
    fun getValueListByKey(keySum: Number?): List<String> {
        val keys = getKeyListByKeySum(keySum)
        // The texts follow the option list's order, not the order of the answer.
        return data.filter { it.key in keys }.map { it.value }
    }

    /**
     * An empty answer gives an empty string.
     */
    fun getValueString(keySum: Number?, separator: String) = getValueListByKey(keySum).joinToString(separator)
}

/** The profile options of every question, as the server last sent them (getProfileOption). */
class TypeConfig private constructor() {
    var typeGender = TypeEntityList()
    var typeMatchGender = TypeEntityList()
    var typeBody = TypeEntityList()
    var typeDisability = TypeEntityList()
    var typeDistance = TypeEntityList()
    var typeDrink = TypeEntityList()
    var typeEducation = TypeEntityList()
    var typeEthnicity = TypeEntityList()
    var typeEye = TypeEntityList()
    var typeHair = TypeEntityList()
    var typeHeight = TypeEntityList()
    var typeIncome = TypeEntityList()
    var typeInterest = TypeEntityList()
    var typeLanguage = TypeEntityList()
    var typeMarital = TypeEntityList()
    var typeMusic = TypeEntityList()
    var typeOccupation = TypeEntityList()
    var typePersonality = TypeEntityList()
    var typePets = TypeEntityList()
    var typePolitical = TypeEntityList()
    var typeRelation = TypeEntityList()
    var typeReligion = TypeEntityList()
    var typeSign = TypeEntityList()
    var typeSmoke = TypeEntityList()
    var typeBusinessStory = TypeEntityList()
    var typeSearchOrder = TypeEntityList()
    var typeFavoriteThings: MutableList<TypeLevelEntity> = mutableListOf()
    var topicBackground: List<TopicCoverEntity> = emptyList()

    /**
     * Each list is replaced only when the reply sends it, and an empty list still replaces. The
     * wrapped lists are the config's own lists, not copies.
     */
    fun updateTypeConfig(config: ServerTypeConfig) {
        config.gender?.let { typeGender = TypeEntityList(it) }
        config.matchGender?.let { typeMatchGender = TypeEntityList(it) }
        config.body?.let { typeBody = TypeEntityList(it) }
        config.disability?.let { typeDisability = TypeEntityList(it) }
        config.distance?.let { typeDistance = TypeEntityList(it) }
        config.drink?.let { typeDrink = TypeEntityList(it) }
        config.education?.let { typeEducation = TypeEntityList(it) }
        config.ethnicity?.let { typeEthnicity = TypeEntityList(it) }
        config.eyes?.let { typeEye = TypeEntityList(it) }
        config.hair?.let { typeHair = TypeEntityList(it) }
        config.height?.let { typeHeight = TypeEntityList(it) }
        config.income?.let { typeIncome = TypeEntityList(it) }
        config.hobby?.let { typeInterest = TypeEntityList(it) }
        config.language?.let { typeLanguage = TypeEntityList(it) }
        config.marital?.let { typeMarital = TypeEntityList(it) }
        config.music?.let { typeMusic = TypeEntityList(it) }
        config.occupation?.let { typeOccupation = TypeEntityList(it) }
        config.personality?.let { typePersonality = TypeEntityList(it) }
        config.pet?.let { typePets = TypeEntityList(it) }
        config.politicalBelief?.let { typePolitical = TypeEntityList(it) }
        config.matchRelationship?.let { typeRelation = TypeEntityList(it) }
        config.religion?.let { typeReligion = TypeEntityList(it) }
        config.sign?.let { typeSign = TypeEntityList(it) }
        config.smoke?.let { typeSmoke = TypeEntityList(it) }
        config.businessStory?.let { typeBusinessStory = TypeEntityList(it) }
        config.searchOrder?.let { typeSearchOrder = TypeEntityList(it) }
        config.favoriteThings?.let { typeFavoriteThings = it }
        // The covers are kept unless the reply brings at least one.
        if (config.topicBackground.isNotEmpty()) topicBackground = config.topicBackground
    }

    /**
     * The JvmName stops this function from clashing with the JVM getter of the typeGender
     * property, which has the same name; Java calls it genderOptions().
     */
    @JvmName("genderOptions")
    fun getTypeGender() = typeGender

    @JvmName("matchGenderOptions")
    fun getTypeMatchGender() = typeMatchGender

    @JvmName("searchOrderOptions")
    fun getTypeSearchOrder() = typeSearchOrder

    fun isFemale(gender: Number?) = typeGender.getValueByKey(gender, true) == "woman"

    /**
     * Matches any gender text that contains "couple" in any case, e.g. "Couple (man and woman)".
     */
    fun isCouple(gender: Number?) = typeGender.getValueByKey(gender, true).contains("couple")

    companion object {
        // Renamed for the JVM because getInstance() below would otherwise clash with this
        // property's getter; both return the same lazily made object.
        @get:JvmName("sharedInstance")
        val instance by lazy { TypeConfig() }

        fun getInstance() = instance
    }
}

/** A group of options under a heading option, e.g. the favourite things of one kind. */
class TypeLevelEntity(var parent: TypeEntity = TypeEntity(), var child: MutableList<TypeEntity> = mutableListOf())
