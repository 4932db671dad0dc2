/*
 * Holds one companion post with its author's details and relation to the signed-in user, and
 * decides whether the post should be shown blurred. needHidden combines the hidden visibility
 * mode, the hiddenGender match, the like, gold and disability checks, and the blockedMe flag. Each
 * check reads the current user from UserManager on every call, so the result follows whoever is
 * signed in and nothing is cached.
 */
package com.ralrofen.common.data.entity

import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.manager.UserManager
import java.io.Serializable

/**
 * @describe 约伴用户信息
 */
data class CompanionEntity(
    var active: Int = 0,         //帖子状态是否激活，0-是；1-否
    var status: Int = 0,         //帖子是否已关闭,0:正常,1:已完成,2:已取消
    var age: Int = 0,         //用户年龄
    var avatar: String = "",         //用户头像图标路径
    var avatarThumb: String = "",         //用户头像缩略图路径
    var blocked: Int = 0,         //是否屏蔽该用户 0-未屏蔽 1-屏蔽
    var blockedMe: Int = 0,         //是否被屏蔽 0-未被屏蔽 1-屏蔽
    var category: String = "",         //帖子分类
    var disability: Long = 0,         //残疾
    var likedMe: Int = 0,         //是否喜欢我 0-未喜欢 1-喜欢
    var commonSwitch: String = "",         //语言
    var companionId: String = "",         //帖子id
    var created: String = "",         //创建时间
    var describe: String = "",         //帖子描述
    var departureTime: Long = 0,         //出发日期
    var destination: LocationEntity?,         //目的地信息
    var expectedTime: Long = 0,         //预计时间
    var gender: Int = 0,         //姓别
    var hidden: Int = 0,         //是否限制用户可见 1：帖子仅自己可见；3：仅喜欢我的可见；4：喜欢我或钻石会员可见；5：残疾状态一致可见
    var hiddenGender: Int = 0,         //用户隐藏性别
    var isAsked: Int = 0,         //是否已申请 0-是；1-否
    var isOld: Int = 0,         //是否超时 0-正常；1-超时
    var liked: Int = 0,         //是否喜欢该用户      0-未喜欢 1-喜欢
    var likedCnt: Int = 0,         //喜欢该帖子用户数量
    var location: LocationEntity?,         //所在地区信息
    var notice: Int = 0,         //是否屏蔽新帖通知
    var photoCnt: Int = 0,         //用户头像相册数量
    var type: Int = 0,         //用户类型
    var userId: String = "",         //用户id
    var verified: String = "",         //身份证是否认证
    var verifiedIncome: String = "",         //收入是否认证
    var title: String = "",         //标题
    var username: String = "",         //用户名
    var detailLocation: String?,         //详细地址
    var likers: List<ListUserEntity>?    //喜欢该帖子用户列表
) : Serializable {


    /**
     * 该约伴帖子是否需要置模糊
     */
    fun needHidden(): Boolean {
        // The author's own post is never blurred, even when it is hidden or the author has blocked
        // the viewer.
        return (isHideProfile || isBlockedMe) && !isSelf
    }

    private val isHideProfile: Boolean
        get() {
            if (1 == hidden) return true //帖子仅自己可见
            // A hiddenGender of 0 means no gender restriction, and with no signed-in user the null
            // gender never matches.
            if (0 != hiddenGender && hiddenGender == UserManager.getInstance().user?.gender) return true //用户隐藏性别字段是否与 当前登录用户性别相等

            // Hidden values other than 1, 3, 4 and 5, such as 0 or 2, fall through to else and
            // leave the post visible.
            val ISHideSameSTD = when {
                isShowLikeOnly -> likedMe != 1 //仅仅喜欢我的才可以看，需要判断该用户喜欢了我
                // A viewer either holding gold or liked by the author sees the post, while a
                // viewer with neither is blurred.
                isShowLikeAndPremium -> (UserManager.getInstance().user?.isGold != true && likedMe != 1) // 本用户没有钻石且本用户没有被该用户喜欢
                // With no signed-in user the disability mask is 0, so no key can match and the
                // post is blurred.
                isShowSameSTD -> !isHideSameSTD(UserManager.getInstance().user?.disability ?: 0) // 只有残疾状态一致才可以查看
                else -> false
            }
            return ISHideSameSTD
        }

    private val isShowLikeOnly: Boolean
        get() = 3 == hidden  //仅仅喜欢我的才可以看

    private val isShowLikeAndPremium: Boolean
        get() = 4 == hidden  //喜欢我或钻石会员可以看

    private val isShowSameSTD: Boolean
        get() = 5 == hidden  //同一残疾状态可见

    /**
     * 是否是残疾状态一致
     * @param disability
     */
    private fun isHideSameSTD(disability: Long): Boolean {
        // Each key from getKeyListByKeySum on this post's disability is ANDed with the viewer's
        // mask; for example, key 2 against mask 6 gives 2, which counts as a match.
        for (id in TypeConfig.getInstance().typeDisability.getKeyListByKeySum(this.disability)) {
            if ((id.toLong() and disability) > 0) return true
        }
        // An empty key list also reaches here, so in mode 5 the post is then blurred.
        return false
    }

    val isBlockedMe: Boolean
        get() = 1 == blockedMe//是否被该用户屏蔽

    val isBlocked: Boolean
        get() = 1 == blocked//是否屏蔽用户

    val isSelf: Boolean
        get() {
            val uid = UserManager.getInstance().user?.userId
            // userId is never null, so a missing signed-in user always gives false.
            return uid == userId
        }
}
