/*
 * Lists recorded and imported videos in a vertical RecyclerView with a pull-to-refresh header,
 * acting as the view side of the video contract and as the screen client's callback. initView
 * builds the list and pull handler. onCreate, which needs fragment to be set and initView to have
 * run, wires the screen client, picture selector, presenter and adapter, then asks for data. New
 * videos arrive by two paths: a finished recording through onStoppedScreen and insertItem, or a
 * user import through importVideos. Both show the header, save through VideoUtil, and on success
 * reach insertFront, which puts the rows at the top and hides the header.
 */
package com.belvaren.screenassistant.video.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvaren.module.base.RouterServices
import com.belvaren.module.base.publish.pictureselector.IMediaResultCallBack
import com.belvaren.module.base.publish.pictureselector.LocalVideoMedia
import com.belvaren.screenassistant.ILifeCycle
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.ScreenAssistantApplication
import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.screen.model.ScreenInfoParcel
import com.belvaren.screenassistant.utils.LoggerUtil
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.utils.ToastUtils
import com.belvaren.screenassistant.video.IMainCallBack
import com.belvaren.screenassistant.video.ScreenClient
import com.belvaren.screenassistant.video.VideoContract
import com.belvaren.screenassistant.video.VideoUtil
import com.belvaren.screenassistant.video.model.VideoListModel
import com.belvaren.screenassistant.video.presenter.VideoListPresenter
import com.belvaren.screenassistant.video.ui.adapter.VideoListAdapter
import com.belvaren.screenassistant.widget.CustomBaseViewRelative
import com.belvaren.screenassistant.widget.DefaultPtrHandler
import com.belvaren.screenassistant.widget.PullToRefresh
import com.belvaren.screenassistant.widget.RecycleViewDivider
import com.belvaren.screenassistant.widget.RecyclerViewPositionHelper

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VideoListView(context: Context) : CustomBaseViewRelative(context), VideoContract.IVideoView, ILifeCycle, IMainCallBack {
    private var pullRefresh: PullToRefresh? = null
    private var fvList: RecyclerView? = null
    private var videoListAdapter: VideoListAdapter? = null
    /**
     * Raised by the scroll listener at the list end while scrolling down, and cleared by refresh
     * and by both insertFront methods.
     */
    private var mIsLoadingMore: Boolean = false
    /**
     * Millisecond time of the last accepted pull. Its initial 0 lets the first pull pass the
     * one-second check.
     */
    private var lastUpdateTime: Long = 0
    private var screenClient: ScreenClient? = null
    /**
     * Must be assigned before onCreate, which dereferences it with !! for the picture selector and
     * also hands it to the adapter.
     */
    var fragment: Fragment? = null
    var iVideoPresenter: VideoContract.IVideoPresenter<VideoInfo>? = null

    override fun initView() {
        pullRefresh = findViewById(R.id.pull_refresh)
        fvList = findViewById<RecyclerView>(R.id.fv_list)
        val tv = findViewById<TextView>(R.id.tv_path);
        tv.text = "${context.getString(R.string.file_path)}${SDCardUtil.getVideoDir()}"
        videoListAdapter = VideoListAdapter(context)
        val linearLayoutManager = LinearLayoutManager(context);
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL;
        fvList!!.setLayoutManager(linearLayoutManager);
        fvList!!.setAdapter(videoListAdapter);
        fvList!!.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(context, R.color.settingactivity_bg)));
        pullRefresh?.setPtrHandler(RefreshHandler(context, fvList))
        val recyclerViewHelper = RecyclerViewPositionHelper.createHelper(fvList);

        fvList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItem: Int = 0
            var totalItemCount: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy <= 0) {
                    return
                }
                if (!mIsLoadingMore) {
                    if (videoListAdapter != null) {
                        totalItemCount = videoListAdapter!!.itemCount
                        lastVisibleItem = recyclerViewHelper.findLastVisibleItemPosition();
                        // With 5 rows the last position is 4, so the flag is set when row 4
                        // becomes the last visible one while scrolling down.
                        if (lastVisibleItem >= totalItemCount - 1) {
                            mIsLoadingMore = true
                        }
                    }
                }
            }
        })
    }

    override fun insertFront(t: VideoInfo) {
        // Inserting at index 0 and scrolling to 0 keeps the newest video on screen. Ending the
        // header closes the one opened by insertItem.
        mIsLoadingMore = false
        pullRefresh?.endRefresh()
        videoListAdapter?.insert(t, 0)
        fvList!!.smoothScrollToPosition(0)
    }

    /**
     * Batch form reached from importVideos: the whole list goes to the adapter at index 0 in one
     * call, then the view scrolls to the top and the header opened by the import is closed.
     */
    override fun insertFront(videoInfoList: List<VideoInfo>) {
        mIsLoadingMore = false
        pullRefresh?.endRefresh()
        videoListAdapter?.insert(videoInfoList, 0)
        fvList!!.smoothScrollToPosition(0)
    }

    /**
     * Redraws from the adapter's current data without replacing it, and hides any header left open
     * by a pull.
     */
    override fun refresh() {
        mIsLoadingMore = false
        videoListAdapter?.notifyDataSetChanged()
        pullRefresh?.endRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_videolist;
    }

    override fun onCreate() {
        // Both the application instance and its screenClient are dereferenced with !!, so they
        // must exist before this view's onCreate.
        screenClient = ScreenAssistantApplication.instance!!.screenClient
        // Registering this view lets the client reach onStoppedScreen, which feeds insertItem.
        screenClient!!.callBack = this
        RouterServices.iPictureSelector?.init(fragment!!)
        iVideoPresenter = VideoListPresenter(VideoListModel())
        // setView comes before the getData call below, so the presenter already has this view when
        // data is requested.
        iVideoPresenter!!.setView(this)
        // The adapter takes the presenter's list before getData is called.
        videoListAdapter!!.setData(iVideoPresenter?.getListData())
        videoListAdapter!!.setFragment(fragment)
        iVideoPresenter?.getData()
    }

    override fun onResume() {
        // Only redraws; unlike the screenshot list, resuming does not reload from the presenter.
        videoListAdapter?.notifyDataSetChanged()
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onStoppedScreen(parcel: ScreenInfoParcel?) {
        insertItem(parcel)
    }

    fun importVideos() {
        RouterServices.iPictureSelector?.importVideos(object : IMediaResultCallBack {
            override fun onResult(list: List<LocalVideoMedia>?) {
                // A null result returns before the header is shown, so nothing is left spinning.
                if (list == null) {
                    return
                }
                // The header stays shown until onNext reaches insertFront, or onError, which end it.
                pullRefresh?.beginRefresh()
                VideoUtil.addVideos2DB(context, list)
                        .subscribe(object : Observer<List<VideoInfo>> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: List<VideoInfo>) {
                                insertFront(t)
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                // On failure the header is closed and a save-failed toast is
                                // shown, and no rows are added.
                                pullRefresh?.endRefresh()
                                ToastUtils.showToast(context, context.getString(R.string.video_save_failed), Toast.LENGTH_SHORT)
                            }
                        })
            }

            override fun onCancel() {
                LoggerUtil.i("onCancel")
            }
        })
    }

    fun insertItem(parcel: ScreenInfoParcel?) {
        // A null parcel is ignored before the header opens.
        if (parcel == null) {
            return
        }
        pullRefresh?.beginRefresh()
        // The finished recording's savePath is saved as one VideoInfo, which onNext passes to the
        // single-item insertFront.
        VideoUtil.addVideo2DB(context, parcel.savePath)
                ?.subscribe(object : Observer<VideoInfo> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VideoInfo) {
                        insertFront(t)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        pullRefresh?.endRefresh()
                        ToastUtils.showToast(context, context.getString(R.string.video_save_failed), Toast.LENGTH_SHORT)
                    }
                })
    }

    inner class RefreshHandler : DefaultPtrHandler, PtrHandler {
        constructor(context: Context, contentView: View?) : super(context, contentView) {

        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {
            // Ignore refreshes requested within a second of the previous one
            if (java.lang.Long.MAX_VALUE.toInt() != lastUpdateTime.toInt() && Math.abs(System.currentTimeMillis() - lastUpdateTime) < 1000) {
                // Closes the header the pull opened, since no reload follows within the window.
                pullRefresh?.endRefresh()
                LoggerUtil.i("onRefreshBegin:endRefresh")
                return
            }
            LoggerUtil.i("onRefreshBegin:Refresh")
            lastUpdateTime = System.currentTimeMillis()
            // Unlike the screenshot list, this pull calls getData. The header stays open until
            // refresh or insertFront ends it.
            iVideoPresenter!!.getData()
        }
    }
}
