/*
 * Lets the user enter a new delivery address or edit an existing one, then posts it to the shop
 * server. onCreate clears the shared area names, wires up the views and then reads an optional
 * address extra. When that extra is present, seq takes the address id and getMyArea walks the
 * province, city and district lists to rebuild the area text. The area picker is opened from
 * onClick, and onResume copies the static area names into edit_area. Saving runs check(), which
 * copies the view contents and static IDs into fields, then saveAddress() posts them and, on code
 * 1, broadcasts a refresh and finishes.
 */
package com.solvitor.www.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.Address;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.MemberAddress;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.util.validate.Validate;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增地址得 Activity
 * 当seq为 0 时，是新增状态。否则为编辑状态
 */
public class NewAddressActivity extends BaseStewardActivity implements View.OnClickListener {

    private static final String TAG = "NewAddressActivity";
    /**
     * The area selection is shared through public static fields. onResume reads the three names to
     * build the area text, and check() reads the three IDs. In edit mode, getIntentValue seeds the
     * IDs from the passed address.
     */
    public static String ADDRESS_PROVINCE = "";
    public static String ADDRESS_CITY = "";
    public static String ADDRESS_COUNTY = "";
    public static int ADDRESS_PROVINCE_ID = 0;
    public static int ADDRESS_CITY_ID = 0;
    public static int ADDRESS_COUNTY_ID = 0;

    private Button btn_save;
    private EditText edit_consignee;
    private EditText edit_phone;
    private TextView edit_area;
    private EditText edit_address;
    private EditText edit_postal;
    private CheckBox cb_default_address;
    private DialogProgressBar progress;

    /**
     * 0 means a new address. In edit mode it holds the existing address id, and it is sent
     * unchanged as the "seq" parameter.
     */
    private int seq = 0;
    private String name;
    private int province;
    private int city;
    private int distric;
    /**
     * uptownId, areaName, tel, email and userName are never reassigned in this class, so
     * saveAddress always posts these initial values.
     */
    private int uptownId = -1;
    private String areaName = "";
    private String address;
    private String zipCode;
    private String tel = "";
    private String mobile;
    private String email = "";
    /**
     * 1 when the default checkbox is checked, 0 otherwise. The checkbox listener keeps it in step,
     * and it is posted as isDefault.
     */
    private int isDefault = 0;
    private String userName = "";

    private int parentID = 0;
    /**
     * Replaced by each area response in getMyArea, so only the list for the latest level is kept.
     */
    private List<Address.DataEntity> dataEntityList = new ArrayList();
    private MemberAddress.DataEntity addressEntity;
    private int userId;
    /**
     * Holds the province, city and district IDs of the edited address, in that order. getMyArea
     * compares list.get(index) with each returned area to find the one to descend into.
     */
    private List<Integer> list = new ArrayList();
    /**
     * The current level of the area walk: 0 for province, 1 for city, 2 for district. Once it
     * reaches 3, further responses are ignored.
     */
    private int index = 0;
    /**
     * Collects the matched area names in level order, so the full area text can be shown once the
     * district matches.
     */
    private StringBuilder sb = new StringBuilder();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before getIntentValue, because getIntentValue fills the edit boxes and
        // getMyArea uses the progress dialog kept by initView.
        initStatic();
        initView();
        getIntentValue();
    }

    /**
     * 获取 以旧地址过来时的数据
     */
    private void getIntentValue() {

        addressEntity = (MemberAddress.DataEntity) getIntent().getSerializableExtra("key_address");

        // Without the extra, seq stays 0 and the screen works as a blank new-address form.
        if (addressEntity != null) { // 编辑地址
            seq = addressEntity.getId();
            name = addressEntity.getName();
            mobile = addressEntity.getMobile();
            address = addressEntity.getAddress();
            zipCode = addressEntity.getZipCode();
            isDefault = addressEntity.getIsDefault();
            list.add(addressEntity.getProvince());
            list.add(addressEntity.getCity());
            list.add(addressEntity.getDistrict());
            // The static IDs are set as well, so check(), which reads them, keeps the original
            // area if the user saves without choosing a new one.
            province = ADDRESS_PROVINCE_ID = addressEntity.getProvince();
            city = ADDRESS_CITY_ID = addressEntity.getCity();
            distric = ADDRESS_COUNTY_ID = addressEntity.getDistrict();
            L.e("old address info  province ="+province+" city = "+city+" distric = "+distric);

            // Starts the area walk from parent 0. Each response triggers the request for the next
            // level, and the area text is set once the district is matched.
            getMyArea(0); // 获取 省 列表
            setEditTextTxt();
        }
    }

    /**
     * 为  编辑框 设置值
     */
    private void setEditTextTxt() {
        edit_consignee.setText(name);
        edit_phone.setText(mobile);
        edit_address.setText(address);
        edit_postal.setText(zipCode);
        // If this changes the box state, its listener writes the same value back to isDefault.
        cb_default_address.setChecked(isDefault == 1 ? true : false);
    }


    /**
     * init 静态变量数据
     * 选择的 省 市 县 都是 静态得 ，在没有选择  省市县 之前就要赋值为 ""
     */
    private void initStatic() {

        // Only the names are cleared. An empty ADDRESS_PROVINCE tells onResume that no area has
        // been chosen, so it leaves edit_area alone.
        ADDRESS_PROVINCE = "";
        ADDRESS_CITY = "";
        ADDRESS_COUNTY = "";
    }

    private void initView() {

        // The dialog kept here is shown and dismissed around each area request in getMyArea.
        progress = DialogProgressBar.showProgress(this);
        text_manage_title.setText(getString(R.string.text_new_address));

        btn_save = (Button) getViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        edit_consignee = (EditText) getViewById(R.id.edit_consignee);
        edit_phone = (EditText) getViewById(R.id.edit_phone);

        edit_area = (TextView) getViewById(R.id.edit_area);
        edit_area.setOnClickListener(this);

        edit_address = (EditText) getViewById(R.id.edit_address);
        edit_postal = (EditText) getViewById(R.id.edit_postal);

        // 使用默认地址
        cb_default_address = (CheckBox) getViewById(R.id.cb_default_address);
        cb_default_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = 1;
                } else {
                    isDefault = 0;
                }
            }
        });


        // 对编辑框进行监听。如果四个编辑框都有值。那么 保存按钮 可用，否则不可用
        edit_consignee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the four watchers checks its own new text plus the other three boxes.
                // The save button is therefore enabled only while consignee, phone, area and
                // address are all non-empty; the postal code is optional and not watched. Example:
                // with phone, area and address filled, typing the first consignee character turns
                // the button red and clickable.
                if (s != null && s.length() > 0 && edit_phone.getText().length() > 0
                        && edit_area.getText().length() > 0 && edit_address.getText().length() > 0) {

                    btn_save.setClickable(true);
                    btn_save.setTextColor(getResources().getColor(R.color.font_white));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                } else {
                    btn_save.setClickable(false);
                    btn_save.setTextColor(getResources().getColor(R.color.black));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 对编辑框进行监听。如果四个编辑框都有值。那么 保存按钮 可用，否则不可用
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the consignee watcher, with the phone text as s.
                if (s != null && s.length() > 0 && edit_consignee.getText().length() > 0
                        && edit_area.getText().length() > 0 && edit_address.getText().length() > 0) {

                    btn_save.setClickable(true);
                    btn_save.setTextColor(getResources().getColor(R.color.font_white));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                } else {
                    btn_save.setClickable(false);
                    btn_save.setTextColor(getResources().getColor(R.color.black));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 对编辑框进行监听。如果四个编辑框都有值。那么 保存按钮 可用，否则不可用
        edit_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when onResume or getMyArea sets the area text. When an address is loaded
                // for editing, the button becomes enabled once the area arrives, provided the
                // other boxes are already filled.
                if (s != null && s.length() > 0 && edit_phone.getText().length() > 0
                        && edit_consignee.getText().length() > 0 && edit_address.getText().length() > 0) {

                    btn_save.setClickable(true);
                    btn_save.setTextColor(getResources().getColor(R.color.font_white));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                } else {
                    btn_save.setClickable(false);
                    btn_save.setTextColor(getResources().getColor(R.color.black));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 对编辑框进行监听。如果四个编辑框都有值。那么 保存按钮 可用，否则不可用
        edit_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule, with the address text as s.
                if (s != null && s.length() > 0 && edit_phone.getText().length() > 0
                        && edit_area.getText().length() > 0 && edit_consignee.getText().length() > 0) {

                    btn_save.setClickable(true);
                    btn_save.setTextColor(getResources().getColor(R.color.font_white));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                } else {
                    btn_save.setClickable(false);
                    btn_save.setTextColor(getResources().getColor(R.color.black));
                    btn_save.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 验证数据是否合法
    private boolean check() {
        boolean isSuccess = false;

        // Fields are refreshed from the views and static IDs before validation, so saveAddress
        // posts what is currently on screen.
        name = edit_consignee.getText().toString();
        mobile = edit_phone.getText().toString();
        province = ADDRESS_PROVINCE_ID;
        city = ADDRESS_CITY_ID;
        distric = ADDRESS_COUNTY_ID;
        L.e("new address info  province ="+province+" city = "+city+" distric = "+distric);
        address = edit_address.getText().toString();
        zipCode = edit_postal.getText().toString();

        // Rules are checked in order, and only the first failure is reported, leaving isSuccess
        // false.
        if (TextUtils.isEmpty(name)) {
            T.showShort(mContext, "收货人名称不能为空!");
        } else if (TextUtils.isEmpty(mobile)) {
            T.showShort(mContext, "联系方式不能为空!");
        } else if (!Validate.isMobileNO(mobile)) {

            // An invalid number is cleared and refocused so the user retypes it.
            // Validate.isMobileNO decides whether the number is valid.
            T.showShort(mContext, "联系方式格式不正确!");
            edit_phone.setText("");
            edit_phone.requestFocus();

        } else if (TextUtils.isEmpty(edit_area.getText().toString())) {
            T.showShort(mContext, "所在区域不能为空!");
        } else if (TextUtils.isEmpty(address)) {
            T.showShort(mContext, "详细地址不能为空!");
        } else if (!TextUtils.isEmpty(zipCode) && zipCode.length() != 6) {

            // The postal code is optional: empty passes, but any length other than 6 fails. For
            // example, "12345" is rejected.
            T.showShort(mContext, "邮政编码必须为6位!");
        } else {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * 提交数据到服务器 ，保存用户的地址信息
     */
    public void saveAddress() {

        // The member id from the stored login is sent as userId.
        String memberId = StoreMember.getInstance().getMember(mContext).getId();

        Map<String, String> params = new HashMap<String, String>();
        // Numbers are sent as strings. seq is "0" for a new address and the existing id when
        // editing.
        params.put("seq", seq + "");
        params.put("userId", memberId);
        params.put("name", name);
        params.put("province", province + "");
        params.put("city", city + "");
        params.put("distric", distric + "");
        params.put("uptownId", uptownId + "");
        params.put("areaName", areaName);
        params.put("address", address);
        params.put("zipCode", zipCode);
        params.put("tel", tel);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("isDefault", isDefault + "");
        params.put("userName", userName);

        String saveAddressUrl = "http://m.shop.example:8004/AppAddress/SaveRecv";
        L.e(TAG, saveAddressUrl);
        OkHttpClientManager.postAsyn(saveAddressUrl, params, new MyResultCallback<Common>(this) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Common response) {
                L.e(TAG, response.toString());
                // Code 1 means saved: a broadcast with the action receiver_key_update_all_address
                // lets any registered receiver reload its addresses, and then this screen closes.
                // Any other code shows the server message.
                if (response.getCode() == 1) {
                    // 发送广播告诉地址信息列表刷新地址数据
                    Intent intent = new Intent("receiver_key_update_all_address");
                    mContext.sendBroadcast(intent);
                    ((Activity) mContext).finish();
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 当选择完  省 市 县 回来时直接设置所选择的  省 市 县
        if (!TextUtils.isEmpty(ADDRESS_PROVINCE)) {
            // Runs on every resume, including the first. The area text is replaced only when a
            // province name is set, and the names are joined with no separators; for example, "A",
            // "B" and "C" give "ABC".
            edit_area.setText(ADDRESS_PROVINCE + ADDRESS_CITY + ADDRESS_COUNTY);
        }
    }

    /*.....................................点击事件的监听............................................*/
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.edit_area:
                // Opens the area picker. This screen reads the choice from the static fields in
                // onResume.
                intent = new Intent(this, ChooseReceiveAddressActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_save:
                // Nothing is sent when check() fails, because it has already shown the reason.
                if (check()) {
                    saveAddress();
                }
                break;
        }
    }

    public void getMyArea(int parent) {

        // Requests the child areas of the given parent id; 0 fetches the province list.
        String getProvinceUrl = "http://m.shop.example:8004/AppAddress/GetSysAreaByParentId?pareintId=" + parent;
        L.e(TAG, getProvinceUrl);
        OkHttpClientManager.getAsyn(getProvinceUrl, new MyResultCallback<Address>(this) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The shared dialog is shown before each request and dismissed in onAfter.
                progress.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Address response) {
                L.e(TAG, response.toString());
                if (response.getCode() == 1) {
                    dataEntityList = response.getData();

                    // Example: editing an address with IDs [p, c, d]. The top-level response
                    // arrives with index 0, matches p, requests p's children and appends p's name.
                    // index then becomes 1, so the next response matches c. At index 2 the
                    // district name completes sb and is shown. The request made for d returns with
                    // index 3 and is skipped.
                    if (index < 3) {
                        for (Address.DataEntity e : dataEntityList) {
                            if (e.getId() == list.get(index)) {
                                getMyArea(e.getId());
                                sb.append(e.getName());
                                if (index == 2) {
                                    edit_area.setText(sb.toString());
                                }
                                break;
                            }
                        }
                        // Advanced after the next request is issued, so the response to that
                        // request is compared at the next level. If no area matches, no further
                        // request is made, but index still moves on.
                        index++;

                    }

                }

            }
        });


    }
}
