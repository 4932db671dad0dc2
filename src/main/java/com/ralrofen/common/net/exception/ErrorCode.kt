/*
 * Pairs each code with the message shown to the user. UNKNOWN and NETWORK use negative codes,
 * apart from the server's eight-digit ones. Server codes that share the middle digits cover one
 * area; for example, 30001xxx is account state at sign-in and 30005xxx is blocking and unavailable
 * users.
 */
package com.ralrofen.common.net.exception

/** Error codes the app reacts to; the server answers with the same numbers. */
enum class ErrorCode(val code: Int, val message: String) {
    UNKNOWN(-1, "Something went wrong, please try again."),
    NETWORK(-2, "Network error, please check your connection."),
    ERROR_USER_INACTIVE(30001002, "This account is inactive."),
    ERROR_NEED_VERIFY_RECAPTCHA(30001003, "Please verify that you are not a robot."),
    ERROR_ACCOUNT_SUSPENDED(30001004, "This account is suspended."),
    ERROR_PASSWORD_EXPIRED(30001005, "Your password has expired."),
    ERROR_ACCOUNT_SUSPENDED_VERIFY(30001006, "This account is suspended until it is verified."),
    ERROR_USER_IS_NOT_RIGHT_COUNTRY(30001007, "The service is not available in your country."),
    ERROR_VERIFY_PHOTO_FAIL(30002001, "The photo could not be verified."),
    ERROR_VERIFY_ANDROID_PAYMENT_REPEATED(30003001, "This purchase was already verified."),
    ERROR_IM_CAN_NOT_SEND(30004001, "The message can not be sent."),
    ERROR_YOU_BLOCKED(30005001, "You blocked this user."),
    ERROR_BLOCKED_YOU(30005002, "This user blocked you."),
    ERROR_UNAVAILABLE_USER(30005003, "This user is unavailable."),
    ERROR_USER_IS_UNAVAILABLE(30005004, "This user is no longer available."),
}
