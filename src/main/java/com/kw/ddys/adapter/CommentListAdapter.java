/*
 * Shows a list of comments in a RecyclerView, each row giving the commenter's nickname, time, text
 * and a head image loaded with xUtils BitmapUtils. The list starts out null and is set through
 * changeData, and addData appends to it; both refresh the whole list with notifyDataSetChanged.
 * getItemCount reports zero until a list has been given, so onBindViewHolder is only reached once
 * data exists.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.CommentEntity;
import com.kw.ddys.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MainHodler>{
    private Context mContext;
    private BitmapUtils bitmapUtils;
    private List<CommentEntity> commentList;
    private long lastPos = -1;
    public CommentListAdapter(Context context){
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
    }
    @Override
    public MainHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params suited to
        // the RecyclerView, while leaving the actual attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment_list, parent, false);
        return new MainHodler(view);
    }

    @Override
    public void onBindViewHolder(MainHodler holder, int position) {
        CommentEntity commentEntity = commentList.get(position);
        if(commentEntity != null) {
            holder.tvNickname.setText(commentEntity.getCustomerNickName());
            holder.tvCommentTime.setText(commentEntity.getCommentTime());
            holder.tvCommentContent.setText(commentEntity.getCommentContent());
            if(bitmapUtils == null){
                bitmapUtils = new BitmapUtils(mContext);
            }
            // The head image is loaded from the entry's URL into the holder's view on every bind,
            // so a recycled holder is given the picture of the row it now shows.
            bitmapUtils.display(holder.ivHeadImg, commentEntity.getHeadImgUrl());
        }
    }
    private void startAnimator(View view, long pos){
        if(pos > lastPos){
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.item_bottom_in);
            view.startAnimation(anim);
            lastPos = pos;
        }
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }
    class MainHodler extends RecyclerView.ViewHolder{
        @ViewInject(R.id.tv_comment_time)
        TextView tvCommentTime;
        @ViewInject(R.id.tv_nickname)
        TextView tvNickname;
        @ViewInject(R.id.tv_comment_content)
        TextView tvCommentContent;
        @ViewInject(R.id.iv_head_img)
        RoundedImageView ivHeadImg;
        public MainHodler(View itemView) {
            super(itemView);
            // ViewUtils.inject fills each @ViewInject field with the child of itemView that has
            // that id, so the fields can be used as soon as the holder is built.
            ViewUtils.inject(this,itemView);
        }
    }

    public void changeData(List<CommentEntity> newData){
        this.commentList = newData;
        notifyDataSetChanged();
    }
    /**
     * Appends into the same list object that changeData stored, so a list handed in by the caller
     * grows too; when no list is held yet, the new one simply becomes the data.
     */
    public void addData(List<CommentEntity> newData){
        if(commentList == null){
            changeData(newData);
        }else {
            commentList.addAll(newData);
            notifyDataSetChanged();
        }
    }
}
