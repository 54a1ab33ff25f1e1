/*
 * Hosts the main tabbed screen and starts the user session. onCreate first builds the page
 * fragments, which also fills mTitle and mRes in the same order. It then wires the fragments into
 * a pager that ignores swipes and replaces the TabLayout's tabs with icon tabs indexed by those
 * lists. Next it either registers a user with the device's ANDROID_ID when no token is stored or
 * fetches the stored user's info, and it also fetches base config; all are asynchronous Retrofit
 * calls whose results go into KVUtils. A bus listener, added in onCreate and removed in onDestroy,
 * lets other code switch the shown page.
 */
package com.alralin.business.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayout
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.BaseConfigBody
import com.alralin.body.UserBody
import com.alralin.business.drama.DramaServiceImpl
import com.alralin.business.drama.DtServiceImpl
import com.alralin.business.drama.MineServiceImpl
import com.alralin.business.drama.ZzServiceImpl
import com.alralin.business.drama.view.dialog.NewUserDialog
import com.alralin.business.media.MediaServiceImpl
import com.alralin.business.media.NoScrollerViewPager
import com.alralin.business.media.utils.DPHolder
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.event.MemberLoginEvent
import com.alralin.event.TopJumpFragEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import com.tencent.vasdolly.helper.ChannelReaderUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeActivity : FragmentActivity() {
    /**
     * Tab labels filled by createFragments; index i matches fragment i and mRes[i].
     */
    private val mTitle = mutableListOf<String>()
    /**
     * Icon pair per tab: the tab listener shows first while a tab is selected and second while it
     * is not.
     */
    private val mRes = mutableListOf<Pair<Int, Int>>()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 丢弃要保存的状态
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_home)
        window.statusBarColor = Color.TRANSPARENT
        // The contrast-enforcement setter exists only from API 29, so older devices just get the
        // transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false)
        }
        getWindow().setNavigationBarColor(Color.TRANSPARENT)
        // listener is a property initialized at construction, so although declared further down it
        // is already set here; it must be removed in onDestroy to match this add.
        Bus.getInstance().addListener(listener)
        // Must run before the tab loop below, because it is what fills mTitle and mRes.
        val fragments = createFragments()
        findViewById<NoScrollerViewPager>(R.id.vp).adapter =
            HomePagerAdapter(fragments, supportFragmentManager)
        // A limit equal to the page count keeps every page alive: with 4 pages, each page has at
        // most 3 others on a side, all within the limit.
        findViewById<NoScrollerViewPager>(R.id.vp).offscreenPageLimit = fragments.size

        // 消费所有触摸事件，禁止手势滑动切换页面
        findViewById<NoScrollerViewPager>(R.id.vp).setOnTouchListener { p0, p1 ->
            return@setOnTouchListener true
        }

        // Swaps between the two icons of mRes by tab position; reselecting keeps the selected
        // icon.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.setIcon(mRes.get(tab.position).first)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setIcon(mRes.get(tab.position).second)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.setIcon(mRes.get(tab.position).first)
                // The first tab gets the black background and every other tab the white one.
                if (tab.position == 0) {
                    findViewById<TabLayout>(R.id.tab_layout).setBackgroundResource(R.drawable.home_tablayout_bg_black)
                } else {
                    findViewById<TabLayout>(R.id.tab_layout).setBackgroundResource(R.drawable.home_tablayout_bg_white)
                }
            }
        })

        // setupWithViewPager links tab taps to the pager and fills tabs from the adapter; they are
        // removed at once and rebuilt with icons from mTitle and mRes.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<NoScrollerViewPager>(R.id.vp))
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        mTitle.forEachIndexed { pos, value ->
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            // New tabs start with the unselected icon; the listener switches it once a tab is
            // selected.
            tab.setIcon(mRes[pos].second)
            tab.text = value
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }

        //无token时注册用户，否则获取用户信息
        val mToken = KVUtils.query("token")
        if (mToken.isEmpty()) {
            registerUser()
        } else {
            getUserInfo()
        }

        // Runs right away rather than after registration, so on a first launch it reads the token
        // before registerUser has stored one.
        getConfig()
    }

    /**
     * Fills fragments, mTitle and mRes in step, so one position refers to the same page in all
     * three. Channel "default" gives 2 pages (home, mine); any other channel, or none, gives 4
     * pages with the mine page last.
     */
    private fun createFragments(): MutableList<Fragment> {
        val fragments = mutableListOf<Fragment>()
        var channelString = ChannelReaderUtil.getChannel(applicationContext)
        var mineIcon = R.mipmap.icon_10
        var mineSelectedIcon = R.mipmap.icon_14
        var homeIcon = R.mipmap.icon_11
        var homeSelectedIcon = R.mipmap.icon_8

        if (channelString != null && channelString.equals("default")) {
            fragments.add(DtServiceImpl.getInstance().getDtFragment())
            mTitle.add("首页")
            mRes.add(Pair(homeSelectedIcon, homeIcon))
            fragments.add(MineServiceImpl.getInstance().getMineTabFragment())
            mTitle.add("我的")
            mRes.add(Pair(mineSelectedIcon, mineIcon))
        } else {
            // 短剧
            fragments.add(DramaServiceImpl.getInstance().getDramaTabFragment())
            mTitle.add("首页")
            mRes.add(Pair(homeSelectedIcon, homeIcon))
            //剧场
            fragments.add(MediaServiceImpl.getInstance().getDrawFragment())
            mTitle.add("剧场")
            mRes.add(Pair(R.mipmap.icon_12, R.mipmap.icon_6))
            // 赚钱
            fragments.add(ZzServiceImpl.getInstance().getZzTabFragment())
            mTitle.add("赚钱")
            mRes.add(Pair(R.mipmap.icon_13, R.mipmap.icon_9))
            //我的
            fragments.add(MineServiceImpl.getInstance().getMineTabFragment())
            mTitle.add("提现")
            mRes.add(Pair(mineSelectedIcon, mineIcon))
        }
        return fragments
    }

    /**
     * 获取Android手机的ANDROID_ID
     */
    private fun getAndroidId(context: Context): String? {
        // ANDROID_ID can be null, so the return type allows it and the value is passed on as is.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * 用户注册
     */
    private fun registerUser() {
        // Fails with a toast when the response carries no userinfo. On success it stores the user
        // fields, then chains into getUserInfo.
        val instance = AlralinApplication.retrofit.create(Api::class.java)
        var res: Call<ResponseBodyUtil<UserBody>> =
            instance.randRegister("APP", "android", getAndroidId(this))
        res.enqueue(object : Callback<ResponseBodyUtil<UserBody>> {
            override fun onResponse(
                call:
                Call<ResponseBodyUtil<UserBody>>, response: Response<ResponseBodyUtil<UserBody>>
            ) {
                // body() is null for a non-2xx response: that is a failed registration, and
                // nothing is stored.
                var body = response.body()
                var data = body?.data
                var userInfo = data?.userinfo
                if (userInfo == null) {
                    Toast.makeText(this@HomeActivity, "请求失败！", Toast.LENGTH_LONG).show()
                    return
                }
                // The token stored here is what getUserInfo and later launches read, so later
                // launches take the getUserInfo path instead.
                KVUtils.add("username", userInfo.username)
                KVUtils.add("nickname", userInfo.nickname)
                KVUtils.add("user_id", userInfo.user_id.toString())
                KVUtils.add("token", userInfo.token)
                KVUtils.add("avatar", userInfo.avatar)
                // user_id is passed as a Long here but stored as a string above.
                DPHolder.getInstance().notifyUserInfo(
                    userInfo.user_id.toLong(),
                    userInfo.username,
                    userInfo.avatar
                )
                // Sent once a registration has arrived.
                Bus.getInstance().sendEvent(MemberLoginEvent(true))
                // Called only after the token is stored, so this request carries the new token.
                getUserInfo()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody>>, t: Throwable) {
                Toast.makeText(this@HomeActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Uses the stored token and writes the returned money and level fields to KVUtils. The
     * new-user screen opens only when newuser_welf is 0 and the channel is not "default".
     */
    private fun getUserInfo() {
        val instance = AlralinApplication.retrofit.create(Api::class.java)
        var res: Call<ResponseBodyUtil<UserBody.UserInfo>> =
            instance.userInfo(KVUtils.query("token"))
        res.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
                var body = response.body()
                var data = body?.data
                var level = data?.vip_info?.level
                // The level is stored only when present, so an earlier value stays when the
                // response has none.
                if (level != null) {
                    KVUtils.addInt("lever", level)
                }
                KVUtils.add("cash_money", data?.cash_money)
                KVUtils.add("redpacket_money", data?.redpacket_money)
                KVUtils.add("play_level", data?.play_level.toString())
                KVUtils.add("newuser_welf_money", data?.newuser_welf_money)
                // Sent on any response, even one without data; after a registration, listeners get
                // this event twice, once from registerUser and once here.
                Bus.getInstance().sendEvent(MemberLoginEvent(true))
                if (data != null && data.newuser_welf == 0) {
                    var channelString = ChannelReaderUtil.getChannel(applicationContext)
                    if (channelString != null && channelString.equals("default")) {
                    } else {
                        val intent = Intent(this@HomeActivity, NewUserDialog::class.java)
                        startActivity(intent)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                Toast.makeText(this@HomeActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }

    /**
     * Other code switches the shown page by posting TopJumpFragEvent with a page position, since
     * the pager itself ignores swipes.
     */
    private val listener: (BusEvent) -> Unit = { it ->
        if (it is TopJumpFragEvent) {
           findViewById<NoScrollerViewPager>(R.id.vp).setCurrentItem(it.position)
        }
    }

    /**
     * 获取基础配置
     */
    private fun getConfig() {
        // Stores four withdraw and play settings from the android section; when the body or
        // section is missing, each key is written with null.
        val instance = AlralinApplication.retrofit.create(Api::class.java)
        var res: Call<ResponseBodyUtil<BaseConfigBody>> =
            instance.baseConfig(KVUtils.query("token"))
        res.enqueue(object : Callback<ResponseBodyUtil<BaseConfigBody>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<BaseConfigBody>>,
                response: Response<ResponseBodyUtil<BaseConfigBody>>
            ) {

                var body = response.body()
                var data = body?.data
                var android = data?.android
                KVUtils.add("withdraw_rule", android?.withdraw_rule)
                KVUtils.add("withdraw_lists", android?.withdraw_lists)
                KVUtils.add("draw_min_money", android?.draw_min_money)
                KVUtils.add("play_time_sign", android?.play_time_sign)

            }

            override fun onFailure(call: Call<ResponseBodyUtil<BaseConfigBody>>, t: Throwable) {
                Toast.makeText(this@HomeActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

}
