package com.ralrofen.common.event

/** The latest PPSA notice the server has for the user. */
class PPSAInfoEvent
