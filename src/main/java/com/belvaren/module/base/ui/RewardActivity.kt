/*
 * Shows a three-column grid of fixed reward amounts and pays the chosen one through the routed
 * IPay service. onCreate builds the entity list from defaultRewards and reads the payment server
 * URL from the Base builder. It then initializes IPay with a callback that stores a success flag
 * in preferences and shows a toast, and preselects the second item. Taps move the single selection
 * held in defaultReward, the pay button turns that selection into an AliPayReqEntity, and
 * onDestroy releases IPay. initView must run before setItemSelected, because setItemSelected
 * dereferences adapter with !!.
 */
package com.belvaren.module.base.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvaren.module.base.Base
import com.belvaren.module.base.R
import com.belvaren.module.base.RouterServices
import com.belvaren.module.base.entity.RewardEntity
import com.belvaren.module.base.publish.pay.AliPayReqEntity
import com.belvaren.module.base.publish.pay.IPay
import com.belvaren.module.base.publish.pay.IPayCallBack
import com.belvaren.module.base.util.PreferenceUtil
import com.belvaren.module.base.util.ToastUtils

import kotlinx.android.synthetic.main.base_activity_reward.*

class RewardActivity : Activity() {

    // This list is shared with the adapter, and the isSelected flags of its items drive how each
    // grid cell is styled.
    private var rewards: MutableList<RewardEntity>? = null

    private var adapter: BaseQuickAdapter<RewardEntity, BaseViewHolder>? = null

    // Holds the chosen entry. If it is still null when pay is tapped, the request keeps
    // AliPayReqEntity's default money.
    private var defaultReward: RewardEntity? = null

    private var payServerUrl: String? = null

    // Amounts in display order; index 1, which is 168, is preselected in onCreate.
    private var defaultRewards = arrayOf("88", "168", "688")

    private var rewardSubject: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_reward)

        // Optional extra; when it is absent, the request keeps its default subject.
        rewardSubject = intent.getStringExtra(REWARD_SUBJECT)
        rewards = arrayListOf<RewardEntity>()

        defaultRewards.forEach {
            var rewardEntity = RewardEntity()
            rewardEntity.money = it
            rewards?.add(rewardEntity)
        }

        // Assumes the routed iBase is a Base. A null builder leaves payServerUrl null.
        RouterServices.iBase?.let {
            payServerUrl = (it as Base).builder?.aliPayServerUrl
        }

        initView()
        var builder = IPay.Builder().apply {
            payServerUrl = this@RewardActivity.payServerUrl
            activity = this@RewardActivity
            iPayCallBack = object : IPayCallBack {
                override fun onSuccess(result: String) {
                    PreferenceUtil.setBooleanValue("KEY_PREFERENCE_PAY_SUCCESS", true)
                    ToastUtils.show(getString(R.string.base_pay_success))
                }

                override fun onFailed(errorCode: String, errorMessage: String) {
                    ToastUtils.show(getString(R.string.base_pay_failed))
                }
            }
        }
        // If no iPay is registered, the safe calls skip init here and pay and destroy later,
        // without any error.
        RouterServices.iPay?.init(builder)

        // Must come after initView, since setItemSelected uses adapter!!.
        setItemSelected(1)
    }

    private fun initView() {
        titleBar.setTitle(getString(R.string.base_reward))
        titleBar.setCallBack(object : TitleBar.CallBack{
            override fun onLeftClick() {
                finish()
            }
        })
        var layoutManager = GridLayoutManager(this@RewardActivity, 3)
        frvReward.layoutManager = layoutManager

        // Selected items highlight the card, money and tips and show the tips; all other items
        // clear those states and hide the tips.
        adapter = object : BaseQuickAdapter<RewardEntity, BaseViewHolder>(R.layout.base_layout_reward_item, rewards) {
            override fun convert(helper: BaseViewHolder, item: RewardEntity) {
                if (item.isSelected) {
                    helper.itemView.isSelected = true
                    helper.getView<TextView>(R.id.tvMoney).isSelected = true
                    helper.getView<TextView>(R.id.tvTips).isSelected = true
                    helper.getView<TextView>(R.id.tvTips).visibility = View.VISIBLE
                } else {
                    helper.itemView.isSelected = false
                    helper.getView<TextView>(R.id.tvMoney).isSelected = false
                    helper.getView<TextView>(R.id.tvTips).isSelected = false
                    helper.getView<TextView>(R.id.tvTips).visibility = View.GONE
                }
                helper.setText(R.id.tvTips, getString(R.string.base_reward_tips))
                // For example, money 168 renders as the rmb prefix string followed directly by
                // 168.
                helper.setText(R.id.tvMoney, "${getString(R.string.base_reward_rmb)}${item.money}")
            }
        }
        frvReward.adapter = adapter
        adapter!!.setOnItemClickListener { adapter, view, position ->
            setItemSelected(position)
        }

        tvPay.setOnClickListener {
            var aliPayReqEntity = AliPayReqEntity()
            defaultReward?.let {
                // Throws if the selected entity has no money. Entries built in onCreate always
                // have one set.
                aliPayReqEntity.money = it.money!!
            }
            rewardSubject?.let {
                aliPayReqEntity.subject = it
            }
            RouterServices.iPay?.pay(aliPayReqEntity)
        }
    }

    // Marks only the item at position as selected and records it in defaultReward. An out-of-range
    // position clears every flag but leaves defaultReward unchanged. The whole list is redrawn
    // afterwards.
    private fun setItemSelected(position: Int) {
        rewards?.let {
            for (i in 0 until it.size) {
                val rewardEntity = it[i]
                if (i == position) {
                    defaultReward = rewardEntity
                }
                rewardEntity.isSelected = i == position
            }
        }

        adapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the routed payment service that was initialized with this activity.
        RouterServices.iPay?.destroy()

    }


    companion object {
        /**
         * Intent extra key for the optional payment subject.
         */
        val REWARD_SUBJECT = "REWARD_SUBJECT"
    }

}
