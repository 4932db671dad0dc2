/*
 * Parses each incoming WebSocket text frame into a CommonMessageResponseEntity and routes it by
 * its type string. Error frames become ErrorResponse objects passed to onSendDataError, a ping is
 * answered with a pong, and a pong is dropped. Say frames and every other type go to the
 * ResponseDelivery. On the way it logs analytics for the outcome of text and image sends, split by
 * the current user's isGold flag. onSendDataError sets a readable description from the error code
 * before handing the error to delivery.
 */
package com.ralrofen.message

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.message.entity.CommonMessageResponseEntity
import com.ralrofen.message.msgenum.MessageTypeEnum
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.websocket.SimpleDispatcher
import com.ralrofen.websocket.WebSocketHandler
import com.ralrofen.websocket.dispatcher.ResponseDelivery
import com.ralrofen.websocket.response.ErrorResponse
import com.ralrofen.websocket.response.ResponseFactory
import org.json.JSONException

class AppResponseDispatcher : SimpleDispatcher() {
    override fun onMessage(message: String, delivery: ResponseDelivery?) {
        try {
            // A JSONException thrown here skips all routing and goes to the catch branch. Other
            // exception types are not caught in this method.
            val commonMessageResponseEntity = JsonUtil.fromJson(message, CommonMessageResponseEntity::class.java)
            when (commonMessageResponseEntity.type) {
                MessageTypeEnum.ERROR.value -> {
                    // Only the ERROR_IM_CAN_NOT_SEND code logs failed-send analytics, and only for
                    // TEXT and IMAGE type ids. Every error frame, whatever its code, still reaches
                    // the error response built below.
                    if (commonMessageResponseEntity.code == ErrorCode.ERROR_IM_CAN_NOT_SEND.code) {
                        when (commonMessageResponseEntity.typeId) {
                            MessageTypeIdEnum.TEXT.value -> {
                                // 聊天页短文本消息发送完成
                                AnalysisHelper.logEvent(
                                    "Chat_Message_Sent_Successful",
                                    mapOf(
                                        "Result" to "Failed"
                                    )
                                )
                                // With no logged-in user, user?.isGold is null and null == true is
                                // false, so the standard event is logged.
                                if (UserManager.getInstance().user?.isGold == true) {
                                    // 订阅用户
                                    AnalysisHelper.logEvent(
                                        "Chat_Send_Premium_Successful",
                                        mapOf(
                                            "Result" to "Failed"
                                        )
                                    )
                                } else {
                                    // 非订阅用户
                                    AnalysisHelper.logEvent(
                                        "Chat_Send_Standard_Successful",
                                        mapOf(
                                            "Result" to "Failed"
                                        )
                                    )
                                }
                            }
                            MessageTypeIdEnum.IMAGE.value -> {
                                // 聊天页图片消息发送完成
                                AnalysisHelper.logEvent(
                                    "Chat_Pictures_Sent_Successful",
                                    mapOf(
                                        "Result" to "Failed"
                                    )
                                )
                                if (UserManager.getInstance().user?.isGold == true) {
                                    // 订阅用户
                                    AnalysisHelper.logEvent(
                                        "Chat_Send_Premium_Successful",
                                        mapOf(
                                            "Result" to "Failed"
                                        )
                                    )
                                } else {
                                    // 非订阅用户
                                    AnalysisHelper.logEvent(
                                        "Chat_Send_Standard_Successful",
                                        mapOf(
                                            "Result" to "Failed"
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // The nested text response carries the server message, which the CODE_ERROR_*
                    // branches of onSendDataError read back. reserved keeps the raw frame for the
                    // else branch there. The description set here is replaced in every branch of
                    // onSendDataError that runs on a non-null error.
                    val errorResponse = ResponseFactory.createErrorResponse()
                    errorResponse.errorCode = commonMessageResponseEntity.code
                    errorResponse.responseData = ResponseFactory.createTextResponse().apply {
                        responseData = commonMessageResponseEntity.message
                    }
                    errorResponse.reserved = message
                    errorResponse.description = commonMessageResponseEntity.message
                    onSendDataError(errorResponse, delivery)
                }
                MessageTypeEnum.SAY.value -> {
                    // Only frames whose fromUid equals the current user's userId count as
                    // successful sends. Messages from the other side skip analytics but are still
                    // delivered below.
                    if (commonMessageResponseEntity.fromUid == UserManager.getInstance().user?.userId) {
                        when(commonMessageResponseEntity.typeId) {
                            MessageTypeIdEnum.TEXT.value -> {
                                AnalysisHelper.logEvent(
                                    "Chat_Message_Sent_Successful",
                                    mapOf(
                                        "Result" to "Successful"
                                    )
                                )
                                // Logs the premium or standard success event that matches the
                                // "Failed" pair logged in the error branch.
                                sentTextAndImageBuriedPoint()
                            }
                            MessageTypeIdEnum.IMAGE.value -> {
                                AnalysisHelper.logEvent(
                                    "Chat_Pictures_Sent_Successful",
                                    mapOf(
                                        "Result" to "Successful"
                                    )
                                )
                                sentTextAndImageBuriedPoint()
                            }
                        }
                    }
                    delivery?.onMessage(message, commonMessageResponseEntity)
                }
                // Heartbeat. A PING is answered with a pong and a PONG ends the exchange; neither
                // reaches delivery.
                MessageTypeEnum.PING.value -> {
                    WebSocketHandler.getDefault()
                        .send("{\"type\":\"pong\"}")
                }
                MessageTypeEnum.PONG.value -> {
                }
                else -> {
                    // CONNECTED, RECALL, REPORT and any type not listed above pass unchanged to
                    // delivery, with the parsed entity attached.
                    delivery?.onMessage(message, commonMessageResponseEntity)
                }
            }
        } catch (e: JSONException) {
            // The raw frame goes into the nested text response. reserved stays unset here, so the
            // JSON_ERROR branch, not the else branch, must set the description.
            val errorResponse = ResponseFactory.createErrorResponse()
            errorResponse.responseData = ResponseFactory.createTextResponse().apply {
                responseData = message
            }
            errorResponse.errorCode = JSON_ERROR // JsonUtil.fromJson()解析出错
            errorResponse.cause = e
            onSendDataError(errorResponse, delivery)
        }
    }

    /**
     * This is shared by the TEXT and IMAGE success paths. It logs "Successful" to the premium
     * event when isGold is true, and to the standard event otherwise, including when no user is
     * logged in.
     */
    private fun sentTextAndImageBuriedPoint() {
        if (UserManager.getInstance().user?.isGold == true) {
            // 订阅用户
            AnalysisHelper.logEvent(
                "Chat_Send_Premium_Successful",
                mapOf(
                    "Result" to "Successful"
                )
            )
        } else {
            // 非订阅用户
            AnalysisHelper.logEvent(
                "Chat_Send_Standard_Successful",
                mapOf(
                    "Result" to "Successful"
                )
            )
        }
    }

    /**
     * The error code selects the description. Codes 0, 1 and 2 and JSON_ERROR get fixed English
     * text. The CODE_ERROR_* codes reuse the server message stored in the nested response. Any
     * other code gets the raw frame. A null error falls to else, where the safe calls do nothing,
     * and null is still passed to delivery.
     */
    override fun onSendDataError(error: ErrorResponse?, delivery: ResponseDelivery?) {
        when (error?.errorCode) {
            0 -> {
                error.description = "No Internet Connection!"
            }
            2 -> {
                error.description = "The connection was not initialized!"
            }
            1 -> {
                error.description = "Unknown error!"
            }
            JSON_ERROR -> {
                // JsonUtil.fromJson()解析出错
                error.description = "Data format error!"
            }
            CODE_ERROR_LOGIN_FIRST -> {
                // The cast needs the nested response to hold a String, as onMessage's error branch
                // sets it from the entity's message.
                error.description = error.responseData.responseData as String

                // 主动断开ws连接，停止自动重连
                WebSocketHandler.getDefault().disConnect()
                WebSocketHandler.getDefault().stopReConnect()

                // subscribe() is given no handlers, so the badge response is not read here.
                ApiService.getApi()
                    .getNewBadges()
                    .compose(RxUtil.ioMain())
                    .subscribe()
            }
            CODE_ERROR_PARAMETERS_ERROR -> {
                // 参数有误
                error.description = error.responseData.responseData as String
            }
            CODE_ERROR_USER_IS_UNAVAILABLE -> {
                // 无法获取对方信息
                error.description = error.responseData.responseData as String
            }
            else -> {
                // Example: code 500 matches no branch, so the description becomes the raw frame
                // kept in reserved. If reserved is null, Kotlin's nullable toString yields the
                // text "null".
                error?.description = error?.reserved.toString()
            }
        }

        // Delivery is notified after the description is set, for every code including the
        // login-expired one.
        delivery?.onSendDataError(error)
    }
}
