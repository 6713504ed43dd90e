/*
 * Lets the user add a new passenger or edit an existing one, depending on the "from" intent extra
 * (1 adds, 2 edits). onCreate binds the views and listeners and then calls initData, which reads
 * the extras, fills the form in edit mode and starts two loads. The certificate-type list comes
 * through RequestManager; the nation list comes from an encrypted POST sent through a lazily built
 * HttpClient. Picker dialogs set the selected certificate type and, for type "6", a nation, and
 * the nation dialog has a live text filter. Submitting runs per-type number checks in addLinkman
 * or modifyLinkman, then validateLinkman's duplicate and format checks, before the request is
 * sent; a successful reply closes the screen.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.http.core.HttpClient;
import lib.http.core.listener.ResponseCallback;
import lib.http.core.network.impl.ConnectionInterceptor;
import lib.http.core.request.HttpRequest;
import lib.http.core.request.Request;
import lib.http.core.request.body.HttpParams;
import lib.http.core.response.Response;
import base.network.http.client.RequestCallback;
import base.network.http.client.RequestManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.data.StringParser;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.CertificateAdapter;
import com.rm.bus100.adapter.NationAdapter;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CertificateSupportRequestBean;
import com.rm.bus100.utils.ApiKeys;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.CertNoUtils;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.crypto.CryptoUtils;
import com.zalbetix.entity.CommonResponseEntity;
import com.zalbetix.entity.request.CSupportEntity;
import com.zalbetix.entity.request.PassengerAddEntity;
import com.zalbetix.entity.response.CertSupportEntity;
import com.zalbetix.entity.response.CertificateSupportResponseEntity;
import com.zalbetix.entity.response.NationSupportEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AddLinkmanActivity extends BaseActivity {
    private static String TAG = AddLinkmanActivity.class.getSimpleName();

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView cardTypeView;
    private TextView nationView;
    private EditText nameEdit;
    private EditText cardNoEdit;
    private EditText phoneEdit;
    private Button submitButton;

    /**
     * Replaced as a whole when loadCertTypes succeeds; showCertTypeDialog builds a new adapter
     * over this field each time it opens, so opening the picker before the reply arrives shows the
     * initial empty list.
     */
    private List<CertSupportEntity> certSupportList = new ArrayList<>();
    /**
     * nationList holds every nation, sorted by name once loaded. filteredNationList is the list
     * the nation dialog's adapter shows: it is refilled from nationList each time the dialog opens
     * and on every filter edit, so adapter positions index into it, not into nationList.
     */
    private List<NationSupportEntity> nationList = new ArrayList<>();
    private List<NationSupportEntity> filteredNationList = new ArrayList<>();
    /**
     * Null until the certificate list arrives (add mode preselects the first entry, edit mode
     * rebuilds the old type) or the user picks one; the submit button refuses to proceed while it
     * is null.
     */
    private CertSupportEntity selectedCertType;
    /**
     * Set only through the nation flow; in edit mode it first holds a placeholder carrying only
     * the stored code, and loadNations swaps it for the full entry once the list arrives.
     */
    private NationSupportEntity selectedNation;
    /**
     * "LN"-prefixed form of the old passenger's certificate type, used only to look up its display
     * name in edit mode; stays empty in add mode.
     */
    private String certTypeCode = "";

    /**
     * The picker dialog currently shown; the item-click listeners dismiss it through this field,
     * so each show method reassigns it before calling show.
     */
    private MaterialDialog dialog;
    private MaterialDialog.Builder dialogBuilder;


    //页面来源：1--添加，2--编辑
    private int fromType;
    /**
     * Passengers handed in by the caller, used only by validateLinkman's duplicate checks; the
     * unchecked cast yields null when the extra is absent.
     */
    private List<FriendInfo> friendInfos;
    //旧的乘车人信息
    private FriendInfo oldFriendInfo;

    // Http客户端
    public         HttpClient httpClient;


    /**
     * Left empty: view binding, listeners and data loading all happen in onCreate and initData.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Must run after onCreate binds the views, since it writes into titleView and the edit fields;
     * a missing "from" extra gives -1, which leaves the title and fields untouched but still
     * starts both loads.
     */
    @Override
    protected void initData() {
        fromType = getIntent().getIntExtra("from", -1);
        //添加乘车人
        if (fromType == 1) {
            friendInfos = (List<FriendInfo>) getIntent().getSerializableExtra("mFriendInfos");
            titleView.setText("添加乘车人");
        }
        //编辑修改
        else if (fromType == 2) {
            oldFriendInfo = (FriendInfo) getIntent().getSerializableExtra("oldFriendInfo");
            friendInfos = (List<FriendInfo>) getIntent().getSerializableExtra("mFriendInfos");
            nameEdit.setText(oldFriendInfo.getMfName());
            cardNoEdit.setText(oldFriendInfo.getMfCertNo());
            phoneEdit.setText(oldFriendInfo.getMfMobile());

            submitButton.setText("确定修改");
            titleView.setText("修改乘车人");
            // Turns the stored digit ("1".."6") into the "LN" form that getCertTypeName
            // understands; any other value gives "", which later names as the placeholder text.
            certTypeCode = toCertTypeCode(oldFriendInfo.getMfCertType());
            Log.e("wer", "类型：" + oldFriendInfo.getMfCertType());
            // For type "6", show the nation row and hold a code-only placeholder, so the nation
            // check on submit passes even if the nation list never loads; the row shows the raw
            // code until loadNations finds the matching name.
            if (oldFriendInfo.getMfCertType().equals("6")) {
                findViewById(R.id.activity_add_linkman_nation).setVisibility(View.VISIBLE);
                selectedNation = new NationSupportEntity();
                selectedNation.code = oldFriendInfo.mNation;
                nationView.setText(selectedNation.code);
            }
        }


        // Both requests start without any ordering between them; each reply handler writes only
        // its own list and selection, so either can arrive first.
        loadCertTypes();
        loadNations();
    }

    /**
     * Builds a query string from a request bean with an empty stationId, encrypts it with
     * CryptoUtils and ApiKeys.ENCRYPT_KEY, and posts it as "param" with fixed encrypt_type and
     * terminalType pairs; the reply is decrypted, parsed and sorted into nationList.
     */
    private void loadNations() {


        CertificateSupportRequestBean bean = new CertificateSupportRequestBean();
        bean.stationId = "";

        String content = buildQueryString(bean);

        // If encryption throws, the trace is printed and param stays null, and the request is
        // still sent with that null value.
        String param = null;
        try {
            param = CryptoUtils.encrypt(content, ApiKeys.ENCRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new NameValuePair("param", param));
        params.add(new NameValuePair("encrypt_type", "RSA"));
        params.add(new NameValuePair("terminalType", "L1"));


        Request request = new HttpRequest(ApiUrls.getNationSupportUrl())
                .setMethod(HttpMethods.Post).setCallback(new ResponseCallback<String>(true, false, true) {
                    @Override
                    public void onSuccess(String data, Response<String> response) {
                        super.onSuccess(data, response);
                        try {
                            // The outer JSON carries the ciphertext under "result"; the decrypted
                            // JSON holds is_success and a "response" array that Gson parses into
                            // nations.
                            String jsonRes = new JSONObject(response.getBody()).getString("result");
                            String result = CryptoUtils.decrypt(jsonRes, ApiKeys.DECRYPT_KEY);
                            JSONObject object = new JSONObject(result);
                            // When is_success is not 1, nationList keeps its previous contents and
                            // nothing is shown; any parse or decrypt exception is printed and
                            // swallowed, and hideLoading still runs after the catch.
                            if (object.getInt("is_success") == 1) {
                                List<NationSupportEntity> nations = new Gson().fromJson(new JSONObject(result).getString("response"),
                                        new TypeToken<List<NationSupportEntity>>() {
                                        }.getType());

                                com.orhanobut.logger.Logger.d("QQQQQQQQQQ" + nations.size());

                                AppConfig.log("国籍数量：" + nations.size());
                                nationList = nations;
                                // Collator for Locale.CHINA orders names by Chinese collation
                                // rules rather than by raw character codes, so the picker lists
                                // nations in that order.
                                final Collator collator = Collator.getInstance(Locale.CHINA);
                                Collections.sort(nationList, new Comparator<NationSupportEntity>() {
                                    @Override
                                    public int compare(NationSupportEntity o1, NationSupportEntity o2) {
                                        return collator.compare(o1.name, o2.name);
                                    }
                                });

                                // In edit mode with type "6", the code-only placeholder is
                                // replaced by the list entry with the same code so its name is
                                // displayed; if no code matches, the placeholder stays and the row
                                // keeps showing the code.
                                if (oldFriendInfo != null && oldFriendInfo.getMfCertType().equals("6")) {
                                    for (NationSupportEntity nation : nationList) {
                                        if (nation.code.equals(oldFriendInfo.mNation)) {
                                            selectedNation = nation;
                                            nationView.setText(selectedNation.name);
                                            break;
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        super.onFailure(e, response);
                        hideLoading();
                        // Dispatches the failure by kind (network, client, server) and shows the
                        // library's Chinese reason text as a toast in each case.
                        new com.litesuits.http.exception.handler.HttpExceptionHandler() {

                            @Override
                            protected void onNetException(HttpNetException httpException, NetException exception) {
                                Toast.makeText(AddLinkmanActivity.this, exception.chiReason, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            protected void onClientException(HttpClientException httpException, ClientException exception) {
                                Toast.makeText(AddLinkmanActivity.this, exception.chiReason, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            protected void onServerException(HttpServerException httpException,
                                              ServerException exception, com.litesuits.http.data.HttpStatus status) {
                                Toast.makeText(AddLinkmanActivity.this, exception.chiReason, Toast.LENGTH_SHORT).show();
                            }

                        }.handleException(e);

                    }
                });
        request.setParams(new HttpParams(params));

        // Makes sure the client exists, or refreshes its timeouts, right before execute.
        configureHttpClient();

        httpClient.execute(request);

    }

    /**
     * The first call builds the client with a string parser, keep-alive and 25-second connect and
     * socket timeouts; later calls only reset those two timeouts to 25000 ms on the existing
     * client's config.
     */
    private void configureHttpClient() {
        if (httpClient == null) {
            // 首次使用时创建Http客户端
            httpClient = HttpClient.create(this)
                    .setInterceptor(new ConnectionInterceptor())
                    .setDataParser(new StringParser())
                    .setLogEnabled(false)
                    .setKeepAlive(true)
                    .setSslTrusted(true)
                    .setUserAgent("Mozilla/5.0 (...)")
                    .setConnectTimeout(25000)
                    .setSoTimeout(25000)
                    .build();
        } else {
            httpClient.getConfig().setConnectTimeout(25000)
                    .setSoTimeout(25000);
        }
    }

    /**
     * Serializes the bean with Gson, reads the JSON back as a string map and joins the non-null
     * entries as "&key=value", keeping the leading "&" and not URL-encoding values; a bean whose
     * only non-null field is stationId="" yields "&stationId=".
     */
    private String buildQueryString(BaseRequestBean bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);

        Map<String, String> map = JsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null)
                continue;
            sb.append("&");
            sb.append(entry.getKey() + "=" + entry.getValue());
        }

        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_linkman);

        backLayout = (LinearLayout) this.findViewById(R.id.ll_tab_back);
        titleView = (TextView) this.findViewById(R.id.tv_head_title);
        cardTypeView = (TextView) this.findViewById(R.id.activity_add_linkman_card_tv);
        nationView = (TextView) this.findViewById(R.id.activity_add_linkman_nation_tv);
        nameEdit = (EditText) this.findViewById(R.id.activity_add_linkman_ed_name);
        cardNoEdit = (EditText) this.findViewById(R.id.activity_add_linkman_ed_card_no);
        phoneEdit = (EditText) this.findViewById(R.id.activity_add_linkman_ed_phone);
        submitButton = (Button) this.findViewById(R.id.activity_add_linkman_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only modes 1 and 2 submit anything, and only with a certificate type (none
                // when the type list could not be loaded).
                if (selectedCertType == null) {
                    ToastUtil.show(AddLinkmanActivity.this, "请选择证件类型");
                } else if (fromType == 1) {
                    addLinkman();
                } else if (fromType == 2) {
                    modifyLinkman();
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
        // The rows can be tapped before the lists load, in which case the dialogs show whatever
        // the lists hold at that moment.
        findViewById(R.id.activity_add_linkman_card_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCertTypeDialog();
            }
        });
        findViewById(R.id.activity_add_linkman_nation_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNationDialog();
            }
        });


    }

    /**
     * Maps "1".."6" to "LN1".."LN6" and returns "" for anything else; the argument must be
     * non-null because equals is called on it.
     */
    private String toCertTypeCode(String certTypeCode) {
        String result = "";
        if (certTypeCode.equals("1")) {
            result = "LN1";
        } else if (certTypeCode.equals("2")) {
            result = "LN2";
        } else if (certTypeCode.equals("3")) {
            result = "LN3";
        } else if (certTypeCode.equals("4")) {
            result = "LN4";
        } else if (certTypeCode.equals("5")) {
            result = "LN5";
        } else if (certTypeCode.equals("6")) {
            result = "LN6";
        }
        return result;
    }

    /**
     * Looks up the display name for an "LN" code, for example "LN4" gives "护照"; unknown or empty
     * codes return the placeholder "证件类型".
     */
    private String getCertTypeName(String certTypeCode) {
        Log.e("wer", "目前类型类型：" + certTypeCode);
        String result = "证件类型";
        if (certTypeCode.equals("LN1")) {
            result = "身份证";
        } else if (certTypeCode.equals("LN2")) {
            result = "港澳通行证";
        } else if (certTypeCode.equals("LN3")) {
            result = "台湾通行证";
        } else if (certTypeCode.equals("LN4")) {
            result = "护照";
        } else if (certTypeCode.equals("LN5")) {
            result = "港澳台居民居住证";
        } else if (certTypeCode.equals("LN6")) {
            result = "外国人永居证";
        } else if (certTypeCode.equals("LN414")) {
            result = "华侨护照";
        } else if (certTypeCode.equals("LN513")) {
            result = "往来港澳通行证";
        } else if (certTypeCode.equals("LN517")) {
            result = "往来台湾通行证";
        } else if (certTypeCode.equals("LN516")) {
            result = "港澳居民往来内地通行证";
        } else if (certTypeCode.equals("LN511")) {
            result = "台湾居民往来内地通行证";
        }
        return result;
    }

    /**
     * Builds a new dialog over the current certSupportList each time. A pick sets
     * selectedCertType, shows its name and makes the nation row visible only for type "6";
     * switching to another type hides the row but leaves selectedNation unchanged.
     */
    private void showCertTypeDialog() {
        dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.adapter(new CertificateAdapter(certSupportList, new CertificateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                dialog.dismiss();
                selectedCertType = certSupportList.get(pos);
                cardTypeView.setText(selectedCertType.getIdcardTypeName());
                if (selectedCertType.getIdcardType().equals("6")) {
                    findViewById(R.id.activity_add_linkman_nation).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.activity_add_linkman_nation).setVisibility(View.GONE);
                }
            }
        }), new LinearLayoutManager(this));
        dialogBuilder.cancelable(true);
        dialog = dialogBuilder.build();
        dialog.show();
    }


    /**
     * Inflates the search-plus-list layout and resets filteredNationList to the full nationList,
     * so any earlier filter text is dropped each time the dialog opens.
     */
    private void showNationDialog() {
        dialogBuilder = new MaterialDialog.Builder(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_nation_change, null);
        dialogBuilder.customView(contentView, false);
        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        filteredNationList.clear();
        filteredNationList.addAll(nationList);
        final NationAdapter adapter = new NationAdapter(filteredNationList, new NationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                dialog.dismiss();
                // pos indexes filteredNationList, the list the adapter shows, so the pick matches
                // the row the user saw after filtering.
                selectedNation = filteredNationList.get(pos);
                nationView.setText(selectedNation.name);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        ((EditText) contentView.findViewById(R.id.editText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input is upper-cased, then tested as a substring of both code and name, so
                // lowercase letters in the stored data never match; empty input matches every
                // entry and restores the full list.
                String content = editable.toString().toUpperCase();
                filteredNationList.clear();
                for (NationSupportEntity nation : nationList) {
                    if (nation.code.contains(content) || nation.name.contains(content)) {
                        filteredNationList.add(nation);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        dialogBuilder.cancelable(true);
        dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Posts an empty stationId through RequestManager and, on success, replaces certSupportList
     * and sets the initial selection for the current mode.
     */
    private void loadCertTypes() {
        String url = ApiUrls.getCertSupportUrl();

        CSupportEntity entity = new CSupportEntity();
        entity.setStationId("");

        RequestManager.send(this, url, entity, CertificateSupportResponseEntity.class, new RequestCallback<CertificateSupportResponseEntity>() {
            @Override
            public void onFailure(int i, String s) {
                // On failure only the message is shown; selectedCertType stays null, so submit
                // keeps asking for a certificate type.
                ToastUtil.show(AddLinkmanActivity.this, s);
            }

            @Override
            public void onSuccess(CertificateSupportResponseEntity response) {
                int size = response.getResponse().size();
                AppConfig.log("证件数量：" + size);
                certSupportList = response.getResponse();
                if (fromType == 1) {
                    selectedCertType = certSupportList.get(0);
                    cardTypeView.setText(selectedCertType.getIdcardTypeName());
                } else if (fromType == 2) {
                    // Edit mode builds the selection from the old passenger's stored type and the
                    // name for its "LN" code, instead of choosing an entry from the loaded list.
                    selectedCertType = new CertSupportEntity(oldFriendInfo.getMfCertType(),
                            getCertTypeName(certTypeCode));
                    cardTypeView.setText(getCertTypeName(certTypeCode));
                }
            }
        });
    }

    /**
     * Runs after the per-type number checks in addLinkman or modifyLinkman. It checks duplicates
     * according to the mode, then that name and number are non-empty, then the number format; it
     * toasts the first problem found and returns false.
     */
    private boolean validateLinkman(PassengerAddEntity linkman) {

        switch (fromType) {
            case 1://添加模式

                // In add mode, a duplicate is an existing passenger with the same certificate
                // number and type; for example, an existing ("X123", "1") rejects a new ("X123",
                // "1") but accepts ("X123", "2").
                if (!StringUtils.isEmptyList(friendInfos)) { // 添加联系人验证是否存在相同的证件
                    for (FriendInfo f : friendInfos) {
                        if (f.getMfCertNo().equals(linkman.getMfCertNo()) && f.getMfCertType().equals(linkman.getMfCertType())) {
                            ToastUtil.show(this, getString(R.string.tip_idcard_repeat));
                            return false;
                        }
                    }
                }

                // Phone numbers are compared only when the new phone is non-empty, so two
                // passengers with blank phones never collide.
                if (!StringUtils.isEmptyList(friendInfos)
                        && !StringUtils.isEmpty(linkman.getMfMobile())) {
                    for (FriendInfo friendInfo : friendInfos) {
                        // 乘车人手机
                        if (!StringUtils.isEmpty(linkman.getMfMobile()) && linkman.getMfMobile().equals(friendInfo.getMfMobile())) {
                            AppConfig.log("f.getMfMobile：" + friendInfo.getMfMobile());
                            AppConfig.log("entity.getMfCertNo：" + linkman.getMfCertNo());
                            ToastUtil.show(this,
                                    getString(R.string.tip_phone_repeat));
                            return false;
                        }
                    }
                }
                break;
            case 2://编辑模式
                // Edit mode applies the same tests but skips any entry whose mfId equals the
                // edited passenger's, so keeping one's own number or phone passes; this loop needs
                // friendInfos to be non-null.
                for (FriendInfo friendInfo : friendInfos) {
                    if (!friendInfo.getMfId().equals(linkman.getMfId())
                            && friendInfo.getMfCertNo().equals(linkman.getMfCertNo())
                            && friendInfo.getMfCertType().equals(linkman.getMfCertType())) {
                        ToastUtil.show(this, getString(R.string.tip_idcard_repeat));
                        return false;
                    }
                }
                if (!StringUtils.isEmptyList(friendInfos)
                        && !StringUtils.isEmpty(linkman.getMfMobile())) {
                    for (FriendInfo friendInfo : friendInfos) {
                        // 乘车人手机
                        if (!friendInfo.getMfId().equals(linkman.getMfId())
                                && !StringUtils.isEmpty(linkman
                                .getMfMobile())
                                && linkman
                                .getMfMobile()
                                .equals(friendInfo.getMfMobile())) {
                            ToastUtil.show(this,
                                    getString(R.string.tip_phone_repeat));
                            return false;
                        }
                    }
                }
                break;
            default:
                break;
        }


        // 姓名判断
        if (TextUtils.isEmpty(linkman.getMfName())) {
            ToastUtil.show(this, "姓名不能为空");
            return false;
        }

        // 证件号码
        if (TextUtils.isEmpty(linkman.getMfCertNo())) {
            ToastUtil.show(this, "证件号码不能为空");
            return false;
        }

        // The format check is chosen by an exact match on mfCertType: "LN1" gets the ID-card
        // check, "LN5" the residence-permit check, and every other value the generic CertNoUtils
        // check.
        if (linkman.getMfCertType().equals("LN1")) {
            if (!IdCardUtils.isValidIdCard(linkman.getMfCertNo())) {
                ToastUtil.show(this, "请输入有效的证件号码");
                return false;
            }
        } else if (linkman.getMfCertType().equals("LN5")) {
            if (!linkman.getMfCertType().equals("LN6") && CertNoUtils.isInvalidResidencePermitNo(linkman.getMfCertNo())) {
                ToastUtil.show(this, "请输入有效的证件号码");
                return false;
            }
        } else {
            if (CertNoUtils.isInvalidCertNo(linkman.getMfCertNo())) {
                ToastUtil.show(this, "请输入有效的证件号码");
                return false;
            }
        }
        return true;
    }

    //修改联系人
    private void modifyLinkman() {
        // Checks the raw text of the number (before upper-casing) according to the selected type.
        // Type "6" only requires a length of 15 or 18, and types outside "1".."6" skip this step;
        // type "6" also needs a nation before the entity is built.
        if (selectedCertType.getIdcardType().equals("1")) {
            if (!IdCardUtils.isValidIdCard(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的身份证号");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("2")) {
            if (!IdCardUtils.isValidHkMacauPass(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的港澳通行证");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("3")) {
            if (!IdCardUtils.isValidTaiwanPass(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的台湾通行证");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("4")) {
            if (!IdCardUtils.isValidPassport(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的护照");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("5")) {
            if (!IdCardUtils.isValidResidencePermit(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的港澳台居住证");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("6")) {
            if (cardNoEdit.getText().toString().length() != 15 && cardNoEdit.getText().toString().length() != 18) {
                ToastUtil.show(this, "请输入正确的外国人永久居住证号");
                return;
            }
        }

        if (selectedCertType.getIdcardType().equals("6") && selectedNation == null) {
            ToastUtil.show(this, "请选择正确的国籍");
            return;
        }

        AppConfig.log("requestModify：");

        String url = ApiUrls.getModifyPassengerUrl();

        PassengerAddEntity entity = new PassengerAddEntity();

        // 姓名
        entity.setMfName(nameEdit.getText().toString());
        // 手机
        entity.setMfMobile(phoneEdit.getText().toString());
        // 证件类型
        entity.setMfCertType(selectedCertType.getIdcardType());
        // 证件号码
        entity.setMfCertNo(cardNoEdit.getText().toString().toUpperCase());
        // 证件类型名称
        entity.setMfType(selectedCertType.getIdcardTypeName());
        // 乘车人ID
        entity.setMfId(oldFriendInfo.getMfId());
        // The nation code is sent whenever a nation is selected, even if the current type is not
        // "6".
        if (selectedNation != null) {
            entity.mNation = selectedNation.code;
        }

        //验证规则
        if (!validateLinkman(entity)) return;

        // The loading indicator appears only after validation passes; both callbacks hide it, and
        // a failure shows nothing more.
        showLoading("正在修改联系人...");
        RequestManager.send(this, url, entity, CommonResponseEntity.class, new RequestCallback<CommonResponseEntity>() {
            @Override
            public void onFailure(int code, String fail) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonResponseEntity response) {
                hideLoading();

                AppConfig.log("response.getIs_success()：" + response.getIs_success());
                AppConfig.log("response.getError()：" + response.getError());

                // 修改成功
                if (response.getIs_success() == 1) {
                    finish();
                } else {
                    ToastUtil.show(AddLinkmanActivity.this, response.getError());
                }
            }
        });
    }

    /**
     * Same checks and entity building as modifyLinkman, but without mfId and posting to the
     * add-passenger URL, with the duplicate rules of add mode.
     */
    private void addLinkman() {
        if (selectedCertType.getIdcardType().equals("1")) {
            if (!IdCardUtils.isValidIdCard(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的身份证号");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("2")) {
            if (!IdCardUtils.isValidHkMacauPass(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的港澳通行证");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("3")) {
            if (!IdCardUtils.isValidTaiwanPass(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的台湾通行证");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("4")) {
            if (!IdCardUtils.isValidPassport(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的护照");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("5")) {
            if (!IdCardUtils.isValidResidencePermit(cardNoEdit.getText().toString())) {
                ToastUtil.show(this, "请输入正确的港澳台居住证");
                return;
            }
        } else if (selectedCertType.getIdcardType().equals("6")) {
            if (cardNoEdit.getText().toString().length() != 15 && cardNoEdit.getText().toString().length() != 18) {
                ToastUtil.show(this, "请输入正确的外国人永久居住证号");
                return;
            }
        }
        if (selectedCertType.getIdcardType().equals("6") && selectedNation == null) {
            ToastUtil.show(this, "请选择正确的国籍");
            return;
        }

        AppConfig.log("reuqestAdd：");

        String url = ApiUrls.getAddPassengerUrl();

        PassengerAddEntity entity = new PassengerAddEntity();

        // 姓名
        entity.setMfName(nameEdit.getText().toString());
        // 手机
        entity.setMfMobile(phoneEdit.getText().toString());
        // 证件类型
        entity.setMfCertType(selectedCertType.getIdcardType());
        // 证件号码
        entity.setMfCertNo(cardNoEdit.getText().toString().toUpperCase());
        // 证件类型名称
        entity.setMfType(selectedCertType.getIdcardTypeName());

        // As in modifyLinkman, any selected nation's code is attached regardless of the type.
        if (selectedNation != null) {
            entity.mNation = selectedNation.code;
        }

        //验证规则
        if (!validateLinkman(entity)) return;

        showLoading("正在添加联系人...");
        RequestManager.send(this, url, entity, CommonResponseEntity.class, new RequestCallback<CommonResponseEntity>() {
            @Override
            public void onFailure(int code, String fail) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonResponseEntity response) {
                hideLoading();

                AppConfig.log("response.getIs_success()：" + response.getIs_success());
                AppConfig.log("response.getError()：" + response.getError());

                // 添加成功
                if (response.getIs_success() == 1) {
                    finish();
                } else {
                    ToastUtil.show(AddLinkmanActivity.this, response.getError());
                }

            }
        });
    }
}
