/*
 * Shows a list of projects as rows of name and icon, inflating a layout given by the caller or a
 * default one. It can install a shared focus listener, click and long-click callbacks and a
 * per-bind hook. A long click deletes the pressed project from the backing list and animates its
 * removal.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavex.tv.user.bean.Project;
import com.mitavex.tv.youpin.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * 上下文 and 准备存放item的list
     */
    private Context mContex;
    private List<Project> mDataset;
    private OnItemClickLitener mOnItemClickLitener;
    private OnBindListener onBindListener;
    /**
     * Layout resource for rows; the constructor that takes no id leaves it at 0, which selects
     * item_project_layout.
     */
    private int id;
    /**
     * Handed to every row. When a constructor without one is used it stays null, and binding then
     * clears any focus listener on the row.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MyAdapter(Context mContext, List<Project> myDataset,
                     View.OnFocusChangeListener onFocusChangeListener) {
        mContex = mContext;
        mDataset = myDataset;
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public MyAdapter(Context mContext, List<Project> myDataset, int id) {
        mContex = mContext;
        mDataset = myDataset;
        this.id = id;
    }

    public MyAdapter(Context mContex, List<Project> mDataset, int id,
                     View.OnFocusChangeListener mOnFocusChangeListener) {
        this.mContex = mContex;
        this.mDataset = mDataset;
        this.id = id;
        this.mOnFocusChangeListener = mOnFocusChangeListener;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    /**
     * 返回Item的ViewHoder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any positive id wins, so 0 or a negative id falls back to item_project_layout.
        int layoutResouceId = id > 0 ? id : R.layout.item_project_layout;
        View view = LayoutInflater.from(mContex).inflate(layoutResouceId,
                viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 数据绑定View
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // 设置标题
        final Project project = mDataset.get(i);
        viewHolder.mTextView.setText(project.getProject_name());
        viewHolder.imageView.setImageResource(project.getResuoce_id());
        // The position is stored both as the view's plain tag and under the R.string.temp key, so
        // either lookup finds it.
        viewHolder.itemView.setTag(i);
        viewHolder.itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        viewHolder.itemView.setTag(R.string.temp, i);
        // Click handlers are attached only if the callback was set before this bind. Rows bound
        // before then get none until they are rebound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the live layout position rather than the bound index i, since
                    // removals shift rows without rebinding them.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Every long click removes the pressed item after the listener is told.
                    // Returning true consumes the long press, so releasing it clicks nothing.
                    removeData(pos);
                    return true;
                }
            });
        }
        // Runs after text, image, tags and listeners are set, so the hook sees the finished row.
        if (onBindListener != null) {
            onBindListener.onBind(viewHolder.itemView, i);
        }
    }

    @Override
    public int getItemCount() {

        return mDataset.size();
    }

    /**
     * 复写的ViewHolder类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv_name);
            imageView = (ImageView) view.findViewById(R.id.iv_imge);
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnBindListener {
        void onBind(View view, int position);
    }

    /**
     * Replaces the list without sending any change notification.
     */
    public void setData(List<Project> dataSet) {
        this.mDataset = dataSet;
    }

    /**
     * The position must be inside the list. The item is removed first so the RecyclerView sees the
     * new size when notified.
     */
    public void removeData(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }
}
