package com.ralrofen.message

/**
 * @ApiCode 返回的错误code: 登录过期
 */
const val CODE_ERROR_LOGIN_FIRST = 10001001

/**
 * @ApiCode 返回的错误code: 参数有误
 */
const val CODE_ERROR_PARAMETERS_ERROR = 30003002

/**
 * 用户隐藏，无法获取对方信息
 */
const val CODE_ERROR_USER_IS_UNAVAILABLE = 30001029

/**
 * @WebSocketCode Json解析错误
 */
const val JSON_ERROR = 11
