/*
 * Binds a list of YuesaoInfo records to row views for a list widget. A row layout is inflated only
 * when no recycled view is supplied, and its child views are cached in a ViewHolder that xUtils
 * fills by annotation injection. getView hands each record to ViewHolder.init, which writes the
 * colored info text, level label and badge, price, comment count and avatar, and attaches the
 * caller's click listener to the two row buttons. Badge icons come from a code-to-IcoInfo map that
 * is read once from shared storage and then kept. update, append and remove change the backing
 * list and then call notifyDataSetChanged so the list redraws.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.IcoInfo;
import com.kw.ddys.model.YuesaoInfo;
import com.kw.ddys.util.SharedFileUtils;
import com.kw.ddys.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YuesaoListAdapter extends BaseAdapter {

    /**
     * Never null after construction or update, so getCount and getItem can use it without checks;
     * it may be the caller's own list object rather than a copy.
     */
    private List<YuesaoInfo> dataList;
    private Context context;
    private final BitmapUtils bitmapUtils;
    private LayoutInflater mInflater;
    /**
     * Layout resource inflated for each new row.
     */
    private int res;
    /**
     * One listener shared by the order and delete-favorite buttons of every row; it can tell rows
     * apart by the record stored as each button's tag.
     */
    private View.OnClickListener onClickListener;
    private String checked;
    /**
     * Level code to icon info; null until getIcoMap first runs, then never reloaded.
     */
    private Map<String,IcoInfo> icoMap;
    private final SharedFileUtils sharedFileUtils;

    public YuesaoListAdapter(Context context,List<YuesaoInfo> dataList,
                             View.OnClickListener onClickListener){
        // Uses the default row layout.
        this(context,dataList,R.layout.yuesaolist_item,onClickListener);
    }
    public YuesaoListAdapter(Context context,List<YuesaoInfo> dataList,int res,
                             View.OnClickListener onClickListener){
        // A null list becomes an empty one, so the adapter reports zero rows instead of failing.
        if(dataList == null){
            this.dataList = new ArrayList<YuesaoInfo>();
        }else {
            this.dataList = dataList;
        }
        this.context = context;
        this.sharedFileUtils = new SharedFileUtils(context);
        this.mInflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
        this.res = res;
        this.onClickListener = onClickListener;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(res,null);
            // Fills the holder's annotated fields from the inflated view; an id absent from the
            // chosen layout can leave its field null, which is why init checks every field.
            ViewUtils.inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // record's text, images and visibility.
        holder.init(context,dataList.get(position),position);
        return convertView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Replaces the whole list by reference; null again becomes an empty list.
     */
    public void update(List<YuesaoInfo> dataList) {
        if(dataList == null){
            this.dataList = new ArrayList<YuesaoInfo>();
        }else {
            this.dataList = dataList;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Adds into the current list in place, which may also change a list the caller passed in; a
     * null result makes addAll throw.
     */
    public void append(List<YuesaoInfo> result) {
        if(dataList != null) {
            dataList.addAll(result);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to the record; if none matches, the list is unchanged but
     * the view is still told to refresh.
     */
    public void remove(YuesaoInfo yuesao) {
        if(dataList != null) {
            dataList.remove(yuesao);
            this.notifyDataSetChanged();
        }

    }

    class ViewHolder{
        @ViewInject(R.id.tvPersonInfo)
        TextView tvPersonInfo;

        @ViewInject(R.id.tvLevel)
        TextView tvLevel;

        @ViewInject(R.id.levelLogo)
        ImageView levelLogo;

        @ViewInject(R.id.tvPrice)
        TextView tvPrice;

        @ViewInject(R.id.tvCount)
        TextView tvCount;

        @ViewInject(R.id.imgAvator)
        RoundedImageView imgAvator;

        @ViewInject(R.id.btnOrder)
        TextView btnOrder;

        @ViewInject(R.id.btnDeleteFav)
        TextView btnDeleteFav;

        public ViewHolder(){

        }

        public void init(Context context,YuesaoInfo info,int position){
            if(info != null) {
                // Cleared first because the parts below are appended. With name, register, age,
                // zodiac and constellation all set, the text reads "name  register  age  zodiac
                // constellation", with the first two in color_01 and the rest in color_02;
                // constellation gets no trailing spaces since it is last.
                if (tvPersonInfo != null){ tvPersonInfo.setText(null);
                    if(!TextUtils.isEmpty(info.getName())){
                        SpannableString str = new SpannableString(info.getName() + "  ");
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.item_tv_color_01)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvPersonInfo.append(str);
                    }
                    if(!TextUtils.isEmpty(info.getCensusRegister())){
                        SpannableString str = new SpannableString(info.getCensusRegister() + "  ");
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.item_tv_color_01)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvPersonInfo.append(str);
                    }
                    if(!TextUtils.isEmpty(info.getAgeStr())){
                        SpannableString str = new SpannableString(info.getAgeStr()+ "  ");
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.item_tv_color_02)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvPersonInfo.append(str);
                    }
                    if(!TextUtils.isEmpty(info.getZodiac())){
                        SpannableString str = new SpannableString(info.getZodiac()+ "  ");
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.item_tv_color_02)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvPersonInfo.append(str);
                    }
                    if(!TextUtils.isEmpty(info.getConstellation())){
                        SpannableString str = new SpannableString(info.getConstellation());
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.item_tv_color_02)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvPersonInfo.append(str);
                    }
                }

                if (tvLevel != null) {
                    // Hidden rather than left blank, so a recycled row does not keep a stale label
                    // or its space.
                    if (!TextUtils.isEmpty(info.getYuesaoLevel())) {
                        tvLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText(info.getYuesaoLevel());
                    } else {
                        tvLevel.setVisibility(View.GONE);
                    }
                }
                if (levelLogo != null) {
                    if (!TextUtils.isEmpty(info.getYuesaoLevelCode())) {
                        // A code with no entry in the map, including when the map is empty, hides
                        // the badge.
                        IcoInfo icoInfo = getIcoMap(context).get(info.getYuesaoLevelCode());
                        if (icoInfo != null) {
                            // The badge becomes visible only when the image finishes loading, and
                            // is hidden on failure; until then it keeps whatever visibility the
                            // recycled row had.
                            bitmapUtils.display(levelLogo, icoInfo.getIcoUrl(), new BitmapLoadCallBack<ImageView>() {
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
                        }else {
                            levelLogo.setVisibility(View.GONE);
                        }
                    }else {
                        levelLogo.setVisibility(View.GONE);
                    }
                }
                // A null wage string shows an empty text.
                if (tvPrice != null) tvPrice.setText(info.getWageStr());
                if (tvCount != null) {
                    if(!TextUtils.isEmpty(info.getHighCommentNumStr())){
                        // Colors only the first run of digits. For "128 reviews", find matches
                        // "128" at 0 to 3, and only those characters get high_comment_num_color; a
                        // string with no digits is shown plain.
                        Pattern pattern = Pattern.compile("[\\d]+");
                        Matcher matcher = pattern.matcher(info.getHighCommentNumStr());
                        if(matcher.find()) {
                            SpannableString str = new SpannableString(info.getHighCommentNumStr());
                            str.setSpan(
                                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.high_comment_num_color)),
                                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvCount.setText(str);
                        }else {
                            tvCount.setText(info.getHighCommentNumStr());
                        }
                    }else {
                        // Cleared so a recycled row does not keep the previous count.
                        tvCount.setText(null);
                    }
                }
                if (imgAvator != null){
                    // An empty URL or a failed load both fall back to the default avatar.
                    if(!TextUtils.isEmpty(info.getHeadImgUrl())) {
                        bitmapUtils.display(imgAvator, info.getHeadImgUrl(), new BitmapLoadCallBack<RoundedImageView>() {
                            @Override
                            public void onLoadCompleted(RoundedImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                container.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(RoundedImageView container, String uri, Drawable drawable) {
                                container.setImageResource(R.mipmap.avatar_default);
                            }
                        });
                    }else {
                        imgAvator.setImageResource(R.mipmap.avatar_default);
                    }
                }
                if (btnOrder != null){
                    // The tag carries the record so the shared listener knows which item was
                    // clicked.
                    btnOrder.setTag(info);
                    btnOrder.setOnClickListener(onClickListener);
                }
                if (btnDeleteFav != null){
                    btnDeleteFav.setTag(info);
                    btnDeleteFav.setOnClickListener(onClickListener);
                }
            }
        }
    }

    /**
     * Reads the string stored under the level-icon key from shared storage and deserializes it
     * with ObjectUtil into the code-to-icon map. Any exception is printed and the map falls back
     * to empty, so a bad or missing entry only hides badges. Once set, the map is returned as is,
     * so later changes to storage are not seen by this adapter.
     */
    public Map<String,IcoInfo> getIcoMap(Context context){
        if(icoMap == null){
            try {
                icoMap = (Map<String, IcoInfo>) ObjectUtil.getObject(
                        sharedFileUtils.getString("com.kw.ddys.YUESAO_LEVEL_ICO"));
            }catch (Exception e){
                e.printStackTrace();
            }
            if(icoMap == null) icoMap = new HashMap<>();
        }
        return icoMap;
    }
}
