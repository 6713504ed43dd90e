/*
 * Shows the user's saved riders in a checkable list and returns the checked ones to the calling
 * screen. On create it reads the limit, the pre-checked contacts and the ticket prices from the
 * intent, binds a ContactAdapter over the contacts list, asks BusRequestSender for the riders, and
 * posts an encrypted certificate-support query through a static HttpClient. Replies arrive as
 * EventBus events, and each handler ignores events whose currentClass is not this activity. Adding
 * and editing go through AddLinkmanActivity, and its return reloads the list.
 * ContactSeatRegistry.priceIndexMap keeps each rider's chosen ticket type across reloads.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lib.http.core.HttpClient;
import lib.http.core.listener.ResponseCallback;
import lib.http.core.network.impl.ConnectionInterceptor;
import lib.http.core.request.HttpRequest;
import lib.http.core.request.Request;
import lib.http.core.request.body.HttpParams;
import lib.http.core.response.Response;
import lib.ui.core.listener.ContactPickListener;
import lib.ui.core.listener.RiderListener;

import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.litesuits.http.data.NameValuePair;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.ContactAdapter;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.app.ContactSeatRegistry;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CertificateSupportRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.permission.PermissionFail;
import com.rm.bus100.permission.PermissionRequest;
import com.rm.bus100.permission.PermissionSucceed;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.ApiKeys;
import com.rm.bus100.utils.ContactUtils;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.crypto.CryptoUtils;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.view.DialogUtils;
import com.zalbetix.entity.response.CertSupportEntity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 联系人界面
 */
public class SelectContactActivity extends BaseActivity implements View.OnClickListener, ContactPickListener, Callbacks.ActionListener, RiderListener {
    /**
     * Request code for both the add and the edit launch of AddLinkmanActivity; onActivityResult
     * reloads riders when it sees this code.
     */
    public static final int ADD_LINKMAN_REQUEST_CODE = 39102;
    /**
     * Static, so one client outlives each activity instance; initHttpClient builds it only when it
     * is still null.
     */
    public static HttpClient httpClient;
    /**
     * Ties the PermissionRequest call in onContactPick to the two annotated permission handlers.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x2c07;
    private ImageView headRightImage;
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView mostPersonText;
    private ListView contactListView;
    private ContactAdapter contactAdapter;
    private Button addButton, okButton;
    private EditText nameEditText, mobileEditText;
    private Dialog dialog;
    private ViewGroup emptyContainer;
    private ViewGroup contentContainer;
    /**
     * Snapshot of the contact being edited, sent to AddLinkmanActivity as the "oldFriendInfo"
     * extra.
     */
    private FriendInfo oldFriendInfo;
    /**
     * The same list object is passed to ContactAdapter, and it is refilled with clear and add
     * rather than reassigned.
     */
    private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
    /**
     * The list entry under edit, which the RefundResponseBean handler replaces with
     * updatedContact.
     */
    private ContactInfo editingContact;
    /**
     * Starts from the intent's pre-checked contacts and is rebuilt from the adapter's check states
     * after a CancelOrderResponseBean success.
     */
    private List<ContactInfo> checkedContacts = new ArrayList<ContactInfo>();
    /**
     * Built in modifyRider before the request is sent, so the success handler has the new data to
     * put in place.
     */
    private ContactInfo updatedContact;
    private Dialog tipDialog;
    private String promptStr = "";
    /**
     * Ticket types; priceIndexMap stores an index into this list for each contact id, and index 0
     * is the default.
     */
    private List<PriceInfo> prices;
    private String checkedStatus;
    /**
     * Read from the LIMIT_NUMBER extra, 0 when absent, and passed to the adapter.
     */
    private int limitNumber;//联系人人数
    /**
     * Set only by the certificate-support response; it stays false until a matching entry arrives.
     */
    private boolean idCardSupported = false;
    private boolean residencePermitSupported = false;
    private boolean foreignerResidenceSupported = false;

    /**
     * Builds one FriendInfo per contact in the same order, so the list can go into an intent as a
     * Serializable extra; an empty input gives an empty list.
     */
    private List<FriendInfo> toFriendInfos(List<ContactInfo> contactInfos) {
        List<FriendInfo> results = new ArrayList<>();
        for (ContactInfo contactInfo : contactInfos) {
            results.add(new FriendInfo(contactInfo));
        }
        return results;
    }

    /**
     * The reply comes back as a MyRiderResponseBean event, whose handler hides the loading
     * indicator.
     */
    private void loadRiders() {
        prepareData();
        showLoading("正在获取乘车人列表");
        BusRequestSender.getInstance().queryRiders(this);
    }

    /**
     * 初始化网络组件
     */
    private void initHttpClient() {
        // The first call builds the client; later calls only reset both timeouts to 25000 ms.
        if (httpClient == null) {
            httpClient = HttpClient.create(this)
                    .setInterceptor(new ConnectionInterceptor())
                    .setDataParser(new com.litesuits.http.data.StringParser())
                    .setLogEnabled(false)
                    .setKeepAlive(true)
                    .setSslTrusted(false)
                    .setUserAgent("Mozilla/5.0 (...)")
                    .setConnectTimeout(25000)
                    .setSoTimeout(25000)
                    .build();
        } else {
            httpClient.getConfig().setConnectTimeout(25000).setSoTimeout(25000);
        }
    }

    /**
     * Serializes the bean to JSON, reads it back as a string map, and appends each non-null entry
     * as "&key=value". Every pair, the first included, is preceded by "&"; a bean whose only
     * non-null field is stationId "12" gives "&stationId=12". Values are appended as they are,
     * without URL encoding, in the map's iteration order.
     */
    private String buildQueryString(BaseRequestBean baseParamModel) {
        Gson gson = new Gson();
        Map<String, String> map = JsonUtils.fromJson(gson.toJson(baseParamModel),
                new TypeToken<Map<String, String>>() {
                }.getType());
        StringBuffer queryString = new StringBuffer();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry.getValue() == null) {
                continue;
            }
            queryString.append("&");
            queryString.append(entry.getKey() + "=" + entry.getValue());
        }
        return queryString.toString();
    }

    /**
     * Shows loading, then hands the rider to BusRequestSender with this activity passed as the
     * listener.
     */
    private void submitRider(FriendInfo friendInfo) {
        showLoading(getString(R.string.data_loading));
        BusRequestSender.getInstance().addRider(this, friendInfo);
    }

    /**
     * Builds the query string, encrypts it with ApiKeys.ENCRYPT_KEY and posts it as "param" with
     * fixed encrypt_type and terminalType fields. If encryption throws, the trace is printed and
     * query stays null.
     */
    private void loadCertificateSupport(String stationId) {
        CertificateSupportRequestBean certificateSupportRequestBean = new CertificateSupportRequestBean();
        certificateSupportRequestBean.stationId = stationId;
        String content = buildQueryString(certificateSupportRequestBean);
        String query = null;
        try {
            query = CryptoUtils.encrypt(content, ApiKeys.ENCRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new NameValuePair("param", query));
        params.add(new NameValuePair("encrypt_type", "RSA"));
        params.add(new NameValuePair("terminalType", "L1"));

        Request request = new HttpRequest(ApiUrls.getCertSupportUrl()).setMethod(HttpMethods.Post).setCallback(new ResponseCallback<String>(true, false, true) {
            @Override
            public void onSuccess(String data, Response<String> res) {
                super.onSuccess(data, res);
                try {
                    // The body is JSON whose "result" field is decrypted with ApiKeys.DECRYPT_KEY
                    // into another JSON object holding is_success and response.
                    JSONObject result = new JSONObject(res.getBody());
                    String decodeString = CryptoUtils.decrypt(result.getString("result"), ApiKeys.DECRYPT_KEY);
                    com.orhanobut.logger.Logger.json(decodeString);
                    JSONObject jobj = new JSONObject(decodeString);
                    // The certificate list is parsed only when is_success equals 1; any other
                    // value leaves every flag unchanged.
                    if (1 == (jobj.getInt("is_success"))) {
                        Gson gson = new Gson();
                        List<CertSupportEntity> certList = gson.fromJson(jobj.getString("response"),
                                new TypeToken<List<CertSupportEntity>>() {
                                }.getType());
                        com.orhanobut.logger.Logger.d("QQQQQQQQQQ" + certList.size());

                        for (CertSupportEntity responseBean : certList) {
                            // An entry whose idcardType is "1" sets idCardSupported; nothing here
                            // sets it back to false.
                            if (responseBean.getIdcardType().equals("1")) {
                                idCardSupported = true;
                            }
                            if (responseBean.getIdcardType().equals("5")) {
                                residencePermitSupported = false;
                            }
                            if (responseBean.getIdcardType().equals("6")) {
                                foreignerResidenceSupported = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse and decryption errors are only printed, so the flags keep their
                    // earlier values and the loading indicator is still hidden below.
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onFailure(HttpException e, Response<String> res) {
                super.onFailure(e, res);
                hideLoading();
                // The handler routes the exception by kind: network, server or client. Each branch
                // toasts that exception's chiReason.
                new com.litesuits.http.exception.handler.HttpExceptionHandler() {
                    @Override
                    protected void onNetException(HttpNetException e, NetException netException) {
                        Toast.makeText(SelectContactActivity.this, netException.chiReason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onServerException(HttpServerException e, ServerException serverException, com.litesuits.http.data.HttpStatus status) {
                        Toast.makeText(SelectContactActivity.this, serverException.chiReason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onClientException(HttpClientException e, ClientException clientException) {
                        Toast.makeText(SelectContactActivity.this, clientException.chiReason, Toast.LENGTH_SHORT).show();
                    }
                }.handleException(e);

            }
        });
        // httpClient must already exist here, which onCreate ensures by calling initHttpClient
        // before this method.
        request.setParams(new HttpParams(params));
        httpClient.execute(request);
    }

    /**
     * Stores updatedContact before sending so the success handler can swap it in. The response
     * class given is RefundResponseBean, which onEventMainThread(RefundResponseBean) handles;
     * mfType is fixed at "0".
     */
    private void modifyRider(FriendInfo friendInfo) {
        updatedContact = new ContactInfo(friendInfo);
        showLoading("修改常用乘车人");
        AddRiderRequestBean addRiderRequestBean = new AddRiderRequestBean();
        addRiderRequestBean.mfName = friendInfo.getMfName();
        addRiderRequestBean.mfMobile = friendInfo.getMfMobile();
        addRiderRequestBean.mfCertType = friendInfo.getMfCertType();
        addRiderRequestBean.mfCertNo = friendInfo.getMfCertNo();
        addRiderRequestBean.mfId = friendInfo.getMfId();
        addRiderRequestBean.mfType = "0";
        HttpRequestManager.getInstance().request(2, ApiUrls.getModifyRiderUrl(), addRiderRequestBean, RefundResponseBean.class, SelectContactActivity.this);
    }

    /**
     * Order matters: initViews must run before initData binds the adapter, and loadIntentData must
     * run before initData, which needs limitNumber, prices and checkedContacts. The EventBus
     * registration comes before loadRiders so the reply has a receiver, and initHttpClient must
     * run before loadCertificateSupport uses the static client.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        EventBus.getDefault().register(this);
        initViews();
        loadIntentData();
        initData();
        initListeners();
        setHeadTitle(getString(R.string.user_ride));
        initHttpClient();
        // An empty station id is sent, which buildQueryString turns into "&stationId=".
        loadCertificateSupport("");
    }

    private void showContent() {
        // INVISIBLE rather than GONE, so the hidden container keeps its layout space.
        emptyContainer.setVisibility(View.INVISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.INVISIBLE);
    }

    private void prepareData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks an edited rider against every other contact, skipping the entry whose id equals the
     * rider's mfId. A matching certificate number and type, or an equal mobile, shows a toast and
     * returns false. Otherwise it sends the modify request and returns true.
     */
    protected boolean checkRiderAndModify(FriendInfo friendInfo) {
        if (!StringUtils.isEmptyList(contacts)) {
            for (ContactInfo contactInfo : contacts) {
                if (contactInfo.getId().equals(friendInfo.getMfId())) {
                    continue;
                }
                if (contactInfo.isSameCertNO(friendInfo.getMfCertNo(), friendInfo.getMfCertType())) {
                    ToastUtil.show(this, getString(R.string.tip_idcard_repeat));
                    return false;
                }
            }
        }
        // The mobile check is skipped when the new mobile is null.
        if (!StringUtils.isEmptyList(contacts) && friendInfo.getMfMobile() != null) {
            for (ContactInfo contactInfo : contacts) {
                if (contactInfo.getId().equals(friendInfo.getMfId())) {
                    continue;
                }
                if (friendInfo.getMfMobile().equals(contactInfo.getTckMobile())) {
                    ToastUtil.show(this, getString(R.string.tip_phone_repeat));
                    return false;
                }
            }
        }
        modifyRider(friendInfo);
        return true;
    }

    /**
     * Same duplicate checks as checkRiderAndModify, but no entry is skipped, because a new rider
     * has no id of its own in the list yet. Only when both checks pass is the dialog dismissed and
     * the rider submitted.
     */
    protected void checkRiderAndAdd(FriendInfo friendInfo) {
        if (!StringUtils.isEmptyList(contacts)) {
            for (ContactInfo contactInfo : contacts) {
                if (contactInfo.isSameCertNO(friendInfo.getMfCertNo(), friendInfo.getMfCertType())) {
                    ToastUtil.show(this, getString(R.string.tip_idcard_repeat));
                    return;
                }
            }
        }
        if (!StringUtils.isEmptyList(contacts) && friendInfo.getMfMobile() != null) {
            for (ContactInfo contactInfo : contacts) {
                if (friendInfo.getMfMobile().equals(contactInfo.getTckMobile())) {
                    ToastUtil.show(this, getString(R.string.tip_phone_repeat));
                    return;
                }
            }
        }
        dialog.dismiss();
        submitRider(friendInfo);
    }

    /**
     * Called through its annotation once READ_CONTACTS is granted; it opens the system contact
     * picker with request code 0.
     */
    @PermissionSucceed(requestCode = PERMISSION_REQUEST_CODE)
    private void onContactPermissionGranted() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }

    @PermissionFail(requestCode = PERMISSION_REQUEST_CODE)
    private void onContactPermissionDenied() {
        Toast.makeText(this, "请去设置打开读取了联系人权限！", Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the caller's two fields so that onActivityResult can fill in the picked mobile and
     * name.
     */
    @Override
    public void onContactPick(EditText nameEditText, EditText mobileEditText) {
        this.nameEditText = nameEditText;
        this.mobileEditText = mobileEditText;
        PermissionRequest.with(this).requestCode(PERMISSION_REQUEST_CODE).permissions(
                "android.permission.READ_CONTACTS").request();

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemSelected(int i) {

    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {

    }

    /**
     * The nation value is copied onto the snapshot explicitly. The "from" extra is 2 here and 1 on
     * the add path in onClick, and the full list is sent too.
     */
    @Override
    public void onEdit(int position) {
        editingContact = contacts.get(position);
        oldFriendInfo = new FriendInfo(contacts.get(position));
        oldFriendInfo.mNation=contacts.get(position).nation;
        Intent intent = new Intent(this, AddLinkmanActivity.class);
        intent.putExtra("oldFriendInfo", oldFriendInfo);
        intent.putExtra("mFriendInfos", (Serializable) toFriendInfos(contacts));
        intent.putExtra("from", 2);
        startActivityForResult(intent, ADD_LINKMAN_REQUEST_CODE);
    }

    /**
     * The caller must supply mCheckedContactInfos, since addAll is given the extra directly; the
     * other extras may be missing.
     */
    @Override
    protected void loadIntentData() {
        promptStr = getIntent().getStringExtra("promptStr");
        limitNumber = getIntent().getIntExtra("LIMIT_NUMBER", 0);
        checkedContacts.clear();
        checkedContacts.addAll((List<ContactInfo>) getIntent().getSerializableExtra("mCheckedContactInfos"));
        prices = (List<PriceInfo>) getIntent().getSerializableExtra("prices");
        checkedStatus = getIntent().getStringExtra("is_checked");
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        titleText = (TextView) findViewById(R.id.tv_head_title);
        mostPersonText = (TextView) findViewById(R.id.tv_already_person_most);
        findViewById(R.id.tv_head_right).setVisibility(View.GONE);
        headRightImage = (ImageView) findViewById(R.id.iv_head_right2);
        headRightImage.setVisibility(View.VISIBLE);
        headRightImage.setBackgroundResource(R.drawable.people_add);
        contactListView = (ListView) findViewById(R.id.listview);
        addButton = (Button) findViewById(R.id.btn_add1);
        okButton = (Button) findViewById(R.id.btn_ok);
        emptyContainer = (ViewGroup) findViewById(R.id.rl_empty);
        contentContainer = (ViewGroup) findViewById(R.id.rl_content_container);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        headRightImage.setOnClickListener(this);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clicking a row flips its check state in the adapter and redraws the list.
                contactAdapter.checkedStates.put(position, !contactAdapter.checkedStates.get(position));

                contactAdapter.notifyDataSetChanged();


            }
        });

    }

    @Override
    protected void initData() {
        titleText.setText(getString(R.string.choose_ride));
        contactAdapter = new ContactAdapter(contacts, checkedContacts, this, limitNumber, promptStr, mostPersonText, okButton, this, prices, this);
        contactListView.setAdapter(contactAdapter);
        loadRiders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker's result is read as the mobile at index 0 and the name at index 1.
        if (resultCode == RESULT_OK) {
            String[] resultStrings = ContactUtils.getContactInfo(this, data);
            mobileEditText.setText(resultStrings[0]);
            nameEditText.setText(resultStrings[1]);
        }
        // Returning from AddLinkmanActivity reloads riders whatever the result code, so both add
        // and edit refresh the list.
        if (requestCode == ADD_LINKMAN_REQUEST_CODE) {
            //刷新联系人
            AppConfig.log("回调刷新联系人：");
            loadRiders();
        }

    }

    /**
     * Shows a success toast only when the event was meant for this screen.
     */
    public void onEventMainThread(ModifyUserInfoResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                ToastUtil.show(this, getString(R.string.change_rider_success));
            }
        }
    }

    @Override
    public void onEditEvent(int position) {
        //会走到这里么？
    }

    /**
     * On success, checkedContacts is rebuilt from the adapter's check states position by position
     * before reloading, so the selection carries into the refreshed list.
     */
    public void onEventMainThread(CancelOrderResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                checkedContacts.clear();
                for (int i = 0; i < contactAdapter.checkedStates.size(); i++) {
                    if (contactAdapter.checkedStates.get(i)) {
                        checkedContacts.add(contactAdapter.contactList.get(i));
                    }
                }
                loadRiders();
            } else if (!StringUtils.isEmpty(event.error)) {
                ToastUtil.show(this, event.error);
            }
        }
    }

    /**
     * On success, the edited entry is replaced at its own index: editing the contact at index 3
     * removes it and inserts updatedContact at 3. The swap happens only if editingContact is still
     * in the list.
     */
    public void onEventMainThread(RefundResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                if (editingContact != null && updatedContact != null) {
                    if (contacts.contains(editingContact)) {
                        // A changed certificate number resets that rider's ticket type index to 0
                        // under the updated id.
                        if (!editingContact.getCertNO().equals(updatedContact.getCertNO())) {
                            ContactSeatRegistry.priceIndexMap.put(updatedContact.getId(), 0);
                        }
                        int index = contacts.indexOf(editingContact);
                        contacts.remove(editingContact);
                        contacts.add(index, updatedContact);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            } else if (!StringUtils.isEmpty(event.error)) {
                ToastUtil.show(this, event.error);
            }
        }
    }

    /**
     * On success with riders, contacts is cleared and refilled, each with a ticket type from
     * priceIndexMap. A missing or empty list, or a failure, shows the empty view instead.
     */
    public void onEventMainThread(MyRiderResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                if (!StringUtils.isEmptyList(event.friendList)) {
                    contacts.clear();
                    for (FriendInfo friendInfo : event.friendList) {
                        ContactInfo contactInfo = new ContactInfo(friendInfo);
                        contactInfo.nation=friendInfo.mNation;
                        contacts.add(contactInfo);
                        // A contact id not yet in the map gets index 0 and prices[0]'s name; an id
                        // already stored with 2 gets prices[2]. Both cases require prices to be
                        // non-empty.
                        if (!ContactSeatRegistry.priceIndexMap.containsKey(contactInfo.getId())) {
                            contactInfo.setTckType(prices.get(0).getTckTypeName());
                            ContactSeatRegistry.priceIndexMap.put(contactInfo.getId(), 0);

                        } else {
                            contactInfo.setTckType(prices.get(ContactSeatRegistry.priceIndexMap.get(contactInfo.getId())).getTckTypeName());
                        }
                    }
                    // The adapter gets the limit and the current checked list again before
                    // redrawing.
                    contactAdapter.setData(limitNumber, checkedContacts);
                    contactAdapter.notifyDataSetChanged();
                    showContent();
                } else {
                    showEmpty();
                }
            } else {
                showEmpty();
                if (!StringUtils.isEmpty(event.error)) {
                    ToastUtil.show(this, event.error);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == okButton) {
            // Compares each pair of checked contacts once, with j counting down from the end while
            // j stays above i. A pair counts only when both mobiles are non-empty, both have
            // isSendMsg set, and the mobiles are equal. With mobiles A, B, A, the pair i=0, j=2
            // matches.
            List<ContactInfo> mContacts = contactAdapter.getCheckedContacts();
            //检查是否存在相同手机号
            boolean phoneNumberExists = false;
            if (!StringUtils.isEmptyList(mContacts)) {
                if (mContacts.size() > 1) {
                    for (int i = 0; i < mContacts.size() - 1; i++) {
                        for (int j = mContacts.size() - 1; j > i; j--) {
                            ContactInfo contactInfo1 = mContacts.get(j);
                            ContactInfo contactInfo2 = mContacts.get(i);
                            if (!StringUtils.isEmpty(contactInfo2.getTckMobile()) && !StringUtils.isEmpty(contactInfo1.getTckMobile())) {
                                if (contactInfo2.isSendMsg && contactInfo1.isSendMsg && contactInfo2.getTckMobile().equals(contactInfo1.getTckMobile())) {
                                    phoneNumberExists = true;
                                    break;
                                }
                            }
                        }
                        // The inner break leaves only the j loop; this one stops the outer loop.
                        if (phoneNumberExists) {
                            break;
                        }
                    }
                }
            }

            if (phoneNumberExists) {
                ToastUtil.show(this, "乘车人手机号重复");
            } else {
                Intent intent = new Intent();
                // The checked list is fetched again from the adapter and returned under
                // "mContacts".
                intent.putExtra("mContacts", (Serializable) contactAdapter.getCheckedContacts());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v == headRightImage || v == addButton) {
            // Add path: from is 1, and the current riders are passed so the next screen has the
            // full list.
            Intent intent = new Intent(this, AddLinkmanActivity.class);
            intent.putExtra("mFriendInfos", (Serializable) toFriendInfos(contacts));
            intent.putExtra("from", 1);
            startActivityForResult(intent, ADD_LINKMAN_REQUEST_CODE);
        }
    }

    /**
     * Opens a ticket-type dialog starting at the contact's current type. A choice stores its index
     * in priceIndexMap, updates the contact and writes the name straight into priceView without
     * calling notifyDataSetChanged.
     */
    @Override
    public void onPriceClick(final int position, final TextView priceView) {
        DialogUtils.showPriceDialog(this, contacts.get(position).getTckType(), prices, new Callbacks.SeatCountListener() {
            @Override
            public void onSelected(int index) {
                ContactSeatRegistry.priceIndexMap.put(contacts.get(position).getId(), index);
                contacts.get(position).setTckType(prices.get(index).getTckTypeName());
                priceView.setText(prices.get(index).getTckTypeName());
            }
        });

    }
}
