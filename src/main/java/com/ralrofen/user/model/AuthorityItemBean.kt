package com.ralrofen.user.model

/** One premium privilege: its title and what it gives. */
class AuthorityItemBean(val title: String?, val content: String?)
