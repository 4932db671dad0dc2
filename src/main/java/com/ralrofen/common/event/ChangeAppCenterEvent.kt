package com.ralrofen.common.event

/** My apps were edited and saved (AppCenterManager.myAppList holds the new order). */
class ChangeAppCenterEvent
