package com.ralrofen.common.manager

import com.ralrofen.common.data.config.BlockReasonsEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

/** Lists the server offers once a session: the block reasons. */
class ItemsCacheManager private constructor() {

    private var blockReasons: List<BlockReasonsEntity> = emptyList()

    /** The cached reasons; while none are cached they are requested for the next dialog. */
    fun getBlockReasons(): List<BlockReasonsEntity> {
        if (blockReasons.isEmpty()) loadBlockReasons()
        return blockReasons
    }

    fun loadBlockReasons() {
        ApiService.api.getBlockReasons().compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(null, { list: List<BlockReasonsEntity> -> blockReasons = list }))
    }

    companion object {
        private val manager by lazy { ItemsCacheManager() }
        @JvmStatic fun getInstance() = manager
    }
}
