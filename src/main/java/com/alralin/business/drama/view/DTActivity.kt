/*
 * Runs a question quiz. Startup obtains a token, anonymously registering first if none is stored,
 * then loads user info and then pages of questions. Each page is appended to datas, and the first
 * page shows its first question. Tapping an option opens DtResultDialog with a right or wrong
 * message. When the dialog returns, the launcher prefetches more pages, advances or wraps dtindex,
 * and refills the shared answers list shown by the adapter.
 */
package com.alralin.business.drama.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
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
import retrofit2.Response

class DTActivity : AppCompatActivity(){


    private lateinit var adapter: DtAdapter
    /**
     * Questions from every fetched page, appended in arrival order and never removed.
     */
    private val datas = ArrayList<DtBody.ContentData>()
    /**
     * The adapter holds this same list, so inputQuestion refills it in place rather than replacing
     * it.
     */
    private val answers = ArrayList<String>()
    /**
     * Page number sent with each tests request; it is raised before a prefetch and lowered again
     * if that fetch fails.
     */
    private var page = 1
    /**
     * Taken from has_more of the latest page response; false until the first one arrives.
     */
    private var hasMore = false
    /**
     * Position in datas of the question on screen.
     */
    var dtindex = 0

    /**
     * Runs each time the result dialog closes, whatever result code it returns.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Prefetches when at most four questions remain after the current one; with 10 loaded and
        // dtindex 5, 10 <= 10 triggers the next page.
        if (datas.size <= (dtindex + 5)&& hasMore) {
            page++
            getData()
        }

        // The fetch above is asynchronous, so its page is not yet in datas here; on the last
        // loaded question the index wraps to 0, e.g. size 10 and dtindex 9 gives 0.
        if (datas.size <= (dtindex + 1)) {
            dtindex = 0
        } else {
            dtindex++
        }
        inputQuestion(datas[dtindex])
        adapter.notifyDataSetChanged()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dt)

        //根据状态栏高度设置root控件的paddingtop
        findViewById<LinearLayout>(R.id.root).setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0)

        // The adapter is built before any question loads, over the shared answers list.
        adapter = DtAdapter(answers){
            val intent = Intent(this, DtResultDialog::class.java)
            // The click gives a zero-based position, so answer is compared as a one-based option
            // number: position 2 is correct when answer is "3".
            intent.putExtra("money",if ((it+1).toString() == datas[dtindex].answer) "答对啦！" else "答错啦！")
            launcher.launch(intent)
        }

        // Both branches end in getUserInfo, which in turn starts getData.
        val token = KVUtils.query("token")
        if (token.isEmpty())
            randRegister()
        else
            getUserInfo()
    }
    /**
     * Device identifier sent as the key for anonymous registration.
     */
    private fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
    private fun randRegister() {
        val api:Api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.randRegister("APP","android",getAndroidId(this))
        call.enqueue(object :retrofit2.Callback<ResponseBodyUtil<UserBody>>{
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody>>,
                response: Response<ResponseBodyUtil<UserBody>>
            ) {
                Log.e("dddddd", "getuser")

                // Stores the nested token, which is null when any level of the body is missing;
                // getUserInfo runs either way.
                KVUtils.add("token", response.body()?.data?.userinfo?.token)

                getUserInfo()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody>>, t: Throwable) {
                Toast.makeText(this@DTActivity,"请求失败！",Toast.LENGTH_LONG).show()
            }

        })
    }

    private fun getUserInfo() {
        val api:Api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.userInfo(KVUtils.query("token"))
        call.enqueue(object :retrofit2.Callback<ResponseBodyUtil<UserBody.UserInfo>>{
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
               // Retrofit also calls this for HTTP error statuses; the body is ignored and
               // question loading starts regardless.
               getData()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                Toast.makeText(this@DTActivity,"请求失败！",Toast.LENGTH_LONG).show()
            }

        })
    }

    private fun getData() {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        // Asks for the current page at 10 questions per page.
        val call = api.tests(KVUtils.query("token"),1,page,10)

        call.enqueue(object : retrofit2.Callback<ResponseBodyUtil<DtBody>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DtBody>>,
                response: Response<ResponseBodyUtil<DtBody>>
            ) {
                // A missing body or flag counts as no more pages, which stops the launcher's
                // prefetching.
                hasMore = response.body()?.data?.has_more == true
                response.body()?.data?.lists?.let {
                   datas.addAll(it)
                }

                // Only the first page shows a question; later pages only extend datas for the
                // launcher to step into.
                if (page == 1){
                    if (datas.size>0)
                        inputQuestion(datas[dtindex])
                }
            }

            override fun onFailure(call: Call<ResponseBodyUtil<DtBody>>, t: Throwable) {
                Log.e("dddd", "====" + t.message)
                Toast.makeText(this@DTActivity,"请求失败！",Toast.LENGTH_LONG).show()
                // The page that failed is asked for again once more questions are needed.
                if (page > 1) page--
            }

        })
    }

    private fun inputQuestion(contentData: DtBody.ContentData) {

        // Refills the adapter's list, then reattaches the adapter so the RecyclerView shows the
        // new options.
        answers.clear()
        answers.addAll(contentData.options)
        findViewById<TextView>(R.id.dt_title_tv).text = contentData.question

        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

}
