/*
 * Lets the user edit their customer profile (avatar, name, phone, nickname, gender, date) and
 * sends the changes to the server. On create it restores a CustomerInfo from a base64 string in
 * shared storage, fills the views from it, and keeps it in the customerInfo field that both the
 * save path and the avatar path update. Choosing an avatar takes two activity results in order: a
 * gallery pick (request code 50005) whose URI goes to a crop activity (50006). The cropped bitmap
 * is written to a JPEG in app storage and uploaded, and a successful upload sets the head image
 * URL on customerInfo. Saving copies the form into customerInfo, posts it as JSON, and on success
 * writes it back to shared storage before finishing.
 */
package com.kw.ddys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.fragment.CustomerInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.util.DateConvertor;
import com.kw.ddys.util.MyProgressDialog;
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.timessquare.CalendarPickerView;
import com.util.ObjectUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

public class PersionalInfoEditorActivity extends BaseActivity {

    @ViewInject(R.id.btnSave)
    Button btnSave;

    @ViewInject(R.id.userAvator)
    RoundedImageView userAvator;
    @ViewInject(R.id.tvAvator)
    TextView tvAvator;
    @ViewInject(R.id.userName)
    EditText userName;
    @ViewInject(R.id.userPhone)
    EditText userPhone;
    @ViewInject(R.id.userNickName)
    EditText userNickName;
    @ViewInject(R.id.userGender)
    RadioGroup userGender;
    @ViewInject(R.id.userDate)
    TextView userDate;

    /**
     * One progress dialog is shared by both requests; each onStart dismisses any dialog still
     * showing before creating a new one.
     */
    private Dialog dialog;
    /**
     * The profile being edited. initCustomerInfo sets it during onCreate, so it is non-null
     * afterwards, and the save, upload and success callbacks all read or change this same object.
     */
    private CustomerInfo customerInfo;
    /**
     * Created lazily, only when there is a head image URL to load.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_editor);
        // Injection has to follow setContentView so the @ViewInject fields can find their views;
        // initCustomerInfo and the click handlers depend on them.
        ViewUtils.inject(this);

        initTitle("基本资料");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If the stored string is missing or cannot be decoded, info stays null and
        // initCustomerInfo substitutes an empty CustomerInfo.
        CustomerInfo info = null;
        try {
            info = (CustomerInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.CustomerInfo"));//从本地保存的base64文本读回object
        } catch (Exception e) {
            e.printStackTrace();
            // The unreadable value is removed, so the next launch does not hit the same decode
            // failure.
            sharedFileUtils.remove("com.kw.ddys.CustomerInfo");
        }
        initCustomerInfo(info);
    }

    @OnClick(R.id.userAvator)
    public void onAvatorClick(View v) {
        // ACTION_PICK on the external images URI opens an image chooser; its result returns to
        // onActivityResult tagged 50005 and is passed on to startPhotoZoom.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        //在startActivityForResult()中使用Intent对象，通过REQUEST_CODE可以判断结果来自哪个activity
        startActivityForResult(intent, 50005);
    }

    @OnClick(R.id.btnSave)
    public void onSaveClick(View v) {
        if (customerInfo == null) {
            customerInfo = new CustomerInfo();
        }
        // Every text field is copied even when empty, so a cleared field overwrites the stored
        // value with an empty string.
        customerInfo.setNickName(userNickName.getText().toString());
        customerInfo.setCustomerName(userName.getText().toString());
        customerInfo.setPhoneNumber(userPhone.getText().toString());
        // When neither radio button is checked, the sex type keeps whatever value customerInfo
        // already had.
        if (userGender.getCheckedRadioButtonId() == R.id.userGender_male) {//男
            customerInfo.setSexType(1L);
        } else if (userGender.getCheckedRadioButtonId() == R.id.userGender_female) {//女
            customerInfo.setSexType(2L);
        }
        // The date is sent exactly as it is displayed, either the stored string or the text
        // DateConvertor produced from the picker.
        customerInfo.setPreDate(userDate.getText().toString());
        requestModifyCustomerInfo(customerInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick or crop does nothing.
        if (requestCode == 50005 && resultCode == RESULT_OK) {//从手机选取照片之后的回调
            try {
                // data can be null here; the NullPointerException catch handles that case with the
                // same toast as a null URI.
                Uri uri = data.getData();
                if(uri == null) {
                    showToast(getString(R.string.error_choose_picture_fail));
                    return;
                } else {
                    startPhotoZoom(uri);
                }
            } catch (NullPointerException nullE) {
                showToast(getString(R.string.error_choose_picture_fail));
                nullE.printStackTrace();
            }
        }else if(requestCode == 50006 && resultCode == RESULT_OK){
            LogUtils.d("裁剪完成");
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Because the crop request sets return-data to true, the cropped bitmap
                    // (300x300) comes back directly under the "data" extra. If there are no
                    // extras, nothing changes.
                    photo = extras.getParcelable("data");

                    userAvator.setImageBitmap(photo);
                    // The file sits in the app's private files directory under a fixed name, so
                    // each new avatar overwrites the previous one.
                    File fileHeaderImage = new File(getFilesDir() + File.separator + IMG_HEADER_NAME);
                    if (saveImage(fileHeaderImage, photo)) {
                        requestImgHeaderUpload(fileHeaderImage);
                    } else {
                        showToast(getString(R.string.error_choose_picture_fail));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the saved image as a multipart "file" field together with the customer id and a fixed
     * fileCode. The returned URL is set only on the in-memory customerInfo and reaches shared
     * storage only when the profile is later saved successfully.
     */
    private void requestImgHeaderUpload(File file) {
        if (customerInfo == null) {
            showToast("检测到用户信息不存在，中止上传");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("customerId", "" + customerInfo.getCustomerId());
        params.addBodyParameter("file", file);
        params.addBodyParameter("fileCode", "CustHeadImg");

        send("/yuesaoClient/common/upload/v1/headImgUpload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(PersionalInfoEditorActivity.this, "正在上传图片...");
                dialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Responses other than 200 are ignored without a message; transport errors go to
                // onFailure instead.
                if(responseInfo.statusCode == 200) {
                    BaseResult<String> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<String>>(){}.getType());
                    // isSuccess is compared as the string "1"; any other value shows the server's
                    // message.
                    if("1".equals(result.isSuccess)) {//上传成功
                        customerInfo.setHeadImgUrl(result.data);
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

    /**
     * 提交客户信息，成功后保存到本地，在下次打开app时读入
     */
    private void requestModifyCustomerInfo(CustomerInfo info) {
        // onSaveClick passes the field itself, so the argument and customerInfo refer to the same
        // object here.
        if (customerInfo == null) {
            showToast("检测到用户信息不存在，中止");
            return;
        }
        RequestParams params = new RequestParams();
        // The whole object is serialized by Gson into a single form field named customerInfo.
        params.addBodyParameter("customerInfo", gson.toJson(info));
        send("/yuesaoClient/cust/v1/modifyCustomer", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(PersionalInfoEditorActivity.this, "正在上传信息...");
                dialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();

                if(responseInfo.statusCode == 200) {
                    BaseResult<String> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<String>>(){}.getType());
                    if(result != null) {
                        // Only on "1" is the object re-encoded to base64 under the same key
                        // onCreate reads, so the next launch starts from the saved values.
                        if("1".equals(result.isSuccess)) {
                            //保存customerInfo，在用户打开app时预加载
                            sharedFileUtils.putString("com.kw.ddys.CustomerInfo",
                                    ObjectUtil.getBASE64String(customerInfo));
                        }

                        if(!TextUtils.isEmpty(result.message)) {
                            showToast("" + result.message);
                        }

                        // The screen closes whenever a result parses, success or not; it stays
                        // open only when parsing yields null or the status is not 200.
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();

                fail(error, msg);
            }
        });
    }

    /**
     * The most recent cropped bitmap, kept after it has been shown and saved.
     */
    Bitmap photo;
    private static final String IMG_HEADER_NAME = "CustHeadImg.jpeg";

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Sends the picked image to a crop activity with a 1:1 aspect ratio and 300x300 output;
        // the result returns under request code 50006.
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 50006);
    }

    /**
     * Creates the file if it is absent, compresses the bitmap into it as JPEG at quality 80, and
     * returns false when any step throws, including a null bitmap failing in compress.
     */
    public boolean saveImage(File fileHeaderImage, Bitmap bitmap) {
        boolean result = true;
        try {
            // 如果文件不存在则创建
            if (!fileHeaderImage.exists()) {
                fileHeaderImage.createNewFile();
            }

            // 文件输出流,用于将数据写入文件
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileHeaderImage));
            // 向缓冲区中压入数据
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            // 刷新此缓冲区的输出流
            bos.flush();
            // 关闭此输出流并释放与此流有关的所有系统资源
            bos.close();

            LogUtils.d("照片保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("照片保存失败");
            result = false;
        }

        return result;
    }

    /**
     * 选择日期
     */
    private AlertDialog dateDialog;
    /**
     * Opens a dialog that hosts a single-selection calendar running from now to one year ahead;
     * picking a date writes its formatted text into userDate and closes the dialog.
     */
    @OnClick(R.id.userDate)
    public void onUserDateClick(View v) {
        // 日期选择器
        // 最大可以选择的时间，明年的这一刻，最小为今年的这一刻
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar currentYear = Calendar.getInstance();
        // Adding zero years leaves this at the current moment, so the calendar's lower bound is
        // now.
        currentYear.add(Calendar.YEAR, 0);
        Calendar ca = Calendar.getInstance();
        ca.set(1800, 4, 14);
        ca.getTime();
        // The custom layout is set on the dialog's window after show(), replacing the default
        // alert content; the calendar and buttons are then looked up in that window.
        dateDialog = new AlertDialog.Builder(this).create();
        dateDialog.show();
        Window window = dateDialog.getWindow();
        window.setContentView(R.layout.date_layout);
        CalendarPickerView calendarView = (CalendarPickerView) window
                .findViewById(R.id.calendar_view);
        calendarView.init(currentYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                String t = DateConvertor.getDateString(date);
                if(userDate != null) {
                    userDate.setText(t);
                }
                // dateDialog is a field, so this listener always dismisses the dialog from the
                // most recent click.
                dateDialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        window.findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        ((TextView) window.findViewById(R.id.tv_title)).setText("请选择日期");
    }

    /**
     * A null info is replaced with an empty CustomerInfo and stored in the field, so the later
     * click and upload paths see a non-null object. Each view is null-checked before it is filled.
     */
    private void initCustomerInfo(CustomerInfo info) {
        if (info == null) {
            info = new CustomerInfo();
        }
        customerInfo = info;//为customerInfo进行赋值，防止在onClick时为null

        // The avatar is loaded only when a URL is present. On success the image is shown and the
        // placeholder text hidden; on failure the default avatar and the text are shown.
        if(userAvator != null && !TextUtils.isEmpty(info.getHeadImgUrl())) {//头像不为空
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils(getBaseContext());
            }
            bitmapUtils.display(userAvator, info.getHeadImgUrl(), new BitmapLoadCallBack<RoundedImageView>() {
                @Override
                public void onLoadCompleted(RoundedImageView container, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setImageBitmap(bitmap);
                    tvAvator.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(RoundedImageView container, String uri, Drawable drawable) {
                    container.setImageResource(R.mipmap.avatar_default);
                    tvAvator.setVisibility(View.VISIBLE);
                }
            });
        }

        if(userName != null) {//姓名不为空
            userName.setText(info.getCustomerName());
        }

        if(userPhone != null) {//手机号不为空
            userPhone.setText(info.getPhoneNumber());
        }

        if(userNickName != null) {//昵称不为空
            userNickName.setText(info.getNickName());
        }

        if(userNickName != null) {//昵称不为空
            userNickName.setText(info.getNickName());
        }

        if(userGender != null) {//性别不为空
            // 1 checks male and 2 checks female; any other value leaves the radio group as it is.
            if (1L == info.getSexType()) {//1=男生 2=女生
                userGender.check(R.id.userGender_male);
            } else if (2L == info.getSexType()) {
                userGender.check(R.id.userGender_female);
            }
        }

        if(userDate != null) {//日期不为空
            userDate.setText(info.getPreDate());
        }
    }
}
