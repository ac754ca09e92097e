/*
 * Lets a customer review one order. onCreate reads the OrderStatusInfo extra, styles the anonymous
 * checkbox and calls requestReviewSetting. That method posts the yuesaoId to the comment-page
 * endpoint and, on success, hands the parsed ReviewSetting to initView. initView fills the header
 * through initHeader and builds the rating grid, and each grid click swaps in the option list
 * built by initReviewOptionList. onBtnApplyReview then gathers the star count, the chosen rating
 * code, the selected options, the text and the anonymous flag into reviewInfo and posts it as
 * JSON. Both requests share the dialog field for their loading indicator, and submission is
 * refused until both adapters exist.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.fragment.CustomerInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.IcoInfo;
import com.kw.ddys.model.OrderStatusInfo;
import com.kw.ddys.model.ReviewInfo;
import com.kw.ddys.model.ReviewOption;
import com.kw.ddys.model.ReviewRatingInfo;
import com.kw.ddys.model.ReviewSetting;
import com.kw.ddys.model.YuesaoInfo;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.view.MyGridView;
import com.kw.ddys.view.MyListView;
import com.kw.ddys.view.RatingBar;
import com.kw.ddys.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.ObjectUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论月嫂页面
 *
 */
public class OrderReviewActivity extends BaseActivity {

    @ViewInject(R.id.imgAvator)
    RoundedImageView imgAvator;
    @ViewInject(R.id.levelLogo)
    ImageView levelLogo;
    @ViewInject(R.id.tvLevel)
    TextView tvLevel;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(R.id.tvCount)
    TextView tvCount;
    @ViewInject(R.id.tvPersonInfo)
    TextView tvPersonInfo;
    @ViewInject(R.id.reviewStarRating)
    RatingBar reviewRating;
    @ViewInject(R.id.reviewOptionListView)
    MyListView reviewOptionListView;
    @ViewInject(R.id.reviewRatingGridView)
    MyGridView reviewRatingGridView;
    @ViewInject(R.id.tvReview)
    EditText tvReview;
    @ViewInject(R.id.btnOrder)
    TextView btnOrder;
    @ViewInject(R.id.checkbox)
    CheckBox checkbox;
    /**
     * Loading dialog shared by both requests; each onStart dismisses any dialog still showing
     * before replacing this reference, so a dialog left open by the earlier request is not
     * orphaned.
     */
    private Dialog dialog;

    /**
     * Created only once the comment-page data arrives; until then onBtnApplyReview refuses to
     * submit.
     */
    private PopupListAdapter<ReviewRatingInfo> reviewRatingGridViewAdapter;
    /**
     * Built lazily by initReviewOptionList when a rating is chosen; later calls reuse it through
     * update instead of recreating it.
     */
    private PopupListAdapter<ReviewOption> reviewOptionListViewAdapter;

    private BitmapUtils bitmapUtils;

    /**
     * Star count sent on submit; it starts at 5 to match the default rating set at the end of
     * onCreate and is overwritten by the rating listener.
     */
    private int reviewCount = 5;
    /**
     * Order being reviewed, taken from the "OrderStatusInfo" intent extra; it stays null when the
     * extra is absent, which stops both the settings request and the submission.
     */
    private OrderStatusInfo orderStatusInfo;
    /**
     * Created lazily by whichever runs first, the rating listener or the submit handler, and then
     * filled field by field just before posting.
     */
    private ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        ViewUtils.inject(this);

        bitmapUtils = new BitmapUtils(getBaseContext());

        //设置标题栏
        initTitle("评价月嫂");

        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Home action: FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the back stack
        // come to the front with the activities above it, this one included, finished.
        initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_main, "主页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getBaseContext(), MainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });

        //读取传入的订单信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("OrderStatusInfo")) {
            orderStatusInfo = (OrderStatusInfo) bundle.getSerializable("OrderStatusInfo");
        }

        //初始化匿名checkbox
        Drawable right;
        // The two-argument getDrawable with a theme exists only from API 21; older devices fall
        // back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            right = getResources().getDrawable(R.drawable.selector_checkbox, null);
        } else {
            right = getResources().getDrawable(R.drawable.selector_checkbox);
        }
        int mIconSize = (int) getResources().getDimension(R.dimen.drawer_icon_size);
        // setCompoundDrawablesRelative draws a drawable with the bounds it already has, so without
        // this the selector would keep empty bounds and not show; it is scaled to a
        // drawer_icon_size square.
        right.setBounds(0, 0, mIconSize, mIconSize);
        // The selector goes in the start slot of the checkbox's compound drawables; the end, top
        // and bottom slots stay empty.
        TextViewCompat.setCompoundDrawablesRelative(checkbox, right, null, null, null);

        //请求月嫂头部 评论项数据
        requestReviewSetting(orderStatusInfo == null ? "" : "" + orderStatusInfo.getYuesaoId());

        // Only records the count in reviewCount; reviewInfo receives it when the submit button is
        // pressed.
        reviewRating.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                if (reviewInfo == null) {
                    reviewInfo = new ReviewInfo();
                }
                reviewCount = RatingCount;
            }
        });

        //设置默认评论为5星
        reviewRating.setRating(5.0F);
    }

    /**
     * Validates and assembles reviewInfo in order, returning early with a toast when the order,
     * the stored customer or either adapter is missing; only a fully assembled review is posted.
     */
    @OnClick(R.id.btnOrder)
    public void onBtnApplyReview(View v) {
        if (reviewInfo == null) {
            reviewInfo = new ReviewInfo();
        }
        if (orderStatusInfo == null) {
            showToast("无法获取订单信息，无法评论");
            return;
        }
        reviewInfo.setOrderId(orderStatusInfo.getOrderId());
        reviewInfo.setYuesaoId(orderStatusInfo.getYuesaoId());
        //解析用户信息
        CustomerInfo customer = null;
        try {
            // The customer is stored as a serialized string in shared preferences; if it cannot be
            // deserialized, the entry is removed so the same broken value is not read again, and
            // customer stays null.
            customer = (CustomerInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.CustomerInfo"));
        } catch (Exception e) {
            e.printStackTrace();
            sharedFileUtils.remove("com.kw.ddys.CustomerInfo");
        }
        if (customer == null) {
            showToast("无法获取用户信息，无法评论");
            return;
        }
        reviewInfo.setCustomerId(customer.getCustomerId());
        reviewInfo.setCustomerName(customer.getCustomerName());

        reviewInfo.setReviewStarRating(reviewCount);

        if (reviewRatingGridViewAdapter == null || reviewOptionListViewAdapter == null) {
            showToast("初始化评论页面失败，无法评论");
            return;
        }
        // Takes the grid adapter's current choice, which the grid's click handler sets with
        // setChecked, including the automatic click on the first rating.
        reviewInfo.setReviewRatingCode(reviewRatingGridViewAdapter.getChecked());
        reviewInfo.setReviewOptionList(reviewOptionListViewAdapter.getMultiChecked());
        reviewInfo.setReviewContent(tvReview.getText().toString());
        // Anonymity is sent as a number: 1 when the checkbox is ticked, otherwise 0.
        reviewInfo.setPostedAnonymous(checkbox.isChecked() ? 1L : 0L);

        RequestParams params = new RequestParams();
        // The whole review travels as one JSON string in the "reviewInfo" body field.
        params.addBodyParameter("reviewInfo", gson.toJson(reviewInfo));
        send("/yuesaoClient/order/v1/submitComment", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(OrderReviewActivity.this, "请稍后...");
                dialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only HTTP 200 is handled; the server message is shown whatever the outcome, and
                // the page closes only when isSuccess is "1". Only message and isSuccess are read
                // from the parsed result.
                if (responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<ReviewSetting> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<ReviewSetting>>() {
                    }.getType());
                    showToast("" + result.message);
                    if ("1".equals(result.isSuccess)) {
                        //提交评论成功，回到上一页
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                fail(error, msg);
            }
        });
    }

    /**
     * An empty id means no order was passed in, so the page shows a toast and closes instead of
     * sending a request.
     */
    private void requestReviewSetting(String yuesaoId) {
        if (TextUtils.isEmpty(yuesaoId)) {
            showToast("无法获取月嫂ID，中止操作");
            finish();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("yuesaoId", yuesaoId);
            send("/yuesaoClient/matron/v1/qryCommentPageInfo", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = MyProgressDialog.createLoadingDialog(OrderReviewActivity.this, "请稍后...");
                    dialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (responseInfo.statusCode == 200) {
                        Gson gson = new Gson();
                        BaseResult<ReviewSetting> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<ReviewSetting>>() {
                        }.getType());
                        // The form is built only when isSuccess is "1" and data is present; other
                        // responses show the server message and leave both adapters null, so
                        // submission stays blocked.
                        if ("1".equals(result.isSuccess)) {
                            if (result.data != null) {
                                initView(result.data);
                            }
                        } else {
                            showToast("" + result.message);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    fail(error, msg);
                }
            });
        }
    }

    private void initView(ReviewSetting data) {
        if (data != null) {
            initHeader(getBaseContext(), data.getYuesaoBriefInfo());
            initReviewSeting(data.getReviewRating());
        }
    }

    /**
     * Reuses the grid adapter on later calls. Once the adapter and click listener are set, the
     * first rating is selected by a synthetic click at position 0, which also fills the option
     * list; an empty or null list gets no automatic selection.
     */
    private void initReviewSeting(List<ReviewRatingInfo> reviewRating) {
        if (reviewRatingGridView != null) {
            if (reviewRatingGridViewAdapter == null) {
                reviewRatingGridViewAdapter = new PopupListAdapter<ReviewRatingInfo>(getBaseContext(), reviewRating, R.layout.grid_item_radio, "评价");
            } else {
                reviewRatingGridViewAdapter.update(reviewRating);
            }
            reviewRatingGridView.setAdapter(reviewRatingGridViewAdapter);
            // The listener is attached before the synthetic click below so that click runs it; it
            // marks the tapped rating by its code and replaces the option list with that rating's
            // options.
            reviewRatingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PopupListAdapter<ReviewRatingInfo> popupListAdapter = (PopupListAdapter<ReviewRatingInfo>) parent.getAdapter();
                    ReviewRatingInfo info = (ReviewRatingInfo) popupListAdapter.getItem(position);
                    if (info != null) {
                        popupListAdapter.setChecked(info.getReviewRatingCode());
                        popupListAdapter.notifyDataSetChanged();
                        //更换reviewRating下的，ReviewOptions
                        initReviewOptionList(info.getReviewOptionList());
                    }
                }
            });
            //初始化的时候，请求评论页面接口返回的第一个选项对应的，评论选项
            if (reviewRating != null && !reviewRating.isEmpty()) {
                //触发OnItemClick事件
                reviewRatingGridView.performItemClick(reviewRatingGridView, 0, 0);
            }
        }
    }

    /**
     * Builds the option list for the chosen rating, creating the adapter once and updating it
     * afterwards, then sends a synthetic click to position 0 when the list is non-empty.
     */
    private void initReviewOptionList(List<ReviewOption> reviewOptionList) {
        if (reviewOptionListView != null) {
            if (reviewOptionListViewAdapter == null) {
                reviewOptionListViewAdapter = new PopupListAdapter<ReviewOption>(getBaseContext(), reviewOptionList, R.layout.grid_item_checkbox, "评价选项");
            } else {
                reviewOptionListViewAdapter.update(reviewOptionList);
            }
            reviewOptionListView.setAdapter(reviewOptionListViewAdapter);
            reviewOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PopupListAdapter<ReviewOption> popupListAdapter = (PopupListAdapter<ReviewOption>) parent.getAdapter();
                    ReviewOption info = (ReviewOption) popupListAdapter.getItem(position);
                    if (info != null) {
                        // Marks the tapped option by its code; submission reads the selection back
                        // through getMultiChecked.
                        popupListAdapter.multiChecked(info.getReviewOptionCode());
                    }
                }
            });
            //初始化的时候，请求评论页面接口返回的第一个选项对应的，评论选项
            if (reviewOptionList != null && !reviewOptionList.isEmpty()) {
                //触发OnItemClick事件
                reviewOptionListView.performItemClick(reviewRatingGridView, 0, 0);
            }
        }
    }

    /**
     * Fills the header from the yuesao summary: the info line, level text and icon, wage, praise
     * count, avatar, and a reset of the rating to 5.
     */
    public void initHeader(final Context context, YuesaoInfo info) {
        if (tvPersonInfo != null) {
            // Cleared first because the fields below are appended; without this, a second call
            // would add to the old text.
            tvPersonInfo.setText(null);
            if (!TextUtils.isEmpty(info.getName())) {
                // Each non-empty field is appended with two trailing spaces; the first three use
                // item_tv_color_01, zodiac and constellation use item_tv_color_02. Example: name
                // "A", register "B", empty age, zodiac "C", empty constellation gives "A  B  C  ".
                SpannableString ss = new SpannableString(info.getName() + "  ");
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_tv_color_01)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(ss);
            }
            if (!TextUtils.isEmpty(info.getCensusRegister())) {
                SpannableString ss = new SpannableString(info.getCensusRegister() + "  ");
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_tv_color_01)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(ss);
            }
            if (!TextUtils.isEmpty(info.getAgeStr())) {
                SpannableString ss = new SpannableString(info.getAgeStr() + "  ");
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_tv_color_01)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(ss);
            }
            if (!TextUtils.isEmpty(info.getZodiac())) {
                SpannableString ss = new SpannableString(info.getZodiac() + "  ");
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_tv_color_02)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(ss);
            }
            if (!TextUtils.isEmpty(info.getConstellation())) {
                SpannableString ss = new SpannableString(info.getConstellation());
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_tv_color_02)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(ss);
            }
        }
        if (tvLevel != null) {
            if (!TextUtils.isEmpty(info.getYuesaoLevel())) {
                tvLevel.setVisibility(View.VISIBLE);
                tvLevel.setText(info.getYuesaoLevel());
            } else {
                tvLevel.setVisibility(View.GONE);
            }
        }
        if (levelLogo != null) {
            if (!TextUtils.isEmpty(info.getYuesaoLevelCode())) {
                // The level icon URL is looked up by level code in the map from getIcoMap; when
                // the code has no entry, or no code is given, the icon is hidden.
                IcoInfo icoInfo = (IcoInfo) getIcoMap(context).get(info.getYuesaoLevelCode());
                if (icoInfo != null) {
                    //在回调中设置显示与隐藏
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
                } else {
                    levelLogo.setVisibility(View.GONE);
                }
            } else {
                levelLogo.setVisibility(View.GONE);
            }
        }
        if (tvPrice != null) {
            tvPrice.setText(info.getWageStr());
        }
        if (tvCount != null) {
            if (!TextUtils.isEmpty(info.getHighCommentNumStr())) {
                // Colors only the first run of digits. Example: "rated 128 times" matches "128"
                // with start 6 and end 9, so only those three characters get
                // high_comment_num_color; text without digits is shown plain.
                Pattern p = Pattern.compile("[\\d]+"); //匹配第一段数字并高亮
                Matcher m = p.matcher(info.getHighCommentNumStr());
                if (m.find()) {
                    SpannableString ss = new SpannableString(info.getHighCommentNumStr());
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.high_comment_num_color)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCount.setText(ss);
                } else {
                    tvCount.setText(info.getHighCommentNumStr());
                }
            } else {
                // An empty count clears the view rather than leaving a value from an earlier call.
                tvCount.setText(null);
            }
        }
        if (imgAvator != null) {
            if (!TextUtils.isEmpty(info.getHeadImgUrl())) {
                // The avatar falls back to avatar_default both when no URL is given and when
                // loading fails.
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
            } else {
                imgAvator.setImageResource(R.mipmap.avatar_default);
            }
        }
        if (reviewRating != null) {
            // Each header fill resets the stars to 5; whether this reaches reviewCount depends on
            // the rating bar calling its listener.
            reviewRating.setRating(5.0F);
        }
    }

    //根据Code获取相应的Drawable
    private Drawable getLeftLogo(Context mContext, String levelCode, int mIconSize) {
        // Stays -1 when levelCode matches none of the six codes, and then the method returns null.
        int logo = -1;
        if ("04001606".equals(levelCode)) {
            logo = R.drawable.actionbar_level_shouxi;
        } else if ("04001605".equals(levelCode)) {
            logo = R.drawable.actionbar_level_hg;
        } else if ("04001604".equals(levelCode)) {
            logo = R.drawable.actionbar_level_zuanshi;
        } else if ("04001603".equals(levelCode)) {
            logo = R.drawable.actionbar_level_jp;
        } else if ("04001602".equals(levelCode)) {
            logo = R.drawable.actionbar_level_yp;
        } else if ("04001601".equals(levelCode)) {
            logo = R.drawable.actionbar_level_tp;
        }
        Drawable icon = null;
        if (logo != -1) {
            icon = mContext.getResources().getDrawable(logo);
            // Bounds are set here so the returned drawable can be used directly as a compound
            // drawable at the given square size.
            icon.setBounds(0, 0, mIconSize, mIconSize);
        }
        return icon;
    }
}
