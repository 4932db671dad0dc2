package com.ralrofen.common.event

/** My basic profile info was saved. */
class UpdateBasicInfoSuccessEvent
