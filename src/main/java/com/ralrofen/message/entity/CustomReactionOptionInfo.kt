package com.ralrofen.message.entity

/** A reaction one can give a message, e.g. "love". */
class CustomReactionOptionInfo(val type: String)
