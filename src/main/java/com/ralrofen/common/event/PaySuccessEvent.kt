package com.ralrofen.common.event

/** A purchase was verified. */
class PaySuccessEvent
