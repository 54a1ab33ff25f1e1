/*
 * Builds the home screen's tabbed pager and fills its header with the user's balances. Once the
 * content SDK reports a successful start, it wires the search bar to open SearchActivity and
 * fetches the category list. From that list it builds one fixed first page plus one
 * HomeOtherFragment per category, each with a matching tab. It also listens on the app-wide Bus:
 * an SDK start event reruns that setup, and a member login event fetches user info, stores the
 * balances and VIP level in KVUtils, then writes the two balances into the header. Both requests
 * run asynchronously, so their callbacks go through nullable view and context.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.dp.DPSdk
import com.google.android.material.tabs.TabLayout
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.CategoryBody
import com.alralin.body.UserBody
import com.alralin.business.drama.view.SearchActivity
import com.alralin.business.main.HomePagerAdapter
import com.alralin.common.utility.UIUtil
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyDramaHomeFragment : Fragment() {
    companion object {
        const val TAG = "MyDramaHomeFragment"
        fun newInstance(): Fragment =
            MyDramaHomeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_home, container, false)
    }

    /**
     * Bus callback. A successful DPStartEvent runs init() for the case where the SDK finishes
     * starting after the view exists. A successful MemberLoginEvent refreshes the user's balances.
     */
    private val listener: (e: BusEvent) -> Unit = {
        if (it is DPStartEvent && it.isSuccess) {
            init()
        }
        if (it is MemberLoginEvent && it.isSuccess) {
            getUserInfo()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equals the status bar height so the content starts below it; if the layout
        // has no view with id root, the safe call skips this.
        view.findViewById<LinearLayout>(R.id.root)
            ?.setPadding(0, UIUtil.getStatusBarHeight(context), 0, 0)
        // Registration comes before the isStartSuccess check, so a start event that arrives after
        // this point still reaches the listener.
        Bus.getInstance().addListener(listener)
        if (DPSdk.isStartSuccess()) {//判断是否初始化成功
            init()
        }
    }

    /**
     * May run twice: once from onViewCreated if the SDK has already started, and again if a
     * successful DPStartEvent arrives later.
     */
    private fun init() {
        view?.findViewById<LinearLayout>(R.id.main_top_search)?.setOnClickListener {
            startActivity(Intent(it.context, SearchActivity::class.java))
        }
        //获取标签
        val api = AlralinApplication.retrofit.create(Api::class.java)
        // The token is read from KVUtils on every call rather than cached in the fragment.
        val call = api.categories(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<List<CategoryBody>>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<List<CategoryBody>>>,
                response: Response<ResponseBodyUtil<List<CategoryBody>>>
            ) {
                // Pages are built only when Retrofit returns a body; a null body leaves the pager
                // as it was, with no message.
                if (response.body() != null) {
                    val fragments = mutableListOf<Fragment>()
                    // Position 0 is always JxFragment2, so category n sits at position n + 1; for
                    // categories A and B the pages are [JxFragment2, A, B].
                    fragments.add(JxFragment2())
                    for (item in response.body()!!.data) {
                        fragments.add(HomeOtherFragment().apply {
                            arguments = Bundle().apply {
                                putString("category", item.name)
                                // The category id is passed as a string, so the receiving fragment
                                // must read it with getString.
                                putString("category_id", item.id.toString())
                            }
                        })
                    }
                    // childFragmentManager keeps the page fragments nested under this fragment's
                    // lifecycle.
                    view?.findViewById<ViewPager>(R.id.vp)?.adapter =
                        HomePagerAdapter(fragments, childFragmentManager)
                    view?.findViewById<TabLayout>(R.id.tl)
                        ?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.vp))//TabLayout关联ViewPager
                    // setupWithViewPager creates tabs from the adapter. These are cleared here and
                    // rebuilt by hand: the fixed first tab, then one per category in the same
                    // order as the pages, so tab i stays aligned with page i.
                    view?.findViewById<TabLayout>(R.id.tl)?.removeAllTabs()
                    view?.findViewById<TabLayout>(R.id.tl)
                        ?.addTab(view?.findViewById<TabLayout>(R.id.tl)!!.newTab().setText("推荐"))
                    for (item in response.body()!!.data) {
                        view?.findViewById<TabLayout>(R.id.tl)?.let {
                            it.addTab(
                                view?.findViewById<TabLayout>(
                                    R.id.tl
                                )!!.newTab().setText(item.name)
                            )
                        }
                    }

                }
            }

            override fun onFailure(
                call: Call<ResponseBodyUtil<List<CategoryBody>>>,
                t: Throwable
            ) {
                // The toast is shown only while the fragment still has a context; after detach the
                // failure is silently dropped.
                context?.let { Toast.makeText(it, "请求错误", Toast.LENGTH_SHORT).show() }
            }

        })
    }


    private fun getUserInfo() {

        val api = AlralinApplication.retrofit.create(
            Api::class.java
        )
        val call =
            api.userInfo(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
                // body is null when the response has no body or no data; the KVUtils writes below
                // still run in that case.
                val body = response.body()?.data
                body?.apply {
                    vip_info?.apply {
                        // The VIP level is stored under the key "lever" only when vip_info is
                        // present; otherwise the previous value stays.
                        KVUtils.addInt("lever", level)
                    }
                }
                KVUtils.add("cash_money", body?.cash_money)
                KVUtils.add("redpacket_money", body?.redpacket_money)
                // With a null body, play_level.toString() yields the text "null", and that text is
                // stored.
                KVUtils.add("play_level", body?.play_level.toString())
                // The header is written only when both views exist, and the text is read back from
                // KVUtils, so a cash_money of 12.5 shows as "12.5元".
                if (view?.findViewById<View>(R.id.main_top_hb) != null && view?.findViewById<View>(R.id.main_top_wx) != null) {
                    (view?.findViewById<TextView>(R.id.main_top_wx))?.text =
                        String.format("%s元", KVUtils.query("cash_money"))
                    (view?.findViewById<TextView>(R.id.main_top_hb))?.text =
                        String.format("%s元", KVUtils.query("redpacket_money"))
                }
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                context?.let { Toast.makeText(it, "请求失败！", Toast.LENGTH_LONG).show() }
            }
        })

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addListener call in onViewCreated, so the Bus stops calling back into
        // this fragment once it is destroyed.
        Bus.getInstance().removeListener(listener)
    }

}
