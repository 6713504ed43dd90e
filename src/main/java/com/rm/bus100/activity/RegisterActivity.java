/*
 * Runs the member sign-up screen: the user fills in name, ID type and number, phone, SMS code and
 * a password twice, then submits them to the server. Text watchers keep the register button's
 * enabled state in step with the inputs. An on-screen picture code must match before an SMS code
 * is requested, and a 90-second countdown then locks the request button. HTTP results arrive
 * through EventBus as onEventMainThread overloads, each filtered by currentClass. ID types are
 * loaded once through a separate callback-based request and chosen in a list dialog. A successful
 * registration stores the session in AppPreferences and closes the screen.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bus.app.data.event.LogoutEvent;
import base.network.http.client.RequestCallback;
import base.network.http.client.RequestManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ecx.ln.bus.R;
import com.rm.bus100.adapter.CertificateAdapter;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CheckMobileRequestBean;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.CheckMobileResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.ProtocolReonpseBean;
import com.rm.bus100.entity.response.RegResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.DialogUtils;
import com.rm.bus100.view.VerificationCodeView;
import com.zalbetix.entity.request.CSupportEntity;
import com.zalbetix.entity.response.CertSupportEntity;
import com.zalbetix.entity.response.CertificateSupportResponseEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneInput,authCodeInput,passwordInput,passwordAgainInput;
	private Button getAuthCodeButton,registerButton,clearPhoneButton,clearPasswordButton,clearPasswordAgainButton;
	private LinearLayout backLayout;
	private TextView titleText,loginLinkText,agreementText;
	/**
	 * Started just before each SMS code request and cancelled on a failed response or in
	 * onDestroy.
	 */
	private VerifyCountdownTimer countDownTimer;
	private ImageView agreementCheck;
	private TextView certTypeText;
	private EditText nameInput,cardNoInput;

	private MaterialDialog certDialog;
	private MaterialDialog.Builder certDialogBuilder;

	/**
	 * Starts empty and is replaced wholesale when the ID-type request succeeds, so the picker
	 * shows no entries until then.
	 */
	private List<CertSupportEntity> certTypes = new ArrayList<>();
	/**
	 * Stays null until ID types load or the user picks one; submitRegister turns null into an
	 * empty type, which validation rejects.
	 */
	private CertSupportEntity selectedCertType;
	/**
	 * Values captured from the inputs at submit or code-request time. The register response
	 * handler reads phone, password and verifyCode back from these fields, so they must be set
	 * before the request is sent.
	 */
	private String phone,password,verifyCode,passwordAgain,trueName,creditType,creditId;

	private TextView personalInfoLink;
	private VerificationCodeView verifyCodeView;
	private EditText verifyCodeInput;

	/**
	 * Toggled only by tapping agreementCheck; submitRegister refuses to proceed while it is false.
	 */
	boolean agreementChecked=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Registered before loadData so that no response posted on the bus is missed; it is paired
		// with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		// Must run before loadData, because the ID-type success callback writes into certTypeText.
		initViews();
		initExtras();
		loadData();
		bindListeners();
		setPageName("注册页面");

	}



	@Override
	protected void initExtras() {

	}

	@Override
	protected void bindListeners() {
		// The back area and the login link both reach the finish() at the end of onClick rather
		// than returning early.
		backLayout.setOnClickListener(this);
		getAuthCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearPasswordAgainButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		loginLinkText.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		verifyCodeView=(VerificationCodeView) findViewById(R.id.verifycodeview);
		verifyCodeInput = (EditText) findViewById(R.id.praph_verification_code_edit);
		personalInfoLink = (TextView) findViewById(R.id.tv_agreement2) ;
		personalInfoLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, CommonActivity.class);
				intent.putExtra("title", "个人敏感信息收集授权同意书");
				intent.putExtra("link", "https://app.transit-portal.example/LicenseUI/sensibility/sensibility.html");
				startActivity(intent);
			}
		});

		// 90 000 ms total with 1 000 ms ticks, so the label counts down from about 90 seconds.
		countDownTimer = new VerifyCountdownTimer(90000, 1000);
		titleText=(TextView) findViewById(R.id.tv_head_title);
		loginLinkText=(TextView) findViewById(R.id.tv_head_right);
		loginLinkText.setText("登录");
		titleText.setText("会员注册");
		phoneInput=(EditText) findViewById(R.id.edt_regist_phone);
		authCodeInput=(EditText) findViewById(R.id.edt_input_authcode);
		getAuthCodeButton=(Button) findViewById(R.id.btn_achieve_authcode);
		registerButton=(Button) findViewById(R.id.btn_register_regist);
		backLayout=(LinearLayout) findViewById(R.id.ll_tab_back);
		passwordInput=(EditText) findViewById(R.id.edt_input_login_pwd);
		passwordAgainInput=(EditText) findViewById(R.id.edt_input_login_pwd_again);

		clearPhoneButton=(Button) findViewById(R.id.btn_rigest_phone_clear);
		clearPasswordButton=(Button) findViewById(R.id.btn_regist_pwd_clear);
		clearPasswordAgainButton=(Button) findViewById(R.id.btn_regist_pwd_again_clear);

		agreementText=(TextView) findViewById(R.id.tv_agreement);
		agreementCheck=(ImageView) findViewById(R.id.tv_pro_check);

		nameInput=(EditText) findViewById(R.id.edt_regist_name);
		cardNoInput=(EditText) findViewById(R.id.edt_regist_card_no);

		// Draws the checkbox from the current flag so the initial image matches agreementChecked,
		// which starts false.
		agreementCheck.setBackgroundResource(agreementChecked?R.drawable.xuanze_gt_on:R.drawable.xuanze_gt_off);
		agreementCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				agreementChecked=!agreementChecked;
				agreementCheck.setBackgroundResource(agreementChecked?R.drawable.xuanze_gt_on:R.drawable.xuanze_gt_off);
			}
		});

		// 文字中特定文字变色
		String text = "轻触\"注册\"按钮，即表示您同意《辽宁e出行注册服务协议》";
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF9933"));
		// Colors indices 15 up to 27 (exclusive), which runs from the opening 《 through the last
		// character of the agreement title. These offsets are fixed, so changing the text means
		// recounting them.
		builder.setSpan(redSpan, 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(builder);

		// Draws a fresh picture code now; tapping the view draws another, which is also done after
		// a mismatch in requestVerifyCode.
		verifyCodeView.refreshCode();
		verifyCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyCodeView.refreshCode();
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				clearPhoneButton.setVisibility(View.VISIBLE);
				// The clear button is shown only while the phone field has text.
				if (s.length() == 0) {
					clearPhoneButton.setVisibility(View.INVISIBLE);
				}

				// The code-request button turns yellow only for a well-formed mobile number; it is
				// recolored, not disabled, so requestVerifyCode repeats the format check.
				if (StringUtils.isMobile(phoneInput.getText().toString())) {
					getAuthCodeButton.setBackground(RegisterActivity.this.getResources()
							.getDrawable(R.drawable.btn_yellow_on_bg));

				} else {
					getAuthCodeButton.setBackground(RegisterActivity.this.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));

				}

				// Every watcher ends by recomputing the register button, so it reflects all four
				// fields after any edit.
				updateButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		authCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				clearPasswordButton.setVisibility(View.VISIBLE);
				if (passwordInput.length() == 0) {
					clearPasswordButton.setVisibility(View.INVISIBLE);
				}
				updateButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				clearPasswordButton.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					clearPasswordButton.setVisibility(View.INVISIBLE);
				}
				updateButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordAgainInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same show-when-non-empty rule, here for the confirmation password field.
				clearPasswordAgainButton.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					clearPasswordAgainButton.setVisibility(View.INVISIBLE);
				}
				updateButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		certTypeText = (TextView) findViewById(R.id.activity_add_linkman_card_tv);
		View certTypeBottom = findViewById(R.id.activity_add_linkman_card_ll);
		// The whole row opens the picker, not just the label.
		certTypeBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCertTypeDialog();
			}
		});
	}

	/**
	 * Turns the code-request button into a countdown label while running and restores it when
	 * finished. cancel() does not call onFinish, so the failure handler restores the text itself.
	 */
	class VerifyCountdownTimer extends CountDownTimer{

		/**
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            时间间隔
		 */
		public VerifyCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			getAuthCodeButton.setText("重新验证");
			getAuthCodeButton.setBackground(RegisterActivity.this.getResources()
					.getDrawable(R.drawable.btn_yellow_on_bg));
			getAuthCodeButton.setEnabled(true);
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			getAuthCodeButton.setEnabled(false);
			getAuthCodeButton.setBackground(RegisterActivity.this.getResources()
					.getDrawable(R.drawable.btn_grey_off_bg));
			// Whole seconds remaining, truncated; for example 45 300 ms left gives 45 / "45秒后重发".
			getAuthCodeButton.setText(millisUntilFinished / 1000+"秒后重发");
		}
	}

	private void requestVerifyCode(){
		phone = phoneInput.getText().toString();
		if(StringUtils.isEmpty(phone)){
			ToastUtil.show(this,R.string.bad_phone);
			return;
		}
		if(!StringUtils.isMobile(phone)){
			ToastUtil.show(this, R.string.wrong_phone);
			return;
		}
		// Compares the typed picture code with the drawn one case-insensitively; for example
		// "ab3k" matches "AB3K". On a mismatch a new code is drawn, so the user must read the
		// picture again.
		if(!verifyCodeInput.getText().toString().toUpperCase().equals(verifyCodeView.getvCode().toUpperCase())){
			ToastUtil.show(this,"请输入正确验证码！");
			verifyCodeView.refreshCode();
			return;
		}
		// The timer starts before the network call so repeated taps are blocked at once; a failed
		// response cancels it.
		countDownTimer.start();
		sendVerifyCodeRequest();
	}

	private void submitRegister() {
		if (!agreementChecked) {
			ToastUtil.show(this, "请先勾选服务协议！");
			return;
		}
		phone = phoneInput.getText().toString();
		password = passwordInput.getText().toString();
		verifyCode = authCodeInput.getText().toString();
		passwordAgain = passwordAgainInput.getText().toString();
		trueName = nameInput.getText().toString();
		creditId=cardNoInput.getText().toString();
		// Takes the code of the selected ID type, not its display name; an empty string here fails
		// validation.
		creditType=selectedCertType == null ? "" : selectedCertType.getIdcardType();
		// Validation shows its own toast on the first failed rule, so the return here needs no
		// message.
		if (!validateRegisterInput(phone, password, passwordAgain, verifyCode,trueName,creditType,creditId)) {
			return;
		}
		sendRegisterRequest();
	}

	private void requestRegisterProtocol() {
		showLoading("获取注册协议");
		// Its response is handled by the ProtocolReonpseBean overload, which hides this loading
		// indicator.
		HttpRequestManager.getInstance().request(2, ApiUrls.getProtocolUrl(), new BaseRequestBean(), ProtocolReonpseBean.class, this);

	}


	private void sendRegisterRequest() {
		showLoading(getString(R.string.registing));
		RegisterRequstBean requstBean = new RegisterRequstBean();
		requstBean.mobile = phone;
		requstBean.password = password;
		requstBean.verifyCode = verifyCode;
		requstBean.creditId=creditId;
		requstBean.credittype=creditType;
		// The account username is always the mobile number.
		requstBean.username=phone;
		requstBean.truename=trueName;
		HttpRequestManager.getInstance().request(2,ApiUrls.getRegisterUrl(), requstBean, RegResponseBean.class, this);
	}

	private void checkMobileRegistered() {
		CheckMobileRequestBean requestBean = new CheckMobileRequestBean();
		requestBean.mobile = phone;
		HttpRequestManager.getInstance().request(2,ApiUrls.getCheckMobileUrl(), requestBean, CheckMobileResponseBean.class, this);

	}

	private void sendVerifyCodeRequest() {
		VerifyCodeRequestBean requstBean = new VerifyCodeRequestBean();
		requstBean.mobile = phone;// 输入手机号码
		requstBean.type = "2";
		HttpRequestManager.getInstance().request(2, ApiUrls.getVerifyCodeUrl(), requstBean, VerifyCodeResponseBean.class, this);
	}

	public void onEventMainThread(VerifyCodeResponseBean responseBean) {
		// Responses carry a currentClass, and only those tagged with this activity are handled;
		// results for other screens on the shared bus are ignored.
		if(responseBean != null && RegisterActivity.class == responseBean.currentClass){
			hideLoading();
			// On success nothing changes here; the countdown keeps running until it ends by
			// itself.
			if (!responseBean.isSucess()) {
				countDownTimer.cancel();
				getAuthCodeButton.setText("重新验证");
				getAuthCodeButton.setEnabled(true);

				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtil.show(this, responseBean.error);
				}
			}
		}
	}

	public void onEventMainThread(RegResponseBean responseBean) {
		if(responseBean != null && RegisterActivity.class == responseBean.currentClass){
			hideLoading();
			if (responseBean.isSucess()) {
				// Stores the submitted credentials and code from the fields captured at submit
				// time.
				AppPreferences.getInstance().setUserPhone(phone);
				AppPreferences.getInstance().setUserPwd(password);
				AppPreferences.getInstance().setVerifyCode(verifyCode);
				ToastUtil.show(this, R.string.regist_success);
				// Closes any open login screens so that finishing this one does not return the
				// user to login.
				ActivityStack.getInstance().finishAllOf(LoginActivity.class);
				AppPreferences.getInstance().setUserAccount(phone);
				AppPreferences.getInstance().setMId(responseBean.mId);
				AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(responseBean.proName));
				AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(responseBean.userName));
				// Overwrites the phone stored a few lines above with the server's mobile value, or
				// empty if the server returned null.
				AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(responseBean.mobile));
				AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(responseBean.certNo));
				// Marks the user as logged in, then notifies other components by broadcast and by
				// a LogoutEvent carrying true before this screen closes.
				AppPreferences.getInstance().setLoginStatus("1");
				sendBroadcast(new Intent("com.rm.bus100.brand.update"));
				EventBus.getDefault().post(new LogoutEvent(true));
				finish();

			} else {
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtil.show(this, responseBean.error);
				}
			}
		}

	}

	public void onEventMainThread(CheckMobileResponseBean responseBean) {
		if(responseBean != null && RegisterActivity.class == responseBean.currentClass){
			hideLoading();
			// Only a successful check that reports the number as registered stops the flow; any
			// other result, including a failed check, goes on to start the countdown and request a
			// code.
			if(responseBean.isSucess() && responseBean.isRegisted()) {
				ToastUtil.show(this, R.string.registed_tip);
			}else{
				countDownTimer.start();
				sendVerifyCodeRequest();
			}
		}
	}

	public void onEventMainThread(ProtocolReonpseBean responseBean) {
		if(responseBean != null && RegisterActivity.class == responseBean.currentClass){
			hideLoading();
			if (responseBean.isSucess()) {
				// The agreement dialog opens only when the server returned non-empty text; a
				// successful but empty response shows nothing.
				if (!StringUtils.isEmpty(responseBean.content)) {
					DialogUtils.showAgreement(this, "辽宁e出行注册服务协议", responseBean.content);
				}
			} else {
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtil.show(this, responseBean.error);
				}

			}
		}
	}

	/**
	 * Checks in a fixed order and stops at the first failure, so the user sees one toast at a
	 * time: name, ID type, ID number, ID-card format, phone, SMS code, password, confirmation,
	 * match, then phone format.
	 */
	private boolean validateRegisterInput(String phoneNumber, String passWord, String passWordAgain, String verifyCode,String name,String type, String no){
		if(StringUtils.isEmpty(name.trim())){
			ToastUtil.show(this,"请输入姓名");
			return false;
		}
		if(StringUtils.isEmpty(type.trim())){
			ToastUtil.show(this,"请选择证件类型");
			return false;
		}
		if(StringUtils.isEmpty(no.trim())){
			ToastUtil.show(this,"请输入证件号码");
			return false;
		}
		// The ID-card format check applies only to type code "1"; other ID types just need a
		// non-blank number.
		if("1".equals(type)&&!IdCardUtils.isValidIdCard(no.trim())){
			ToastUtil.show(this,"请输入有效的证件号码");
			return false;
		}
		if(StringUtils.isEmpty(phoneNumber)){
			ToastUtil.show(this,R.string.bad_phone);
			return false;
		}
		if(StringUtils.isEmpty(verifyCode.trim())){
			ToastUtil.show(this,R.string.null_verifycode);
			return false;
		}
		// Length is measured on the untrimmed text, so "     a" (six characters) passes here even
		// though it trims to one.
		if(StringUtils.isEmpty(passWord.trim()) || passWord.length() < 6){
			ToastUtil.show(this, R.string.null_pwd);
			return false;
		}
		if(StringUtils.isEmpty(passWordAgain.trim()) || passWordAgain.length() < 6){
			ToastUtil.show(this, "确认密码不能为空");
			return false;
		}
		// Compares trimmed values, so "abc123 " and "abc123" count as equal.
		if(!passWord.trim().equals(passWordAgain.trim())){
			ToastUtil.show(this, R.string.pwd_not_equal_pwdagain);
			return false;
		}

		if(!StringUtils.isMobile(phoneNumber)){
			ToastUtil.show(this, R.string.wrong_phone);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// No early return here, so a tap on the back area falls through to finish().
		if(v == backLayout){
			// 直接关闭页面
		}else if (v == loginLinkText) {
			// The login screen opens and this one then finishes via the fall-through below.
			LoginActivity.start(RegisterActivity.this);
		} else if (v == getAuthCodeButton) {
			requestVerifyCode();
			return;
		} else if (v == registerButton) {
			submitRegister();
			return;
		} else if (v == clearPhoneButton) {
			phoneInput.setText("");
			return;
		} else if (v == clearPasswordButton) {
			passwordInput.setText("");
			return;
		} else if (v == clearPasswordAgainButton) {
			passwordAgainInput.setText("");
			return;
		}else if (v == agreementText) {
			requestRegisterProtocol();
			return;
		}
		// Reached only by the back area and the login link; every other handled view returns
		// above.
		finish();
	}


	@SuppressLint("NewApi")
	public void updateButtonState(){
		// Enabled only when the phone is a valid mobile, the SMS code has exactly 6 characters and
		// both passwords have at least 6. Name and ID fields are not checked here, so
		// validateRegisterInput still guards submission.
		if (StringUtils.isMobile(phoneInput.getText().toString())&&
				  authCodeInput.getText().toString().length()==6&&
						passwordInput.getText().toString().length()>5&&
						passwordAgainInput.getText().toString().length()>5
				) {
			registerButton.setEnabled(true);
			registerButton.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
		} else {
			registerButton.setEnabled(false);
			registerButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the button after the screen is gone.
		countDownTimer.cancel();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(DeleteOrderResponseBean responseBean) {
		if(responseBean != null && RegisterActivity.class == responseBean.currentClass){

		}
	}

	@Override
	protected void loadData() {
		loadCertTypes();
	}

	private void loadCertTypes() {
		String url =ApiUrls.getCertSupportUrl();
		CSupportEntity supportEntity = new CSupportEntity();
		supportEntity.setStationId("");
		// Uses RequestManager with a direct callback rather than the EventBus path the other
		// requests use, so its result never reaches the onEventMainThread handlers.
		RequestManager.send(RegisterActivity.this,url, supportEntity, CertificateSupportResponseEntity.class,
				new RequestCallback<CertificateSupportResponseEntity>(){

					@Override
					public void onFailure(int statusCode, String msg) {
						ToastUtil.show(RegisterActivity.this, msg);
					}

					@Override
					public void onSuccess(CertificateSupportResponseEntity responseEntity) {
						int size = responseEntity.getResponse().size();
						AppConfig.log("证件数量：" + size);
						// Replaces the list and preselects its first entry, so the user can
						// register without opening the picker.
						certTypes = responseEntity.getResponse();
						selectedCertType = certTypes.get(0);
						certTypeText.setText(selectedCertType.getIdcardTypeName());
					}
				});
	}

	private void showCertTypeDialog() {

		// A new builder and dialog are made on every open, so the list always shows the current
		// certTypes.
		certDialogBuilder = new MaterialDialog.Builder(this);
		certDialogBuilder.adapter(new CertificateAdapter(certTypes,new CertificateAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// certDialog is assigned on the build line before any item can be tapped, so it is
				// set when this runs; the position indexes the same certTypes list the adapter was
				// given.
				certDialog.dismiss();
				selectedCertType = certTypes.get(position);
				certTypeText.setText(selectedCertType.getIdcardTypeName());

			}
		}), new LinearLayoutManager(this)).cancelable(true);
		certDialog = certDialogBuilder.build();
		certDialog.show();

	}
}
