/*
 * Shows one passenger's ticket within an order: route, passenger, seat, check gate, the e-ticket
 * QR code and two action buttons. newInstance packs a ContactInfo and an OrderInfoResponseBean
 * into the arguments, and onCreate reads them back. onViewCreated then binds views, fills the
 * fixed text, wires the buttons, renders the ticket state and finally sets the button labels,
 * colours and the payMode, changeEnabled and refundEnabled flags. onClick reads those flags to
 * decide which OrderActionListener callback to fire; the listener is a static field, so one
 * listener serves every instance. The map link and the info link open a route map screen and a
 * detail dialog built from the same two objects.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.activity.WayMapActivity;
import com.rm.bus100.app.ContactSeatRegistry;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AppUtil;
import com.rm.bus100.utils.OrderTextUtils;
import com.rm.bus100.utils.QrCodeUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.DialogUtils;
import com.rm.bus100.view.OrderDetailDialog;

/**
 * Order detail fragment
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener {


    /**
     * Callbacks for the two action buttons. Which one fires depends on the mode: in pay mode the
     * buttons cancel and pay, otherwise they change and refund.
     */
    public interface OrderActionListener {
        void onPayClick();
        void onCancelClick();

        void onChangeClick();
        void onRefundClick();
    }

    private TextView
            ticketQrHint,
            startCity,
            endCity,
            passengerName,
            passengerId,
            sendTime,
            seatNumber,
            stationName,
            ticketType,
            checkState,
            ticketChangeText,
            checkPort,
            checkPortText,
            optCancelOrPay,
            optRefundOrChange,
            orderIdText,
            orderDate,
            shiftNumber,
            mapButton;

    private ImageView qrCodeImage;

    /**
     * True while the order is unpaid, so the left button cancels and the right one pays. It starts
     * true and stays true unless updateButtonColors clears it.
     */
    private boolean payMode = true;

    /**
     * Lets the left button request a ticket change when not in pay mode. It is set from the order
     * state or from the passenger's allow-change flag.
     */
    private boolean changeEnabled = false;

    /**
     * Lets the right button request a refund when not in pay mode. It is set from the order state
     * or from the passenger's allow-refund flag.
     */
    private boolean refundEnabled = false;

    private Bitmap qrBitmap;

    private ContactInfo contactInfo;

    private OrderInfoResponseBean orderInfo;

    /**
     * Static, so every instance shares the last listener passed to setActionListener. onClick
     * calls it directly, so it has to be set before a button is tapped.
     */
    public static OrderActionListener actionListener;

    private TextView infoText;


    /**
     * Looks up every view in the inflated layout and attaches the map and info click handlers. It
     * reads contactInfo, so onCreate must already have restored the arguments.
     */
    private void initViews(View v) {
        ticketQrHint = (TextView) v.findViewById(R.id.f_order_detail_ticket_qr);
        startCity = (TextView) v.findViewById(R.id.f_order_detail_start_city);
        endCity = (TextView) v.findViewById(R.id.f_order_detail_end_city);
        passengerName = (TextView) v.findViewById(R.id.f_order_detail_p_name);
        passengerId = (TextView) v.findViewById(R.id.f_order_detail_p_id);
        sendTime = (TextView) v.findViewById(R.id.f_order_detail_p_send_time);
        seatNumber = (TextView) v.findViewById(R.id.f_order_detail_seat_number);
        stationName = (TextView) v.findViewById(R.id.f_order_detail_station_name);
        ticketType = (TextView) v.findViewById(R.id.f_order_detail_ticket_type);
        infoText= (TextView) v.findViewById(R.id.f_order_detail_info);
        checkState = (TextView) v.findViewById(R.id.f_order_detail_ticket_checkstate);
        optCancelOrPay = (TextView) v.findViewById(R.id.f_order_detail_opt_cancel_or_pay);
        optRefundOrChange = (TextView) v.findViewById(R.id.f_order_detail_opt_refund_or_change);
        checkPort = (TextView) v.findViewById(R.id.f_order_detail_check_port);

        qrCodeImage = (ImageView) v.findViewById(R.id.f_order_detail_ticket_qr_code);
        ticketChangeText = (TextView) v.findViewById(R.id.f_order_detail_ticket_change);

        infoText= (TextView) v.findViewById(R.id.f_order_detail_info);
        orderIdText = (TextView) v.findViewById(R.id.f_order_detail_order_id);
        orderDate = (TextView) v.findViewById(R.id.f_order_detail_order_date);
        mapButton = (TextView) v.findViewById(R.id.f_order_detail_map);
        shiftNumber = (TextView) v.findViewById(R.id.f_order_detail_shift_number);

        checkPortText= (TextView) v.findViewById(R.id.f_order_detail_check_port_text);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WayMapActivity.class);

                // Builds a BusShiftInfo from the order so the map screen gets it as one extra. Its
                // city and station are the departure ones; the destination travels in the separate
                // endCityName extra.
                BusShiftInfo busShiftInfo =new BusShiftInfo();
                busShiftInfo.setKilometer(orderInfo.getKilometer());
                busShiftInfo.setStationLat(orderInfo.getStationLat());
                busShiftInfo.setStationLon(orderInfo.getStationLon());
                busShiftInfo.setPortList(orderInfo.getPortList());
                busShiftInfo.setStationTel(orderInfo.getStationTel());
                busShiftInfo.setStationAddr(orderInfo.getStationAddr());
                busShiftInfo.setExpectArriveTime(orderInfo.getExpectArriveTime());
                busShiftInfo.setCityName(orderInfo.getSendCityName());
                busShiftInfo.setIsExpressway(orderInfo.getIsExpressway());
                busShiftInfo.setStationName(orderInfo.getSendStationName());

                busShiftInfo.setCompanyName(orderInfo.getCompanyName());
                busShiftInfo.setRunTime(orderInfo.getRunTime());
                intent.putExtra("busShiftInfo",busShiftInfo);
                intent.putExtra("endCityName",orderInfo.getEndPortName());
                startActivity(intent);
            }
        });


        // The info link is hidden only when the passenger has no insurance id. INVISIBLE rather
        // than GONE keeps its space in the layout.
        if(StringUtils.isEmpty(contactInfo.getInsurId())){
            infoText.setVisibility(View.INVISIBLE);
        }

        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailDialog orderDetailDialog=new OrderDetailDialog(getActivity(), R.style.DialogStyle,contactInfo,orderInfo);
                orderDetailDialog.show();
            }
        });
    }

    /**
     * Fills the fields that do not depend on ticket state. The certificate number is masked before
     * display, and OrderTextUtils composes the order id text from both the order id and the
     * sub-order id.
     */
    private void showOrderInfo() {
        startCity.setText(orderInfo.getSendCityName());
        endCity.setText(orderInfo.getEndPortName());
        passengerName.setText(contactInfo.getTckName());
        passengerId.setText(StringUtils.maskCertNo(contactInfo.getCertNO()));
        sendTime.setText(orderInfo.getSendTime());
        stationName.setText(orderInfo.getSendStationName());
        ticketType.setText(contactInfo.getTckType());

        OrderTextUtils.setOrderIdText(getActivity(), orderInfo.getOrderId(), orderInfo.getSubOrderId(), orderIdText);
        orderDate.setText(StringUtils.formatDate(orderInfo.getSendDate()));
        // Appends the trip suffix, so a shift number such as K12 shows as K12次.
        shiftNumber.setText(orderInfo.getShiftNum() + "次");
    }

    /**
     * Both buttons route to this fragment's onClick, which tells them apart by view id.
     */
    private void bindListeners() {
        optCancelOrPay.setOnClickListener(this);
        optRefundOrChange.setOnClickListener(this);
    }

    /**
     * 创建Fragment，传入详细信息
     */
    public static OrderDetailFragment newInstance(int position, ContactInfo info, OrderInfoResponseBean orderInfo) {
        // These keys must match the ones onCreate reads, and both objects must be Serializable to
        // go into the Bundle.
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", info);
        args.putSerializable("orderInfo", orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the button labels, colours and the three mode flags from the order and passenger
     * states. Order state 0 means pay mode, and P2 enables both change and refund. Under state 4
     * the passenger's status decides: 1 and 2 disable both buttons, and 3 follows the allow flags.
     * Any other order state follows the allow flags. For example, orderStateNew 4, statusNew 3,
     * isAllowChange 1 and isAllowRefund 0 give a coloured change button and a gray, inactive
     * refund button.
     */
    private void updateButtonColors() {
        if("0".equals(orderInfo.getOrderStateNew())){
            payMode = true;
            setOptButtonText(true);
        }else{
            if("P2".equals(orderInfo.getOrderState())){
                payMode = false;
                changeEnabled = true;
                refundEnabled = true;
                setOptButtonText(false);
                optCancelOrPay.setTextColor(getResources().getColor(R.color.black));
                optRefundOrChange.setTextColor(getResources().getColor(R.color.black));
            }else {
                // Under state 4, a statusNew other than 1, 2 or 3 matches no branch, so payMode
                // keeps its initial true and the labels stay as inflated.
                if ("4".equals(orderInfo.getOrderStateNew())) {
                    if ("1".equals(contactInfo.getStatusNew())) {//退票
                        payMode = false;
                        changeEnabled = false;
                        refundEnabled = false;
                        setOptButtonText(false);
                        optCancelOrPay.setTextColor(getResources().getColor(R.color.gray));
                        optRefundOrChange.setTextColor(getResources().getColor(R.color.gray));
                    } else if ("2".equals(contactInfo.getStatusNew())) {
                        payMode = false;
                        changeEnabled = false;
                        refundEnabled = false;
                        setOptButtonText(false);
                        // Besides graying the left button, this stops it taking taps at all. In
                        // the other gray states the tap still reaches onClick, which does nothing
                        // because both flags are false.
                        optCancelOrPay.setClickable(false); //不允许点击取消
                        optCancelOrPay.setTextColor(getResources().getColor(R.color.gray));
                        optRefundOrChange.setTextColor(getResources().getColor(R.color.gray));

                    } else if ("3".equals(contactInfo.getStatusNew())) {
                        payMode = false;
                        setOptButtonText(false);
                        // Only the exact string 1 enables an action; any other value disables it
                        // and grays the button.
                        if (contactInfo.getIsAllowChange().equals("1")) {
                            changeEnabled = true;
                            optCancelOrPay.setTextColor(getResources().getColor(R.color.bus_shift_price_color));
                        } else {
                            changeEnabled = false;
                            optCancelOrPay.setTextColor(getResources().getColor(R.color.gray));
                        }
                        if (contactInfo.getIsAllowRefund().equals("1")) {
                            refundEnabled = true;
                            optRefundOrChange.setTextColor(getResources().getColor(R.color.price_color));
                        } else {
                            refundEnabled = false;
                            optRefundOrChange.setTextColor(getResources().getColor(R.color.gray));
                        }

                    }
                } else {
                    payMode = false;
                    setOptButtonText(false);
                    if (contactInfo.getIsAllowChange().equals("1")) {
                        changeEnabled = true;
                        optCancelOrPay.setTextColor(getResources().getColor(R.color.bus_shift_price_color));
                    } else {
                        changeEnabled = false;
                        optCancelOrPay.setTextColor(getResources().getColor(R.color.gray));
                    }

                    if (!contactInfo.getIsAllowRefund().equals("1")) {
                        refundEnabled = false;
                        optRefundOrChange.setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        refundEnabled = true;
                        optRefundOrChange.setTextColor(getResources().getColor(R.color.price_color));
                    }

                }
            }
        }
    }

    public static void setActionListener(OrderActionListener listener) {
        OrderDetailFragment.actionListener = listener;
    }

    /**
     * The parameter shadows the field, so this method only changes the labels; callers set payMode
     * themselves.
     */
    private void setOptButtonText(boolean payMode) {
        if(payMode){
            optCancelOrPay.setText("取消");
            optRefundOrChange.setText("支付");
        } else {
            optCancelOrPay.setText("改签");
            optRefundOrChange.setText("退票");
        }
    }

    /**
     * Renders seat, gate, check-state text and the QR code from the passenger's states.
     * orderStateNew values 0 to 4 are tested first. The orderStatus P-codes are reached only when
     * orderStateNew matches none of them, except P1, which shares the unpaid branch.
     */
    private void updateTicketStatus() {

        // With neither state known, nothing is rendered and the views keep their inflated content.
        if (StringUtils.isEmpty(contactInfo.orderStateNew) && StringUtils.isEmpty(contactInfo.orderStatus)) {
            return;
        }
        if("0".equals(contactInfo.orderStateNew) || "P1".equals(contactInfo.orderStatus)){ //未支付
            seatNumber.setText("");
            checkPort.setText("");

            checkState.setText("无电子票");
        } else if("1".equals(contactInfo.orderStateNew)){//购票中
            seatNumber.setText("");
            checkPort.setText("");
            checkState.setText("正在出票...");
        } else if ("2".equals(contactInfo.orderStateNew)) {  //购票失败,正在退款中
            checkState.setText("出票失败(正在退款...)");
            seatNumber.setText("");
            checkPort.setText("");
            return;

        } else if ("3".equals(contactInfo.orderStateNew)) {
            checkState.setText("出票失败(退款成功)");
            seatNumber.setText("");
            checkPort.setText("");
            return;
        }else if("4".equals(contactInfo.orderStateNew)) {    //出票成功，正常状态
            if (StringUtils.isEmpty(contactInfo.getSeatNO())) {
               seatNumber.setText("");
            } else {
               seatNumber.setText(contactInfo.getSeatNO());
            }



            // The gate label becomes visible only when there is a gate to show next to it.
            if (StringUtils.isEmpty(contactInfo.getCheckPort())) {
                checkPort.setText("");
            } else {
               checkPort.setText(contactInfo.getCheckPort());
               checkPortText.setVisibility(View.VISIBLE);
            }
            if ("1".equals(contactInfo.getStatusNew())) {   //已退票
                checkState.setText("已退票");
            } else {

                // set only when the QR code was drawn without error
                boolean qrShown = false;
                if(!StringUtils.isEmpty(contactInfo.getQrCode())){     //出票成功显示二维码
                    // The QR image takes the place of the check-state text; that text is shown
                    // again below if drawing fails.
                    checkState.setVisibility(View.GONE);  //隐藏
                    ticketQrHint.setText("点击放大扫码，进站更快捷");
                    try {
                        // The code is drawn 100 px narrower than the screen and 110 dp high, so a
                        // 1080 px wide screen gives a 980 px wide bitmap. Any exception skips the
                        // rest of this block and leaves qrShown false.
                        qrBitmap = QrCodeUtils.createCodeBitmap(getActivity(), contactInfo.getQrCode() , ContactSeatRegistry.screenWidth - 100, AppUtil.dip2px(getActivity(),110), false);

                        qrCodeImage.setImageBitmap(qrBitmap);

                        qrCodeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the raw code string, not qrBitmap, to the enlarge dialog.
                                DialogUtils.showQrCodeDialog(getActivity(), contactInfo.getQrCode(), true);
                            }
                        });

                        if("2".equals(contactInfo.getStatusNew())){  //已改签
                            ticketChangeText.setText("已改签："
                                    + contactInfo.getOrderChangeTicket().getSendDate() + " "
                                    + contactInfo.getOrderChangeTicket().getSendTime() + " "
                                    + contactInfo.getOrderChangeTicket().getShiftNumber() + "次");

                        }


                        qrShown = true;
                    } catch (Exception e) {
                    }
                }
                // Reached when there is no code or drawing threw. The check-state view is made
                // visible again with the no e-ticket text.
                if (!qrShown) {
                    checkState.setVisibility(View.VISIBLE);
                    checkState.setText("无电子票");
                }
            }

           // Runs after the QR step, so a changed ticket always ends with the changed label and
           // the change line, even if the QR block set the line already. When the QR was shown,
           // checkState stays hidden and only the change line is visible.
           if("2".equals(contactInfo.getStatusNew())){  //已改签
               checkState.setText("已改签");
               ticketChangeText.setText("已改签："
                       + contactInfo.getOrderChangeTicket().getSendDate() + " "
                       + contactInfo.getOrderChangeTicket().getSendTime() + " "
                       + contactInfo.getOrderChangeTicket().getShiftNumber() + "次");

          }
            return;
        } else if ("P2".equals(contactInfo.orderStatus)) {
            checkState.setText("等待出票");
        } else if ("P3".equals(contactInfo.orderStatus)) {
            checkState.setText("无电子票");
        } else if ("P4".equals(contactInfo.orderStatus)) {
            checkState.setText("已退款");
        } else if ("P5".equals(contactInfo.orderStatus)) {
            checkState.setText("出票失败(正在退款...)");
        } else if ("P8".equals(contactInfo.orderStatus)) {
            checkState.setText("出票失败(已退款)");
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons change meaning with payMode. Outside pay mode a tap does nothing unless the
        // matching enabled flag is true.
        switch (v.getId()) {
            case R.id.f_order_detail_opt_cancel_or_pay:
                if(payMode) {
                    actionListener.onCancelClick();
                } else if(changeEnabled) {
                    actionListener.onChangeClick();
                }
                break;
            case R.id.f_order_detail_opt_refund_or_change:
                if(payMode) {
                    actionListener.onPayClick();
                } else if(refundEnabled) {
                    actionListener.onRefundClick();
                }
        }
    }


    /**
     * Restores the passenger and order packed by newInstance. Every other method reads these two
     * fields, so they must be set before onViewCreated runs.
     */
    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Bundle args = getArguments();
        contactInfo = (ContactInfo) args.getSerializable("info");
        orderInfo = (OrderInfoResponseBean) args.getSerializable("orderInfo");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so it is not attached here; the fragment manager adds the
        // returned view.
        View v = inflater.inflate(R.layout.fragment_order_detail, null);
        return v;
    }

    /**
     * The order matters: views must be bound before any text is set, and updateButtonColors runs
     * last so its labels and colours are the final state of the two buttons.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        showOrderInfo();
        bindListeners();
        updateTicketStatus();
        updateButtonColors();
    }
}
