/*
 * Shows a signed-in user's earnings page: cash and red-packet balances, viewing-level progress, a
 * task list, a row of reward cards and the next sign-in reward. Each part is filled by its own
 * request, which sends the token stored in KVUtils. init fires all four requests and wires the two
 * buttons. It runs from onResume, after the DPSdk start succeeds (already in onViewCreated, or
 * later on a DPStartEvent), and after a successful MemberLoginEvent. Replies arrive asynchronously
 * and write into views found by id through the nullable view, so a reply that lands after the view
 * is gone changes nothing on screen. The Bus listener is added in onViewCreated and removed in
 * onDestroy; it also turns each AddMoneyEvent that has an amount into a MoneyResultDialog screen.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPSdk
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.ProfitBody
import com.alralin.body.RwBody
import com.alralin.body.SignBody
import com.alralin.body.UserBody
import com.alralin.business.drama.view.adapter.RwAdapter
import com.alralin.business.drama.view.dialog.CommonDialog
import com.alralin.business.drama.view.dialog.MoneyResultDialog
import com.alralin.business.drama.view.dialog.QdDialog
import com.alralin.common.utility.UIUtil
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.IBusListener
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.AddMoneyEvent
import com.alralin.event.MemberLoginEvent
import com.alralin.event.TopJumpFragEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The layout tweaks and the task-click behaviour depend on whether the host activity's simple
 * class name is HomeActivity. Any other host is treated as a standalone screen that finish()
 * closes.
 */
class ZzFragment : Fragment() {

    /**
     * getRw replaces this adapter on every call, and reading it before the first getRw would throw
     * because it is lateinit. The rwList reply handler notifies whichever adapter is current when
     * the reply lands.
     */
    private lateinit var rwAdapter: RwAdapter
    /**
     * Every adapter that getRw creates shares this one list. Only the rwList reply changes it, by
     * clearing and refilling it, so the adapter must be notified after each change.
     */
    private val rwDatas = ArrayList<RwBody>()

    /**
     * Fetches the profile, caches the balances and levels, then fills the balance labels, the
     * level title, the next-level hint and the progress bar. It is called from init and also
     * directly from the login event.
     */
    private fun getUserInfo() {
        val apiService: Api = AlralinApplication.retrofit.create(Api::class.java)
        apiService.userInfo(
            KVUtils.query("token")
        ).enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
                // The VIP level, balances and play level are cached in KVUtils; the two balances
                // shown below are read back from that cache.
                // A reply without data keeps the cached values and what is shown.
                val body = response.body()?.data ?: return
                // vip_info is optional; without it the cached level keeps its earlier value.
                body.vip_info?.let{
                    KVUtils.addInt("lever",it.level)
                }
                KVUtils.add("cash_money", body.cash_money)
                KVUtils.add("redpacket_money", body.redpacket_money)
                // play_level is stored in its string form through add, so readers get it back with
                // query.
                KVUtils.add("play_level", body.play_level.toString())

                // Neither balance label is set unless both exist in the current view. The
                // requireView calls run only after view was found non-null here.
                if (view?.findViewById<View>(R.id.main_top_wx) != null) {
                    if (view?.findViewById<View>(R.id.main_top_hb) != null) {
                        requireView().findViewById<TextView>(R.id.main_top_wx).text =
                            String.format("%s元", KVUtils.query("cash_money"))
                        requireView().findViewById<TextView>(R.id.main_top_hb).text =
                            String.format("%s元", KVUtils.query("redpacket_money"))
                    }
                }
                view?.findViewById<TextView>(R.id.lever_title)?.let {
                    it.text = String.format("当前看剧等级%s级", body.play_level)
                }

                // num is the episode total for the next level and need_num the episodes still to
                // watch, so progress counts those already watched. For example, num 10 and
                // need_num 3 give progress 7, and the hint reads 再看3集升至追剧N级(7/10).
                val  max = body.next_play_need_info?.num
                val value = body.next_play_need_info?.need_num
                val progress = if (max == null) null
                else max - value!!
                view?.findViewById<TextView>(R.id.need_play)?.let {
                    it.text = String.format("再看%s集升至追剧%s级(%s/%s)",
                        value ,body.next_play_need_info?.level ,progress ,max)
                }

                // The bar changes only when num came back; otherwise it keeps its previous max and
                // progress.
                if(view?.findViewById<View>(R.id.main_zz_proB) != null) {
                    if(max!=null && progress!=null) {
                        requireView().findViewById<ProgressBar>(R.id.main_zz_proB).max = max
                        requireView().findViewById<ProgressBar>(R.id.main_zz_proB).progress = progress
                    }
                }
            }

            // Only a toast is shown, and only while a context is attached; the cache and labels
            // keep their earlier values.
            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                context?.let { Toast.makeText(it, "请求失败！", Toast.LENGTH_LONG).show() }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frag_main_zz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is added on every view creation but removed only in onDestroy, so events
        // can arrive while view is null.
        Bus.getInstance().addListener(listener)
        //头部流海
        if (requireActivity().javaClass.simpleName == "HomeActivity"){
            requireView().findViewById<LinearLayout>(R.id.root).setPadding(0,UIUtil.getStatusBarHeight(context),0,0)

            // Copies the width and height from the layout params of this fragment's root view,
            // then adds the bottom margin.
            val params = LinearLayout.LayoutParams(view.layoutParams)
            params.setMargins(0,0,0,120)
            requireView().findViewById<NestedScrollView>(R.id.nsv).layoutParams = params
        }

        // Without a started DPSdk, init waits for onResume or for a successful DPStartEvent.
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The matching removal for the addListener call in onViewCreated, so the instance passed
        // here must be that same listener property.
        Bus.getInstance().removeListener(listener)
    }

    /**
     * Refreshes the whole page with four independent requests and then wires the buttons. Setting
     * a click listener again replaces the earlier one, so repeated calls don't stack handlers.
     */
    private fun init() {

        if (view?.findViewById<LinearLayout>(R.id.main_top_search) != null){
            requireView().findViewById<LinearLayout>(R.id.main_top_search).visibility = View.GONE
        }

        getUserInfo() //刷新用户信息
        getRw()
        getProfitList()
        getSignList()
        // QdDialog is launched with startActivity, so it is an activity reached by Intent.
        view?.findViewById<TextView>(R.id.sign_ll)?.setOnClickListener {
            context?.startActivity(Intent(context,QdDialog::class.java))
        }

        // In HomeActivity the click sends TopJumpFragEvent(1) over the Bus for the host to handle;
        // anywhere else it closes the host activity.
        view?.findViewById<TextView>(R.id.btn_qkj)?.setOnClickListener {
            if (requireActivity().javaClass.simpleName == "HomeActivity"){
                Bus.getInstance().sendEvent(TopJumpFragEvent(1))
            }else{
                activity?.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This call does not check DPSdk. If the SDK had already started at view creation, init
        // runs twice on first display: once from onViewCreated and once here.
        init()
    }

    /**
     * Builds a fresh adapter over rwDatas, attaches it to zz_rv, then replaces the list contents
     * with the server's tasks.
     */
    private fun getRw(){
        rwAdapter = RwAdapter(rwDatas)
        // A task click does nothing inside HomeActivity and closes the host activity anywhere
        // else.
        rwAdapter.setClickItemListener {
            if (requireActivity().javaClass.simpleName == "HomeActivity"){

            }else{
                activity?.finish()
            }
        }

        view?.findViewById<RecyclerView>(R.id.zz_rv)?.let{
            it.adapter = rwAdapter
        }

        val apiService: Api = AlralinApplication.retrofit.create(Api::class.java)
        apiService.rwList(KVUtils.query("token"))
            .enqueue(object : Callback<ResponseBodyUtil<List<RwBody>>?> {
                override fun onResponse(
                    call: Call<ResponseBodyUtil<List<RwBody>>?>,
                    response: Response<ResponseBodyUtil<List<RwBody>>?>
                ) {
                    // The list is cleared even when the reply has no data, so such a reply leaves
                    // the task list empty.
                    rwDatas.clear()
                    val body = response.body()?.data
                    body?.let {
                        rwDatas.addAll(it)
                    }
                    rwAdapter.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<ResponseBodyUtil<List<RwBody>>?>, t: Throwable) {
                    // On failure the list keeps what it showed before.
                    Log.e("dddd", "====" + t.message)
                }
            })
    }

    /**
     * Held as a property so that the instance removed in onDestroy is the same one that was added.
     * The three checks are separate ifs, and events of any other type are ignored.
     */
    private val listener = IBusListener { event ->
        if (event is DPStartEvent) {
            if (event.isSuccess) {
                init()
            }
        }
        if(event is MemberLoginEvent){
            if(event.isSuccess) {
                // init calls getUserInfo as well, so a successful login sends the profile request
                // twice.
                getUserInfo()
                init()
            }
        }
        if (event is AddMoneyEvent) {
            // An empty amount shows nothing. Otherwise the title and money go to MoneyResultDialog
            // as extras, and it starts only while a context is attached.
            if (event.money.isNotEmpty()){
                val intent = Intent(context, MoneyResultDialog::class.java)
                intent.putExtra("title", event.title)
                intent.putExtra("money", event.money)
                context?.startActivity(intent)
            }
        }
    }

    /**
     * Fills pre-built reward cards inside frag_main_zz_pro_ll by position, with entry i of the
     * reply going into child i. The container needs at least as many children as the reply has
     * entries. Each child must hold an amount row (icon, then amount text), a title text and an
     * action text, in that order.
     */
    private fun getProfitList(){
        val apiService: Api = AlralinApplication.retrofit.create(Api::class.java)
        apiService.profitLists(KVUtils.query("token"))
            .enqueue(object : Callback<ResponseBodyUtil<List<ProfitBody>>?> {
                override fun onResponse(
                    call: Call<ResponseBodyUtil<List<ProfitBody>>?>,
                    response: Response<ResponseBodyUtil<List<ProfitBody>>?>
                ) {
                    // Nothing is filled once the view is gone, or from a reply without a list.
                    val root = view ?: return
                    // A missing body or missing data counts as zero entries, so no card changes.
                    repeat(response.body()?.data?.size ?: 0){
                        val item = root.findViewById<LinearLayout>(R.id.frag_main_zz_pro_ll).getChildAt(it) as LinearLayout
                        val amountRow = item.getChildAt(0) as LinearLayout
                        val titleTv = item.getChildAt(1) as TextView
                        val actionTv = item.getChildAt(2) as TextView
                        val iconIv = amountRow.getChildAt(0) as ImageView
                        val amountTv = amountRow.getChildAt(1) as TextView
                        // Each status branch sets only some properties. Anything a branch leaves
                        // alone keeps the layout's value or whatever an earlier fill set on that
                        // card.
                        titleTv.text = response.body()!!.data!![it].title
                        // Status 0 means claimable: a white 领取 button that opens CommonDialog.
                        if(response.body()!!.data!![it].status ==0) {
                            actionTv.setBackgroundResource(R.drawable.btn_sure2)
                            actionTv.text = "领取"
                            context?.let { context ->
                                context.resources?.let { res ->
                                    actionTv.setTextColor(
                                        res.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            }
                            // Inside the click lambda, it is the clicked View, so the index is
                            // copied here first.
                            val position = it
                            actionTv.setOnClickListener {
                                val intent = Intent(context, CommonDialog::class.java)
                                // price carries max_money as a Double, and type carries the
                                // entry's id. A click on card 2 reads entry 2 of the reply this
                                // handler received.
                                intent.putExtra(
                                    "price",
                                    response.body()!!.data!![position].max_money.toDouble()
                                )
                                intent.putExtra("type", response.body()!!.data!![position].id)
                                context?.startActivity(intent)
                            }
                        }
                        // Status 1 means already claimed. The empty listener replaces any claim
                        // listener an earlier fill put on this card.
                        if(response.body()!!.data!![it].status ==1) {
                            actionTv.setBackgroundResource(R.drawable.btn_sure3)
                            actionTv.text = "已领取"
                            context?.let { context ->
                                context.resources?.let { res ->
                                    actionTv.setTextColor(
                                        res.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            }
                            actionTv.setOnClickListener { }
                        }
                        // Status -2 turns the title and amount red and makes the action show the
                        // span from begin_text to end_text; begin A and end B give A-B. The card
                        // gets no click action.
                        if(response.body()!!.data!![it].status ==-2) {
                            iconIv.setBackgroundResource(R.mipmap.icon_24)
                            amountRow.setBackgroundResource(R.drawable.bg_7)
                            context?.let { context ->
                                context.resources?.let { res ->
                                    titleTv.setTextColor(
                                        res.getColor(
                                            R.color.color_red
                                        )
                                    )
                                }
                            }
                            actionTv.text = String.format("%s-%s",response.body()!!.data!![it].begin_text,response.body()!!.data!![it].end_text)
                            actionTv.setOnClickListener { }
                            context?.let { context ->
                                context.resources?.let { res ->
                                    amountTv.setTextColor(
                                        res.getColor(
                                            R.color.color_red
                                        )
                                    )
                                }
                            }
                        }
                        // Status -1 means timed out: everything is greyed, the action reads 已超时
                        // and has no click action. Statuses other than 0, 1, -2 and -1 set only
                        // the title and the amount.
                        if(response.body()!!.data!![it].status ==-1) {
                            iconIv.setBackgroundResource(R.mipmap.icon_17)
                            amountRow.setBackgroundResource(R.drawable.bg_5)
                            actionTv.text = "已超时"
                            actionTv.setOnClickListener { }
                            context?.let { context ->
                                context.resources?.let { res ->
                                    titleTv.setTextColor(
                                        res.getColor(
                                            R.color.color_999
                                        )
                                    )
                                }
                            }
                            context?.let { context ->
                                context.resources?.let { res ->
                                    amountTv.setTextColor(
                                        res.getColor(
                                            R.color.color_999
                                        )
                                    )
                                }
                            }
                            actionTv.setBackgroundResource(R.drawable.bg_6)
                            context?.let { context ->
                                context.resources?.let { res ->
                                    actionTv.setTextColor(
                                        res.getColor(
                                            R.color.color_999
                                        )
                                    )
                                }
                            }

                        }
                        // Runs for every status, after the branch.
                        amountTv.text = response.body()!!.data!![it].max_money.toString()
                    }
                }

                override fun onFailure(call: Call<ResponseBodyUtil<List<ProfitBody>>?>, t: Throwable) {
                    // The cards keep their previous content.
                    Log.e("dddd", t.message.toString())
                }
            })
    }

    /**
     * Shows the streak length and the text for the next sign-in reward, both from one signinLists
     * reply.
     */
    private fun getSignList(){
        val apiService: Api = AlralinApplication.retrofit.create(Api::class.java)
        apiService.signinLists(KVUtils.query("token"))
            .enqueue(object : Callback<ResponseBodyUtil<SignBody>?> {
                override fun onResponse(
                    call: Call<ResponseBodyUtil<SignBody>?>,
                    response: Response<ResponseBodyUtil<SignBody>?>
                ) {
                    val body = response.body()?.data
                    view?.findViewById<TextView>(R.id.lxqd)?.let{
                        it.text = body?.successions.toString()
                    }

                    // Before today's sign-in, a streak of n days shows today's reward s(n+1); after
                    // it the streak counts today, so tomorrow's reward is s(n+1) too. Streaks beyond
                    // the listed cases fall back to sn.
                    if (body?.is_signin == false){
                        // A true comparison here means body is non-null, so body can be used
                        // without safe calls below. For example, successions 4 shows s5, and 7 or
                        // more shows sn.
                        when (body?.successions) {
                            0 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s1 + "红包"
                                }
                            }
                            1 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s2 + "红包"
                                }
                            }
                            2 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s3 + "红包"
                                }
                            }
                            3 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s4 + "红包"
                                }
                            }
                            4 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s5 + "红包"
                                }
                            }
                            5 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s6 + "红包"
                                }
                            }
                            6 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "今日签到可领"+body.signinscore.s7 + "红包"
                                }
                            }
                            else -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    // A null successions also lands here.
                                    it.text = "今日签到可领"+body?.signinscore?.sn + "红包"
                                }
                            }
                        }
                    }else{
                        // This branch also takes replies where body or is_signin is null. For
                        // example, successions 3 shows tomorrow's s4.
                        when (body?.successions) {
                            1 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "明天签到可领"+body.signinscore.s2 + "红包"
                                }
                            }
                            2 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "明天签到可领"+body.signinscore.s3 + "红包"
                                }
                            }
                            3 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "明天签到可领"+body.signinscore.s4 + "红包"
                                }
                            }
                            4 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "明天签到可领"+body.signinscore.s5 + "红包"
                                }
                            }
                            5 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "明天签到可领"+body.signinscore.s6 + "红包"
                                }
                            }
                            6 -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    it.text = "明天签到可领"+body.signinscore.s7 + "红包"
                                }
                            }
                            else -> {
                                view?.findViewById<TextView>(R.id.sdfsdc)?.let{
                                    // Covers successions 0, 7 and above, and replies with no body;
                                    // body may be null here, so the calls stay safe ones.
                                    it.text = "明天签到可领"+body?.signinscore?.sn + "红包"
                                }
                            }
                        }
                    }

                }

                override fun onFailure(call: Call<ResponseBodyUtil<SignBody>?>, t: Throwable) {
                    // The sign-in labels keep their previous text.
                    Log.e("dddd", t.message.toString())
                }
            })
    }


}
