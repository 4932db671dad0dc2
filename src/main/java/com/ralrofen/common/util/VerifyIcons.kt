package com.ralrofen.common.util

/** The income badge shows for a verified income. */
fun userNeedShowVerifyIncomeIcon(incomeVerified: Boolean, gender: Int) = incomeVerified

/** The multimillionaire badge shows for a verified multimillionaire income. */
fun userNeedShowVerifyMIcon(multiMillionaireVerified: Boolean, gender: Int) = multiMillionaireVerified
