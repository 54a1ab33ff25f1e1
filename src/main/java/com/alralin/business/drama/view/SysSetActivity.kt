/*
 * Settings screen. A switch mirrors the stored "Is_Recommend" value: it is checked when the value
 * is 0, and toggling it writes 0 or 1. The logout text deletes the five stored login keys, shows a
 * toast and closes this task's activities.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alralin.R
import com.alralin.service_api.utils.KVUtils

class SysSetActivity : AppCompatActivity() {

    private var isRecommend = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sys_set)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // This is read only once to set the switch; the listener writes straight to KVUtils and
        // never updates this field.
        isRecommend = KVUtils.queryInt("Is_Recommend")
        findViewById<Switch>(R.id.myswitch).isChecked = isRecommend == 0

        findViewById<Switch>(R.id.myswitch)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    KVUtils.addInt("Is_Recommend", 0)
                } else {
                    KVUtils.addInt("Is_Recommend", 1)
                }
            }

        findViewById<TextView>(R.id.zx).setOnClickListener {
            KVUtils.delete("username")
            KVUtils.delete("nickname")
            KVUtils.delete("user_id")
            KVUtils.delete("token")
            KVUtils.delete("avatar")
            Toast.makeText(it.context,"注销成功",Toast.LENGTH_SHORT).show()
            // Closes this activity and the ones under it in the task that share its affinity.
            finishAffinity()
        }//点击后清除登录信息并退出应用
    }
}
