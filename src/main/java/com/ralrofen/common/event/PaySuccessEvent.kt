package com.ralrofen.common.event

/** Posted once a purchase has gone through; screens redraw what depends on gold. */
class PaySuccessEvent
