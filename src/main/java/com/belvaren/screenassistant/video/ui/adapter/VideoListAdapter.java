/*
 * Shows recorded videos in a RecyclerView, one inflated row per VideoInfo from the base adapter's
 * data list. onBindViewHolder passes each item to VideoItemHolder.onGetData, which checks once
 * whether the file is still valid. It then fills in the resolution, size, name, save time and
 * duration, loads the cover with Glide, and wires the row, rename, delete, share and edit clicks.
 * Rename, delete and share go through a VideoItemCallBackImpl built at bind time from the item,
 * its position, this adapter and the shared data list. The edit action uses the Fragment given to
 * setFragment, and the data list must be a LinkedList because onGetData casts it.
 */
package com.belvaren.screenassistant.video.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.belvaren.module.base.RouterServices;
import com.belvaren.module.base.publish.IVideoEdit;
import com.belvaren.module.base.util.ToastUtils;
import com.belvaren.screenassistant.R;
import com.belvaren.screenassistant.dao.VideoInfo;
import com.belvaren.screenassistant.utils.AppUtil;
import com.belvaren.screenassistant.utils.CollectionUtils;
import com.belvaren.screenassistant.utils.Constants;
import com.belvaren.screenassistant.utils.DialogUtil;
import com.belvaren.screenassistant.utils.FileUtils;
import com.belvaren.screenassistant.utils.TimeUtils;
import com.belvaren.screenassistant.video.IItemCallBack;
import com.belvaren.screenassistant.video.VideoItemCallBackImpl;
import com.belvaren.screenassistant.widget.BaseRecycleViewHolder;
import com.belvaren.screenassistant.widget.BaseRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import io.github.prototypez.appjoint.AppJoint;

import java.util.LinkedList;
import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoInfo> {

    /**
     * The sole view type: getItemViewType returns it for every position, and the create and bind
     * methods branch on it.
     */
    private final int DATA_VIEW_TYPE = 0;
    private final BitmapFactory.Options opts = new BitmapFactory.Options();

    public VideoListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows instead of throwing.
        List<VideoInfo> data = getData();
        return null != data ? data.size() : 0;
    }

    @Override
    protected VideoInfo getItem(int position) {
        List<VideoInfo> data = getData();
        // Null or empty data yields null. Otherwise the list is indexed directly, so position must
        // be within its bounds.
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }

        return data.size() == 0 ? null : data.get(position);
    }

    @Override
    public BaseRecycleViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseRecycleViewHolder viewHolder;
        if (viewType != DATA_VIEW_TYPE) {
            view = new View(parent.getContext());
            parent.addView(view);
        } else {
            // attachToRoot is false because RecyclerView attaches the row itself, while the parent
            // still resolves the layout params.
            view = mInflater.inflate(R.layout.layout_videoitem, parent, false);
        }
        viewHolder = new VideoItemHolder(view, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == DATA_VIEW_TYPE) {
            List<VideoInfo> data = getData();
            // Skips binding for a null or empty list or a null entry, leaving the holder showing
            // whatever it displayed before.
            if (data != null && !data.isEmpty()) {
                VideoInfo item = data.get(position);
                if (null != item) {
                    holder.onGetData(item, position);

                }
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return DATA_VIEW_TYPE;
    }

    /**
     * Host fragment handed to the video editor. It stays null until setFragment is called, and
     * edit clicks before then pass null.
     */
    private Fragment fragment;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 一般视频或图片显示
     */
    class VideoItemHolder extends BaseRecycleViewHolder<VideoInfo> {
        private ImageView iv_snap;
        private ImageView ivDelete;
        private ImageView ivShare;
        private ImageView iv_rename;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_duration;
        private TextView tvSize;
        private TextView tvResolution;
        private BaseRecyclerAdapter adapter;
        private TextView tvEdit;

        public VideoItemHolder(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            iv_snap = findViewById(R.id.iv_snap);
            tv_name = findViewById(R.id.tv_name);
            tv_time = findViewById(R.id.tv_time);
            tv_duration = findViewById(R.id.tv_duration);
            ivDelete = findViewById(R.id.iv_delete);
            ivShare = findViewById(R.id.iv_share);
            iv_rename = findViewById(R.id.iv_rename);
            tvResolution = findViewById(R.id.tv_resolution);
            tvSize = findViewById(R.id.tv_size);

            tvEdit = findViewById(R.id.tv_edit);
        }

        @Override
        public void onGetData(final VideoInfo model, int pos) {
            final IItemCallBack iItemCallBack = new VideoItemCallBackImpl(model, getContext(), pos, adapter, (LinkedList<VideoInfo>) VideoListAdapter.this.getData(), "video/*");

            // Checked once per bind and captured by the click listeners below. A file removed
            // after binding is therefore still treated as valid until the row is bound again.
            final boolean isValid = FileUtils.Companion.isValid(model.getFilePath());
            if (!isValid) {
                // Overwrites the title on the model object itself, not just in the view, so the
                // list entry and the delete dialog show the not-found text from then on.
                model.setTitle(getContext().getString(R.string.video_not_found));
            }

            // For example, a width of 1920 and a height of 1080 display as 1920x1080.
            tvResolution.setText(model.getWidth() + "x" + model.getHeight());
            tvSize.setText(FileUtils.Companion.sizeFormat2String(model.getFileSize()));

            // Shows the title without its extension, so the rename dialog later starts from this
            // stripped text.
            tv_name.setText(FileUtils.Companion.getFileNameWithoutEX(model.getTitle()));
            tv_time.setText(getContext().getString(R.string.save_txt) + TimeUtils.Companion.getStrTime(model.getDateAdded(), 1));

            long duration = model.getDuration();

            // The duration label is the localized prefix followed by the duration as formatted by
            // timeParse.
            tv_duration.setText(getContext().getString(R.string.video_duration) + TimeUtils.Companion.timeParse(duration));
            // Glide loads the cover asynchronously. Loading into the same ImageView replaces any
            // earlier request on it, so a recycled row does not keep an old cover load running.
            Glide.with(getContext()).load(model.getCoverImagePath()).into(iv_snap);

            // On the Google Play channel the edit button is made invisible, which hides it but
            // keeps its layout space.
            if (AppUtil.isGooglePlayChannel(getContext())){
                tvEdit.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Invalid files stop this action with a toast. Rename, share and edit use the
                    // same guard, but delete does not, so entries whose file is missing can still
                    // be removed.
                    if (!isValid) {
                        ToastUtils.Companion.show(getContext().getString(R.string.video_not_found));
                        return;
                    }
                    // Opening needs the picture selector service. When none is returned, the tap
                    // opens nothing, but the analytics event below is still sent.
                    if (null != RouterServices.Companion.getIPictureSelector()) {
                        RouterServices.Companion.getIPictureSelector().externalPictureVideo(model.getFilePath());

                    }
                    MobclickAgent.onEvent(getContext(), Constants.Companion.getUM_KEY_OPEN_VIDEO());
                }
            });

            iv_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isValid) {
                        ToastUtils.Companion.show(getContext().getString(R.string.video_not_found));
                        return;
                    }

                    DialogUtil.Companion.showRenameDialog(getContext(), tv_name.getText().toString(), iItemCallBack);
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other actions, delete runs even when the file is invalid, and the
                    // dialog shows the not-found title that was set above in that case.
                    DialogUtil.Companion.showDeleteDialog(getContext(), model.getTitle(), iItemCallBack);
                }
            });

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isValid) {
                        ToastUtils.Companion.show(getContext().getString(R.string.video_not_found));
                        return;
                    }

                    iItemCallBack.onShare();
                }
            });

            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isValid) {
                        ToastUtils.Companion.show(getContext().getString(R.string.video_not_found));
                        return;
                    }

                    // The editor service is looked up at click time through AppJoint. A null
                    // result means no editor is available, and the tap is ignored.
                    IVideoEdit iVideoEdit = AppJoint.service(IVideoEdit.class);
                    if (null != iVideoEdit) {
                        // Passes the stored fragment and the context, with IVideoEdit.REQ_CODE as
                        // the request code.
                        iVideoEdit.startActivityForResult(fragment,
                                getContext(), model.getFilePath(), IVideoEdit.REQ_CODE);
                    }
                }
            });
        }
    }
}
