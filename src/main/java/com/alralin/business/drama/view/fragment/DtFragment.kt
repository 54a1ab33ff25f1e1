/*
 * Shows a quiz one question at a time, using a token, a user-info check and paged question data
 * fetched with Retrofit. The requests form a chain, each started from the previous one's success
 * callback: getUser (only when no token is stored), then getUserInfo, then getData. datas collects
 * every loaded question and dtindex points at the one on screen; inputQuestion copies that
 * question's options into answers, the list DtAdapter reads. Tapping an option opens
 * DtResultDialog, and when it returns the launcher callback moves to the next question and may
 * fetch another page.
 */
package com.alralin.business.drama.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.DtBody
import com.alralin.body.UserBody
import com.alralin.business.drama.view.adapter.DtAdapter
import com.alralin.business.drama.view.dialog.DtResultDialog
import com.alralin.common.utility.UIUtil
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DtFragment : Fragment() {

    /**
     * Grows by appending each fetched page and is never cleared, so dtindex stays valid across
     * page loads.
     */
    private var datas = arrayListOf<DtBody.ContentData>()
    /**
     * The same list instance is given to DtAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private var answers = arrayListOf<String>()

    private lateinit var adapter: DtAdapter

    /**
     * Taken from the latest page response and checked before asking for another page.
     */
    private var hasMore = false
    //当前问题index
    var dtindex = 0

    /**
     * One-based page number sent to tests; raised by one before each follow-up fetch.
     */
    private var page = 1

    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Log.e(
                "ddddddd",
                "dddddd${datas.size}=====${dtindex}======${hasMore}"
            )
            // Prefetch check: with 10 questions loaded and dtindex 5, 10 <= 10 holds, so page 2 is
            // requested if hasMore. The request is asynchronous, so the wrap test below still sees
            // the old size.
            if (datas.size <= dtindex + 5) {
                if (hasMore) {
                    page += 1
                    getData()
                }
            }
            // Wraps at the end: with 10 loaded and dtindex 9, 10 <= 10 resets dtindex to 0;
            // otherwise it moves on by one.
            if (datas.size <= dtindex + 1) {
                dtindex = 0
            } else {
                dtindex++
            }
            inputQuestion(datas[dtindex])

            // Needed because inputQuestion changes answers in place.
            adapter.notifyDataSetChanged()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.activity_dt, null, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<LinearLayout>(R.id.root)
            .setPadding(0, UIUtil.getStatusBarHeight(context), 0, 120)

        // The adapter passes a zero-based option index, and i + 1 is compared as text with the
        // answer field, so tapping the third option checks against "3". The dialog gets one of two
        // fixed messages under "money".
        adapter = DtAdapter(answers) { i ->
            val intent = Intent(context, DtResultDialog::class.java)
            intent.putExtra("money", if ((i + 1).toString() == datas[dtindex].answer) "答对啦！" else "答错啦！")
            launcher.launch(intent)
        }


        // An empty stored token triggers registration first; otherwise the existing token is used
        // directly.
        val token = KVUtils.query("token")
        Log.e("dddddd", "onCreate")
        if (token.isEmpty()) {
            getUser()
        } else {
            getUserInfo()
        }
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String? {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    /**
     * Registers with "APP", "android" and the device's Android ID, stores whatever token comes
     * back, and continues to getUserInfo on any HTTP response, whatever its status.
     */
    private fun getUser() {
        val api: Api =
            AlralinApplication.retrofit.create(Api::class.java)
        val call: Call<ResponseBodyUtil<UserBody>> =
            api.randRegister("APP", "android", context?.let { getAndroidId(it) })
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody>>,
                response: Response<ResponseBodyUtil<UserBody>>
            ) {
                Log.e("dddddd", "getuser")
                KVUtils.add("token", response.body()?.data?.userinfo?.token)
                getUserInfo()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody>>, t: Throwable) {
                context?.let { Toast.makeText(it, "请求失败！", Toast.LENGTH_LONG).show() }
            }

        })
    }

    /**
     * The user-info body is not read; a response of any kind only acts as the go-ahead for
     * getData.
     */
    private fun getUserInfo() {
        val api: Api =
            AlralinApplication.retrofit.create(Api::class.java)
        val call: Call<ResponseBodyUtil<UserBody.UserInfo>> =
            api.userInfo(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
                getData()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                context?.let { Toast.makeText(it, "请求失败！", Toast.LENGTH_LONG).show() }
            }

        })
    }

    private fun getData() {
        Log.e("ddddddd", "====")

        val api: Api =
            AlralinApplication.retrofit.create(Api::class.java)
        // Asks for 10 questions per page on the current page.
        val call: Call<ResponseBodyUtil<DtBody>> =
            api.tests(KVUtils.query("token"), 1, page, 10)
        call.enqueue(object : Callback<ResponseBodyUtil<DtBody>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DtBody>>,
                response: Response<ResponseBodyUtil<DtBody>>
            ) {
                hasMore = response.body()?.data?.has_more == true
                response.body()?.data?.lists?.let { datas.addAll(it) }


                // Only the first page puts a question on screen; later pages are just appended and
                // reached when the launcher callback advances.
                if (page == 1) {
                    if (datas.size > 0) {
                        inputQuestion(datas[dtindex])
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBodyUtil<DtBody>>, t: Throwable) {
                Log.e("dddd", "====" + t.message)
            }
        })
    }

    /**
     * Sets the question text and options; the view lookups are null-safe.
     */
    private fun inputQuestion(contentData: DtBody.ContentData) {

        answers.clear()
        answers.addAll(contentData.options)

        // Once the view is gone, nothing is shown.
        view?.findViewById<TextView>(R.id.dt_title_tv)?.text = contentData.question
        // Setting the adapter again makes the list rebind to the refilled answers.
        view?.findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
    }
}
