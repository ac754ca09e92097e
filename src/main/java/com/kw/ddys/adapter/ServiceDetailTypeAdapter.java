/*
 * Shows service types from a JSON array in a RecyclerView, each row loading an icon from the
 * element's picture URL and showing its name. A listener set through setOnItemClickLitener
 * receives the clicked row view and its position.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kw.ddys.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDetailTypeAdapter extends RecyclerView.Adapter<ServiceDetailTypeAdapter.ViewHolder>{
    /**
     * Kept by reference and must be non-null, since getItemCount reads its length directly.
     */
    private JSONArray mDatas;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private final BitmapUtils bitmapUtils;

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }

    /**
     * Only rows bound after this call get the listener, because onBindViewHolder attaches it at
     * bind time.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ServiceDetailTypeAdapter(Context context, JSONArray datats){
        mInflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
        mDatas = datats;
    }

    @Override
    public int getItemCount(){
        return mDatas.length();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params.
        View v = mInflater.inflate(R.layout.service_detail_type_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);

        viewHolder.mTypeIcon = (ImageView) v.findViewById(R.id.service_type_icon);
        viewHolder.mTypeName = (TextView) v.findViewById(R.id.service_type_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position){
        JSONObject dataObject = mDatas.optJSONObject(position);

        // Visibility is set on both outcomes so a recycled row hidden by an earlier failed load
        // shows again.
        bitmapUtils.display(viewHolder.mTypeIcon, dataObject.optString("menuItemPictureUrl"), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setVisibility(View.VISIBLE);
                container.setImageBitmap(bitmap);
            }
            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                container.setVisibility(View.GONE);
            }
        });

        // 设置服务种类文字
        String name = dataObject.optString("menuItemName");
        viewHolder.mTypeName.setText(name);

        if (mOnItemClickLitener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Reports the position captured when this row was bound.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mTypeIcon;
        TextView mTypeName;

        public ViewHolder(View itemView){
            super(itemView);
        }
    }
}
