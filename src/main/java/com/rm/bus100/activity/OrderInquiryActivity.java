/*
 * Runs the order-filling screen for one bus shift: it shows shift and ticket details, keeps the
 * list of chosen riders with their ticket types, insurance flags and an optional coupon, and
 * submits the order. Start data comes from the Intent, and a changed departure time reloads the
 * ticket info. Server replies arrive through EventBus onEventMainThread handlers, and each handler
 * only acts on beans whose currentClass is this activity. ContactSeatRegistry.priceIndexMap is a
 * shared static map from contact id to price-list index, which fillContactPrice and
 * fillContactDefaults read. The map is cleared on successful submit and on the back key.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bus.app.data.event.CancelOrderEvent;
import bus.app.data.event.DataChangedEvent;
import bus.app.data.event.LogoutEvent;

import com.bus100.paysdk.activity.PayHomeActivity;
import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.rm.bus100.adapter.ContactAdapter;
import com.rm.bus100.adapter.TicketDetailAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.app.ContactSeatRegistry;
import com.rm.bus100.entity.BaseBean;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.request.BusShiftRequestBean;
import com.rm.bus100.entity.request.CacheTongChengRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.request.TicketInfoRequestBean2;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CacheTongChengResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.AnalyticsUtil;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.MoneyUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.utils.sort.DiscountComparator;
import com.rm.bus100.view.DialogUtils;
import com.rm.bus100.view.LoadingDialog;
import com.rm.bus100.view.NoScorllListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Besides click handling, it serves as the ContactAdapter action callback (copy, remove, insure
 * toggle, price choice) and as the order-prompt listener, which gives cancel and pay.
 */
public class OrderInquiryActivity extends BaseActivity
		implements View.OnClickListener, Callbacks.ActionListener,
		DialogUtils.InsureListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult only looks at them when the
	 * result is RESULT_OK.
	 */
	private static final int REQUEST_CONTACTS = 33;
	private static final int REQUEST_LOGIN = 34;
	private static final int REQUEST_DISCOUNT = 35;
	private static final int REQUEST_TONGCHENG = 36;

	private ContactAdapter contactAdapter;
	private SwitchButton insureSwitch;
	private LinearLayout backLayout;
	// 上车更多
	private RelativeLayout upMoreLayout;
	private ViewGroup insureLayout, addRideLayout;
	private ViewGroup contentLayout;
	private ViewGroup contentContainer, errorContainer;
	private Button retryButton, okButton;
	private TextView tipText, submitText, totalPriceText, insurePriceText,
			unitPriceText, surplusCountText, changeTicketText,
			insurePriceHintText;

	private ImageView serviceTypeIcon, errorImage, addIcon;
	private TextView dateText, timeText, trainNumberText, departCityText,
			departStationText, destCityText, insureTypeText, destStationText,
			titleText, startAddressText, endAddressText, startStopText,
			startDateText, orderText, priceText, ruleText, flowText, shiftNumText,
			arriveTimeText;
	// 中途点图标
	private TextView mapText ;
	private TextView mapText2,ticketCountText,insureDeclareText,discountCountText;
	private ImageView upMoreIcon;
	private FrameLayout timeFrame;
	// 乘车人列表
	private NoScorllListView contactListView;
	/**
	 * The riders shown by contactAdapter; the adapter is built over this same list object, so it
	 * must be changed in place (clear/addAll/remove) rather than reassigned.
	 */
	private List<ContactInfo> contacts=new ArrayList<ContactInfo>();
	// 可购买票数
	private int limitNumber = 0;
	// 剩余票数
	private int leftSeatNum = 0;
	// 票价列表
	public List<PriceInfo> priceList=new ArrayList<PriceInfo>();
	// 限制人数文案
	private String limitPrompt;
	// 是否保留已选乘车人
	private String keepContacts = "no";
	/**
	 * Built at the end of onCreate; it is passed as each rider's insurance serial number in
	 * fillContactPrice and also keys the cached policy request and its confirmation page.
	 */
	private String tempOrderId;
	/**
	 * Shift times for the time-change dialog; filled by the BusShiftListResponseBean handler and
	 * reused by later taps on timeFrame.
	 */
	private List<ChangeTimeInfo> changeTimeList;
	private TextView insureDialogPriceText,insureProtocolText ;
	/**
	 * Price breakdown rows rebuilt by buildUpMoreList on every total recalculation and shown by
	 * TicketDetailAdapter when the details panel opens.
	 */
	private List<UpMoreInfo> upMoreList = new ArrayList<UpMoreInfo>();
	private ImageView discountIcon;
	//车次信息
	private BusShiftInfo busShiftInfo;
	//车次详细信息
	private TicketInfoResponseBean ticketInfo;
	/**
	 * Kept whole so it can be passed to the coupon screen as its "event" extra.
	 */
	DiscountResponseBean discountResponse;
	private List<Discount> discountList;
	private String discountRemarks;
	// 订单id
	private String orderId;
	//发车时间
	private String sendTime;
	/**
	 * Set to an empty string by fillShiftInfo and copied into each rider and into the submit
	 * request.
	 */
	private String ticketPassword;
	/**
	 * False when the last total was zero or less, which makes taps on upMoreLayout do nothing.
	 */
	private boolean hasUpMore;
	private boolean upMoreExpanded = false;
	/**
	 * Ticket type name to its breakdown row; used only while buildUpMoreList groups riders by
	 * type.
	 */
	private Map<String,UpMoreInfo> upMoreMap = new HashMap<String,UpMoreInfo>();
	private TextView discountText;
	private TextView discountNameText;
    private RelativeLayout insureRelativeLayout ;
	private LinearLayout wenxinTipLayout;
	private TextView wenxinTipText;
	private LoadingDialog loadingDialog;

	/**
	 * Mirrors insureSwitch; riders that come back from contact selection are given this insurance
	 * state.
	 */
	private boolean insureDefault = true;
	/**
	 * Tells the coupon screen whether a coupon is currently applied.
	 */
	private boolean discountUsed = false;
	private ViewGroup discountContainer;
	private RelativeLayout priceDetailsLayout ;
	// 总共多少张车票
	private int ticketNum = 0;
    /**
     * Rider id to rider for insured-state bookkeeping; copied riders share an id, so they share
     * one entry.
     */
    private Map<String,ContactInfo>insuredContactMap = new HashMap<String,ContactInfo>();
	/**
	 * Sums charge fee times count for each breakdown row whose type matches a price entry with a
	 * charge. Example: a row of type A with count 2 and a price entry A whose charge fee is "3"
	 * adds 6; rows with no matching type add nothing.
	 */
	private double calcUpMorePrice(List<UpMoreInfo> upMoreList,List<PriceInfo> priceList){
		double upMorePrice = 0.0;
		for (UpMoreInfo upMoreInfo : upMoreList) {
			for (PriceInfo priceInfo : priceList) {
				if (priceInfo.getTckTypeName().equals(upMoreInfo.getType())) {
					if (priceInfo.getCharge()!=null) {
						double price = Double.valueOf(priceInfo.getCharge().getChargeFee());
						int count = upMoreInfo.getCount();
						upMorePrice += price * count;
					}
				}
			}
		}
		return upMorePrice;
	}

	/**
	 * Index of the chosen coupon in the sorted list, -1 when none; sent to and returned from the
	 * coupon screen.
	 */
	private int selectedDiscountIndex = -1;
	/**
	 * The reply comes back as CancelOrderResponseBean and is handled in its onEventMainThread.
	 */
	private void cancelOrder(String orderId) {
		showLoading("正在取消订单...");
		BusRequestSender.getInstance().cancelOrder(this, orderId);
	}

    // 显示联系人选择界面
	private void openContactSelect() {
		// Riders not yet in the registry get index 0 (the first price type), so each rider has an
		// entry when the list returns and fillContactPrice reads it.
		if (!contacts.isEmpty()) {
			for (ContactInfo contactInfo : contacts) {
				if (!ContactSeatRegistry.priceIndexMap.containsKey(contactInfo.getId())) {
					ContactSeatRegistry.priceIndexMap.put(contactInfo.getId(), 0);
				}
			}

		}
		// The selection screen gets the rider cap, the cap message, the current riders, the price
		// list and the default insurance flag.
		Intent intent = new Intent(this, SelectContactActivity.class);
		intent.putExtra("LIMIT_NUMBER", limitNumber);
		intent.putExtra("promptStr", limitPrompt);
		intent.putExtra("mCheckedContactInfos", (Serializable) contacts);
		intent.putExtra("prices",(Serializable) priceList);
		intent.putExtra("is_checked", ticketInfo.insureDefault);
		startActivityForResult(intent, REQUEST_CONTACTS);
	}

    // 计算总价
	private String calcTotalPrice() {
		// Rider prices are integers in hundredths, while the coupon money is in whole units, hence
		// the *100. Example: riders 5000 + 2500 plus an insurance fee of 300 give 7800; a coupon
		// of "10" leaves 6800.
		String contactPrices = sumContactPrices();
		double totalPrice;
		if (selectedDiscount != null) {
			totalPrice = Double.parseDouble(contactPrices) - Double.parseDouble(selectedDiscount.money) * 100;
			// A coupon worth at least the rider total clamps the total to 1 when riders exist,
			// else 0; e.g. 7800 minus a coupon of 100 (10000) becomes 1.
			if (totalPrice <= 0) {
				if (null == contacts || !contacts.isEmpty()) {
					totalPrice = 1;
				} else {
					totalPrice = 0;
				}
			}
		} else {
			totalPrice = Double.parseDouble(contactPrices);
		}
        // Rebuilds the breakdown rows first, because the charge sum below is read from upMoreList.
        buildUpMoreList(totalPrice);
        String pAll;
        double upmoreCount = 0;
		// With no riders only the charge sum (0) is returned, so the rider total is dropped.
		if (contacts.size()>0) {
			upmoreCount = calcUpMorePrice(upMoreList, ticketInfo.prices);
			pAll = String.valueOf(upmoreCount+totalPrice);
		}else {
			pAll = String.valueOf(upmoreCount);
		}
		return pAll;
	}

    // 请求车次列表信息
	private void loadBusShifts() {
		// Asks for page 1 with up to 100 shifts of the same city, date, destination and stations;
		// the reply is handled by the BusShiftListResponseBean event handler.
		showLoading();
		BusShiftRequestBean requestBean = new BusShiftRequestBean();
		requestBean.cityId = busShiftInfo.getCityId();
		requestBean.cityName = busShiftInfo.getCityName();
		requestBean.sendDate = busShiftInfo.getSendDate();
		requestBean.pageNo = "1";
		requestBean.pageSize = "100";
		requestBean.portName = busShiftInfo.getPortName();
		requestBean.stationIds = busShiftInfo.getStationId();
		HttpRequestManager.getInstance().request(2, ApiUrls.getBusShiftListUrl(), requestBean, BusShiftListResponseBean.class, this);
	}

	/**
	 * Adds each rider's discounted price, plus the insurance fee for riders whose checkbox is set;
	 * both are parsed as integers, so an empty or non-numeric value throws NumberFormatException.
	 */
	private String sumContactPrices() {
		int contactPrices = 0;
		for (ContactInfo contact : contacts) {
			contactPrices += Integer.parseInt(contact.getDiscountPrice());
			if (contact.isCheckbox()) {
				contactPrices += Integer.parseInt(contact.getInsurFee());
			}
		}
		return "" + contactPrices;
	}
    // 根据车次数据，填充ui
	private void fillShiftInfo() {
		// Fills the header from busShiftInfo; it runs at start-up and again after a time change,
		// before the new ticket info arrives.
		dateText.setText(StringUtils.formatDate(busShiftInfo.getSendDate()));
		timeText.setText(busShiftInfo.getSendTime());
		trainNumberText.setText(busShiftInfo.getShiftNum() + "次");
		departStationText.setText(busShiftInfo.getStationName(false));
		destStationText.setText(busShiftInfo.getPortName());
		// A missing seat count counts as 0, and updateSeatLimit then lowers the rider cap to it.
		leftSeatNum = StringUtils.isEmpty(busShiftInfo.getLeftSeatNum()) ? 0 : Integer.parseInt(busShiftInfo.getLeftSeatNum());
		updateSeatLimit();
		if (busShiftInfo.isFlow()) {
			shiftNumText.setText("流水班次");
			surplusCountText.setText("流水班次");
		}
        // Clears the ticket password on each shift (re)load.
        ticketPassword = "";
	}

    /**
     * Applies a ticket-info bean, either from the Intent at start-up or from a reload after a time
     * change. It also sets the rider cap and the remaining seats, switches between content and
     * error state, and refreshes the prices and the total.
     */
    private void applyTicketInfo(TicketInfoResponseBean data) {
        ticketInfo = data;
        priceList = ticketInfo.prices;
        contactAdapter.setPriceList(priceList);
        // "1" turns the adapter's insurance option off and "0" turns it on; any other value leaves
        // the adapter as it was.
        if (ticketInfo.isInsureFlag.equals("1")) {
            contactAdapter.setInsureEnabled(false);
        } else if (ticketInfo.isInsureFlag.equals("0")) {
            contactAdapter.setInsureEnabled(true);
        }
        contactAdapter.notifyDataSetChanged();

        // A null maximum or seat count becomes 0, which leads to the error state below.
        limitNumber = ticketInfo.maxSellNum == null ? 0 : Integer.parseInt(ticketInfo.maxSellNum);
        leftSeatNum = ticketInfo.leftSeatNum == null ? 0 : Integer.parseInt(ticketInfo.leftSeatNum);
        // With no seats or no sellable count the content is hidden and the load-error tip is
        // shown, with the retry and OK buttons removed.
        if (leftSeatNum == 0 || limitNumber == 0) {
            showErrorState();
        } else {
            showContentState();
        }
        updateSeatLimit();

        if (busShiftInfo != null && busShiftInfo.isFlow()) {
            shiftNumText.setText("流水班次");
            surplusCountText.setText("流水班次");
        } else {
            // The remaining-seat text is HTML from a format string resource, shown both in the top
            // bar and in the order card.
            String leftSeatStr = String.format(getString(R.string.fmt_yupiao_new1), ticketInfo.leftSeatNum);
            shiftNumText.setText(Html.fromHtml(leftSeatStr));
            surplusCountText.setText(Html.fromHtml(leftSeatStr));
        }
        if (ticketInfo.remind == null) {
            wenxinTipText.setVisibility(View.INVISIBLE);
            wenxinTipLayout.setVisibility(View.INVISIBLE);
        } else {
            wenxinTipText.setText(Html.fromHtml(ticketInfo.remind));
        }
        unitPriceText.setText(Html.fromHtml(MoneyUtil.formatPrice(ticketInfo.price)));
        priceText.setText("¥" + Html.fromHtml(MoneyUtil.formatPrice(ticketInfo.price)));
        //保留已选乘车人时，重新填充乘车人购票信息
        if ("yes".equals(keepContacts)) {
            // This branch runs only after a time change (keepContacts "yes"): the riders stay and
            // are re-priced against the new ticket info instead of fetching coupons again.
            if (contacts != null || !contacts.isEmpty()) {
                for (int i = 0; i < contacts.size(); i++) {
                    fillContactDefaults(contacts.get(i),i);
                }
            }
        } else {
            // On a normal load coupons are requested for this shift; the reply fills the coupon
            // row through showDiscountList.
            queryDiscounts();
        }
        // Reset so that only the reload right after a time change keeps the riders.
        keepContacts = "no";
        totalPriceText.setText(MoneyUtil.formatPrice(calcTotalPrice()));
    }
	//上面内容区
	private void bindOrderViews() {
		// Binds the order-card views; onCreate calls it after initViews and before initData, which
		// writes into titleText.
		startAddressText=(TextView) findViewById(R.id.order_info_start_address);
		endAddressText=(TextView) findViewById(R.id.order_info_end_address);
		startStopText=(TextView) findViewById(R.id.order_info_start_stop);
		startDateText=(TextView) findViewById(R.id.order_info_start_date);
		orderText=(TextView) findViewById(R.id.order_info_order);
		surplusCountText=(TextView) findViewById(R.id.order_info_surplus_count);
		ruleText=(TextView) findViewById(R.id.order_info_rule);
		priceText=(TextView) findViewById(R.id.order_info_price);
		flowText=(TextView) findViewById(R.id.order_info_flow);
		arriveTimeText=(TextView) findViewById(R.id.order_info_arrive_time);
		// mapText2 and mapText are bound to the same view id, and only mapText gets a click
		// listener.
		mapText2=(TextView) findViewById(R.id.order_info_map);
		insurePriceHintText=(TextView) findViewById(R.id.insure_price_hint);
		mapText=(TextView) findViewById(R.id.order_info_map);
		insureRelativeLayout=(RelativeLayout) findViewById(R.id.insure_rl);
		titleText=(TextView) findViewById(R.id.tv_head_title);
	}

	/**
	 * Fills the order card from busShiftInfo; it runs only once in onCreate, after initContent.
	 */
	private void fillShiftDetail() {
		departCityText.setText(StringUtils.formatDate(busShiftInfo.getSendDate()));
		startDateText.setText(busShiftInfo.getSendTime());
		orderText.setText(busShiftInfo.getShiftNum() + "次");
		startAddressText.setText(busShiftInfo.getCityName());
		startStopText.setText(busShiftInfo.getStationName());
		endAddressText.setText(busShiftInfo.getPortName());

		// Recomputes leftSeatNum from the shift, but unlike fillShiftInfo it does not call
		// updateSeatLimit.
		leftSeatNum = StringUtils.isEmpty(busShiftInfo.getLeftSeatNum()) ? 0 : Integer.parseInt(busShiftInfo.getLeftSeatNum());
		if (busShiftInfo.isFlow()) {
			flowText.setText("流水班次");
		}
		if (busShiftInfo.getExpectArriveTime() != null) {
			arriveTimeText.setText("预计" + busShiftInfo.getExpectArriveTime() + "到达");
		}
	}

	/**
	 * Caps the rider count at the remaining seats and picks the message shown when the cap is hit.
	 * Example: limit 5 with 3 seats left becomes 3 with the "not enough tickets" message; limit 2
	 * with 3 seats stays 2 with the "over limit" message.
	 */
	private void updateSeatLimit() {
		if (limitNumber > leftSeatNum) {
			limitNumber = leftSeatNum;
			limitPrompt = "余票不足";
		} else {
			limitPrompt = "超过限制人数";
		}
		((TextView) findViewById(R.id.tv_limit)).setText(String.format("(最多%d人)", limitNumber));
	}

	/**
	 * Hides the coupon row, then fetches coupons again only when the preference allows coupon use.
	 */
	private void hideDiscountAndRefresh() {
		discountContainer.setVisibility(View.GONE);
		if (AppPreferences.getInstance().isUseDiscount()) {
			queryDiscounts();
		}
	}

    // 同程出保单
	private void submitTongChengOrder() {
		// Builds the cached-policy request: shift details, the first rider as the insurance user,
		// and one entry per rider with the fee divided by 100. tcUser is sent as a Gson JSON
		// string inside the request bean.
		Gson gson = new Gson();
		final CacheTongChengRequestBean requestBean = new CacheTongChengRequestBean();
		requestBean.tcOrderId = tempOrderId;
		TcUserRequestBean tcUser = new TcUserRequestBean();
		tcUser.sendDate = busShiftInfo.getSendDate();
		tcUser.planCode = ticketInfo.planCode;
		tcUser.sendTime = busShiftInfo.getSendTime();
		tcUser.departName = busShiftInfo.getStationName();
		tcUser.endPortName = busShiftInfo.getPortName();

		InsurUseDTO insurUse = new InsurUseDTO();
		// Expects at least one rider; the submit click only calls this when contacts is non-empty.
		insurUse.userName = contacts.get(0).getTckName();
		insurUse.cardNo = StringUtils.formatCardNo(contacts.get(0).getCertNO());
		tcUser.insurUse = insurUse;

		// Declared with the outer class name because these DTOs are inner (non-static) classes of
		// this activity.
		tcUser.userList = new ArrayList<OrderInquiryActivity.UserListDTO>();
		List<UserListDTO> userLists = new ArrayList<OrderInquiryActivity.UserListDTO>();
		for (ContactInfo contactInfo : contacts) {
			UserListDTO userListDTO = new UserListDTO();
			userListDTO.userName = contactInfo.getTckName();
			userListDTO.cardNo = StringUtils.formatCardNo(contactInfo.getCertNO());
			try {
				// Integer division truncates, e.g. a fee of 350 becomes "3"; a non-numeric fee
				// leaves insurFee null, which Gson leaves out of the JSON by default.
				userListDTO.insurFee = (Integer.parseInt(contactInfo.getInsurFee())/ 100)+ "";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tcUser.userList.add(userListDTO);
		}
		Map<String, String> cardMap = new HashMap<String, String>();
		cardMap.put("cardNo", StringUtils.formatCardNo(contacts.get(0).getCertNO()));
		cardMap.put("userName", contacts.get(0).getTckName());
		AppConfig.log(gson.toJson(cardMap));
		AppConfig.log(gson.toJson(userLists));
		// The reply arrives as CacheTongChengResponseBean; on success it opens the confirmation
		// web page, and its RESULT_OK leads to submitOrder.
		requestBean.tcUser = gson.toJson(tcUser);
		showLoading("正在提交订单...");
		HttpRequestManager.getInstance().request(2, ApiUrls.getCacheTongChengUrl(), requestBean, CacheTongChengResponseBean.class, this);
	}

	/**
	 * Coupon query for the current shift; the result comes back as DiscountResponseBean to this
	 * activity.
	 */
	private void queryDiscounts() {
		BusRequestSender.getInstance().queryDiscounts(Boolean.TRUE, busShiftInfo,false, null, this);
	}

    // 提交订单
	private void submitOrder() {
		//拼接短信通知号码
		StringBuffer stringBuffer = new StringBuffer("@smsAll:");
		// Checks every rider before any request is sent: a single invalid ID card (cert type "1")
		// shows a toast and stops the submit.
		for (ContactInfo contactInfo : contacts) {
			// 判断身份证是否合法
			if (contactInfo.getCertType().equals("1")) {
				// Only cert type "1" is checked; other document types pass without validation.
				if (!IdCardUtils.isValidIdCard(contactInfo.getCertNO())) {
					ToastUtil.show(OrderInquiryActivity.this, "请输入正确的身份证号");
					return;
				}
			}
			// Collects the mobiles of riders who want an SMS, skipping the logged-in user's own
			// number, each followed by a comma.
			if (contactInfo.isSendMsg&&!AppPreferences.getInstance().getUserPhone().equals(contactInfo.getTckMobile())) {
				stringBuffer.append(contactInfo.getTckMobile() + ",");
			}
		}
		// Drops the last character: with numbers a,b this gives "@smsAll:a,b"; with none added it
		// cuts the colon, giving "@smsAll".
		String smsAll = stringBuffer.substring(0,
				stringBuffer.length() - 1);
		showLoading("正在提交订单...");
		SubmitOrderRequestBean requestBean = new SubmitOrderRequestBean();
		requestBean.cityId = busShiftInfo.getCityId();
		requestBean.shiftId = busShiftInfo.getShiftId();
		Gson gson = new Gson();
		requestBean.passenger = gson.toJson(contacts);
		requestBean.mId = AppPreferences.getInstance().getMId();
		requestBean.name = AppPreferences.getInstance().getProName();
		requestBean.mobile = AppPreferences.getInstance().getUserPhone();
		requestBean.payTypeName = "wap";
		requestBean.terminalType = "1";
		// The rider list goes as Gson JSON of the ContactInfo objects, carrying the type, prices,
		// insurance and password set by fillContactPrice.
		requestBean.ticketPassword = ticketPassword;
		requestBean.smsFlag = smsAll;
		requestBean.insureCompany = ticketInfo.insureCompany;
		// The reply is handled by the SubmitOrderResponseBean event handler, which starts payment
		// or offers the pending order.
		HttpRequestManager.getInstance().request(2, ApiUrls.getSubmitOrderUrl(), requestBean, SubmitOrderResponseBean.class, this);
		AnalyticsUtil.onEvent("买票", getString(R.string.submit_order));
	}

    // 加载车次详情信息
	private void loadTicketInfo(BusShiftInfo busShiftInfo) {
		// Loads ticket details for the chosen shift; the TicketInfoResponseBean handler applies
		// them or shows the error state.
		showLoading("获取班次详情...");
		TicketInfoRequestBean2 requestBean = new TicketInfoRequestBean2();
		requestBean.startId = busShiftInfo.getCityId();
		requestBean.stationId = busShiftInfo.getStationId();
		requestBean.sendDate = busShiftInfo.getSendDate();
		requestBean.sendTime = busShiftInfo.getSendTime();
		requestBean.shiftNum = busShiftInfo.getShiftNum();
		requestBean.portName = busShiftInfo.getPortName();
		BusRequestSender.getInstance().queryTicketInfoByBean(this, requestBean);
	}

	/**
	 * Entry point for callers: passes the shift, its ticket info and the send time that becomes
	 * the title; initData reads the same three keys.
	 */
	public static void start(Context context, BusShiftInfo busShiftInfo,
			TicketInfoResponseBean ticketInfo, String sendTime) {
		Intent intent = new Intent(context, OrderInquiryActivity.class);
		intent.putExtra("KEY_busshiftINfo", busShiftInfo);
		intent.putExtra("KEY_TICKET_INFO", ticketInfo);
		intent.putExtra("sendTime", sendTime);
		context.startActivity(intent);
	}

	/**
	 * Shows the form and hides the error panel.
	 */
	private void showContentState() {
		contentContainer.setVisibility(View.VISIBLE);
		errorContainer.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the form but keeps its space (INVISIBLE), and shows the load-error tip with no retry
	 * or OK button.
	 */
	private void showErrorState() {
		contentContainer.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);
		errorContainer.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);
		tipText.setText(getString(R.string.tip_load_err2));
		errorImage
				.setBackgroundResource(R.drawable.prompt_jiazaishibai);
		retryButton.setVisibility(View.GONE);
	}

	/**
	 * Only makes the outer container visible; the error or content state is set when ticket info
	 * returns.
	 */
	private void showLoadingContent() {
		contentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Called with the coupon screen's result; null means no coupon, which clears the selection and
	 * shows the stored count of coupons available. Either way the total is recomputed at the end.
	 */
	private void applyDiscount(Discount discount) {

		if (discount != null) {
			discountUsed = true;
			selectedDiscount = discount;
			discountCountText.setVisibility(View.GONE);
			discountText.setText("  -¥"+MoneyUtil.formatDiscount(selectedDiscount.money) );
			discountText.setTextColor(getResources().getColor(R.color.c_discount));
				// Coupon aid "2" gets one icon and every other aid gets the second; the details
				// panel uses the same test to pick its row.
				if ("2".equals(selectedDiscount.aid)) {
					discountIcon.setBackgroundResource(R.drawable.yhq_shou);
				} else {
					discountIcon.setBackgroundResource(R.drawable.yhq_jian);
				}
				discountContainer.setOnClickListener(this);
		} else {
			discountUsed = false;
			discountIcon.setBackgroundResource(R.drawable.list_1);
			discountText.setText(getString(R.string.no_use_discount));
			discountText.setTextColor(getResources().getColor(R.color.calendar_color_black));
			discountContainer.setOnClickListener(this);
			discountNameText.setVisibility(View.GONE);
			selectedDiscount = null;
			selectedDiscountIndex = -1;
			discountCountText.setVisibility(View.VISIBLE);
			discountCountText.setText(AppPreferences.getInstance().getDiscounts() + " 张");
		}
		totalPriceText.setText(MoneyUtil.formatPrice(calcTotalPrice()));
	}

	/**
	 * Shows the insurance agreement text from the ticket info in a dialog.
	 */
	@Override
	public void openInsureProtocol() {
		DialogUtils.showAgreement(this, getString(R.string.get_insure_agreement),ticketInfo.insureProtocol);
	}

	@Override
	public void removeContact(int position) { // remove ride
		// Taken before removal so its id can drive the registry and insured-map cleanup below.
		ContactInfo contactInfo = contacts.get(position);

		contacts.remove(position);
		// A copied rider keeps its id: the registry entry goes with the last row of that id.
		boolean idKept = false;
		for (ContactInfo other : contacts) {
			idKept |= contactInfo.getId().equals(other.getId());
		}
		// Example: rider X and its copy share an id; removing one leaves the other, so the entry
		// stays; removing the last also drops its price index.
		if (!idKept) {
			ContactSeatRegistry.priceIndexMap.remove(contactInfo.getId());
		}

		if (contacts.size()==0) {
			insureRelativeLayout.setVisibility(View.GONE);
		}
		// 移除保险集合中的相应乘车人
		if (insuredContactMap.keySet().contains(contactInfo.getId())) {
			insuredContactMap.remove(contactInfo.getId());
		}

		EventBus.getDefault().post(new DataChangedEvent());
		contactAdapter.notifyDataSetChanged();
		// With no riders left the submit button goes grey and all insured state is dropped.
		if (this.contacts.size() == 0) {
			submitText.setBackgroundColor(0xffb4b4b4);
			insuredContactMap.clear();
		}
		// ticketNum counts the riders for the insurance hint, e.g. a unit of 300 and 2 riders left
		// show "¥3.00 x 2人".
		ticketNum--;
		insurePriceHintText.setText("¥"+insureFeeUnit/100+".00 x "+ticketNum+"人");
	}
	/**
	 * Last non-zero per-type insurance fee, in hundredths, set by fillContactPrice and reused by
	 * the hint in removeContact.
	 */
	private int insureFeeUnit=0;
	/**
	 * Sorts the coupons with DiscountComparator and selects the first one; the list size is saved
	 * as the stored coupon count. An empty or failed result hides the row and stores "0". The
	 * total is not recomputed here.
	 */
	protected void showDiscountList(List<Discount> discounts) {
		if (discounts != null && !discounts.isEmpty()) {
			//优惠券排序
			Collections.sort(discounts, new DiscountComparator());
			// Auto-selecting index 0 means the total already includes the coupon at its next
			// recalculation.
			selectedDiscount = discounts.get(0);
			selectedDiscountIndex = 0;
			discountContainer.setOnClickListener(this);
			discountContainer.setVisibility(View.VISIBLE);
			discountNameText.setVisibility(View.GONE);
			AppPreferences.getInstance().setDiscounts("" + discounts.size());
			discountUsed = true;
			discountCountText.setVisibility(View.GONE);
			discountText.setText(String.format("  -¥%s", MoneyUtil.formatDiscount(selectedDiscount.money)));
			discountText.setTextColor(getResources().getColor(R.color.c_discount));
				if ("2".equals(selectedDiscount.aid)) {
					discountIcon.setBackgroundResource(R.drawable.yhq_shou);
				} else {
					discountIcon.setBackgroundResource(R.drawable.yhq_jian);
				}
		} else {
			discountContainer.setVisibility(View.GONE);
			AppPreferences.getInstance().setDiscounts("0");
		}
	}




	/**
	 * Sets the checkbox and insure status on the rider, and on the insured-map entry with the same
	 * id, then refreshes the list and the total.
	 */
	@Override
	public void onInsureChecked(int position, boolean isChecked) {
		contacts.get(position).setCheckbox(isChecked);
		if (isChecked) {
			contacts.get(position).setInsureStatus("1");
		} else {
			contacts.get(position).setInsureStatus("0");
		}
		// The map entry is updated along with the list row because the two can be different
		// objects.
		if (insuredContactMap.containsKey(contacts.get(position).getId())) {
			insuredContactMap.get(contacts.get(position).getId()).setCheckbox(isChecked);
			if (isChecked) {
				insuredContactMap.get(contacts.get(position).getId()).setInsureStatus("1");
			} else {
				insuredContactMap.get(contacts.get(position).getId()).setInsureStatus("0");
			}
		}
		contactAdapter.notifyDataSetChanged();
		totalPriceText.setText(MoneyUtil.formatPrice(calcTotalPrice()));
	}
	/**
	 * Reads the three extras written by start(); a missing ticket info leaves ticketInfo null,
	 * which initContent reports only in debug builds.
	 */
	@Override
	protected void initData() {
		// intent传递页面ui Data
		busShiftInfo = (BusShiftInfo) getIntent().getSerializableExtra("KEY_busshiftINfo");
		ticketInfo = (TicketInfoResponseBean) getIntent().getSerializableExtra("KEY_TICKET_INFO");
		sendTime = getIntent().getStringExtra("sendTime");
		// 填充头部信息
		titleText.setText(sendTime);
	}

	/**
	 * Wires the click listeners, then syncs the insurance switch with ticketInfo.insureDefault.
	 */
	@Override
	protected void initListeners() {

		backLayout.setOnClickListener(this);
		addIcon.setOnClickListener(this);
		timeFrame.setOnClickListener(this);
		addRideLayout.setOnClickListener(this);
		upMoreLayout.setOnClickListener(this);
		submitText.setOnClickListener(this);
		changeTicketText.setOnClickListener(this);
		// Called before the listener is attached, so this first setChecked does not change any
		// rider.
		insureSwitch.setChecked(true);
		// Toggling the switch sets or clears insurance on every current rider and stores the state
		// in insureDefault for riders added later.
		insureSwitch
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Iterator<ContactInfo> iterator = contacts.iterator();
                if (isChecked) {
                while (iterator.hasNext()) {
                ContactInfo next = iterator.next();
                next.setInsureStatus("1");
                next.setCheckbox(true);
                }
                } else {
                while (iterator.hasNext()) {
                ContactInfo next = iterator.next();
                        next.setInsureStatus("0");
                        next.setCheckbox(false);
                    }
                }
                insureDefault = isChecked;
                totalPriceText.setText(MoneyUtil.formatPrice(calcTotalPrice()));
            }
        });
		// Opens the route map for the current shift, passing its destination name.
		mapText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInquiryActivity.this,WayMapActivity.class);
				intent.putExtra("busShiftInfo", busShiftInfo);
				intent.putExtra("endCityName", busShiftInfo.getPortName());
				startActivity(intent);
			}
		});


		/**
		 * 保险ticketInfo.isInsureFlag是否可以买保险，ticketInfo.insureDefault默认是否勾选
		 */
		com.orhanobut.logger.Logger.d("保险ticketInfo.isInsureFlag:",ticketInfo.isInsureFlag);
		com.orhanobut.logger.Logger.d("保险ticketInfo.insureDefault:",ticketInfo.insureDefault);
		// The listener is attached by now, so this setChecked also updates any riders and
		// recomputes the total; insureDefault must be "1" or "0", and null would throw here.
		if (ticketInfo.insureDefault.equals("1")) {
			insureSwitch.setChecked(true);
			insureDefault = true;  
		} else {
			insureSwitch.setChecked(false);
			insureDefault = false;
		}
	}

	/**
	 * Binds the main form views; the coupon row starts hidden until a coupon query returns.
	 */
	@Override
	protected void initViews() {
		insureSwitch = (SwitchButton) findViewById(R.id.insure_switch);
		insureLayout = (ViewGroup) findViewById(R.id.rl_baoxian_container);
		contentLayout = (ViewGroup) findViewById(R.id.rl_content_container);
		addRideLayout = (ViewGroup) findViewById(R.id.rl_add_ride);
		contentContainer = (ViewGroup) findViewById(R.id.fl_content_container);
		errorContainer = (ViewGroup) findViewById(R.id.rl_err_container);
		retryButton = (Button) findViewById(R.id.btn_retry);
		okButton = (Button) findViewById(R.id.btn_ok);
		tipText = (TextView) findViewById(R.id.tv_tip);
		discountCountText = (TextView) findViewById(R.id.tv_zhang);
		insurePriceText = (TextView) findViewById(R.id.tv_baoxian_price);
		insureDialogPriceText = (TextView) findViewById(R.id.tv_dialog_baoxian_price);
		ticketCountText = (TextView) findViewById(R.id.tv_baoxian_tcount);
		insureDeclareText = (TextView) findViewById(R.id.tv_baoxian_declare);
		insureTypeText = (TextView) findViewById(R.id.tv_baoxian_ttype);
		serviceTypeIcon = (ImageView) findViewById(R.id.iv_service_type);
		errorImage = (ImageView) findViewById(R.id.iv_image);
		addIcon = (ImageView) findViewById(R.id.iv_add);
		upMoreIcon = (ImageView) findViewById(R.id.iv_up_more);
		timeFrame = (FrameLayout) findViewById(R.id.fl_time_kuang);
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		upMoreLayout = (RelativeLayout) findViewById(R.id.rl_upmore);
		priceDetailsLayout = (RelativeLayout) findViewById(R.id.rl_price_details);
		contactListView = (NoScorllListView) findViewById(R.id.lv_contact);
		shiftNumText = (TextView) findViewById(R.id.tv_shifuNum);
		dateText = (TextView) findViewById(R.id.tv_date);
		changeTicketText = (TextView) findViewById(R.id.tv_tuigaiqian);
		timeText = (TextView) findViewById(R.id.tv_time);
		trainNumberText = (TextView) findViewById(R.id.tv_trainnumber);
		departCityText = (TextView) findViewById(R.id.tv_depart_city);
		departStationText = (TextView) findViewById(R.id.tv_depart_station);
		destCityText = (TextView) findViewById(R.id.tv_destination_city);
		destCityText.setOnClickListener(this);
		destStationText = (TextView) findViewById(R.id.tv_destination_station);
		unitPriceText = (TextView) findViewById(R.id.tv_unit_price);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		submitText = (TextView) findViewById(R.id.tv_submit);
		discountContainer = (ViewGroup) findViewById(R.id.ll_discount_container);
		// Hidden until a coupon reply or a call to applyDiscount shows it.
		discountContainer.setVisibility(View.GONE);
        discountIcon = (ImageView) findViewById(R.id.iv_discount);
        discountText = (TextView) findViewById(R.id.tv_discount);
        discountNameText = (TextView) findViewById(R.id.tv_discount_name);
        wenxinTipText = (TextView) findViewById(R.id.tv_wenxintishi);
        wenxinTipLayout = (LinearLayout) findViewById(R.id.ll_wenxintishi);
	}

	/**
	 * Rebuilds the price breakdown from the riders. Rows are one per ticket type (with count),
	 * then one insurance row, then one service-fee row. A total of zero or less leaves upMoreList
	 * as it was and turns off the details panel.
	 */
	private void buildUpMoreList(double totalPrice) {
        // A total of zero or less greys the expand icon and leaves the old rows in place.
        if (totalPrice<=0) {
			hasUpMore = false;
			upMoreIcon.setBackgroundResource(R.drawable.uphui);
		}else {
		// 判断有票额、有乘车人
		String insurFee = "0";
		int insureCount = 0;
		// The icon follows the panel state: down arrow when it is expanded, up arrow otherwise.
		if (contacts != null && !contacts.isEmpty()) {
			hasUpMore = true;
			if (upMoreExpanded) {
				upMoreIcon.setBackgroundResource(R.drawable.downmore);
			} else {
				upMoreIcon.setBackgroundResource(R.drawable.upmore);
			}
			List<String> upMoreTypeList = new ArrayList<String>();
			// Cleared here so repeated recalculations do not add the same rows again.
			upMoreMap.clear();
			upMoreList.clear();
			// 区分票额
			// 循环乘车人列表，以类型为键，UpMoreInfo为值

			for (ContactInfo listInfo : contacts) {
				UpMoreInfo upMoreInfo = null;
				// string不重复，则list存入string,map存入key为string，value为价格的info
				if (!upMoreTypeList.contains(listInfo.getTckType())) {

					// The first rider of a type fixes that row's price; later riders of the same
					// type only raise its count. Example: types A, A, B give rows A×2 and B×1.
					upMoreTypeList.add(listInfo.getTckType());
					upMoreInfo = new UpMoreInfo();
					upMoreInfo.setType(listInfo.getTckType());
					upMoreInfo.setPrice(listInfo.getDiscountPrice());
					upMoreInfo.setCount(1);

				} else {
					// string重复，相应key的value+1
					upMoreInfo = upMoreMap.get(listInfo.getTckType());
					// The map entry exists because the type was added to both the list and the map
					// when first seen.
					upMoreInfo.setCount(upMoreInfo.getCount() + 1);
				}
				upMoreMap.put(listInfo.getTckType(), upMoreInfo);
				// Counts insured riders; the insurance row uses the fee of the last insured rider
				// in list order.
				if (listInfo.isCheckbox()) {
					insureCount += 1;
					insurFee = listInfo.getInsurFee();
				}
			}
		}
			// Types whose name contains the character 全 are listed first, then the others, each
			// group in HashMap key order.
			for (String string : upMoreMap.keySet()) {
				if (string.contains("全")) {
					upMoreList.add(upMoreMap.get(string));
				}

			}
			for (String string : upMoreMap.keySet()) {
				if (!string.contains("全")) {
					upMoreList.add(upMoreMap.get(string));
				}

			}
			// An insurance row is added only when at least one rider is insured and the ticket
			// names an insurance company.
			if (insureCount>0) {
				if (!ticketInfo.insureCompany.equals("")) {
					UpMoreInfo upMoreInfo = new UpMoreInfo();
					upMoreInfo.setType("保险");
					upMoreInfo.setPrice(insurFee);
					upMoreInfo.setCount(insureCount);
					upMoreList.add(upMoreInfo);
				}

			}
			// The service-fee row holds the charge sum as its price and a count of 0, and it is
			// left out when the sum is zero.
			if (contacts.size()>0) {
				double upMoreCount = calcUpMorePrice(upMoreList, ticketInfo.prices);
				Log.e("aaa", "服务费:"+upMoreCount);
				if (upMoreCount!=0) {
					UpMoreInfo upMoreInfo = new UpMoreInfo();
					upMoreInfo.setType("服务费");
					upMoreInfo.setPrice(upMoreCount+"");
					upMoreInfo.setCount(0);
					upMoreList.add(upMoreInfo);
				}
			}
		}
	}
	/**
	 * Creates the adapter over the shared contacts and priceList, then applies the Intent's ticket
	 * info, if any, as if it had just been loaded.
	 */
	@Override
	protected void initContent() {
		submitText.setBackgroundColor(0xff989898);
		contactAdapter = new ContactAdapter(contacts, this, this,
				priceList);
		contactListView.setAdapter(contactAdapter);

		// A null ticketInfo skips applyTicketInfo, so priceList stays empty and the add-rider
		// click shows the ticket-load failure toast.
		if (ticketInfo != null) {
			applyTicketInfo(ticketInfo);
		} else {
			if (AppConfig.DEBUG) {
				ToastUtil.show(OrderInquiryActivity.this, "ticketInfo为空");
			}
		}
	}

	/**
	 * Adds a copy only while the rider count is below the cap, e.g. cap 3 with 2 riders allows one
	 * more; otherwise the cap message from updateSeatLimit is shown.
	 */
	@Override
	public void copyContact(int position) {
		if ((limitNumber - contacts.size()) > 0) {
			// The copy goes in at the same index, which pushes the original down one row; it keeps
			// the original's id and therefore shares its registry index.
			contacts.add(position, new ContactInfo(contacts.get(position)));
			EventBus.getDefault().post(new DataChangedEvent());
		} else {
			ToastUtil.show(OrderInquiryActivity.this, limitPrompt);
		}
	}

	/**
	 * Called from the pending-order prompt to cancel the order the server returned.
	 */
	@Override
	public void onCancelOrder(View view, String orderId) {
		cancelOrder(orderId);
	}

	/**
	 * Handles the contact selection, login, coupon and insurance-confirmation screens; any result
	 * other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves riders, coupon and order state unchanged.
		if (RESULT_OK==resultCode) {
			switch (requestCode) {
			// The returned list replaces every rider that has an id; riders without an id are
			// kept. The merge is refused when a kept rider shares a certificate with a selected
			// one.
			case REQUEST_CONTACTS: {
				// 获取已选择contactList
				List<ContactInfo> selectedContacts = (List<ContactInfo>) data.getSerializableExtra("mContacts") ;
				// Set to the returned count even when the merge below is refused.
				ticketNum = selectedContacts.size();
				if (!StringUtils.isEmptyList(selectedContacts)) {
					//恢复显示提交订单
					submitText.setBackgroundColor(Color.parseColor("#FF9933"));
					// Starts from a copy of the current riders and then drops every one with a
					// non-empty id, leaving only those without an id.
					List<ContactInfo> contactList = new ArrayList<ContactInfo>();
					contactList.addAll(contacts);
					//取消选择的列表
					for (ContactInfo contact : contacts) {
						if (!StringUtils.isEmpty(contact.getId())) {
							contactList.remove(contact);
						}
					}
					// Compares each kept rider against each returned one by certificate number and
					// type; any match shows a toast and leaves contacts unchanged.
					boolean sameIdcard = false;
					for (ContactInfo contactInfo : contactList) {
						for (ContactInfo contactInfo2 : selectedContacts) {
							if (contactInfo.isSameCertNO(contactInfo2.getCertNO(), contactInfo2.getCertType())) {
								sameIdcard = true;
							}
						}
					}
					if (sameIdcard) {
						ToastUtil.show(OrderInquiryActivity.this, getString(R.string.tip_same_order_idcard));
						return;
					}
					//把选择/不选择后的结果和已有的结果相加、、然后清空已有的结果、再把新结果加入进去
					contactList.addAll(selectedContacts);
					// Riders are replaced in place because contactAdapter holds this list object.
					contacts.clear();
					contacts.addAll(contactList);
					//循环，填充数据
					for (ContactInfo contactInfo : contacts) {
						/** 由于contacts是从Activity intent传过来的，所以contactInfo对象需要重新关联保存*/
						fillContactPrice(contactInfo, ContactSeatRegistry.priceIndexMap.get(contactInfo.getId()));

						// The switch state replaces whatever insurance flag the rider had before
						// the selection screen.
						if (insureDefault) {
							contactInfo.setCheckbox(true);
							contactInfo.setInsureStatus("1");
						} else {
							contactInfo.setCheckbox(false);
							contactInfo.setInsureStatus("0");
						}
						// Riders that share an id overwrite each other here, so the last one wins.
						insuredContactMap.put(contactInfo.getId(), contactInfo);
					}
					//刷新选择乘车人
					EventBus.getDefault().post(new DataChangedEvent());
				} else {
					//选择0个人，取消提交订单按钮
					submitText.setBackgroundColor(0xffb4b4b4);
					//不选择
					List<ContactInfo> contactList = new ArrayList<ContactInfo>();
					// An empty selection removes every rider with an id and leaves riders without
					// one.
					for (ContactInfo contact : contacts) {
						if (!StringUtils.isEmpty(contact.getId())) {
							contactList.add(contact);
						}
					}
					// The event posted below refreshes the adapter and the total.
					contacts.removeAll(contactList);
					submitText.setBackgroundColor(0xff989898);
					//刷新选择乘车人
					EventBus.getDefault().post(new DataChangedEvent());
				}
				break;
			}
			// Coupons depend on the logged-in account, so after login the row is hidden and
			// fetched again.
			case REQUEST_LOGIN: {
                // 登录后
			    // 隐藏优惠券
				discountContainer.setVisibility(View.GONE);
				// The query only runs when the coupon preference is on; otherwise the row stays
				// hidden.
				if (AppPreferences.getInstance().isUseDiscount()) {
				    //获取可用优惠券
					queryDiscounts();
				}
				break;
			}
			// The coupon screen returns the chosen coupon (possibly null) and its index;
			// applyDiscount recomputes the total.
			case REQUEST_DISCOUNT: {
				Discount discount = (Discount) data.getSerializableExtra("mDiscount");
				// A missing index falls back to -1, meaning no selection.
				selectedDiscountIndex = data.getIntExtra("selectedIndex", -1);
				applyDiscount(discount);
				break;
			}
			// Reached only when the insurance confirmation page returns RESULT_OK; the order is
			// then submitted with the same tempOrderId.
			case REQUEST_TONGCHENG:
				submitOrder();
				break;
			default:
				break;
			}
		}
	}

    /**
     * Called from the pending-order prompt to pay an existing order, with no coupon id or product
     * type.
     */
    @Override
    public void goToPay(View view, String orderId) {
        PayHomeActivity.startPay(OrderInquiryActivity.this, orderId, null, null);
    }

    // 显示乘车人购票弹窗
	@Override
	public void chooseContactPrice(final int position, TextView priceTextView) {
		// The dialog lists the prices for the rider's current type; the chosen index is stored in
		// the registry so later reloads reuse it.
		DialogUtils.showPriceDialog(OrderInquiryActivity.this, contacts.get(position).getTckType(), priceList, new Callbacks.SeatCountListener() {
			@Override
			public void onSelected(int index) {
				// The rider is removed and added again at the end of the list, so a re-priced row
				// moves to the bottom.
				final ContactInfo contact = contacts.remove(position);
				ContactSeatRegistry.priceIndexMap.put(contact.getId(), index);
				fillContactPrice(contact, index);
				contacts.add(contact);
				contactAdapter.notifyDataSetChanged();
				totalPriceText.setText(MoneyUtil.formatPrice(calcTotalPrice()));
			}
		});
	}

	/**
	 * Copies the chosen price entry and shared ticket fields onto a rider; index must be within
	 * priceList, which fills the type, discounted price and per-type insurance fee.
	 */
	private void fillContactPrice(ContactInfo contact, int index) {
		PriceInfo price = priceList.get(index);
		contact.setTckType(price.getTckTypeName());
		contact.setDiscountPrice(price.getPrice());
		contact.setPrice(ticketInfo.price);
		contact.setSeatStr(ticketInfo.seats);
		contact.setDiscount("");
		contact.setChargeFee(ticketInfo.chargeFee);
		contact.setInsurFee(""+price.getInsureFee());
		// Ties the rider's insurance to this screen's tempOrderId, the same id sent in the
		// cached-policy request.
		contact.setInsurSerialNum(tempOrderId);
		contact.setInsurCode(ticketInfo.planCode);
        contact.setSeatNO("");
		contact.setTckPassword(ticketPassword);
        contact.setQrCode("");

		// A type with a zero insurance fee leaves the hint and insureFeeUnit unchanged, e.g. a fee
		// of 500 with 3 riders shows "¥5.00 x 3人".
		if (price.getInsureFee()!=0) {
			insureFeeUnit = price.getInsureFee();
			insurePriceHintText.setText("¥"+price.getInsureFee()/100+".00 x "+ticketNum+"人");
		}
		// The insurance panel is only made visible here; removeContact hides it again when no
		// riders remain.
		if(ticketInfo.isInsureFlag.equals("1")){
			insureRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

    // 填充乘车人默认购票信息
	private void fillContactDefaults(ContactInfo contact, int index) {
		// The price comes from the registry entry for this contact, not from the index argument;
		// a contact with none (the registry is cleared once an order exists) gets the first type.
		// Insurance fee is taken from ticketInfo.insurFee rather than the per-type fee.
		if (!ContactSeatRegistry.priceIndexMap.containsKey(contact.getId())) {
			ContactSeatRegistry.priceIndexMap.put(contact.getId(), 0);
		}
		// The stored index must lie within the new priceList, otherwise get throws.
		PriceInfo price = priceList.get(ContactSeatRegistry.priceIndexMap.get(contact.getId()));

		contact.setTckType(price.getTckTypeName());
		contact.setDiscountPrice(price.getPrice());
		contact.setPrice(ticketInfo.price);
		contact.setSeatStr(ticketInfo.seats);
		contact.setDiscount("");
		contact.setChargeFee(ticketInfo.chargeFee);
		contact.setInsurFee(ticketInfo.insurFee);
		contact.setInsurCode(ticketInfo.planCode);
        contact.setSeatNO("");
		contact.setTckPassword(ticketPassword);
        contact.setQrCode("");

	}

    // 处理事件
	@Override
	public void onClick(View v) {
		// Quick repeated taps are dropped before any branch runs.
		if (StringUtils.isFastClick()) {
			return;
		}
		// The back bar and the error panel's OK button both close the screen.
		if (v == backLayout || okButton == v) {
			finish();
		}else if (v == addIcon || v == addRideLayout) {
			// Riders cannot be added until ticket info has supplied at least one price.
			if (priceList == null || priceList.size() < 1) {
				ToastUtil.show(this, getString(R.string.tip_get_ticket_fail));
			} else {
				// Without a member id the user goes to login first; a successful login from here
				// comes back as LogoutEvent and reloads coupons.
				if (StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra(AppPreferences.KEY_FROM, AppPreferences.VALUE_FROM_INQUIRY);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_close_enter,
							R.anim.activity_close_exit);
				} else {
					openContactSelect();
				}
			}
		} else if (v.getId() == R.id.ll_discount_container) {
			// The coupon screen opens only when the last coupon reply had at least one coupon.
			if (!StringUtils.isEmptyList(discountList)) {
				Intent intent = new Intent(this, DisCountActivity.class);
				intent.putExtra("event", discountResponse);
				intent.putExtra("isUseDiscount", discountUsed);
				intent.putExtra("selected", selectedDiscountIndex);
				intent.putExtra("url", discountRemarks);
				startActivityForResult(intent, REQUEST_DISCOUNT);
			}
		} else if (v == upMoreLayout) {
            // Nothing to expand when the last total was zero or less.
            if (!hasUpMore) {
                return;
            }
            // Expanding shows the coupon row that matches the selected coupon's aid, the row
            // count, and a new adapter over the current upMoreList.
            if (!upMoreExpanded) {

                upMoreIcon.setBackgroundResource(R.drawable.downmore);
                priceDetailsLayout.setVisibility(View.VISIBLE);

                // Looked up on each expand because these rows are only used inside the details
                // panel.
                final RelativeLayout shoudanLayout = (RelativeLayout) findViewById(R.id.ll_yhq_shoudan);
                final RelativeLayout yhqshtLayout = (RelativeLayout) findViewById(R.id.ll_yhq_yhq);
                final RelativeLayout priceDetailsLayout = (RelativeLayout) findViewById(R.id.rl_price_details);
                TextView yhqPrice = (TextView) findViewById(R.id.tv_yhq_price_2);
                if (selectedDiscount!=null) {
                    if (selectedDiscount.aid.equals("2")) {
                        shoudanLayout.setVisibility(View.VISIBLE);
                    } else {
                        yhqshtLayout.setVisibility(View.VISIBLE);
                        yhqPrice.setText(MoneyUtil.formatDiscount(selectedDiscount.money));
                    }
                }
                // The count shown is the number of breakdown rows, including any insurance and
                // service-fee rows.
                ticketCountText.setText(String.format("%d份", upMoreList.size()));
                NoScorllListView ticketDetailsListView = (NoScorllListView) findViewById(R.id.lv_ticket_details);
                TicketDetailAdapter ticketDetialAdapter = new TicketDetailAdapter(this, upMoreList);
                ticketDetailsListView.setAdapter(ticketDetialAdapter);

                // Tapping the panel itself also collapses it and resets the expanded flag.
                priceDetailsLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        priceDetailsLayout.setVisibility(View.GONE);
                        upMoreIcon.setBackgroundResource(R.drawable.upmore);
                        upMoreExpanded = false;
                    }
                });

                upMoreExpanded = true;
            } else {
                // Second tap on the bar collapses the panel.
                priceDetailsLayout.setVisibility(View.GONE);
                upMoreIcon.setBackgroundResource(R.drawable.upmore);
                upMoreExpanded = false;
            }

        } else if (v == submitText) {
            // With riders, an insured order whose insurance company matches the fixed name goes
            // through the cached-policy step first; every other order is submitted directly.
            if (contacts.size() >= 1) {
                // insureDefault reflects the switch, not each rider's checkbox, so the choice
                // follows the switch state.
                if (insureDefault&&ticketInfo.insureCompany.equals("同程")) {
                    submitTongChengOrder();
                    return;
                }
                submitOrder();

            } else {
                ToastUtil.show(this, getString(R.string.tip_choose_ride_1));
            }
        } else if (v == destCityText) {
            DialogUtils.showAgreement(OrderInquiryActivity.this, getString(R.string.get_ticket_agreement), ticketInfo.protocol);
        } else if (v == timeFrame) {
            // A cached shift list opens the time dialog at once; otherwise the list is fetched and
            // the dialog opens when it arrives.
            if (!StringUtils.isEmptyList(changeTimeList) && busShiftInfo != null) {
                DialogUtils.showChangeTimeDialog(OrderInquiryActivity.this, busShiftInfo, changeTimeList, new Callbacks.TimeChangeListener() {
                    @Override
                    public void onTimeChanged(ChangeTimeInfo info) {
                        busShiftInfo = info.getBusShiftInfo();
                        // Picking a new time keeps the current riders: keepContacts makes the next
                        // applyTicketInfo re-price them instead of querying coupons.
                        keepContacts = "yes";
                        fillShiftInfo();
                        showLoadingContent();
                        loadTicketInfo(busShiftInfo);
                    }
                });
            } else {
                // The reply handler builds changeTimeList, so later taps skip this request.
                loadBusShifts();
            }
        }
	}

	/**
	 * Builds the screen in a fixed order: views, then Intent data, then ticket info, then
	 * listeners. Each step reads fields set by the one before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_inquiry);
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers only
		// get events while the activity exists.
		EventBus.getDefault().register(this);
		insureProtocolText = (TextView) findViewById(R.id.insure_protecl);
		insureProtocolText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openInsureProtocol();
			}
		});

		// initViews and bindOrderViews must come before initData, which writes to titleText.
		initViews();
		bindOrderViews();
		initData();
		fillShiftInfo();
		// initContent creates contactAdapter, which the later listeners and the DataChangedEvent
		// handler use.
		initContent();
		fillShiftDetail();
		initListeners();
		setHeadTitle(getString(R.string.order_fill));

		// Example format: "YCL1@" plus the current time as yyyyMMddHHmmss plus a random number
		// from 10000 to 99998, so the suffix always has five digits.
		tempOrderId ="YCL1@"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+(new Random().nextInt(89999)+10000);
		AppConfig.log(tempOrderId);
	}

	@Override
	protected void onDestroy() {
		// Stops delivery of bus events before the activity is torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Posted after any rider list change; refreshes the rows and recomputes the total on the main
	 * thread.
	 */
	public void onEventMainThread(DataChangedEvent event) {
		contactAdapter.notifyDataSetChanged();
		totalPriceText.setText(MoneyUtil.formatPrice(calcTotalPrice()));
	}

	/**
	 * Closes any open loading dialog before the coupon section is reset.
	 */
	public void onEventMainThread(LogoutEvent result) {
		// Only a login opened from this screen resets the discount section.
		if (result.isSuccess && "value_frominquiry".equals(result.from)) {
			if (loadingDialog!=null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			hideDiscountAndRefresh();
		}
	}

	/**
	 * Turns the shift list into time options and opens the time-change dialog; choosing a time
	 * does the same as the cached path in onClick.
	 */
	public void onEventMainThread(BusShiftListResponseBean responseBean) {
		// Shift lists requested by other screens are ignored by this check.
		if (responseBean != null
				&& responseBean.currentClass == OrderInquiryActivity.class) {
			hideLoading();
			if (responseBean.isSucess() && !StringUtils.isEmptyList(responseBean.shiftList)) {
				List<BusShiftInfo> shiftList = responseBean.shiftList;
				// A new list replaces the old one on each successful reply.
				changeTimeList = new ArrayList<ChangeTimeInfo>();
				for (BusShiftInfo temp : shiftList) {
					ChangeTimeInfo info = new ChangeTimeInfo();
					info.setCityId(temp.getCityId());
					info.setmTime(temp.getSendTime());
					info.setShiftId(temp.getShiftId());
					info.setBusShiftInfo(temp);
					changeTimeList.add(info);
				}
				DialogUtils.showChangeTimeDialog(OrderInquiryActivity.this, busShiftInfo, changeTimeList, new Callbacks.TimeChangeListener() {
					@Override
					public void onTimeChanged(ChangeTimeInfo info) {
						busShiftInfo = info.getBusShiftInfo();
						keepContacts = "yes";
						fillShiftInfo();
						showLoadingContent();
						loadTicketInfo(busShiftInfo);
					}
				});
			} else {
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtil.show(OrderInquiryActivity.this, responseBean.error);
				}
			}
		}
	}

	/**
	 * A successful cache opens a web page keyed by tempOrderId under REQUEST_TONGCHENG. Only a
	 * RESULT_OK return from it goes on to submitOrder. A failed cache shows its error.
	 */
	public void onEventMainThread(CacheTongChengResponseBean responseBean) {
		if (responseBean != null && responseBean.currentClass == OrderInquiryActivity.class) {
			hideLoading();
			if (!responseBean.isSucess()) {
				ToastUtil.show(OrderInquiryActivity.this, responseBean.error);
				return;
			}
			String url = "https://www.tongchengbx.com/cszy/outter/ycOrderDetail?deviceType=0&tempOrderId="+tempOrderId;
			Intent intent = new Intent(OrderInquiryActivity.this , TongChengWebViewActivity.class);
			intent.putExtra("url",url);
			intent.putExtra("title","订单保险信息确认");
			startActivityForResult(intent ,REQUEST_TONGCHENG);

		}
	}
	/**
	 * On a successful cancel it posts CancelOrderEvent(true) for other subscribers; a failure only
	 * hides the loading dialog.
	 */
	public void onEventMainThread(CancelOrderResponseBean responseBean) {
		if (responseBean != null) {
			if (OrderInquiryActivity.class == responseBean.currentClass) {
				hideLoading();
				if (responseBean.isSucess()) {
					EventBus.getDefault().post(new CancelOrderEvent(true));
				}
			}
		}
	}

	/**
	 * Stores the coupon reply for the coupon screen and shows its list; a failed reply hides the
	 * row and stores a count of 0.
	 */
	public void onEventMainThread(DiscountResponseBean responseBean) {

		if (responseBean != null
				&& responseBean.currentClass == OrderInquiryActivity.class) {
			hideLoading();
			if (responseBean.isSucess()) {
				discountResponse = responseBean;
				discountList = responseBean.data;
				showDiscountList(discountList);
				// The remarks are set after showDiscountList and are passed as the "url" extra
				// when the coupon screen opens.
				discountRemarks = responseBean.discountremarks;
			} else {
				showDiscountList(null);
			}
		}
	}

	/**
	 * On success the price registry is cleared and payment starts with the selected coupon's id
	 * and product type. On failure an existing order id leads to the cancel-or-pay prompt, and
	 * otherwise to the server error.
	 */
	public void onEventMainThread(SubmitOrderResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.currentClass == OrderInquiryActivity.class) {
			hideLoading();
			if (responseBean.isSucess()) {
				orderId = responseBean.orderId;
				// Empty strings are sent when no coupon is selected.
				String discountId = "";
				String produceType = "";
				if (selectedDiscount != null) {
					discountId = selectedDiscount.did;
					produceType = selectedDiscount.produceType;
				}
				// Cleared before payment so a later order starts with no stored price choices.
				ContactSeatRegistry.priceIndexMap.clear();
				PayHomeActivity.startPay(OrderInquiryActivity.this, orderId, discountId, produceType);
			} else {
				// A failure that still carries an order id opens a prompt whose callbacks are
				// onCancelOrder and goToPay.
				if (responseBean.order != null&& !StringUtils.isEmpty(responseBean.order.getOrderId())) {
					DialogUtils.showOrderPrompt(OrderInquiryActivity.this, this, responseBean.order.getOrderId());
				} else {
					if (!StringUtils.isEmpty(responseBean.error)) {
						ToastUtil.show(OrderInquiryActivity.this, responseBean.error);
					}
				}
			}
		}
	}

	/**
	 * Ticket info from a reload (after a time change) is applied the same way as the Intent copy;
	 * a failure shows the error state.
	 */
	public void onEventMainThread(TicketInfoResponseBean responseBean) {
		if (responseBean != null && responseBean.currentClass == OrderInquiryActivity.class) {
			hideLoading();
			if (responseBean.isSucess()) {
				applyTicketInfo(responseBean);
			} else {
				showErrorState();
			}
		}
	}
	/**
	 * The back key also drops the stored price choices before the normal back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ContactSeatRegistry.priceIndexMap.clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	// bean
	private class UserListDTO extends BaseBean{
		/**
		 * One rider entry of the cached-policy request; insurFee holds the fee divided by 100.
		 */
		public String userName;
		public String cardNo;
		public String insurFee;
	}

	/**
	 * The insured user of the cached-policy request, taken from the first rider.
	 */
	private class InsurUseDTO extends BaseBean {
		public String userName;
		public String cardNo;
	}

	/**
	 * Serialized to JSON as the tcUser string of the cached-policy request.
	 */
	private class TcUserRequestBean extends BaseBean {
		public String sendDate;
		public String sendTime;
		public String departName;
		public String endPortName;
		public String planCode;
		public List<UserListDTO> userList;
		public InsurUseDTO insurUse;

	}

		/**
		 * The coupon taken off the total in calcTotalPrice; null means no coupon, and it is set by
		 * showDiscountList and applyDiscount.
		 */
		private Discount selectedDiscount=null;

}
