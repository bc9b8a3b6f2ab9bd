/*
 * Generic RecyclerView adapter base that keeps its items in a list and leaves view holder creation
 * to subclasses through onCreateBaseViewHolder. The add, insert and remove helpers change the list
 * first and then send the matching notification, so the list already shows the change when
 * RecyclerView asks for counts. getItemCount and getItem accept a null list, but every helper
 * other than clear needs a non-null one.
 */
package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 普通类-RecyclerAdapter
 */

public abstract class BaseRecyclerAdapter<FT> extends RecyclerView.Adapter<BaseRecycleViewHolder> {
    protected LayoutInflater mInflater;
    /**
     * Starts as an empty LinkedList so the helpers work before setData is ever called.
     */
    protected List<FT> data = new LinkedList<>();

    public BaseRecyclerAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    // 设置数据
    public void setData(List<FT> data) {
        // Keeps the caller's list itself rather than a copy and sends no notification, so the
        // caller must notify afterwards; later helper calls change that same list.
        this.data = data;
    }

    // 得到数据
    public List<FT> getData() {
        return this.data;
    }

    /**
     * 在末尾添加列表数据
     */
    public void addAll(List<FT> list) {
        int lastIndex = this.data.size();
        this.data.addAll(lastIndex, list);
        notifyItemRangeInserted(lastIndex, list.size());
    }

    /**
     * 添加单条数据
     *
     * @param data
     */
    public void add(FT data) {
        int lastIndex = this.data.size();
        this.data.add(data);
        notifyItemRangeInserted(lastIndex, 1);
    }

    /**
     * 在某一位添加单条数据
     *
     * @param data
     * @param position
     */
    public void insert(FT data, int position) {
        this.data.add(position, data);
        notifyItemInserted(position);
        // Items after the insertion point shift down by one, so they are rebound too; for example,
        // inserting at 2 into 3 items gives size 4 and refreshes positions 2 and 3.
        if (position != getData().size()) {
            notifyItemRangeChanged(position, getData().size() - position);
        }
    }

    /**
     * 在某一位添加列表数据
     *
     * @param data
     * @param position
     */
    public void insert(List<FT> data, int position) {
        this.data.addAll(position, data);
        notifyDataSetChanged();
    }


    /**
     * 移除一项
     *
     * @param position
     */
    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Skipped when the last item was removed: removing position 4 of 5 leaves size 4, with
        // nothing after it to rebind.
        if (position != getData().size()) {
            notifyItemRangeChanged(position, getData().size() - position);
        }
    }

    /**
     * 清空数据
     */
    public void removeAll() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        if (data != null) {
            // Size is read before clearing so the removal range covers every former item.
            int oldSize = data.size();
            data.clear();
            notifyItemRangeRemoved(0, oldSize);
        }
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder baseRecycleViewHolder = onCreateBaseViewHolder(parent, viewType);
        return baseRecycleViewHolder;
    }


    @Override
    public int getItemCount() {
        return null != data ? data.size() : 0;
    }

    protected FT getItem(int position) {
        // Out-of-range positions, including -1, give null rather than throwing, so callers must
        // check the result.
        if (data == null || data.size() == 0 || position < 0 || position > data.size() - 1) {
            return null;
        }
        return data.get(position);
    }

    /**
     * 创建Item的ViewHolder
     *
     * @param parent
     * @param viewType
     * @return 返回一个Item的封装ViewHolder的对象
     */
    public abstract BaseRecycleViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType);

    //实现数据集合增删改查后数量变化的接口：
    public interface OnListSizeChangedListener {
        void onListSizeChanged(int size);
    }

    private OnListSizeChangedListener mOnListSizeChangedListener;

    //设置添加删除数据后的数量变化监听符
    public void setOnListSizeChangedListener(OnListSizeChangedListener listener) {
        mOnListSizeChangedListener = listener;
    }

    /**
     * 通知刷新
     */
    public void notifyDataSetChangedWithListener() {
        // Only this method reports the new count to the size listener; the add, insert and remove
        // helpers never call it.
        super.notifyDataSetChanged();
        if (mOnListSizeChangedListener != null) {
            mOnListSizeChangedListener.onListSizeChanged(getItemCount());
        }
    }

}
