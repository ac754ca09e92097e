/*
 * Shows one yuesao's full profile, passed in as a serialized YuesaoDetailInfo extra, and lets the
 * user favorite the yuesao, call, or start an order. onCreate injects the annotated views and
 * reads the extra. initView then hands each non-null part to its own filler: header card, basic
 * info, working info, training lists and video. A radio group shows one of four section panels at
 * a time. Favorite state lives in yuesaoCollected, which the query, add and delete requests each
 * update before swapping the header menu icon. Favoriting and ordering send users who are not
 * logged in to the login screen first.
 */
package com.kw.ddys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.adapter.ReviewListAdapter;
import com.kw.ddys.adapter.TrainingListAdapter;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.ui.pub.ImageDetailActivity;
import com.kw.ddys.model.Certificate;
import com.kw.ddys.model.Expertise;
import com.kw.ddys.model.IcoInfo;
import com.kw.ddys.model.YuesaoDetailInfo;
import com.kw.ddys.model.YuesaoInfo;
import com.kw.ddys.model.YuesaoTrainingInfo;
import com.kw.ddys.model.YuesaoVideoInfo;
import com.kw.ddys.model.YuesaoWorkingInfo;
import com.kw.ddys.view.CustomWebView;
import com.kw.ddys.view.MyListView;
import com.kw.ddys.view.MySwipeRefreshLayout;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoView;

/**
 * 月嫂详情
 */
public class YuesaoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the KEY_FROM_QUICK_SEARCH extra in onCreate and defaults to false. onBtnOrderClick
     * uses it to pick OrderActivity whatever prodClassId is stored, and passes it on to whichever
     * order screen opens.
     */
    private boolean isFromQuickSearch;

    //--------公共属性-----------
    @ViewInject(R.id.btnOrder)
    TextView btnOrder;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    /**
     * Created once in onCreate from the base context and shared by every remote image load in this
     * screen, including the level icon and the avatar in initHeader.
     */
    private BitmapUtils bitmapUtils;

    /**
     * The checked button decides which of the four section layouts below is visible; the listener
     * that does this is installed in onCreate.
     */
    @ViewInject(R.id.radoGroupController)
    RadioGroup radoGroupController;
    @ViewInject(R.id.yuesao_detail_base)
    LinearLayout yuesao_detail_base;
    @ViewInject(R.id.yuesao_detail_working)
    LinearLayout yuesao_detail_working;
    @ViewInject(R.id.yuesao_detail_training)
    LinearLayout yuesao_detail_training;
    @ViewInject(R.id.yuesao_detail_video)
    LinearLayout yuesao_detail_video;
    //--------公共属性-----------


    //--------基本信息-----------
    @ViewInject(R.id.tvPersonInfo)
    TextView tvPersonInfo;
    @ViewInject(R.id.imgAvator)  //头像
    RoundedImageView imgAvator;
    @ViewInject(R.id.tvLevel)  //月嫂等级
    TextView tvLevel;
    @ViewInject(R.id.levelLogo)  //月嫂等级
    ImageView levelLogo;
    @ViewInject(R.id.tvCount)  //好评数量
    TextView tvCount;
    @ViewInject(R.id.reviewStarRating)  //月嫂好评
    RatingBar reviewRating;
    //--------基本信息-----------

    //--------详细信息-----------
    @ViewInject(R.id.tvYuesaoDetailAgeStr) //月嫂年龄
    TextView tvYuesaoDetailAgeStr;
    @ViewInject(R.id.tvYuesaoDetailCensusRegister) //月嫂户籍
    TextView tvYuesaoDetailCensusRegister;
    @ViewInject(R.id.tvYuesaoDetailCurrentState) //月嫂当前状态
    TextView tvYuesaoDetailCurrentState;
    @ViewInject(R.id.tvYuesaoDetailEducation) //月嫂学历
    TextView tvYuesaoDetailEducation;
    @ViewInject(R.id.tvYuesaoDetailIdCard) //月嫂证件号
    TextView tvYuesaoDetailIdCard;
    @ViewInject(R.id.tvYuesaoDetailMarriageState) //月嫂婚否
    TextView tvYuesaoDetailMarriageState;
    @ViewInject(R.id.tvYuesaoDetailNation) //月嫂民族
    TextView tvYuesaoDetailNation;
    @ViewInject(R.id.tvYuesaoDetailOpenCity) //月嫂上架城市
    TextView tvYuesaoDetailOpenCity;
    @ViewInject(R.id.tvYuesaoDetailTelephone) //月嫂电话
    TextView tvYuesaoDetailTelephone;
    @ViewInject(R.id.tvYuesaoDetailUpdateDateStr) //月嫂更新时间
    TextView tvYuesaoDetailUpdateDateStr;
    @ViewInject(R.id.tvYuesaoDetailYuesaoLevel) //月嫂级别
    TextView tvYuesaoDetailYuesaoLevel;
    @ViewInject(R.id.tvYuesaoDetailYuesaoType) //月嫂类型
    TextView tvYuesaoDetailYuesaoType;
    @ViewInject(R.id.tvYuesaoDetailZodiac) //月嫂生肖
    TextView tvYuesaoDetailZodiac;
    //--------详细信息-----------

    //--------月嫂工作-----------
    @ViewInject(R.id.tvYuesaoDetailCareBabyNumStr) //带宝宝数
    TextView tvYuesaoDetailCareBabyNumStr;
    @ViewInject(R.id.tvYuesaoDetailExperienceStr) //服务经验
    TextView tvYuesaoDetailExperienceStr;
    @ViewInject(R.id.tvYuesaoDetailExpertiseList) //护理特长
    TextView tvYuesaoDetailExpertiseList;
    @ViewInject(R.id.tvYuesaoDetailServiceContent) //服务内容
    TextView tvYuesaoDetailServiceContent;
    @ViewInject(R.id.tvYuesaoDetailSelfEvaluation) //月嫂自评
    TextView tvYuesaoDetailSelfEvaluation;
    @ViewInject(R.id.lvYuesaoDetailCustReviewList) //顾客评论
    MyListView lvYuesaoDetailCustReviewList;

    /**
     * Created on the first initWorkingInfo call and attached to the review list then; later calls
     * only push the new list into it through update.
     */
    private ReviewListAdapter reviewListAdapter;
    //--------月嫂工作-----------

    //--------月嫂培训-----------
    @ViewInject(R.id.lvYuesaoDetailCertificateList) //证书列表
    MyListView lvYuesaoDetailCertificateList;
    private PopupWindow popup;
    /**
     * Built lazily in initTrainingInfo from the certificate list. Its items are Certificate
     * objects whose name and URL feed the image viewer when a row is tapped.
     */
    private PopupListAdapter<Certificate> certificateListAdapter;
    private View contentView;
    @ViewInject(R.id.lvYuesaoDetailTrainingList) //培训列表
    MyListView lvYuesaoDetailTrainingList;
    /**
     * Follows the same create-once-then-update pattern as the certificate adapter, but no item
     * click handling is attached to its list.
     */
    private TrainingListAdapter trainingListAdapter;
    //--------月嫂培训-----------


    //--------月嫂视频-----------
    @ViewInject(R.id.tvYuesaoDetailVideoDescription) //视频描述
    TextView tvYuesaoDetailVideoDescription;
    @ViewInject(R.id.tvYuesaoDetailVideo) //视频
    TextView tvYuesaoDetailVideo;
    @ViewInject(R.id.videoView) //视频
    VideoView videoView;
    /**
     * When present, it shows the video URL as a web page, and pulling the surrounding swipe layout
     * reloads that page.
     */
    @ViewInject(R.id.webview)
    CustomWebView webview;

    /**
     * Holds the favorite state. "-1" means not favorited; any other value is the record id the
     * server returned, and it is the only parameter the delete request sends. onClick treats an
     * empty value the same as "-1".
     */
    private String yuesaoCollected = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ViewUtils.inject, because the injection resolves the
        // @ViewInject and @OnClick ids against the current view hierarchy.
        setContentView(R.layout.activity_yuesao_detail);
        //添加注解---控件
        ViewUtils.inject(this);

        bitmapUtils = new BitmapUtils(getBaseContext());

        initTitle("月嫂详情");
        //初始化标题栏
        initHeaderDivider(false);
        //初始化回退点击事件
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts with the not-favorited icon and label until requestYuesaoCollected answers. This
        // activity is passed as the listener, so menu taps reach onClick.
        initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_unfavorite, "收藏", this);

        Bundle bundle = getIntent().getExtras();
        // Without the YUESAO_DETAIL_INFO extra the screen finishes. finish does not return from
        // onCreate, so the rest still runs: the yuesao field stays null and the favorite query at
        // the end is skipped.
        if (bundle != null && bundle.containsKey("YUESAO_DETAIL_INFO")) {
            YuesaoDetailInfo yuesao = (YuesaoDetailInfo) bundle.getSerializable("YUESAO_DETAIL_INFO");
            initView(yuesao);
        } else this.finish();

        if (bundle != null) {
            // Read separately from the detail extra, so it is set even when the detail is missing;
            // it defaults to false.
            this.isFromQuickSearch = bundle.getBoolean("KEY_FROM_QUICK_SEARCH", false);
        }

        // Each of the four known ids shows exactly its own panel and hides the others. Any other
        // checked id, including -1 when the group is cleared, hides all four.
        radoGroupController.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                yuesao_detail_base.setVisibility(checkedId == R.id.radio_basicinfo ? View.VISIBLE : View.GONE);
                yuesao_detail_working.setVisibility(checkedId == R.id.radio_workinginfo ? View.VISIBLE : View.GONE);
                yuesao_detail_training.setVisibility(checkedId == R.id.radio_certinfo ? View.VISIBLE : View.GONE);
                yuesao_detail_video.setVisibility(checkedId == R.id.radio_video ? View.VISIBLE : View.GONE);
            }
        });

        //收藏状态查询
        if (isLogin() && yuesao != null) requestYuesaoCollected(yuesao.getYuesaoBasicInfo());
    }

    /**
     * 查询月嫂收藏状态
     */
    private void requestYuesaoCollected(YuesaoInfo yuesao) {
        // A null basic info makes this a no-op, which leaves the default not-favorited menu in
        // place.
        if (yuesao != null) {
            RequestParams params = new RequestParams();
            // Concatenating with "" turns the id into the String that addBodyParameter takes.
            params.addBodyParameter("yuesaoId", "" + yuesao.getYuesaoId());
            params.addBodyParameter("customerId", sharedFileUtils.getString("CustomerId"));

            send("/yuesaoClient/cust/collection/v1/qryIfYuesaoCollected", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Any status other than 200 is ignored silently, and the menu keeps whatever
                    // state it had.
                    if (responseInfo.statusCode == 200) {
                        BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                        }.getType());
                        // On success the data string is stored as-is. For example, "-1" keeps the
                        // not-favorited icon, while a record id such as "57" switches to the
                        // favorited icon and is later sent back when deleting.
                        if ("1".equals(result.isSuccess)) {
                            yuesaoCollected = result.data;
                            if (!"-1".equals(result.data)) {
                                initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_favorite, "已收藏", YuesaoDetailActivity.this);
                            } else {
                                initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_unfavorite, "收藏", YuesaoDetailActivity.this);
                            }
                        } else {
                            // On a server-side failure only the message is shown; yuesaoCollected
                            // keeps its previous value.
                            showToast("" + result.message);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Transport errors are passed to the inherited fail handler and leave the
                    // favorite state untouched.
                    fail(error, msg);
                }
            });
        }
    }

    /**
     * 添加月嫂收藏
     */
    private void requestAddYuesaoCollection(YuesaoInfo yuesao) {
        // Sends the same yuesaoId and customerId pair as the query. The record id the server
        // returns becomes the value the delete request will send.
        if (yuesao != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("yuesaoId", "" + yuesao.getYuesaoId());
            params.addBodyParameter("customerId", sharedFileUtils.getString("CustomerId"));

            send("/yuesaoClient/cust/collection/v1/addYuesaoCollection", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode == 200) {
                        BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                        }.getType());
                        // The server message is shown whether or not the call succeeded; only
                        // isSuccess "1" changes the stored id and the icon.
                        showToast("" + result.message);
                        if ("1".equals(result.isSuccess)) {
                            yuesaoCollected = result.data;
                            initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_favorite, "已收藏", YuesaoDetailActivity.this);
                        }
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    fail(error, msg);
                }
            });
        }
    }

    /**
     * 删除月嫂收藏
     */
    private void requestDeleteYuesaoCollection() {
        // The guard checks the yuesao field set in initView, not the stored record id. The request
        // body carries only yuesaoCollected, as collectYuesaoId.
        if (yuesao != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("collectYuesaoId", yuesaoCollected);

            send("/yuesaoClient/cust/collection/v1/deleteYuesaoCollection", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode == 200) {
                        // This endpoint's data is parsed as Boolean, unlike the String record id
                        // from query and add; only isSuccess and message are read.
                        BaseResult<Boolean> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<Boolean>>() {
                        }.getType());
                        showToast("" + result.message);
                        if ("1".equals(result.isSuccess)) {
                            // Resetting to "-1" means the next menu tap takes the add branch in
                            // onClick.
                            yuesaoCollected = "-1";
                            initMenuClick(R.id.NO_ICON, null, null, R.drawable.actionbar_unfavorite, "收藏", YuesaoDetailActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    fail(error, msg);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
        }
    }

    private YuesaoDetailInfo yuesao;

    /**
     * Stores the detail object for the later favorite and order calls, then fills each section
     * only when its part is non-null, so a missing part leaves those views at their layout
     * defaults. The header card reads the brief info, while the basic tab, favorites and ordering
     * use the basic info.
     */
    private void initView(YuesaoDetailInfo yuesao) {
        this.yuesao = yuesao;

        if (yuesao.getYuesaoBriefInfo() != null) {
            initHeader(getBaseContext(), yuesao.getYuesaoBriefInfo());
        }
        if (yuesao.getYuesaoBasicInfo() != null) {
            initBaseInfo(yuesao.getYuesaoBasicInfo());
        }
        if (yuesao.getYuesaoWorkingInfo() != null) {
            initWorkingInfo(yuesao.getYuesaoWorkingInfo());
        }
        if (yuesao.getYuesaoTrainingInfo() != null) {
            initTrainingInfo(yuesao.getYuesaoTrainingInfo());
        }
        if (yuesao.getYuesaoVideoInfo() != null) {
            initVideoInfo(yuesao.getYuesaoVideoInfo());
        }
    }

    /**
     * Feeds one video URL to three views: the web view, the video view and a text link. Each step
     * runs only when its view exists, so the same method serves layouts that include only some of
     * them.
     */
    private void initVideoInfo(YuesaoVideoInfo yuesaoVideoInfo) {
        if (webview != null) {
            String url;
            // When the web view exists, the layout must also contain swipeLayout as a
            // MySwipeRefreshLayout, since it is cast and used without a null check.
            MySwipeRefreshLayout swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.swipeLayout);
            webview.setSwipeLayout(swipeLayout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh the WebView
                    webview.reload();
                }
            });
            // Configure the refreshing colors
            swipeLayout.setColorSchemeColors(ContextCompat.getColor(getBaseContext(), R.color.holo_blue_bright),
                    ContextCompat.getColor(getBaseContext(), R.color.holo_green_light),
                    ContextCompat.getColor(getBaseContext(), R.color.holo_orange_light),
                    ContextCompat.getColor(getBaseContext(), R.color.holo_red_light));

            url = yuesaoVideoInfo.getVideoUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://"))
                    webview.loadUrl(url);
                else webview.loadUrl("http://" + url);
            }
        }
        if (videoView != null) {
            String url;//视频
            // Unlike the web view, the video view gets the URL unchanged, with no scheme added.
            url = yuesaoVideoInfo.getVideoUrl();

            // With an empty URL only playback is skipped; the description text and the link view
            // below are still set.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                //设置视频控制器
                videoView.setMediaController(new MediaController(getBaseContext()));

                //设置视频路径
                videoView.setVideoURI(uri);

                //开始播放视频
                videoView.start();

                videoView.requestFocus();
            }
        }
        // The description is set even when the URL is empty.
        if (tvYuesaoDetailVideoDescription != null)
            tvYuesaoDetailVideoDescription.setText(yuesaoVideoInfo.getVideoDescription());
        if (tvYuesaoDetailVideo != null) {
            String url = yuesaoVideoInfo.getVideoUrl();
            // INVISIBLE keeps the link's space in the layout. Clearing the tag and listener stops
            // a refilled screen from keeping an earlier URL.
            if (TextUtils.isEmpty(url)) {
                tvYuesaoDetailVideo.setVisibility(View.INVISIBLE);
                tvYuesaoDetailVideo.setTag(null);
                tvYuesaoDetailVideo.setOnClickListener(null);
            } else {
                // The click handler reads the URL back from the view's tag instead of capturing
                // it. It opens the URL with ACTION_VIEW in whichever app handles it.
                tvYuesaoDetailVideo.setTag(url);
                tvYuesaoDetailVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse((String) v.getTag());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        YuesaoDetailActivity.this.startActivity(it);
                    }
                });
            }
        }
    }

    /**
     * 初始化月嫂培训信息
     *
     * @param yuesaoTrainingInfo
     */
    private void initTrainingInfo(YuesaoTrainingInfo yuesaoTrainingInfo) {
        //证书列表
        if (lvYuesaoDetailCertificateList != null) {
            // The item click listener is attached only when the adapter is first created; later
            // calls reuse that listener and just update the data. A tap opens ImageDetailActivity
            // with the certificate name as title and a one-element images array holding its URL.
            if (certificateListAdapter == null) {
                certificateListAdapter = new PopupListAdapter<Certificate>(getBaseContext(), yuesaoTrainingInfo.getCertificateList(), R.layout.certificate_item, "证书");
                lvYuesaoDetailCertificateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PopupListAdapter<Certificate> adapter = (PopupListAdapter<Certificate>) parent.getAdapter();
                        Certificate item = (Certificate) adapter.getItem(position);
                        // A null item is ignored, so the tap does nothing.
                        if (item != null) {
                            Intent intent = new Intent(YuesaoDetailActivity.this, ImageDetailActivity.class);
                            intent.putExtra("title", item.getCertificateName());
                            intent.putExtra("images", new String[]{item.getCertificateUrl()});
                            startActivity(intent);
                        }
                    }
                });
            } else {
                certificateListAdapter.update(yuesaoTrainingInfo.getCertificateList());
            }
            // setAdapter runs on every call, also when an existing adapter was only updated.
            lvYuesaoDetailCertificateList.setAdapter(certificateListAdapter);
        }
        //培训列表
        if (lvYuesaoDetailTrainingList != null) {
            if (trainingListAdapter == null) {
                trainingListAdapter = new TrainingListAdapter(getBaseContext(), yuesaoTrainingInfo.getTrainingList(), null);
            } else {
                trainingListAdapter.update(yuesaoTrainingInfo.getTrainingList());
            }
            // As with certificates, the adapter is set again even after an update.
            lvYuesaoDetailTrainingList.setAdapter(trainingListAdapter);
        }
    }

    private void showCertificatePic(Certificate item) {
        if (TextUtils.isEmpty(item.getCertificateUrl())) return;
        if (item.getImgWidth() == 0 || item.getImgHeight() == 0) {
            return;
        }
        //证书图片展示PopupWindow
        contentView = getLayoutInflater().inflate(R.layout.popup_pic_zoom, null);
        //创建PopupWindow
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pic_del:
                        popup.dismiss();
                        break;
                    case R.id.close_btn:
                        popup.dismiss();
                        break;
                }
            }
        };
        contentView.findViewById(R.id.close_btn).setOnClickListener(onClickListener);
        PhotoView imageView = (PhotoView) contentView.findViewById(R.id.car_location_pic);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(item.getCertificateName());

        bitmapUtils.display(imageView, item.getCertificateUrl(),
                new BitmapLoadCallBack<PhotoView>() {
                    @Override
                    public void onLoadCompleted(PhotoView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        container.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(PhotoView container, String uri, Drawable drawable) {

                    }
                });

        //居中显示
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //设置关闭监听
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * 初始化月嫂工作信息
     *
     * @param yuesaoWorkingInfo
     */
    private void initWorkingInfo(YuesaoWorkingInfo yuesaoWorkingInfo) {
        // Each text is set only when its view was injected; values from the model go straight to
        // setText without formatting.
        if (tvYuesaoDetailCareBabyNumStr != null)
            tvYuesaoDetailCareBabyNumStr.setText(yuesaoWorkingInfo.getCareBabyNumStr());//带宝宝数
        if (tvYuesaoDetailExperienceStr != null)
            tvYuesaoDetailExperienceStr.setText(yuesaoWorkingInfo.getExperienceStr());//服务经验
        if (tvYuesaoDetailExpertiseList != null) {
            // Clearing first stops repeated calls from appending onto old text.
            tvYuesaoDetailExpertiseList.setText(null);
            //护理特长
            if (yuesaoWorkingInfo.getExpertiseList() != null) {
                int size = yuesaoWorkingInfo.getExpertiseList().size();
                // Joins the names with " / ". Entries before the last are skipped when empty, and
                // the last is always appended. For example, "A", "", "C" gives "A / C"; a null
                // list leaves the view empty.
                for (int i = 0; i < size; i++) {
                    Expertise exp = yuesaoWorkingInfo.getExpertiseList().get(i);
                    if (i < size - 1) {
                        if (!TextUtils.isEmpty(exp.getExpertiseName())) {
                            tvYuesaoDetailExpertiseList.append(exp.getExpertiseName() + " / ");
                        }
                    } else {
                        tvYuesaoDetailExpertiseList.append(exp.getExpertiseName());
                    }
                }
            }
        }
        if (tvYuesaoDetailServiceContent != null)
            tvYuesaoDetailServiceContent.setText(yuesaoWorkingInfo.getServiceContent());//服务内容
        if (tvYuesaoDetailSelfEvaluation != null)
            tvYuesaoDetailSelfEvaluation.setText(yuesaoWorkingInfo.getSelfEvaluation());//月嫂自评
        if (lvYuesaoDetailCustReviewList != null) {
            // The adapter is attached to the list only when it is created; later calls change only
            // its data.
            if (reviewListAdapter == null) {
                reviewListAdapter = new ReviewListAdapter(getBaseContext(), yuesaoWorkingInfo.getCustReviewList());
                lvYuesaoDetailCustReviewList.setAdapter(reviewListAdapter);
            } else {
                reviewListAdapter.update(yuesaoWorkingInfo.getCustReviewList());
            }
        }
    }

    /**
     * Copies each basic field straight into its text view, each guarded by a null check on the
     * view; nothing is formatted or hidden here.
     */
    private void initBaseInfo(YuesaoInfo yuesaoBasicInfo) {
        if (tvYuesaoDetailAgeStr != null)
            tvYuesaoDetailAgeStr.setText(yuesaoBasicInfo.getAgeStr());
        if (tvYuesaoDetailCensusRegister != null)
            tvYuesaoDetailCensusRegister.setText(yuesaoBasicInfo.getCensusRegister());
        if (tvYuesaoDetailCurrentState != null)
            tvYuesaoDetailCurrentState.setText(yuesaoBasicInfo.getCurrentState());
        if (tvYuesaoDetailEducation != null)
            tvYuesaoDetailEducation.setText(yuesaoBasicInfo.getEducation());
        if (tvYuesaoDetailIdCard != null)
            tvYuesaoDetailIdCard.setText(yuesaoBasicInfo.getIdCard());
        if (tvYuesaoDetailMarriageState != null)
            tvYuesaoDetailMarriageState.setText(yuesaoBasicInfo.getMarriageState());
        if (tvYuesaoDetailNation != null)
            tvYuesaoDetailNation.setText(yuesaoBasicInfo.getNation());
        if (tvYuesaoDetailOpenCity != null)
            tvYuesaoDetailOpenCity.setText(yuesaoBasicInfo.getOpenCity());
        if (tvYuesaoDetailTelephone != null)
            tvYuesaoDetailTelephone.setText(yuesaoBasicInfo.getTelephone());
        if (tvYuesaoDetailUpdateDateStr != null)
            tvYuesaoDetailUpdateDateStr.setText(yuesaoBasicInfo.getUpdateDateStr());
        if (tvYuesaoDetailYuesaoLevel != null)
            tvYuesaoDetailYuesaoLevel.setText(yuesaoBasicInfo.getYuesaoLevel());
        if (tvYuesaoDetailYuesaoType != null)
            tvYuesaoDetailYuesaoType.setText(yuesaoBasicInfo.getYuesaoType());
        if (tvYuesaoDetailZodiac != null)
            tvYuesaoDetailZodiac.setText(yuesaoBasicInfo.getZodiac());
    }


    /**
     * Fills the top card: a one-line summary, level text and icon, price, good-review count,
     * avatar and star rating. Each piece is skipped when its view was not injected.
     */
    public void initHeader(Context context, YuesaoInfo info) {
        if (tvPersonInfo != null) {
            // Builds "name / census / age / zodiac / constellation" from the non-empty parts, each
            // in white. Every part except the constellation carries its own trailing " / ", so
            // name "N" and age "40" alone give "N / 40 / ".
            tvPersonInfo.setText(null);
            if (!TextUtils.isEmpty(info.getName())) {
                SpannableString spannable = new SpannableString(info.getName() + " / ");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(spannable);
            }
            if (!TextUtils.isEmpty(info.getCensusRegister())) {
                SpannableString spannable = new SpannableString(info.getCensusRegister() + " / ");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(spannable);
            }
            if (!TextUtils.isEmpty(info.getAgeStr())) {
                SpannableString spannable = new SpannableString(info.getAgeStr() + " / ");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(spannable);
            }
            if (!TextUtils.isEmpty(info.getZodiac())) {
                SpannableString spannable = new SpannableString(info.getZodiac() + " / ");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(spannable);
            }
            if (!TextUtils.isEmpty(info.getConstellation())) {
                SpannableString spannable = new SpannableString(info.getConstellation());
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonInfo.append(spannable);
            }
        }
        if (tvLevel != null) {
            // The level text is hidden with GONE, collapsing its space, when the level is empty.
            if (!TextUtils.isEmpty(info.getYuesaoLevel())) {
                tvLevel.setVisibility(View.VISIBLE);
                tvLevel.setText(info.getYuesaoLevel());
            } else {
                tvLevel.setVisibility(View.GONE);
            }

        }
        if (levelLogo != null) {
            if (!TextUtils.isEmpty(info.getYuesaoLevelCode())) {
                // The level code is looked up in the map from getIcoMap, and the logo is hidden
                // when there is no code or no entry. Otherwise its visibility follows the load:
                // shown with the bitmap on success, hidden on failure.
                IcoInfo icoInfo = getIcoMap(context).get(info.getYuesaoLevelCode());
                if (icoInfo != null) {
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
                } else levelLogo.setVisibility(View.GONE);
            } else levelLogo.setVisibility(View.GONE);
        }

        if (tvPrice != null) {
            // The wage string is shown as given.
            tvPrice.setText(info.getWageStr());
        }
        if (tvCount != null) {
            if (!TextUtils.isEmpty(info.getHighCommentNumStr())) {
                // Only the first run of digits is colored. For example, "Good reviews: 128" colors
                // characters 14 to 17, which is "128". Text without digits is shown uncolored, and
                // an empty value clears the view.
                Pattern pattern = Pattern.compile("[\\d]+");
                Matcher matcher = pattern.matcher(info.getHighCommentNumStr());
                if (matcher.find()) {
                    SpannableString spannable = new SpannableString(info.getHighCommentNumStr());
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.high_comment_num_color)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCount.setText(spannable);
                } else tvCount.setText(info.getHighCommentNumStr());
            } else tvCount.setText(null);
        }

        if (imgAvator != null) {
            if (!TextUtils.isEmpty(info.getHeadImgUrl())) {
                // The URL is copied to a final local so the click listener can use it. A failed
                // load falls back to the default avatar, and a tap opens the image viewer titled
                // 头像 with that one URL. With no URL, the default avatar is set and no click
                // listener is added.
                final String headImgUrl = info.getHeadImgUrl();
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
                imgAvator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(YuesaoDetailActivity.this, ImageDetailActivity.class);
                        intent.putExtra("title", "头像");
                        intent.putExtra("images", new String[]{headImgUrl});
                        startActivity(intent);
                    }
                });
            } else imgAvator.setImageResource(R.mipmap.avatar_default);
        }
        if (reviewRating != null) {
            // The star rating comes straight from the model value, with no rounding here.
            reviewRating.setRating(info.getReviewStarRating());
        }
    }

    private Drawable getLeftLogo(Context context, String levelCode, int mIconSize) {
        Drawable drawable = null;
        int res = -1;
        if ("04001606".equals(levelCode)) {
            res = R.drawable.actionbar_level_shouxi;
        } else if ("04001605".equals(levelCode)) {
            res = R.drawable.actionbar_level_hg;
        } else if ("04001604".equals(levelCode)) {
            res = R.drawable.actionbar_level_zuanshi;
        } else if ("04001603".equals(levelCode)) {
            res = R.drawable.actionbar_level_jp;
        } else if ("04001602".equals(levelCode)) {
            res = R.drawable.actionbar_level_yp;
        } else if ("04001601".equals(levelCode)) {
            res = R.drawable.actionbar_level_tp;
        }
        if (res != -1) {
            drawable = context.getResources().getDrawable(res);
            drawable.setBounds(0, 0, mIconSize, mIconSize);
        }
        return drawable;
    }

    @OnClick(R.id.btnCall)
    public void onBtnCallClick(View v) {
        // ACTION_DIAL opens the dialer with the fixed number filled in; the user still has to
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000123456"));
        startActivity(intent);
    }

    @OnClick(R.id.btnOrder)
    public void onBtnOrderClick(View v) {
        // A logged-in user gets an order screen chosen by source. A quick search, or a stored
        // prodClassId of "-3", opens OrderActivity with prodClassId. Any other case opens
        // YueZiOrderActivity with the same stored value under menuCode. Each screen receives the
        // basic info as YUESAO_INFO and the quick-search flag.
        if (isLogin()) {
            if (isFromQuickSearch) {
                Intent intent = new Intent(getBaseContext(), OrderActivity.class);
                intent.putExtra("YUESAO_INFO", yuesao.getYuesaoBasicInfo());
                intent.putExtra("prodClassId", sharedFileUtils.getString("prodClassId"));
                intent.putExtra("KEY_FROM_QUICK_SEARCH", isFromQuickSearch);
                startActivity(intent);
            } else if ("-3".equals(sharedFileUtils.getString("prodClassId"))) {
                Intent intent = new Intent(getBaseContext(), OrderActivity.class);
                intent.putExtra("YUESAO_INFO", yuesao.getYuesaoBasicInfo());
                intent.putExtra("prodClassId", sharedFileUtils.getString("prodClassId"));
                intent.putExtra("KEY_FROM_QUICK_SEARCH", isFromQuickSearch);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getBaseContext(), YueZiOrderActivity.class);
                intent.putExtra("YUESAO_INFO", yuesao.getYuesaoBasicInfo());
                intent.putExtra("menuCode", sharedFileUtils.getString("prodClassId"));
                intent.putExtra("KEY_FROM_QUICK_SEARCH", isFromQuickSearch);
                startActivity(intent);
            }

        } else {
            // Not logged in: the login screen opens with CLEAR_TOP and request code 50002, the
            // same as a favorite tap in onClick.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 50002);
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the headerMenu3 view are handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.headerMenu3:
                // For a logged-in user the tap toggles the favorite, and the menu icon changes
                // only after the server confirms.
                if (isLogin()) {
                    if (TextUtils.isEmpty(yuesaoCollected) || "-1".equals(yuesaoCollected)) {//-1 未收藏，否则为收藏记录ID
                        requestAddYuesaoCollection(yuesao.getYuesaoBasicInfo());
                    } else {
                        requestDeleteYuesaoCollection();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 50002);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing popup and consumes the key. Otherwise the activity finishes,
        // and the event still goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
