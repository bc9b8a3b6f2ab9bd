/*
 * Shows screenshots from the screenshot folder in a vertical RecyclerView with a pull-to-refresh
 * header, acting as the view side of the screenshot contract. initView builds the list, adapter
 * and pull handler, and onCreate then creates the presenter and hands its list to the adapter.
 * Because each later step dereferences with !!, initView must run before onCreate, and onCreate
 * before onResume. A refresh, from onResume or a pull, asks the presenter to reload, and onRefresh
 * redraws the list and hides the header.
 */
package com.belvaren.screenassistant.video.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvaren.screenassistant.ILifeCycle
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.utils.LoggerUtil
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.video.ScreenShotContract
import com.belvaren.screenassistant.video.model.ScreenShotItemParcel
import com.belvaren.screenassistant.video.presenter.ScreenShotListPresenter
import com.belvaren.screenassistant.video.ui.adapter.ScreenShotListAdapter
import com.belvaren.screenassistant.widget.CustomBaseViewRelative
import com.belvaren.screenassistant.widget.DefaultPtrHandler
import com.belvaren.screenassistant.widget.PullToRefresh
import com.belvaren.screenassistant.widget.RecycleViewDivider
import com.belvaren.screenassistant.widget.RecyclerViewPositionHelper

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class ScreenShotListView(context: Context) : CustomBaseViewRelative(context), ScreenShotContract.IScreenShotView, ILifeCycle {

    private var pullRefresh: PullToRefresh? = null
    private var fvList: RecyclerView? = null
    private var adapter: ScreenShotListAdapter? = null
    /**
     * Set by the scroll listener when the last row is reached while scrolling down, and cleared
     * again by onRefresh.
     */
    private var mIsLoadingMore: Boolean = false
    private var presenter: ScreenShotContract.IScreenShotPresenter<ScreenShotItemParcel>? = null
    /**
     * Time in milliseconds of the last accepted pull. Starting at 0 lets the first pull through,
     * since its gap to the current time is far above one second.
     */
    private var lastUpdateTime: Long = 0

    override fun initView() {
        pullRefresh = findViewById(R.id.pull_refresh)
        fvList = findViewById<RecyclerView>(R.id.fv_list)
        adapter = ScreenShotListAdapter(context)

        val tv = findViewById<TextView>(R.id.tv_path);
        tv.text = "${context.getString(R.string.file_path)}${SDCardUtil.getScreenShotDir()}"

        val linearLayoutManager = LinearLayoutManager(context);
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL;
        fvList!!.setLayoutManager(linearLayoutManager);
        fvList!!.setAdapter(adapter);
        fvList!!.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(context, R.color.settingactivity_bg)));
        // The handler is an inner class, so its pulls use this view's presenter and
        // lastUpdateTime.
        pullRefresh?.setPtrHandler(RefreshHandler(context, fvList))

        val recyclerViewHelper = RecyclerViewPositionHelper.createHelper(fvList);

        fvList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItem: Int = 0
            var totalItemCount: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls (positive dy) are checked; upward or zero movement leaves
                // the flag alone.
                if (dy <= 0) {
                    return
                }
                if (!mIsLoadingMore) {
                    if (adapter != null) {
                        totalItemCount = adapter!!.itemCount
                        lastVisibleItem = recyclerViewHelper.findLastVisibleItemPosition();
                        // With 10 rows the positions run 0 to 9, so the flag is set once position
                        // 9 is the last visible one.
                        if (lastVisibleItem >= totalItemCount - 1) {
                            mIsLoadingMore = true
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        refresh()
    }

    override fun refresh() {
        // The header is shown first, and onRefresh hides it again.
        pullRefresh?.beginRefresh()
        presenter!!.refreshData()
    }

    override fun onRefresh() {
        mIsLoadingMore = false
        // A null adapter here means initView has not run, and the method throws instead of
        // skipping the redraw.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        } else {
            throw NullPointerException()
        }
        pullRefresh?.endRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_screenshotlist;
    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun onCreate() {
        presenter = ScreenShotListPresenter(this)
        // Requires initView to have created the adapter already; the presenter is built with this
        // view as its target.
        adapter!!.setData(presenter!!.getListData())
    }

    inner class RefreshHandler : DefaultPtrHandler, PtrHandler {
        constructor(context: Context, contentView: View?) : super(context, contentView) {

        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {
            // Ignore refreshes requested within a second of the previous one
            if (java.lang.Long.MAX_VALUE.toInt() != lastUpdateTime.toInt() && Math.abs(System.currentTimeMillis() - lastUpdateTime) < 1000) {
                // Hides the header that the pull just opened, since no reload follows.
                pullRefresh?.endRefresh()
                LoggerUtil.i("onRefreshBegin:endRefresh")
                return
            }
            LoggerUtil.i("onRefreshBegin:Refresh")
            // Only accepted pulls are stamped, so rejected ones do not extend the one-second
            // window.
            lastUpdateTime = System.currentTimeMillis()
            presenter!!.refreshData()
        }
    }

}
