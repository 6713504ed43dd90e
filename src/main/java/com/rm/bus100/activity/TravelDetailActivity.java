/*
 * Shows the details of one bus ticket order and runs the actions a user can take on it. onCreate
 * registers with EventBus and looks up the views, and initData then either binds an order passed
 * in the Intent or hides the content and sends a detail request through HttpRequestManager. Each
 * network reply comes back as an EventBus event to one of the onEventMainThread overloads. Each
 * overload acts only on replies whose currentClass is this activity, and they refresh orderInfo,
 * fill views or finish the screen. Cancel, give-up, pay, refund and change actions can start from
 * this screen's own buttons or from OrderDetailFragment callbacks. Both routes open the same
 * DialogUtils dialogs, and the refund dialog hands its own views back to this activity through
 * shared fields.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.data.app.event.OrderListRefreshEvent;
import base.data.app.event.RobOrderRefreshEvent;
import base.data.app.event.StatusEvent;

import com.bus100.paysdk.activity.PayHomeActivity;
import com.ecx.ln.bus.R;
import com.rm.bus100.adapter.OrderDetailFragmentAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.ShareContent;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.GiveUpOrderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.MoneyUtil;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.utils.OrderTextUtils;
import com.rm.bus100.utils.ShareUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.CirclePageIndicator;
import com.rm.bus100.view.DialogUtils;
import com.rm.bus100.view.MyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for its header buttons and as the action listener for
 * OrderDetailFragment. The fragment callbacks onRefundClick, onPayClick, onCancelClick and
 * onChangeClick repeat the logic of the matching onClick branches.
 */
public class TravelDetailActivity extends BaseActivity implements View.OnClickListener,OrderDetailFragment.OrderActionListener{
    private LinearLayout              tabBackLayout;
    /**
     * The order on screen. It is set from the "mOrderInfo" extra in initData and replaced by each
     * successful OrderInfoResponseBean. Every action handler reads it without a null check, so
     * actions need a loaded order.
     */
    private OrderInfoResponseBean     orderInfo;
    /**
     * The passengers of the order, taken from getDetailList in bindOrderInfo. bindOrderInfo reads
     * element 0, so an empty list throws IndexOutOfBoundsException there.
     */
    private List<ContactInfo>         contactList;
    private MyViewPager               viewPager;
    private CirclePageIndicator       pageIndicator;

    /**
     * Starts true because the detail container starts visible. Each click on payTypeContainer
     * flips it, and the arrow icon and the container follow.
     */
    private boolean                   expanded     = true;
    /**
     * False while ticketPwdView shows the "******" mask. Clicks on watchIcon switch between the
     * mask and the real password.
     */
    private boolean                   passwordVisible=false;

    //订单基本信息视图
    private TextView                  orderIdView;
    private TextView                  robTimeView;
    private TextView                  destStationView;
    private TextView                  destView;
    private TextView                  shiftNumView;
    private TextView                  startStationView;
    private TextView                  startCityView;
    private TextView                  sendTimeView;
    private TextView                  orderTimeView;
    private TextView                  payMoneyView;
    private TextView payMoneyLabelView;

    //订单头部操作按钮
    private TextView                  cancelView;
    private TextView                  payView;
    private ImageView                 shareTipIcon;
    private TextView                   giveUpView;
    private TextView                  changeTicketView;
    private TextView                  refundTicketView;
    private TextView                  headTitleView;

    //明细视图
    private ViewGroup payTypeContainer;
    private ViewGroup detailContainer;
    private LinearLayout insureContainer,ticketDetailContainer;
    private TextView                  payTypeView;
    private ImageView                 watchIcon;
    private ViewGroup ticketPwdContainer;
    private TextView ticketPwdView;
    private TextView                  insureCountView;
    private TextView                  insureMoneyView,ticketChargeMoneyView;
    private ImageView                 arrowIcon;
    private ViewGroup                 discountLayout;
    private TextView                  hongbaoMoneyView;
    private ViewGroup cancelPayContainer,giveUpContainer,refundChangeContainer,totalDetailContainer;
    private TextView refundChangeView;
    /**
     * This field and the two below are not looked up in findViews. RefundCallback.onLoaded assigns
     * them from the refund dialog's views, and the GetRefundMoneyInfoResponseBean handler and
     * onSelected then write into them. They are null until onLoaded has run.
     */
    private TextView                  refundChargeView;
    private LinearLayout              refundInfoLayout;
    private LinearLayout refundDiscountLayout;
    private ImageView  headRightIcon;
    /**
     * fromPage comes from the "key_from" extra. It picks the header title and is copied into every
     * contact. orderNo comes from "key_orderId", falling back to orderInfo's id. An orderNo
     * containing "PS" changes which endpoints and refresh events are used.
     */
    private String fromPage,orderNo;
    /**
     * Hidden while a detail request is in flight and shown again at the start of bindOrderInfo.
     */
    private View containerView;
    /**
     * The first passenger. Only this contact's password decides whether the ticket password row is
     * shown.
     */
    private ContactInfo firstContact;
    private RelativeLayout insureDetailLayout,chargeDetailLayout;
    /**
     * Sends a "loadShareProperties" request. The reply reaches
     * onEventMainThread(ShareResponseBean), which builds a share dialog from the server's content.
     */
    private void requestShareProperties() {
        GlobalRequestBean bean = new GlobalRequestBean("loadShareProperties");
        HttpRequestManager.getInstance().request(2, ApiUrls.getShareUrl(), bean, ShareResponseBean.class, this);
    }
    private void showContainer(){
        containerView.setVisibility(View.VISIBLE);
    }
    /**
     * INVISIBLE rather than GONE keeps the container's space in the layout while it is hidden.
     */
    private void hideContainer(){
        containerView.setVisibility(View.INVISIBLE);
    }
    /**
     * Kept so that a share dialog that is still showing is not replaced by a second one.
     */
    private Dialog shareDialog;
    /**
     * 显示分享对话框
     */
    private void showShareDialog(){
        if(shareDialog!=null&&shareDialog.isShowing()){
            return;
        }
        // Builds the dialog with the app name, a fixed share text and a fixed link.
        // ShareUtil.share gets channel 1 from the WeChat callback and 2 from the timeline
        // callback. Dismiss and cancel need no handling.
        shareDialog = DialogUtils.createShareDialog(true,this, new Callbacks.ShareCallback() {
            @Override
            public void onShareWeChat() {
                ShareUtil.share(TravelDetailActivity.this, 1,getString(R.string.app_name),getString(R.string.share_content) , null
                        , "http://wap.example");
            }
            @Override
            public void onShareTimeline() {
                ShareUtil.share(TravelDetailActivity.this, 2,getString(R.string.app_name),getString(R.string.share_content) , null
                        , "http://wap.example");
            }
            @Override
            public void onShareDismiss() {

            }
            @Override
            public void onShareCancel() {

            }
        });
    }
    /**
     * Fills the whole screen from orderInfo and needs findViews to have run. A first if-chain
     * branches on getOrderStateNew ("0", "4") and getOrderState ("P2"). A second chain on
     * getOrderState ("P1", "P4", "P5", "P8") then runs regardless and can override the first. For
     * example, an order with state "P1" and stateNew "0" gets the payable-amount label from the
     * first chain and then also gets the single time row from the second. After that it sets the
     * texts, groups tickets by type, sums insurance and charge fees, picks the paid amount and
     * sets up the passenger pager.
     */
    private void bindOrderInfo() {
        showContainer();
        // New state "0" shows the amount payable label ("应付金额"), the payment type row and the
        // expanded detail container, and hides every action container.
        if ("0".equals(orderInfo.getOrderStateNew())) {
            cancelPayContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            payMoneyLabelView.setText("应付金额");
            payTypeContainer.setVisibility(View.VISIBLE);
            refundChangeView.setVisibility(View.GONE);
            detailContainer.setVisibility(View.VISIBLE);
        } else if ("P2".equals(orderInfo.getOrderState())) {
            payMoneyLabelView.setText("实付金额");
            cancelPayContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
            refundChangeView.setVisibility(View.VISIBLE);
            orderTimeView.setVisibility(View.GONE);
            sendTimeView.setVisibility(View.INVISIBLE);
            robTimeView.setVisibility(View.VISIBLE);
            destStationView.setVisibility(View.GONE);
            startStationView.setVisibility(View.INVISIBLE);
            robTimeView.setText("时间:"+orderInfo.getSendDate() + " " + orderInfo.getSendTime());
        } else if ("4".equals(orderInfo.getOrderStateNew())){
            refundChangeView.setVisibility(View.VISIBLE);
            cancelPayContainer.setVisibility(View.GONE);
        }else {
            refundChangeView.setVisibility(View.VISIBLE);
            payMoneyLabelView.setText("实付金额");
            cancelPayContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
        }
        // This chain is checked after the first one in every case, so its settings win. "P1"
        // repeats the payable-amount layout of state "0" and adds the single time row.
        if("P1".equals(orderInfo.getOrderState())){
            cancelPayContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            payMoneyLabelView.setText("应付金额");
            orderTimeView.setVisibility(View.GONE);
            robTimeView.setVisibility(View.VISIBLE);
            destStationView.setVisibility(View.GONE);
            startStationView.setVisibility(View.INVISIBLE);
            robTimeView.setText("时间:"+orderInfo.getSendDate() + " " + orderInfo.getSendTime());
            sendTimeView.setVisibility(View.INVISIBLE);
            payTypeContainer.setVisibility(View.VISIBLE);
            refundChangeView.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.VISIBLE);
        }else if("P4".equals(orderInfo.getOrderState())){
            orderTimeView.setVisibility(View.GONE);
            robTimeView.setVisibility(View.VISIBLE);
            destStationView.setVisibility(View.GONE);
            startStationView.setVisibility(View.INVISIBLE);
            sendTimeView.setVisibility(View.INVISIBLE);
            robTimeView.setText("时间:"+orderInfo.getSendDate() + " " + orderInfo.getSendTime());
            cancelPayContainer.setVisibility(View.GONE);
        }else if("P5".equals(orderInfo.getOrderState())){
            orderTimeView.setVisibility(View.GONE);
            robTimeView.setVisibility(View.VISIBLE);
            destStationView.setVisibility(View.GONE);
            startStationView.setVisibility(View.INVISIBLE);
            sendTimeView.setVisibility(View.INVISIBLE);
            robTimeView.setText(String.format("时间:%s %s",orderInfo.getSendDate(),orderInfo.getSendTime()));
            cancelPayContainer.setVisibility(View.GONE);
        }else if("P8".equals(orderInfo.getOrderState())){
            orderTimeView.setVisibility(View.GONE);
            robTimeView.setVisibility(View.VISIBLE);
            destStationView.setVisibility(View.GONE);
            startStationView.setVisibility(View.INVISIBLE);
            sendTimeView.setVisibility(View.INVISIBLE);
            robTimeView.setText(String.format("时间:%s %s",orderInfo.getSendDate(),orderInfo.getSendTime()));
            cancelPayContainer.setVisibility(View.GONE);
        }
        if (orderInfo.isAllowChange()) {
            changeTicketView.setVisibility(View.GONE);
        } else {
            changeTicketView.setVisibility(View.GONE);
        }
        if (orderInfo.isAllowRefund()) {
            refundTicketView.setVisibility(View.GONE);
        } else {
            refundTicketView.setVisibility(View.GONE);
        }
        // OrderTextUtils.setPayType turns the payment type code into the text of payTypeView.
        OrderTextUtils.setPayType(
                orderInfo.getPayType(), payTypeView);
        startCityView.setText(orderInfo.getSendCityName());
        startStationView.setText(orderInfo.getSendStationName());
        sendTimeView.setText(orderInfo.getSendTime());
        // Order numbers containing "PS" get an empty shift field. Other orders show the shift
        // number followed by "次", e.g. shift "K12" shows "K12次".
        if(!StringUtils.isEmpty(orderNo)&&orderNo.contains("PS")){
            shiftNumView.setText("");
        }else{
            shiftNumView.setText(String.format("%s次",orderInfo.getShiftNum()));
        }
        destView.setText(orderInfo.getEndPortName());
        destStationView.setText(orderInfo.getEndPortName());
        // OrderTextUtils writes the order id and sub-order id into orderIdView.
        OrderTextUtils.setOrderIdText(this,orderInfo.getOrderId(),orderInfo.getSubOrderId(),orderIdView);
        orderTimeView.setText(StringUtils.formatDate(orderInfo.getSendDate()));
        contactList = orderInfo.getDetailList();
        // Throws if the detail list is empty; bindOrderInfo has no guard for this.
        firstContact = contactList.get(0);
        // The row starts masked. The reveal in onClick shows orderInfo.getTckPassword(), not
        // firstContact's password.
        if (!StringUtils.isEmpty(firstContact.getTckPassword())) {
            ticketPwdContainer.setVisibility(View.VISIBLE);
            ticketPwdView.setText("******");
        } else {
            ticketPwdContainer.setVisibility(View.GONE);
        }
        // With a discount, the discount amount is formatted through fmt_price2. Without one, the
        // whole discount row is hidden.
        if (orderInfo.isHasDiscount()) {
            hongbaoMoneyView.setText(String.format(getString(R.string.fmt_price2),
                    MoneyUtil
                            .formatMoney(orderInfo.getDiscountAmount())));
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // Groups passengers by ticket type. The first contact of a type creates an entry with its
        // price and count 1, and later contacts of that type only increment the count. Example:
        // adult 50, adult 50, child 25 gives adult x2 at 50 and child x1 at 25.
        Map<String, UpMoreInfo> upTypes = new HashMap<>();
        int insureTicketTotal=0;
        String insureMoney="";
        double ticketChargeFeeTotal=0;
        for(ContactInfo contact:contactList){
            // Every contact gets the source page and both order states copied in, so the pager's
            // per-passenger views can read them from the contact itself.
            contact.from=fromPage;
            contact.orderStatus=orderInfo.getOrderState();
            contact.orderStateNew=orderInfo.getOrderStateNew();
            if(contact.insurStatus!=null&&!contact.insurStatus.equals("0")){
               // Keeps the fee of the last insured contact. It is a single fee, not a sum: two
               // insured tickets with fee "3" show x2 next to 3, not 6.
               insureMoney=contact.getInsurFee();
            }
            UpMoreInfo upInfo = null;
            if (!upTypes.containsKey(contact.getTckType())) {
                upInfo = new UpMoreInfo();
                upInfo.setType(contact.getTckType());
                upInfo.setPrice(contact.getPrice());
                upInfo.setCount(1);
            } else {
                upInfo = upTypes.get(contact.getTckType());
                upInfo.setCount(upInfo.getCount()+1);
            }
            // Putting an existing entry back is harmless because it is the same object already
            // stored.
            upTypes.put(contact.getTckType(), upInfo);
            // A contact counts as insured when insurStatus is non-null and not "0". The same test
            // picks insureMoney above.
            if(contact.insurStatus!=null&&!contact.insurStatus.equals("0")){
                insureTicketTotal++;
            }
            // Charge fees are summed as doubles, e.g. "2.5" and "2.5" give 5.0. Double.valueOf
            // throws NumberFormatException on an empty or non-numeric fee and NullPointerException
            // on null.
            ticketChargeFeeTotal+=Double.valueOf(contact.getChargeFee());
            }


        // HashMap key order is unspecified. Because each row is inserted at index 0, rows appear
        // in reverse iteration order and above any children the container already has.
        Set<String> types = upTypes.keySet();
        String fmt_ticket = getString(R.string.fmt_ticket);
        String fmt_price = getString(R.string.fmt_price);
        for (String key : types) {
            UpMoreInfo info = upTypes.get(key);
            View view = getLayoutInflater().inflate(
                    R.layout.item_ticket_money, null);
            TextView ticketView = (TextView) view
                    .findViewById(R.id.tv_ticket);
            TextView moneyView = (TextView) view
                    .findViewById(R.id.tv_money);
            // fmt_ticket receives the count first and the ticket type second.
            String ticketDesc = String.format(fmt_ticket, info.getCount(),
                    info.getType());
            ticketView.setText(ticketDesc);
            moneyView.setText(String.format(fmt_price,
                    MoneyUtil.formatMoney(info.getPrice())));
            ticketDetailContainer.addView(view, 0);
        }

        // The insurance row shows the count of insured passengers and the single fee kept in
        // insureMoney. It is hidden when no passenger is insured.
        if(insureTicketTotal>0){
            insureDetailLayout.setVisibility(View.VISIBLE);
            insureCountView.setText("x"+insureTicketTotal);
            insureMoneyView.setText(String.format(fmt_price,
                    MoneyUtil.formatMoney(insureMoney)));
        }else{
           insureDetailLayout.setVisibility(View.GONE);
        }
        // The total is turned into a string by concatenation, e.g. 5.0 becomes "5.0", before
        // formatMoney. A zero total hides the row.
        if(ticketChargeFeeTotal>0){
            chargeDetailLayout.setVisibility(View.VISIBLE);
            ticketChargeMoneyView.setText(String.format(fmt_price,
                    MoneyUtil.formatMoney(""+ticketChargeFeeTotal)));
        }else{
            chargeDetailLayout.setVisibility(View.GONE);
        }


        // The settled amount is shown when present; an empty settleAmount falls back to totPrice.
        if(StringUtils.isEmpty(orderInfo.getSettleAmount())){
            payMoneyView.setText(String.format(fmt_price,MoneyUtil.formatMoney(orderInfo.getTotPrice())));
        }else{
            payMoneyView.setText(String.format(fmt_price,MoneyUtil.formatMoney(orderInfo.getSettleAmount())));
        }

        OrderDetailFragmentAdapter adapter = new OrderDetailFragmentAdapter(this,getSupportFragmentManager(),contactList,orderInfo);
        viewPager.setAdapter(adapter);
        // The page indicator is attached only when there are at least two passengers to swipe
        // between; otherwise it is hidden.
        if(contactList.size()>1){
            pageIndicator.setViewPager(viewPager);
        }else{
            pageIndicator.setVisibility(View.GONE);
        }

    }



    /**
     * Uses getOrderInfoUrl. Like requestOrderDetailLoading, it expects an OrderInfoResponseBean,
     * so both requests end in the same event handler and in bindOrderInfo.
     */
    private void requestOrderDetail(String orderId) {
        showLoading("正在获取订单详情...");
        OrderInfoRequestBean bean = new OrderInfoRequestBean();
        bean.orderId = orderId;
        HttpRequestManager.getInstance().request(2, ApiUrls.getOrderInfoUrl(), bean, OrderInfoResponseBean.class, this);
    }
    /**
     * 抢单刷新调用
     */
    private void requestOrderDetailLoading(String orderId) {
        showLoading(getString(R.string.data_loading));
        OrderInfoRequestBean bean = new OrderInfoRequestBean();
        bean.orderId = orderId;
        HttpRequestManager.getInstance().request(2, ApiUrls.getOrderDetailUrl(), bean, OrderInfoResponseBean.class, this);
    }
    @Override
    public void finish() {
        Intent intent = new Intent("change_search_date");
        intent.putExtra("date", -1);
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    protected void initData() {
        orderInfo = (OrderInfoResponseBean) getIntent().getSerializableExtra("mOrderInfo");
        orderNo = getIntent().getStringExtra("key_orderId");
        if(StringUtils.isEmpty(orderNo)&&orderInfo!=null){
            orderNo = orderInfo.getOrderId();
        }
        fromPage = getIntent().getStringExtra("key_from");
        String robOrderStatus = getIntent().getStringExtra("KEY_ROB_ORDER_STATUS");
        // The travel page gets the "行程详情" title and no totals section. Other callers get "订单详情"
        // with totals.
        if ("VALUE_FROM_TRAVEL".equals(fromPage)) {
            headTitleView.setText("行程详情");
            totalDetailContainer.setVisibility(View.GONE);
        } else {
            headTitleView.setText("订单详情");
            totalDetailContainer.setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(orderNo)&&orderNo.contains("PS")){
            hideContainer();
            if(!StringUtils.isEmpty(robOrderStatus)&&"P3".equals(robOrderStatus)){
                requestOrderDetail(orderNo);
            }else{
                requestOrderDetailLoading(orderNo);
            }
        }else{
           // orderNo can still be null here only if "key_orderId" was missing and orderInfo gave
           // no id. This branch then reads orderInfo directly, so it needs the "mOrderInfo" extra.
           if(orderNo==null){

               orderNo = orderInfo.getOrderId();
               if ("VALUE_FROM_TRAVEL".equals(fromPage)) {
                   bindOrderInfo();
                   return ;
               }
           }

            // The content stays hidden until the OrderInfoResponseBean handler calls
            // bindOrderInfo.
            hideContainer();
            requestOrderDetail(orderNo);

        }
    }

    @Override
    protected void setListeners() {
        shareTipIcon.setOnClickListener(this);
        tabBackLayout.setOnClickListener(this);
        watchIcon.setOnClickListener(this);
        payTypeContainer.setOnClickListener(this);
        refundTicketView.setOnClickListener(this);
        changeTicketView.setOnClickListener(this);
        refundChangeView.setOnClickListener(this);
        payView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        headRightIcon.setOnClickListener(this);
        giveUpView.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        insureDetailLayout = (RelativeLayout) findViewById(R.id.insure_mingxi_rl);
        chargeDetailLayout = (RelativeLayout) findViewById(R.id.charge_mingxi_rl);
        containerView = findViewById(R.id.rl_container);
        headTitleView = (TextView) findViewById(R.id.tv_head_title);
        ticketChargeMoneyView= (TextView) findViewById(R.id.tv_ticket_charge_money);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        robTimeView = (TextView) findViewById(R.id.tv_rob_time);
        destStationView = (TextView) findViewById(R.id.tv_dest_station);
        destView = (TextView) findViewById(R.id.tv_dest);
        shiftNumView = (TextView) findViewById(R.id.tv_banci);
        startStationView = (TextView) findViewById(R.id.tv_start_station);
        startCityView = (TextView) findViewById(R.id.tv_start);
        sendTimeView = (TextView) findViewById(R.id.tv_time);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
        hongbaoMoneyView = (TextView) findViewById(R.id.tv__hongbao_money);
        refundChangeView = (TextView) findViewById(R.id.tv_tuigaiqian);
        giveUpView = (TextView) findViewById(R.id.tv_give_up);
        discountLayout = (ViewGroup) findViewById(R.id.rl_discount);
        cancelPayContainer = (ViewGroup) findViewById(R.id.rl_cancel_pay_container);
        giveUpContainer = (ViewGroup) findViewById(R.id.rl_give_up_container);
        refundChangeContainer = (ViewGroup) findViewById(R.id.rl_tuigaiqian);
        refundTicketView = (TextView) findViewById(R.id.tv_tuipiao);
        changeTicketView = (TextView) findViewById(R.id.tv_gaiqian);
        tabBackLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        ticketDetailContainer = (LinearLayout) findViewById(R.id.ll_ticket_mingxi);
        insureCountView=(TextView) findViewById(R.id.tv_ticket_insure_count);
        insureMoneyView=(TextView) findViewById(R.id.tv_ticket_insure_money);
        insureContainer=(LinearLayout) findViewById(R.id.ll_ticket_mingxi_insure);
        arrowIcon=(ImageView) findViewById(R.id.iv_arraw);
        shareTipIcon=(ImageView) findViewById(R.id.iv_share_tip);
        headRightIcon=(ImageView) findViewById(R.id.iv_head_right);
        watchIcon=(ImageView) findViewById(R.id.iv_watch);
        detailContainer=(ViewGroup) findViewById(R.id.ll_mingxi_container);
        totalDetailContainer=(ViewGroup) findViewById(R.id.ll_total_mingxi_container);
        payTypeContainer=(ViewGroup) findViewById(R.id.ll_pay_type);

        ticketPwdContainer = (ViewGroup)findViewById(R.id.ll_ticket_pwd);
        ticketPwdView = (TextView)findViewById(R.id.tv_ticket_pwd);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        payView = (TextView) findViewById(R.id.tv_pay);
        payMoneyLabelView = (TextView) findViewById(R.id.tv_pay_money_label);
        viewPager = (MyViewPager) findViewById(R.id.vp_pager);
        pageIndicator=(CirclePageIndicator) findViewById(R.id.indicator);
        headRightIcon.setImageResource(R.drawable.icon_order_detail_share);
        headRightIcon.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void initExtra() {
    }

    @Override
    public void onChangeClick() {
        final List<ContactInfo> changeList = new ArrayList<ContactInfo>();
        for (ContactInfo contact : orderInfo.getDetailList()) {
            if (contact.isAllowChange()) {
                changeList.add(contact);
            }
        }
        final OrderInfoResponseBean copy = new OrderInfoResponseBean(orderInfo);
        copy.setDetailList(changeList);
        DialogUtils.showChangeDialog(TravelDetailActivity.this, copy,
                new Callbacks.SelectCallback() {

                    @Override
                    public void onSelected(List<ContactInfo> contacts) {
                        copy.setDetailList(contacts);
                        BusShiftActivity
                                .openShift(TravelDetailActivity.this,copy);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == tabBackLayout) {
            finish();
        } else if(v == shareTipIcon){
            // The share tip is turned off in AppPreferences, so it stays hidden on later visits
            // too.
            AppPreferences.getInstance().setShowShareTip(false);
            shareTipIcon.setVisibility(View.GONE);
        }else if (v == cancelView) {
            // The dialog receives orderInfo.getOrderId() and returns an order number in onConfirm;
            // that parameter shadows the orderNo field. Numbers containing "PS" go to
            // cancelOrderSimple, others to cancelOrder. The result arrives as a
            // CancelOrderResponseBean.
            DialogUtils.showCancelDialog(TravelDetailActivity.this,
                    new DialogUtils.CancelListener() {
                        @Override
                        public void onConfirm(
                                View v,final String orderNo) {
                            showLoading("正在取消订单...");
                            if(orderNo.contains("PS")){
                                BusRequestSender.getInstance().cancelOrderSimple(TravelDetailActivity.this, orderNo);
                            }else{
                                BusRequestSender.getInstance().cancelOrder(TravelDetailActivity.this, orderNo);
                            }

                        }
                    },orderInfo.getOrderId());

        }else if(v==giveUpView){
            // After confirmation it sends the field orderNo to giveUpOrder. The result arrives as
            // a GiveUpOrderResponseBean.
            DialogUtils.showRefundConfirm(TravelDetailActivity.this, new DialogUtils.RefundListener() {
                @Override
                public void onConfirm(View v) {
                    showLoading();
                    BusRequestSender.getInstance().giveUpOrder(TravelDetailActivity.this, orderNo);
                }
            });
        } else if (v == payView) {
            // Starts the payment screen with the order id and two empty strings, then closes this
            // screen (which also sends the finish broadcast).
            PayHomeActivity.startPay(TravelDetailActivity.this,
                    orderInfo.getOrderId(), "", "");
            finish();
        } else if (v == watchIcon) {
            // Switches between the real password from orderInfo and the mask, with a matching eye
            // icon.
            if(!passwordVisible){
                passwordVisible=true;
                ticketPwdView.setText(orderInfo.getTckPassword());
                watchIcon.setImageResource(R.drawable.eyes_yes);
            }else{
                passwordVisible=false;
                ticketPwdView.setText("******");
                watchIcon.setImageResource(R.drawable.eyes_no);
            }
        }else if (v == payTypeContainer) {
            // Shows or hides the detail container and flips the arrow. The expanded flag is
            // inverted in both branches.
            if (!expanded) {
                expanded = !expanded;
                arrowIcon.setImageResource(R.drawable.icon_up);
                detailContainer.setVisibility(View.VISIBLE);
            } else {
                expanded = !expanded;
                arrowIcon.setImageResource(R.drawable.icon_down);
                detailContainer.setVisibility(View.GONE);
            }
        } else if (v == changeTicketView) {
            // Same filtering and dialog flow as onChangeClick.
            final List<ContactInfo> changeList = new ArrayList<ContactInfo>();
            for (ContactInfo contact : orderInfo.getDetailList()) {
                if (contact.isAllowChange()) {
                    changeList.add(contact);
                }
            }
            final OrderInfoResponseBean copy = new OrderInfoResponseBean(
                    orderInfo);
            copy.setDetailList(changeList);
            DialogUtils.showChangeDialog(TravelDetailActivity.this, copy,
                    new Callbacks.SelectCallback() {

                        @Override
                        public void onSelected(List<ContactInfo> contacts) {
                            copy.setDetailList(contacts);
                            BusShiftActivity
                                    .openShift(TravelDetailActivity.this,copy);
                        }
                    });
        } else if (v == refundChangeView) {
            // Shows the agreement text from orderInfo.getProtocol() under the get_ticket_agreement
            // title.
            DialogUtils.showAgreement(TravelDetailActivity.this,
                    getString(R.string.get_ticket_agreement),
                    orderInfo.getProtocol());
        } else if (v == refundTicketView) {
            // Refunds take two stages. onLoaded receives the dialog's fee views, stores them in
            // fields and requests the refund fee for the listed passengers. onSelected submits the
            // refund for the passengers the user chose. Only passengers with isAllowRefund are
            // offered.
            List<ContactInfo> refundList = new ArrayList<>();
            for (ContactInfo contact : orderInfo.getDetailList()) {
                if (contact.isAllowRefund()) {
                    refundList.add(contact);
                }
            }
            final OrderInfoResponseBean copy = new OrderInfoResponseBean(
                    orderInfo);
            copy.setDetailList(refundList);
            DialogUtils.showRefundSelectDialog(TravelDetailActivity.this,
                    copy, new Callbacks.RefundCallback() {
                        @Override
                        public void onLoaded(List<ContactInfo> contacts,TextView refundChargeView,LinearLayout refundInfoLayout,
                            LinearLayout refundDiscountLayout) {
                            TravelDetailActivity.this.refundChargeView=refundChargeView;
                            TravelDetailActivity.this.refundInfoLayout = refundInfoLayout;
                            TravelDetailActivity.this.refundDiscountLayout=refundDiscountLayout;
                            // With no refundable passengers, the fee and discount rows are hidden
                            // and no request is sent.
                            if(contacts==null||contacts.isEmpty()){
                                refundInfoLayout.setVisibility(View.GONE);
                                refundDiscountLayout.setVisibility(View.GONE);
                            }else{


                            String seatNos = "";
                            StringBuffer seatNosBuffer = new StringBuffer();
                            // Seat numbers are joined with commas and no trailing comma, e.g.
                            // seats 3 and 5 give "3,5".
                            for (int i = 0; i < contacts.size(); i++) {
                                seatNosBuffer.append(contacts.get(i).getSeatNO());
                                if(i!=contacts.size()-1){
                                    seatNosBuffer.append(",");
                                }
                            }
                            seatNos = seatNosBuffer.toString();
                            showLoading(getString(R.string.data_loading));
                            GetRefundInfoRequestBean bean = new GetRefundInfoRequestBean();
                            bean.orderId=copy.getOrderId();
                            bean.seatNos=seatNos;
                            bean.mId = AppPreferences.getInstance().getMId();
                            // The reply goes to onEventMainThread(GetRefundMoneyInfoResponseBean),
                            // which writes into the views stored above.
                            HttpRequestManager.getInstance().request(2, ApiUrls.getRefundInfoUrl(), bean, GetRefundMoneyInfoResponseBean.class, TravelDetailActivity.this);
                            }
                        }
                        @Override
                        public void onSelected(List<ContactInfo> contacts) {
                            // Relies on refundInfoLayout and refundDiscountLayout having been
                            // stored by onLoaded.
                            if(contacts==null||contacts.isEmpty()){
                                refundInfoLayout.setVisibility(View.GONE);
                                refundDiscountLayout.setVisibility(View.GONE);
                            }else{
                                refundInfoLayout.setVisibility(View.VISIBLE);
                                String seatNos = "";
                                StringBuffer seatNosBuffer = new StringBuffer();
                                for (int i = 0; i < contacts.size(); i++) {
                                    seatNosBuffer.append(contacts.get(i).getSeatNO());
                                    if(i!=contacts.size()-1){
                                    seatNosBuffer.append(",");
                                    }
                                }
                                seatNos = seatNosBuffer.toString();
                                showLoading(getString(R.string.data_loading));
                                RefundAllRequestBean bean = new RefundAllRequestBean();
                                bean.orderId=copy.getOrderId();
                                bean.seatNos=seatNos;
                                bean.mId = AppPreferences.getInstance().getMId();
                                // The refund result arrives as a RefundAllResponseBean.
                                HttpRequestManager.getInstance().request(2, ApiUrls.getRefundAllUrl(), bean, RefundAllResponseBean.class, TravelDetailActivity.this);
                            }
                        }
                    });
        } else if (v == headRightIcon) {
            showShareDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveldetail);
        EventBus.getDefault().register(this);
        findViews();
        initData();
        initExtra();
        setListeners();
        setPageName(getString(R.string.page_order_detail));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void onEventMainThread(StatusEvent event) {
        if (event.status.equals("1")) {
        } else if (event.status.equals("0")) {
        }
    }

    /**
     * Replies are delivered on the main thread. A reply whose currentClass is another class is
     * ignored, so replies meant for other screens don't hide this loading indicator. A successful
     * cancel posts RobOrderRefreshEvent for "PS" orders, OrderListRefreshEvent otherwise, and then
     * closes the screen.
     */
    public void onEventMainThread(CancelOrderResponseBean bean) {
        if (bean != null) {
            if (TravelDetailActivity.class==bean.currentClass) {
                hideLoading();
                if (bean.isSucess()) {
                    if(!StringUtils.isEmpty(orderNo)&&orderNo.contains("PS")){
                        EventBus.getDefault().post(new RobOrderRefreshEvent());
                    }else{
                        EventBus.getDefault().post(new OrderListRefreshEvent());
                    }
                    finish();
                }else{
                    ToastUtil.show(this, bean.error);
                }
            }
        }
    }
    /**
     * A successful refund shows a toast, sends a new detail request, posts OrderListRefreshEvent
     * and closes the screen. Failures show the server error only when it is non-empty.
     */
    public void onEventMainThread(RefundAllResponseBean bean) {
        if (bean != null) {
            if (TravelDetailActivity.class==bean.currentClass) {
                hideLoading();
                if (bean.isSucess()) {
                    ToastUtil.show(this, "退票成功");
                    requestOrderDetail(orderNo);
                    EventBus.getDefault().post(new OrderListRefreshEvent());
                    finish();
                }else {
                    if(!StringUtils.isEmpty(bean.error)){
                        ToastUtil.show(this, bean.error);
                    }
                }
            }
        }
    }
    /**
     * Writes the refund fee into the dialog views stored by onLoaded. The discount row is shown
     * only when refundDiscountFee is greater than 0.
     */
    public void onEventMainThread(GetRefundMoneyInfoResponseBean bean) {
        if (bean != null) {
            if (TravelDetailActivity.class==bean.currentClass) {
                hideLoading();
                if (bean.isSucess()) {
                    refundInfoLayout.setVisibility(View.VISIBLE);
                    refundChargeView.setText(MoneyUtil.formatMoney(bean.refundChargeFee));
                    if(bean.refundDiscountFee>0){
                        refundDiscountLayout.setVisibility(View.VISIBLE);
                    }else{
                        refundDiscountLayout.setVisibility(View.GONE);
                    }
                }else {
                    if(!StringUtils.isEmpty(bean.error)){
                        ToastUtil.show(this, bean.error);
                    }
                }
            }
        }
    }
    /**
     * Parses loadShareProperties as JSON into ShareContent and builds the share dialog from its
     * title, content, path and link. Nothing happens if parsing yields null or a share dialog is
     * already showing.
     */
    public void onEventMainThread(ShareResponseBean bean) {
        if (bean != null) {
            if (TravelDetailActivity.class==bean.currentClass) {
                hideLoading();
                if (bean.isSucess()) {
                    final ShareContent shareContent = JsonUtils.fromJson(bean.loadShareProperties, ShareContent.class);
                    if(shareContent!=null){
                        if(shareDialog!=null&&shareDialog.isShowing()){
                            return;
                        }
                        shareDialog = DialogUtils.createShareDialog(true,this, new Callbacks.ShareCallback() {
                            @Override
                            public void onShareWeChat() {
                                ShareUtil.share(TravelDetailActivity.this, 1,shareContent.title,shareContent.content,shareContent.path
                                        ,shareContent.link);
                            }
                            @Override
                            public void onShareTimeline() {
                                ShareUtil.share(TravelDetailActivity.this, 2,shareContent.title,shareContent.content,shareContent.path
                                        ,shareContent.link);
                            }
                            @Override
                            public void onShareDismiss() {

                            }
                            @Override
                            public void onShareCancel() {

                            }
                        });
                    }
                }
            }
        }
    }
    /**
     * A successful give-up posts RobOrderRefreshEvent and closes the screen. Failures show a
     * non-empty server error.
     */
    public void onEventMainThread(GiveUpOrderResponseBean bean) {
        if (bean != null) {
            if (TravelDetailActivity.class==bean.currentClass) {
                hideLoading();
                if (bean.isSucess()) {
                    EventBus.getDefault().post(new RobOrderRefreshEvent());
                    finish();
                }else {
                    if(!StringUtils.isEmpty(bean.error)){
                        ToastUtil.show(this, bean.error);
                    }
                }
            }
        }
    }
    /**
     * A successful reply replaces orderInfo and rebinds the screen. If the share tip flag is still
     * set in AppPreferences, it is cleared and the tip icon hidden.
     */
    public void onEventMainThread(OrderInfoResponseBean bean) {
        if (bean != null) {
            if (TravelDetailActivity.class==bean.currentClass) {
                hideLoading();
                if (bean.isSucess()) {
                    this.orderInfo = bean;
                    bindOrderInfo();
                    if(AppPreferences.getInstance().isShowShareTip()){
                        AppPreferences.getInstance().setShowShareTip(false);
                        shareTipIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (!StringUtils.isEmpty(bean.error)) {
                        ToastUtil.show(this, bean.error);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onRefundClick() {
        List<ContactInfo> refundList = new ArrayList<>();
        for (ContactInfo contact : orderInfo.getDetailList()) {
            if (contact.isAllowRefund()) {
                refundList.add(contact);
            }
        }
        final OrderInfoResponseBean copy = new OrderInfoResponseBean(
                orderInfo);
        copy.setDetailList(refundList);
        DialogUtils.showRefundSelectDialog(TravelDetailActivity.this,
                copy, new Callbacks.RefundCallback() {
                    @Override
                    public void onLoaded(List<ContactInfo> contacts,TextView refundChargeView,LinearLayout refundInfoLayout,
                                         LinearLayout refundDiscountLayout) {
                        TravelDetailActivity.this.refundChargeView=refundChargeView;
                        TravelDetailActivity.this.refundInfoLayout = refundInfoLayout;
                        TravelDetailActivity.this.refundDiscountLayout=refundDiscountLayout;
                        if(contacts==null||contacts.isEmpty()){
                            refundInfoLayout.setVisibility(View.GONE);
                            refundDiscountLayout.setVisibility(View.GONE);
                        }else{


                            String seatNos = "";
                            StringBuffer seatNosBuffer = new StringBuffer();
                            for (int i = 0; i < contacts.size(); i++) {
                                seatNosBuffer.append(contacts.get(i).getSeatNO());
                                if(i!=contacts.size()-1){
                                    seatNosBuffer.append(",");
                                }
                            }
                            seatNos = seatNosBuffer.toString();
                            showLoading(getString(R.string.data_loading));
                            GetRefundInfoRequestBean bean = new GetRefundInfoRequestBean();
                            bean.orderId=copy.getOrderId();
                            bean.seatNos=seatNos;
                            bean.mId = AppPreferences.getInstance().getMId();
                            HttpRequestManager.getInstance().request(2, ApiUrls.getRefundInfoUrl(), bean, GetRefundMoneyInfoResponseBean.class, TravelDetailActivity.this);
                        }
                    }
                    @Override
                    public void onSelected(List<ContactInfo> contacts) {
                        if(contacts==null||contacts.isEmpty()){
                            refundInfoLayout.setVisibility(View.GONE);
                            refundDiscountLayout.setVisibility(View.GONE);
                        }else{
                            refundInfoLayout.setVisibility(View.VISIBLE);
                            String seatNos = "";
                            StringBuffer seatNosBuffer = new StringBuffer();
                            for (int i = 0; i < contacts.size(); i++) {
                                seatNosBuffer.append(contacts.get(i).getSeatNO());
                                if(i!=contacts.size()-1){
                                    seatNosBuffer.append(",");
                                }
                            }
                            seatNos = seatNosBuffer.toString();
                            showLoading(getString(R.string.data_loading));
                            RefundAllRequestBean bean = new RefundAllRequestBean();
                            bean.orderId=copy.getOrderId();
                            bean.seatNos=seatNos;
                            bean.mId = AppPreferences.getInstance().getMId();
                            HttpRequestManager.getInstance().request(2, ApiUrls.getRefundAllUrl(), bean, RefundAllResponseBean.class, TravelDetailActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onPayClick() {
        PayHomeActivity.startPay(TravelDetailActivity.this,
                orderInfo.getOrderId(), "", "");
        finish();
    }

    @Override
    public void onCancelClick() {
        DialogUtils.showCancelDialog(TravelDetailActivity.this,
                new DialogUtils.CancelListener() {
                    @Override
                    public void onConfirm(
                            View v,final String orderNo) {
                        showLoading("正在取消订单...");
                        if(orderNo.contains("PS")){
                            BusRequestSender.getInstance().cancelOrderSimple(TravelDetailActivity.this, orderNo);
                        }else{
                            BusRequestSender.getInstance().cancelOrder(TravelDetailActivity.this, orderNo);
                        }
                    }
                },orderInfo.getOrderId());
    }
}
