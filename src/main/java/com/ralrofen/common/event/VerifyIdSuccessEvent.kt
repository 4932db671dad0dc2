package com.ralrofen.common.event

/** Posted once a verification selfie has been submitted. */
class VerifyIdSuccessEvent
