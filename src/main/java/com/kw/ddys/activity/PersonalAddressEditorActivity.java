/*
 * Screen for entering a postal address: the user picks a province, a city and a county from lists
 * fetched from the server, types a street address, and saves the result as JSON to an add or
 * update endpoint. Each level's list lives in a PopupListAdapter kept in a shared map under the
 * key "PROVINCE", "CITY" or "COUNTY". The adapter's checked id decides whether the next level may
 * be requested and whether saving is allowed. Tapping a level calls getGeoList, and its response
 * opens one shared popup under that level's row. Picking an item stores it in the adapter, on the
 * TextView tag, and clears the checked ids of the lower levels.
 */
package com.kw.ddys.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.PopupListAdapter;
import com.kw.ddys.model.AddressInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.GeoAreaInfo;
import com.kw.ddys.view.AutoWrapcontentListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑地址
 */
public class PersonalAddressEditorActivity extends BaseActivity {
    /**
     * The address being edited, taken from the "ADDRESS" extra or newly created; save writes the
     * chosen values into it, and a successful add stores the server's id back in it.
     */
    private AddressInfo addressInfo;
    /**
     * Maps a level name to its adapter; it is created lazily by getAdapterMap, and the adapters
     * are kept for the whole screen so checked ids survive between popup openings.
     */
    private HashMap<String,PopupListAdapter<GeoAreaInfo>> adapterMap; //popupList的 adapter

    /**
     * One popup is reused for all three levels; initPopup builds it the first time it receives a
     * non-empty list.
     */
    private PopupWindow popupArea;//区域选择框
    private View rootArea;//区域选择框

    @ViewInject(R.id.tvAddressProvice)
    private TextView tvAddressProvice;
    @ViewInject(R.id.tvAddressCity)
    private TextView tvAddressCity;
    @ViewInject(R.id.tvAddressCounty)
    private TextView tvAddressCounty;
    @ViewInject(R.id.tvDetailAddress)
    private TextView tvDetailAddress;
    @ViewInject(R.id.linearProvice)
    LinearLayout linearProvice;
    @ViewInject(R.id.linearCity)
    LinearLayout linearCity;
    @ViewInject(R.id.linearCountry)
    LinearLayout linearCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_address_editor);
        ViewUtils.inject(this);
        initTitle("编辑地址");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalAddressEditorActivity.this.finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("ADDRESS")) {
                addressInfo = (AddressInfo) bundle.getSerializable("ADDRESS");
            }
        }

        // Falling back to an empty AddressInfo means init and save never work on null.
        if(addressInfo == null){
            addressInfo = new AddressInfo();
        }

        init(addressInfo);
    }


    /**
     * Seeds each level's text, tag and adapter from the stored ids, so an existing address can be
     * saved without reopening any popup; adapters created here have a null list until initPopup
     * passes them data through update.
     */
    private void init(AddressInfo adressInfo){
        if(tvAddressProvice != null){
            tvAddressProvice.setText(adressInfo.getProvName());
            // The tag holds the GeoAreaInfo that onBtnSaveClick reads back when building the saved
            // address.
            tvAddressProvice.setTag(new GeoAreaInfo(adressInfo.getProvId(),adressInfo.getProvName(),"PROVINCE"));
            PopupListAdapter<GeoAreaInfo> popupListAdapter = getAdapterMap().get("PROVINCE");
            if(popupListAdapter == null){
                popupListAdapter = new PopupListAdapter<>(getBaseContext(),null,"PROVINCE");
                getAdapterMap().put("PROVINCE",popupListAdapter);
            }
            popupListAdapter.setChecked(adressInfo.getProvId());
        }
        if(tvAddressCity != null){
            tvAddressCity.setText(adressInfo.getCityName());
            tvAddressCity.setTag(new GeoAreaInfo(adressInfo.getCityId(),adressInfo.getCityName(),"CITY"));
            PopupListAdapter<GeoAreaInfo> popupListAdapter = getAdapterMap().get("CITY");
            if(popupListAdapter == null){
                popupListAdapter = new PopupListAdapter<>(getBaseContext(),null,"CITY");
                getAdapterMap().put("CITY",popupListAdapter);
            }
            popupListAdapter.setChecked(adressInfo.getCityId());
        }
        if(tvAddressCounty != null){
            tvAddressCounty.setText(adressInfo.getCountyName());
            tvAddressCounty.setTag(new GeoAreaInfo(adressInfo.getCountyId(),adressInfo.getCountyName(),"COUNTY"));
            PopupListAdapter<GeoAreaInfo> popupListAdapter = getAdapterMap().get("COUNTY");
            if(popupListAdapter == null){
                popupListAdapter = new PopupListAdapter<>(getBaseContext(),null,"COUNTY");
                getAdapterMap().put("COUNTY",popupListAdapter);
            }
            popupListAdapter.setChecked(adressInfo.getCountyId());
        }
        if(tvDetailAddress != null){
            tvDetailAddress.setText(addressInfo.getDetailAddress());
        }

    }

    /**
     * 实例化省
     */
    @OnClick({R.id.tvAddressProvice , R.id.linearProvice })
    public void onLinearProviceClick(View v){
        // The province list is always requested with "CHN" as its parent id.
        requestProvince();
    }
    /**
     * 实例化市
     */
    @OnClick({R.id.tvAddressCity , R.id.linearCity })
    public void onLinearCityClick(View v){
        // Cities are fetched with the province adapter's checked id as their parent, so a blank
        // new address must choose a province first.
        if(getAdapterMap().get("PROVINCE") != null && !TextUtils.isEmpty(getAdapterMap().get("PROVINCE").getChecked())) {
            requestCity(((PopupListAdapter<GeoAreaInfo>)getAdapterMap().get("PROVINCE")).getChecked());
        }else{
            showToast("请先选择省份");
        }
    }

    /**
     * 实例化区县
     */
    @OnClick({R.id.tvAddressCounty , R.id.linearCountry })
    public void onLinearCountryClick(View v){
        // Counties need a checked province and a checked city, and are fetched with the city's id
        // as their parent.
        if(getAdapterMap().get("PROVINCE") != null && !TextUtils.isEmpty(getAdapterMap().get("PROVINCE").getChecked())){
            if(getAdapterMap().get("CITY") != null && !TextUtils.isEmpty(getAdapterMap().get("CITY").getChecked())) {
                requestCounty(((PopupListAdapter<GeoAreaInfo>) getAdapterMap().get("CITY")).getChecked());
            }else{
                showToast("请先选择城市");
            }
        }else{
            showToast("请先选择省份");
        }
    }

    @OnClick(R.id.btnSave)
    public void onBtnSaveClick(View v){
        // The chosen areas come from the view tags, while the checks below use the adapters'
        // checked ids; both must be present for each level.
        GeoAreaInfo province = (GeoAreaInfo) tvAddressProvice.getTag();
        GeoAreaInfo city = (GeoAreaInfo) tvAddressCity.getTag();
        GeoAreaInfo county = (GeoAreaInfo) tvAddressCounty.getTag();
        // Validation runs top-down, so only the first missing level produces a toast.
        if(getAdapterMap().get("PROVINCE") != null && !TextUtils.isEmpty(getAdapterMap().get("PROVINCE").getChecked()) && province != null) {
            if (getAdapterMap().get("CITY") != null && !TextUtils.isEmpty(getAdapterMap().get("CITY").getChecked()) && city != null) {
                if (getAdapterMap().get("COUNTY") != null && !TextUtils.isEmpty(getAdapterMap().get("COUNTY").getChecked()) && county != null) {
                    if(TextUtils.isEmpty(tvDetailAddress.getText())){
                        showToast("请输入街道地址");
                    }else{
                        if(addressInfo == null){
                            addressInfo = new AddressInfo();
                        }
                        try {
                            addressInfo.setProvId(province.getGeoId());
                            addressInfo.setProvName(province.getGeoName());
                            addressInfo.setCityId(city.getGeoId());
                            addressInfo.setCityName(city.getGeoName());
                            addressInfo.setCountyId(county.getGeoId());
                            addressInfo.setCountyName(county.getGeoName());
                            addressInfo.setDetailAddress(tvDetailAddress.getText().toString());
                            // parseLong throws if the stored customer id is not a number; the
                            // catch below turns that into the data-type error toast and nothing is
                            // sent.
                            addressInfo.setCustomerId(Long.parseLong(sharedFileUtils.getString("CustomerId")));

                            // An addressId of 0 marks an address the server has not stored yet, so
                            // it goes to the add endpoint; any other id is sent to the update
                            // endpoint.
                            if(addressInfo.getAddressId() == 0) {
                                requestAddressModify("/yuesaoClient/cust/address/v1/addAddress", addressInfo);
                            }else{ //addressInfo的id不为0,即修改已有地址
                                requestAddressModify("/yuesaoClient/cust/address/v1/updateAddress", addressInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("数据类型有误,提交失败");
                        }
                    }
                } else {
                    showToast("请先选择区域");
                }
            } else {
                showToast("请先选择城市");
            }
        } else {
            showToast("请先选择省份");
        }
    }
    /**
     * @param uri  接口
     */
    private void requestAddressModify(String uri,AddressInfo addressInfo){
        RequestParams params = new RequestParams();
        // The whole AddressInfo is serialized with the inherited gson into the single body field
        // "addressInfo".
        params.addBodyParameter("addressInfo",gson.toJson(addressInfo));
        send(uri, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                BaseResult<Long> result = gson.fromJson(responseInfo.result,new TypeToken<BaseResult<Long>>() {}.getType());
                // The server message is toasted whether or not the request succeeded.
                showToast(result.message+"");
                // Success is signalled by the string "1". Only then is a non-zero returned id
                // copied into the address and the screen closed; on failure the screen stays open
                // so the user can retry.
                if("1".equals(result.isSuccess)){
                    if(result.data != null && result.data != 0){
                        PersonalAddressEditorActivity.this.addressInfo.setAddressId(result.data);//设置addressId
                    }
                    PersonalAddressEditorActivity.this.finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error,msg);
            }
        });
    }

    /**
     * 请求省份数据
     */
    public void requestProvince(){
        getGeoList("PROVINCE","CHN");
    }


    Map<String,PopupListAdapter<GeoAreaInfo>> getAdapterMap(){
        if(adapterMap == null){
            adapterMap = new HashMap<>();
        }
        return adapterMap;
    }

    /**
     * @param name 地址名称
     */
    private void initPopup(List<GeoAreaInfo> areaList,String name) {
        // A null or empty list returns early, so no popup opens and no adapter is touched.
        if (areaList == null || areaList.size() == 0) return;

        // The transparent background drawable together with outside-touchable lets a tap outside
        // the popup dismiss it.
        if (rootArea == null || popupArea == null) {
            rootArea = getLayoutInflater().inflate(R.layout.popup_list, null);
            popupArea = new PopupWindow(rootArea, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupArea.setBackgroundDrawable(new BitmapDrawable());
            popupArea.setOutsideTouchable(true);
            popupArea.setFocusable(true);
            popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        AutoWrapcontentListView list = (AutoWrapcontentListView)rootArea.findViewById(R.id.listView);
        // The existing adapter for the level is reused and given the new items through update,
        // keeping the checked id that init or an earlier pick set.
        PopupListAdapter<GeoAreaInfo> popupListAdapter = getAdapterMap().get(name);
        if(popupListAdapter == null){
            popupListAdapter = new PopupListAdapter<>(getBaseContext(),areaList,name);
            getAdapterMap().put(name, popupListAdapter);
        }else{
            popupListAdapter.update(areaList);
        }
        list.setAdapter(popupListAdapter);
        list.setOnItemClickListener(onItemClickListener);

        // The anchor row is chosen by level name; any other name leaves the adapter set but shows
        // nothing.
        if("PROVINCE".equals(name)){
            popupArea.showAsDropDown(linearProvice);
        }else if("CITY".equals(name)){
            popupArea.showAsDropDown(linearCity);
        }else if("COUNTY".equals(name)){
            popupArea.showAsDropDown(linearCounty);
        }
    }


    /**
     * 请求城市数据
     */
    public void requestCity(String parentGeoId){
       getGeoList("CITY",parentGeoId);
    }
    /**
     * 请求区县数据
     */
    public void requestCounty(String parentGeoId){
        getGeoList("COUNTY", parentGeoId);
    }


    /**
     * 获取地址信息
     * 接口返回类型：BaseResult<List<GeoAreaInfo>>
     * @param geoType  地址类型
     * @param parentGeoId 上一级地址
     */
    public void getGeoList(String geoType,String parentGeoId){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("geoType",geoType);
        params.addQueryStringParameter("parentGeoId",parentGeoId);

        get("/yuesaoClient/staticData/v1/getGeoList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                BaseResult<List<GeoAreaInfo>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<List<GeoAreaInfo>>>() {
                }.getType());
                if ("1".equals(result.isSuccess)){
                    if(result.data != null && result.data.size() > 0){
                        // The level is read from the first item's geoType rather than from the
                        // requested type. For example, a CITY request whose items carry geoType
                        // "CITY" fills the "CITY" adapter and opens the popup under linearCity.
                        initPopup(result.data, result.data.get(0).getGeoType());
                    }
                }else{
                    // A failed result only shows the message; a successful but empty list opens
                    // nothing.
                    showToast(result.message+"");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }
    /**
     * Shared by all three levels, it tells them apart by the adapter's filter name, which equals
     * the map key the adapter was created with.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PopupListAdapter<GeoAreaInfo> adapter = (PopupListAdapter<GeoAreaInfo>) parent.getAdapter();
            GeoAreaInfo areaInfo = (GeoAreaInfo) adapter.getItem(position);
            if (areaInfo != null) {
                // The numeric id is stored as a string because the checked id is compared as text
                // elsewhere.
                adapter.setChecked(areaInfo.getGeoId()+"");
                String areaName = areaInfo.getGeoName();
                if ("PROVINCE".equals(adapter.getFilterName())) {  //省
                    tvAddressProvice.setText(areaName);
                    tvAddressProvice.setTag(areaInfo);
                    // Choosing a province clears the checked city and county, so asking for
                    // counties or saving then requires the city and county to be picked again.
                    PopupListAdapter<GeoAreaInfo> cityAdapter = getAdapterMap().get("CITY");
                    if(cityAdapter != null) {
                        cityAdapter.setChecked(null);
                        tvAddressCity.setText(null);
                    }
                    PopupListAdapter<GeoAreaInfo> countyAdapter = getAdapterMap().get("COUNTY");
                    if(countyAdapter != null) {
                        countyAdapter.setChecked(null);
                        tvAddressCounty.setText(null);
                    }
                }else if ("CITY".equals(adapter.getFilterName())) {  //市
                    tvAddressCity.setText(areaName);
                    tvAddressCity.setTag(areaInfo);
                    // A new city likewise invalidates the county selection.
                    PopupListAdapter<GeoAreaInfo> countyAdapter = getAdapterMap().get("COUNTY");
                    if(countyAdapter != null) {
                        countyAdapter.setChecked(null);
                        tvAddressCounty.setText(null);
                    }
                }else if("COUNTY".equals(adapter.getFilterName())){ //区县
                    tvAddressCounty.setText(areaName);
                    tvAddressCounty.setTag(areaInfo);
                }
            }
            // The popup closes after every tap, even when the item is null and nothing was
            // recorded.
            popupArea.dismiss();
        }
    };
}
