package com.ralrofen.discover.event

/**
 * 更新筛选条件事件
 */
class UpdateFilterEvent {
}
