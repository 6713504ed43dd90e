/*
 * Shows the signed-in user's settings screen and lets the user edit their name and ID number, in
 * one of two modes picked by the key_fromBusShift extra: a settings mode with phone, password,
 * bank card, privacy and logout rows, and a complete-profile mode shown before buying a ticket.
 * Clicking or focusing either field starts editing, which swaps the masked text for the raw stored
 * values. Save validates the input and calls BusRequestSender, whose results return as EventBus
 * events to the onEventMainThread handlers, and each handler ignores beans whose currentClass is
 * another activity. Logout and password change can first ask whether a pay password exists, and
 * pendingAlterPwd tells the reply handler which of the two flows asked.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bus.app.data.event.LogoutEvent;
import lib.app.base.callback.BooleanCallback;

import com.bus100.paysdk.activity.MyBankCardActivity;
import com.bus100.paysdk.activity.PayHomeActivity;
import com.ecx.ln.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.utils.AnalyticsUtil;
import com.rm.bus100.utils.AppInitializer;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.DialogUtils;
import com.rm.bus100.view.PayPasswordDialog;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone;
	private TextView tv_login, et_userAccout;
	private LinearLayout rl_phone, rl_modify_pwd;
	private RelativeLayout rl_user_name;
	private EditText et_userName_lzc;
	private TextView tv_head_title;
	private ImageView iv_user;
	private TextView iv_edit;
	private String name;
	private String cardType;
	private String identity;
	private ImageView back;
	private EditText et_userIdentity;
	private TextView tv_save;
	private String fromSource;
	private ViewGroup bottomContainer;
	/**
	 * True from the first click or focus on either field until a successful save; while false,
	 * save clicks do nothing and the name clear button stays hidden.
	 */
	private boolean editing = false;//编辑状态
	private Button btn_detail_name_clear;
	/**
	 * The fields show a masked form of this value until editing starts, and then this raw value is
	 * written back into the ID field.
	 */
	private String originalIdentity;//用来保存原有的身份证
	private ViewGroup completeContainer;
	/**
	 * Set only by the password row before checkPayPassword, and cleared once the
	 * IsSetPwdResponseBean reply or the password dialog's callback has been handled.
	 */
	private boolean pendingAlterPwd = false;//是否正在执行修改密码
	private LinearLayout setting_ll_bank_card;
	private RelativeLayout setting_rl_more;
	private RelativeLayout setting_rl_privacy;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		// Registration must come before any request is sent, or the reply events would find no
		// subscriber; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// findViews must run first because initData and fillData write to the view fields, and
		// initData must precede fillData because it sets fromSource, which fillData reads.
		findViews();
		initData();
		fillData();
		setListeners();
		initTopBar("设置");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void checkPayPassword() {
		// The answer arrives later as an IsSetPwdResponseBean event, and that handler hides this
		// loading view.
		showLoading(getString(R.string.data_loading));
		BusRequestSender.getInstance().checkPasswordSet(UserDetailActivity.this);
	}

	private void submitOrder(String name, String certNo, BusShiftInfo busShiftInfo) {
		// The result arrives as a SubmitOrderResponseBean event, which opens payment on success.
		showLoading();
		BusRequestSender.getInstance().submitOrder(name, certNo, busShiftInfo, UserDetailActivity.this);
        AnalyticsUtil.onEvent("买票", getString(R.string.submit_order));
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, UserDetailActivity.class));
	}

	private void showLogoutDialog() {
		DialogUtils.showConfirmDialog(UserDetailActivity.this, "",
				getString(R.string.tip_logout), new Callbacks.ConfirmListener() {

					@Override
					public void onConfirm() {
						logout();
					}
				});
	}

	/**
	 * Clears the stored user fields, broadcasts an update, posts a LogoutEvent, resets the
	 * AppInitializer state and then closes this screen.
	 */
	protected void logout() {
		AppPreferences.getInstance().setPhotoUrl("");
		AppPreferences.getInstance().setMId("");
		AppPreferences.getInstance().setProName("");
		AppPreferences.getInstance().setUserPhone("");
		AppPreferences.getInstance().setDiscounts("");
		AppPreferences.getInstance().setIssetPwd("");
		sendBroadcast(new Intent("com.rm.bus100.brand.update"));
		EventBus.getDefault().post(new LogoutEvent(false));
		AppInitializer.userId = "";
		AppInitializer.clearData(this);
		finish();
	}

	@Override
	protected void initData() {
		// Only an exact match with value_fromBusShift selects complete-profile mode; a missing
		// extra gives null and falls into settings mode.
		fromSource = getIntent().getStringExtra("key_fromBusShift");
		if ("value_fromBusShift".equals(fromSource)) {
			tv_head_title.setText("完善个人资料");
			bottomContainer.setVisibility(View.GONE);
			completeContainer.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.INVISIBLE);
		} else {
			tv_head_title.setText("设置");
			completeContainer.setVisibility(View.GONE);
			bottomContainer.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListeners() {
		rl_phone.setOnClickListener(this);
		rl_modify_pwd.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		btn_detail_name_clear.setOnClickListener(this);
		et_userName_lzc.setOnClickListener(this);
		et_userIdentity.setOnClickListener(this);
		rl_user_name.setOnClickListener(this);

		// Save is enabled only when the name is non-empty and the ID text is 15 or 18 characters
		// long; at 17 characters it stays disabled. Both watchers apply the same rule, so it holds
		// whichever field changes.
		et_userIdentity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (et_userName_lzc.getText().length() < 1
						|| (et_userIdentity.getText().length() != 15 && et_userIdentity.getText().length() != 18)) {
					tv_save.setEnabled(false);
				} else {
					tv_save.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_userName_lzc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StringUtils.checkName(et_userName_lzc.getText().toString());
				if (et_userName_lzc.getText().length() < 1
						|| (et_userIdentity.getText().length() != 15 && et_userIdentity.getText().length() != 18)) {
					tv_save.setEnabled(false);
				} else {
					tv_save.setEnabled(true);
				}
				// Starts visible and is then hidden by the two checks below, so it ends up shown
				// only for non-empty text while editing.
				btn_detail_name_clear.setVisibility(View.VISIBLE);

				// The clear button hides once the field is empty.
				if (s.length() == 0) {
					btn_detail_name_clear.setVisibility(View.INVISIBLE);
				}

				// fillData writes text before editing begins, and this check stops that text from
				// showing the clear button.
				if (!editing) {
					btn_detail_name_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		// Only the first focus loads the raw stored name and ID. The editing guard stops later
		// focus moves between the two fields from overwriting what the user typed. The ID field's
		// listener and the field branch in onClick do the same steps.
		et_userName_lzc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!editing) {
						et_userIdentity.setTextColor(getResources().getColor(R.color.black));
						et_userIdentity.setCursorVisible(true);
						et_userIdentity.setText(originalIdentity);
						et_userName_lzc.setCursorVisible(true);
						et_userName_lzc.setTextColor(getResources().getColor(R.color.black));
						et_userName_lzc.setText(AppPreferences.getInstance().getProName());
						iv_edit.setTextColor(getResources().getColor(R.color.black));
						if (et_userName_lzc.getText().length() > 0) {
							btn_detail_name_clear.setVisibility(View.VISIBLE);
						}
						editing = true;
					}
				}
			}
		});

		et_userIdentity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!editing) {
						et_userIdentity.setTextColor(getResources().getColor(R.color.black));
						et_userIdentity.setCursorVisible(true);
						et_userIdentity.setText(originalIdentity);
						et_userName_lzc.setCursorVisible(true);
						et_userName_lzc.setTextColor(getResources().getColor(R.color.black));
						iv_edit.setTextColor(getResources().getColor(R.color.black));
						et_userName_lzc.setText(AppPreferences.getInstance().getProName());
						if (et_userName_lzc.getText().length() > 0) {
							btn_detail_name_clear.setVisibility(View.VISIBLE);
						}
						editing = true;
					}
				}
			}
		});

	}

	@Override
	protected void findViews() {
		et_userAccout = (TextView) findViewById(R.id.et_userAccout);
		et_userName_lzc =  findViewById(R.id.et_userName_lzc);
		et_userIdentity = (EditText) findViewById(R.id.et_userIdentity);
		rl_phone = (LinearLayout) findViewById(R.id.rl_phone);
		rl_modify_pwd = (LinearLayout) findViewById(R.id.rl_modify_pwd);
		tv_phone =  findViewById(R.id.tv_phone);
		tv_head_title =  findViewById(R.id.tv_head_title);
		iv_user=(ImageView) findViewById(R.id.iv_user);
		iv_edit =  findViewById(R.id.iv_edit);
		back = (ImageView) findViewById(R.id.iv_back);
		tv_login = (TextView) findViewById(R.id.tv_login);
		btn_detail_name_clear =  findViewById(R.id.btn_detail_name_clear);
		rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
		bottomContainer = (ViewGroup) findViewById(R.id.ll_bottom_container);
		tv_save = (TextView) findViewById(R.id.tv_save);
		completeContainer = (ViewGroup) findViewById(R.id.ll_complete_container);
		// These three rows get their click listener here rather than in setListeners.
		setting_ll_bank_card = findViewById(R.id.setting_ll_bank_card);
		setting_rl_more = findViewById(R.id.setting_rl_more);
		setting_ll_bank_card.setOnClickListener(this);
		setting_rl_more.setOnClickListener(this);
		setting_rl_privacy = findViewById(R.id.setting_rl_privacy);
		setting_rl_privacy.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		// The avatar is loaded only when a photo URL is stored, and head_small replaces it if
		// loading fails.
		if(!StringUtils.isEmpty(AppPreferences.getInstance().getPhotoUrl())){
			Picasso.with(UserDetailActivity.this).load(AppPreferences.getInstance().getPhotoUrl())
					.error(R.drawable.head_small)
					.into(iv_user);
		}
		// The cursors stay hidden until editing starts.
		et_userName_lzc.setCursorVisible(false);
		et_userIdentity.setCursorVisible(false);
		// Complete-profile mode seeds name and identity from preferences and forces cardType "1",
		// so the ID check in onClick always applies. Settings mode takes cardType from the stored
		// cert type and leaves name and identity unset until a save.
		if ("value_fromBusShift".equals(fromSource)) {
			originalIdentity = AppPreferences.getInstance().getCertNo();
			identity = originalIdentity;
			name = AppPreferences.getInstance().getProName();
			cardType = "1";

			et_userName_lzc.setText(StringUtils.formatName(AppPreferences.getInstance().getProName()));
			et_userIdentity.setText(StringUtils.maskCertNo(originalIdentity));
			et_userAccout.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone()));
			// The length test runs on the masked text now in the field, not on the raw stored
			// number.
			if (et_userName_lzc.getText().length() < 1
					|| (et_userIdentity.getText().length() != 15 && et_userIdentity.getText().length() != 18)) {
				tv_save.setEnabled(false);
			} else {
				tv_save.setEnabled(true);
			}
		} else {
			et_userAccout.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserAccount()));
			et_userIdentity.setText(StringUtils.maskCertNo(AppPreferences.getInstance().getCertNo()));
			et_userName_lzc.setText(StringUtils.formatName(AppPreferences.getInstance().getProName()));
			tv_phone.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone()));
			originalIdentity = AppPreferences.getInstance().getCertNo();
			cardType = AppPreferences.getInstance().getCertType();
		}

	}

	@Override
	public void onClick(View v) {
		// Handled first because it only empties the name and must not reach the startActivity at
		// the end.
		if (v == btn_detail_name_clear) {
			et_userName_lzc.setText("");
			return;
		}
		Intent intent = null;
		if (v ==  rl_phone) {
			intent = new Intent(UserDetailActivity.this, ChangePhoneNumActivity.class);
		} else if (v ==  rl_modify_pwd) {
			// Without a stored "1" flag the server is asked first, and pendingAlterPwd routes the
			// reply to the password-change flow instead of logout.
			if (!AppPreferences.getInstance().getIssetPwd().equals("1")) {
				pendingAlterPwd = true;
				checkPayPassword();
				return;
			} else {
				intent = new Intent(UserDetailActivity.this, AlterPwdActivity.class);
			}
		} else if (v.getId() == R.id.tv_login) {
			// With a pay password already recorded, the logout confirmation opens at once.
			// Otherwise the reply handler either offers password setup or shows the logout dialog.
			if (AppPreferences.getInstance().getIssetPwd()
					.equals("1")) {
				showLogoutDialog();
			} else {
				checkPayPassword();
			}
			return;
		} else if (v == iv_edit || v == tv_save) {
			// Both the edit label and the save button submit, but only while editing. The checks
			// run in order (empty name, non-Chinese name, then ID validity, which is checked only
			// for cardType "1"), and a failure shows a toast and keeps edit mode.
			if (editing) {
				name = et_userName_lzc.getText().toString();
				identity = et_userIdentity.getText().toString();
				if (StringUtils.isEmpty(name)) {
					ToastUtil.show(this, "姓名不能为空！");
					return;
				}
				if (StringUtils.containsNonChinese(name)) {
					ToastUtil.show(this, "姓名只能为汉字！");
					return;
				}
				if ("1".equals(cardType) && !IdCardUtils.isValidIdCard(identity)) {
					ToastUtil.show(this, "请输入正确的身份证号");
					return;
				}
				showLoading(getString(R.string.data_loading));
				BusRequestSender.getInstance().saveUserInfo(name, identity, cardType, UserDetailActivity.this);
			}
			return;
		} else if (v == back) {
			finish();
			return;
		} else if (v == et_userName_lzc || v == et_userIdentity) {
			if (!editing) {
				et_userIdentity.setTextColor(getResources().getColor(R.color.black));
				et_userIdentity.setCursorVisible(true);
				et_userIdentity.setText(originalIdentity);
				et_userName_lzc.setCursorVisible(true);
				et_userName_lzc.setTextColor(getResources().getColor(R.color.black));
				iv_edit.setTextColor(getResources().getColor(R.color.black));
				et_userName_lzc.setText(AppPreferences.getInstance().getProName());
				if (et_userName_lzc.getText().length() > 0) {
					btn_detail_name_clear.setVisibility(View.VISIBLE);
				}
				editing = true;
			}
			return;
		} else if (v == setting_ll_bank_card) {
			MyBankCardActivity.start(this, AppPreferences.getInstance().getUserPhone());
			return;
		} else if (v == setting_rl_more) {
			VersionStateActivity.start(this);
			return;
		} else if (v == setting_rl_privacy) {
			intent = new Intent(this, CommonActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("link", "https://portal.example/h5/yinsixieyi.html");
			startActivity(intent);
			return;
		} else {
			// Unknown views return here, so startActivity below only runs when a branch built an
			// intent.
			return;
		}
		// Reached only from the phone row and from the password row when a password is already
		// set.
		startActivity(intent);
	}

	/**
	 * On success the optional discount extra supplies the discount id and product type, both empty
	 * strings when it is absent. Payment then starts, every open DisCountActivity is finished and
	 * this screen closes. On failure a toast appears only if the error text is non-empty.
	 */
	public void onEventMainThread(SubmitOrderResponseBean responseBean) {
		if (responseBean != null) {
			if(responseBean.currentClass != UserDetailActivity.class) {
				return;
			}
			hideLoading();
			if (responseBean.isSucess()) {
				Discount discount = (Discount) getIntent().getSerializableExtra("discount");
				String discountId = "";
				String produceType = "";

				if (discount != null) {
					discountId = discount.did;
					produceType = discount.produceType;
				}
				PayHomeActivity.startPay(UserDetailActivity.this, responseBean.orderId,
						discountId,
						produceType);
				ActivityStack.getInstance().finishAllOf(DisCountActivity.class);
				finish();
			} else {
				if (!StringUtils.isEmpty(responseBean.error))
					ToastUtil.show(UserDetailActivity.this, responseBean.error);
			}
		}
	}

	//保存信息
	public void onEventMainThread(DeleteOrderResponseBean responseBean) {
		// On success the edited name and ID become the stored values and originalIdentity, the
		// fields go back to masked gray display, and editing ends. Settings mode then shows the
		// default saved message. On failure nothing appears unless an error text came back.
		if (responseBean != null) {
			if (responseBean.currentClass != UserDetailActivity.class) {
				return;
			}
			hideLoading();
			String m = "保存成功";
			if (responseBean.isSucess()) {
				editing = false;
				originalIdentity = identity;
				AppPreferences.getInstance().setProName(name);
				AppPreferences.getInstance().setCertNo(originalIdentity);
				Log.e("ffff", StringUtils.formatName(AppPreferences.getInstance().getProName()));
				et_userIdentity.setText(StringUtils.maskCertNo(originalIdentity));
				et_userName_lzc.setText(StringUtils.formatName(AppPreferences.getInstance().getProName()));
				et_userName_lzc.setCursorVisible(false);
				et_userIdentity.setCursorVisible(false);
				btn_detail_name_clear.setVisibility(View.INVISIBLE);
				et_userName_lzc.setTextColor(getResources().getColor(R.color.gray_font_color));
				et_userIdentity.setTextColor(getResources().getColor(R.color.gray_font_color));
				iv_edit.setTextColor(getResources().getColor(R.color.app_bg));
				// Complete-profile mode never shows the toast. With an orderId extra it goes
				// straight to payment; without one it submits a new order from the BusShiftInfo
				// extra, and that reply is handled by the SubmitOrderResponseBean method.
				if ("value_fromBusShift".equals(fromSource)) {
					String orderId = getIntent().getStringExtra("orderId");
					if (!StringUtils.isEmpty(orderId)) {
						Discount discount = (Discount) getIntent().getSerializableExtra("discount");
						String discountId = "";
						String produceType = "";
						if (discount != null) {
							discountId = discount.did;
							produceType = discount.produceType;
						}
						if (!StringUtils.isEmpty(orderId)) {
							PayHomeActivity.startPay(UserDetailActivity.this, orderId, discountId, produceType);
						}
						ActivityStack.getInstance().finishAllOf(DisCountActivity.class);
						finish();
					} else {
						BusShiftInfo busShiftInfo = (BusShiftInfo) getIntent().getSerializableExtra("KEY_busshiftINfo");
						submitOrder(AppPreferences.getInstance().getProName(), AppPreferences.getInstance().getUserPhone(), busShiftInfo);
					}
					return;
				}
			} else {
				if (StringUtils.isEmpty(responseBean.error))
					return;
				m = responseBean.error;
			}
			ToastUtil.show(UserDetailActivity.this, m);
		}
	}

	/**
	 * A flag of "1" offers the password dialog. Its callback stores "1" or "0" by outcome and,
	 * unless a password change was pending, logs out either way. Any other flag records the
	 * password as set, then opens AlterPwdActivity or the logout dialog. When the request fails, a
	 * pending change shows the error, and logout still gets its dialog.
	 */
	public void onEventMainThread(IsSetPwdResponseBean responseBean) {
		if (responseBean != null) {
			if (UserDetailActivity.class != responseBean.currentClass) {
				return;
			}
			hideLoading();
			if (responseBean.isSucess()) {
				if (responseBean.flag.equals("1")) {
					new PayPasswordDialog(UserDetailActivity.this,
							new BooleanCallback() {

								@Override
								public void onResult(Boolean value) {
									if (value) {
										ToastUtil.show(
												UserDetailActivity.this,
												R.string.setpwd_succes);
										AppPreferences.getInstance().setIssetPwd(
												"1");
									} else {
										AppPreferences.getInstance().setIssetPwd(
												"0");
									}
									if (!pendingAlterPwd) {
										logout();
									}
									pendingAlterPwd = false;
								}
							});
					// The return skips the reset below, so the dialog callback clears
					// pendingAlterPwd itself.
					return;
				} else {
					AppPreferences.getInstance().setIssetPwd("1");
					if (pendingAlterPwd) {
						Intent intent = new Intent(UserDetailActivity.this, AlterPwdActivity.class);
						startActivity(intent);
					} else {
						showLogoutDialog();
					}
				}
			} else {
				if (pendingAlterPwd) {
					if (!StringUtils.isEmpty(responseBean.error))
						ToastUtil.show(UserDetailActivity.this, responseBean.error);
				} else {
					showLogoutDialog();
				}
			}
			pendingAlterPwd = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the front, so phone and account values changed
		// elsewhere are shown again. It does nothing when no phone is stored.
		if (!StringUtils.isEmpty(AppPreferences.getInstance().getUserPhone())) {
			if (tv_phone != null) {
				tv_phone.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone()));
				et_userAccout.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserAccount()));
			}
		}
	}
}
