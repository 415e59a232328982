/*
 * Collects banner tips from every delegate the router returns for IMeetingBannerTipDelegate, in
 * the router's order, and remembers the last non-empty tip for each tag. The delegate lookup runs
 * once, on the first collection, and the cache is shared by all later calls.
 */
package com.galvonex.meeting.common.init

import router.RouterUtils
import banner.BannerTip

object MeetingDelegateHelper {

    private val bannerTipDelegateSet =
        lazy { RouterUtils.instance.getDelegates(IMeetingBannerTipDelegate::class.java) }

    /**
     * Keyed by getBannerTag(); a newer non-empty tip replaces the old one, and nothing here
     * removes entries.
     */
    private val bannerTipCache = mutableMapOf<String, BannerTip>()

    /**
     * 收集BannerTip
     * @param fromCacheIfEmpty Boolean 当前返回为空时是否需要使用缓存的数据
     */
    fun collectBannerTips(fromCacheIfEmpty: Boolean): List<BannerTip> {
        val bannerTipList = mutableListOf<BannerTip>()
        getBannerTipDelegates().forEach {
            val bannerTip = it.parseBannerTip()
            when {
                bannerTip.isEmpty() -> {
                    //获取的数据为空，则需要确定是否需要使用缓存数据
                    if (fromCacheIfEmpty) {
                        bannerTipCache[it.getBannerTag()]?.let { cached -> bannerTipList.add(cached) }
                    }
                }
                else -> {
                    //缓存本次标志
                    bannerTipCache[it.getBannerTag()] = bannerTip
                    bannerTipList.add(bannerTip)
                }
            }
        }
        return bannerTipList
    }

    private fun getBannerTipDelegates(): List<IMeetingBannerTipDelegate> {
        return bannerTipDelegateSet.value
    }
}
