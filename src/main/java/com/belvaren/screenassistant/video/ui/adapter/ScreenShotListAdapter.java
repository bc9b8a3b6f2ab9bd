/*
 * Shows a list of screenshots in a RecyclerView, one inflated row per ScreenShotItemParcel from
 * the base adapter's data list. onBindViewHolder looks up the item at the position and hands it to
 * ScreenShotItemHolder.onGetData. That method fills in the title, the save time and a thumbnail
 * decoded from the file path, then wires the rename, delete, share and row clicks. Rename, delete
 * and share all go through one ScreenShotCallBackImp, built at each bind from the item, its
 * position, this adapter and the shared data list. The data list must be a LinkedList, because
 * onGetData casts it to one.
 */
package com.belvaren.screenassistant.video.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.module.base.util.BitmapUtil;
import com.belvaren.screenassistant.R;
import com.belvaren.screenassistant.utils.ActivityJumpUtil;
import com.belvaren.screenassistant.utils.CollectionUtils;
import com.belvaren.screenassistant.utils.DialogUtil;
import com.belvaren.screenassistant.utils.TimeUtils;
import com.belvaren.screenassistant.video.IItemCallBack;
import com.belvaren.screenassistant.video.ScreenShotCallBackImp;
import com.belvaren.screenassistant.video.model.ScreenShotItemParcel;
import com.belvaren.screenassistant.widget.BaseRecycleViewHolder;
import com.belvaren.screenassistant.widget.BaseRecyclerAdapter;
import com.belvaren.screenassistant.widget.DisplayUtil;

import java.util.LinkedList;
import java.util.List;

public class ScreenShotListAdapter extends BaseRecyclerAdapter<ScreenShotItemParcel> {

    /**
     * The only view type this adapter reports: getItemViewType returns it for every position, and
     * both onCreateBaseViewHolder and onBindViewHolder branch on it.
     */
    private final int DATA_VIEW_TYPE = 0;

    public ScreenShotListAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemCount() {
        // A null data list counts as zero rows instead of throwing.
        List<ScreenShotItemParcel> data = getData();
        return null != data ? data.size() : 0;
    }

    @Override
    protected ScreenShotItemParcel getItem(int position) {
        List<ScreenShotItemParcel> data = getData();
        // Null or empty data gives null without an index lookup. A non-empty list is indexed
        // directly, so position must be inside its range.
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
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // still passed so that the layout params from the XML are resolved against it.
            view = mInflater.inflate(R.layout.layout_screenshotitem, parent, false);
        }
        viewHolder = new ScreenShotItemHolder(view, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        int viewType=getItemViewType( position);
        if (viewType == DATA_VIEW_TYPE) {
            List<ScreenShotItemParcel> data = getData();
            // Re-reads the list at bind time and skips binding when the list is null or empty or
            // the entry is null, which leaves the holder's old content in place.
            if (data != null && !data.isEmpty()) {
                ScreenShotItemParcel item = data.get(position);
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
     * 一般视频或图片显示
     */
    class ScreenShotItemHolder extends BaseRecycleViewHolder<ScreenShotItemParcel> {
        private ImageView ivSnap;
        private ImageView ivDelete;
        private ImageView ivShare;
        private ImageView ivRename;
        private TextView tvName;
        private TextView tvTime;
        private BaseRecyclerAdapter adapter;

        public ScreenShotItemHolder(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ivSnap = findViewById(R.id.iv_snap);
            tvName = findViewById(R.id.tv_name);
            tvTime = findViewById(R.id.tv_time);
            ivRename = findViewById(R.id.iv_rename);
            ivDelete = findViewById(R.id.iv_delete);
            ivShare = findViewById(R.id.iv_share);
        }

        @Override
        public void onGetData(final ScreenShotItemParcel model, int pos) {
            final IItemCallBack iItemCallBack = new ScreenShotCallBackImp(model, getContext(), pos, adapter, (LinkedList<ScreenShotItemParcel>) ScreenShotListAdapter.this.getData(), "image/*");
            // setOnClickListener replaces any earlier listener, so the buttons of a recycled
            // holder act only on the newly bound item.
            ivRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog starts from the text currently shown in tvName, which is set from
                    // the model's title further down in this same bind.
                    DialogUtil.Companion.showRenameDialog(getContext(), tvName.getText().toString(), iItemCallBack);
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.Companion.showDeleteDialog(getContext(), model.getTitle(), iItemCallBack);
                }
            });

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iItemCallBack.onShare();
                }
            });
            tvName.setText(model.getTitle());
            tvTime.setText(getContext().getString(R.string.save_txt) + TimeUtils.Companion.getStrTime(model.getDateAdded(), 1));
            // Requests a decode size of half the screen width in both directions. For example, a
            // 1080-pixel-wide screen asks for 540 by 540.
            Bitmap bitmap = BitmapUtil.Companion.decodeBitmap(model.getFilePath(), DisplayUtil.getScreenWidth(getContext()) / 2, DisplayUtil.getScreenWidth(getContext()) / 2);
            // When decoding returns null or an already recycled bitmap, ivSnap is left unchanged
            // and keeps whatever image it showed from an earlier bind.
            if (null != bitmap && !bitmap.isRecycled()) {
                ivSnap.setImageBitmap(bitmap);

            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row opens the preview screen for this item's file
                    // path.
                    ActivityJumpUtil.Companion.jump2ScreenShotPreviewActivity(getContext(),model.getFilePath());
                }
            });
        }
    }

}
