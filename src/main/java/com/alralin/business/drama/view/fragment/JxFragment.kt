/*
 * Hosts a DPSdk drama-home widget inside this fragment's fl_container and forwards the host's
 * lifecycle and visibility calls to it. The widget is built only after the SDK reports a
 * successful start. That happens either at once in onViewCreated or later, when a successful
 * DPStartEvent arrives on the Bus; the Bus listener is added in onViewCreated and removed in
 * onDestroy. Tapping an item in the widget leads to jump, which stores the drama in
 * DramaApiDetailActivity's static fields and starts that activity with fixed playback extras.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams
import com.bytedance.sdk.dp.IDPDramaHomeListener
import com.bytedance.sdk.dp.IDPWidget
import com.alralin.R
import com.alralin.business.drama.view.DramaApiDetailActivity
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.service_api.utils.KVUtils

class JxFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_main_drama, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered before the start check, so a start that completes after the
        // view exists still reaches init.
        Bus.getInstance().addListener(listener)
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    /**
     * init can run more than once, from onViewCreated and from each successful DPStartEvent. Any
     * earlier widget is therefore dropped and the field cleared before a new one is built.
     */
    private fun init() {
        dpWidget?.let {
            childFragmentManager.beginTransaction().remove(it.fragment)
        }
        dpWidget?.refresh()
        dpWidget = null

        initWidget()
        // The new widget fragment gets the host's current visibility hint, because
        // setUserVisibleHint only forwards changes made after this point.
        dpWidget?.fragment?.userVisibleHint = userVisibleHint
        dpWidget?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, it.fragment)
            // The replace runs synchronously and does not throw if the host's state has already
            // been saved, for example when the start event arrives late.
            transaction.commitNowAllowingStateLoss()
        }
    }

    private fun initWidget() {
        val level = KVUtils.queryInt("lever")
        // The number of free episodes comes from the stored "lever" int. A value of 0 gives 5 free
        // episodes and any other value gives 1000, so a stored 2 yields 1000.
        val freeSetTemp = if (level == 0) 5 else 1000
        val params = DPWidgetDramaHomeParams.obtain()
            .detailConfig(
                DPDramaDetailConfig.obtain("specific")
                    .hideLeftTopTips(false, null)
                    .hideMore(true)
                    .freeSet(freeSetTemp)
                    .lockSet(3)
            )
            .showPageTitle(false)
            .listener(object : IDPDramaHomeListener() {
                override fun onItemClick(drama: DPDrama?, map: MutableMap<String, Any>?) {
                    super.onItemClick(drama, map)
                    // Clicks with a null drama or a null map are ignored, so jump only ever
                    // receives a non-null drama.
                    drama ?: return
                    map ?: return
                    Log.d(TAG, "onItemClick Drama = $drama, CommonParams = $map")
                    jump(drama)
                }
            })
        dpWidget = DPSdk.factory().createDramaHome(params)
    }

    /**
     * The drama is handed over through the static outerDrama field, not the intent. The mode and
     * counts here are fixed and do not follow the level-based freeSet used for the home widget.
     */
    private fun jump(drama: DPDrama) {
        // 解锁选集下标
        val unlockIndex = 2
        // 指定滑动模式
        val mode = "specific"
        // 普通模式，免费打开
        val freeSet = 5
        // 指定模式，柔性锁集
        val lockSet = 3

        val intent = Intent(context, DramaApiDetailActivity::class.java)
        drama.index = 1   // 从第几集开始打开
        DramaApiDetailActivity.outerDrama = drama  // 存储当前短剧
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT  // 存储入口自定义信息
        intent.putExtra("key_drama_unlock_index", unlockIndex)  // 解锁选集下标
        intent.putExtra("key_drama_mode", mode)  // 配置播放模式
        intent.putExtra("key_drama_free_set", freeSet) // 配置普通模式下免费选集数量
        intent.putExtra("key_drama_lock_set", lockSet)  // 配置指定模式下柔性锁集数量
        intent.putExtra("drama_current_duration", 0) // 当前短剧播放进度
        intent.putExtra("key_drama_infinite_scroll_enabled", false) // 是否允许无限切剧
        intent.putExtra("key_drama_custom_report_enabled", false) // 是否开启自定义上报
        intent.putExtra("key_drama_hide_left_top_tips", false) // 是否隐藏短剧左上角的顶部悬浮提示
        startActivity(intent)
    }

    /**
     * The widget fragment's lifecycle methods are called directly so it follows the host. These
     * calls do nothing while no widget exists.
     */
    override fun onResume() {
        super.onResume()
        dpWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        dpWidget?.fragment?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dpWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dpWidget?.fragment?.userVisibleHint = isVisibleToUser
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }

    /**
     * Stays null until the SDK has started and init has run; each init replaces it.
     */
    private var dpWidget: IDPWidget? = null

    /**
     * The lambda is kept in a field so the same instance goes to addListener and removeListener.
     */
    private val listener = { event: BusEvent ->
        if (event is DPStartEvent && event.isSuccess) {
            init()
        }
    }

    companion object {
        private const val TAG = "JxFragment"
    }
}
