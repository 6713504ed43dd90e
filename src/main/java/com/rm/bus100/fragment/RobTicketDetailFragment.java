/*
 * Shows one passenger's ticket as a card: name, masked phone and certificate, ticket type, an
 * optional price, seat and gate. The lower part shows either a QR code with its characters spaced
 * out or a no-ticket panel with a status line. newInstance stores the position and ContactInfo in
 * the arguments, and onCreate reads them back. onViewCreated binds the views, then fillData picks
 * which containers are visible from orderStateNew and statusNew. The root view is cached across
 * view recreation and detached from any previous parent before it is returned.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderChangeTicketInfo;
import com.rm.bus100.utils.AppUtil;
import com.rm.bus100.utils.MoneyUtil;
import com.rm.bus100.utils.QrCodeUtils;
import com.rm.bus100.utils.StringUtils;

public class RobTicketDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String KEY_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";
    public static final String KEY_MID = "BUNDLE_MID";

    private View rootView;

    private ViewGroup hasBarContainer, noBarContainer, changeLayout;

    private TextView
            seat,
            phoneNumber,
            passengerName,
            idCard,
            barContent,
            money,
            changeText,
            ticketType,
            ticketingText,
            notBarTip,
            barStatus,
            ticketGate;


    private ImageView
            barCodeImage,
            closeButton;


    /**
     * Stays -1 until onCreate copies the position from the arguments; Bundle.getInt yields 0 if
     * the key is absent.
     */
    private int position = -1;

    private ViewGroup noBarView;

    private Bitmap barCodeBitmap;

    private ContactInfo contactInfo;


    /**
     * Always fills the passenger fields and the price first, then returns early if orderStateNew
     * is empty. States 0, 1, 2 and 4 each set their own mix of containers and texts. Any other
     * value leaves the layout as inflated, apart from the passenger fields.
     */
    private void fillData(){
        passengerName.setText(contactInfo.getTckName());
        phoneNumber.setText(StringUtils.hideMobile(contactInfo.getTckMobile()));
        idCard.setText(StringUtils.maskCertNo(contactInfo.getCertNO()));
        ticketType.setText(contactInfo.getTckType());

        String unitPrice = getString(R.string.fmt_price);
        // The price is shown only when the from field equals VALUE_FROM_TRAVEL. A changed ticket
        // later replaces it with the change ticket's price.
        if("VALUE_FROM_TRAVEL".equals(contactInfo.from)){
            money.setVisibility(View.VISIBLE);
            money.setText(String.format(unitPrice, MoneyUtil.formatPrice(contactInfo.getPrice())));
        } else {
            money.setVisibility(View.GONE);
        }

        // Hidden up front; only the failed-ticketing state shows it.
        closeButton.setVisibility(View.GONE);

        if (StringUtils.isEmpty(contactInfo.orderStateNew)) {
            return;
        }

        String noneText = "无";


        if("0".equals(contactInfo.orderStateNew)){  //未支付
            hasBarContainer.setVisibility(View.GONE);
            noBarContainer.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(contactInfo.getSeatNO())) {
                seat.setText(noneText);
            } else {
                seat.setText(contactInfo.getSeatNO());
            }
            if (!StringUtils.isEmpty(contactInfo.getCheckPort())) {
                ticketGate.setText(contactInfo.getCheckPort());
                // With a gate present this returns before the fallback below, which would
                // otherwise overwrite it with the none text.
                return;
            }
            ticketGate.setText(noneText);
        } else if("1".equals(contactInfo.orderStateNew)){  //正在出票
            hasBarContainer.setVisibility(View.GONE);
            noBarContainer.setVisibility(View.VISIBLE);
            noBarView.setVisibility(View.GONE);
            notBarTip.setVisibility(View.GONE);
            ticketingText.setVisibility(View.VISIBLE);
            seat.setText(noneText);
            ticketGate.setText(noneText);
        } else if ("2".equals(contactInfo.orderStateNew)) {   //出票失败
            barStatus.setText("出票失败");
            closeButton.setVisibility(View.VISIBLE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            ticketingText.setVisibility(View.GONE);

            notBarTip.setVisibility(View.VISIBLE);
            seat.setText(noneText);
            ticketGate.setText(noneText);
        }  else if("4".equals(contactInfo.orderStateNew)){

                closeButton.setVisibility(View.GONE);

                if (StringUtils.isEmpty(contactInfo.getSeatNO())) {
                    // An issued ticket without a seat number shows 随机 instead of the none text
                    // used in the other states.
                    seat.setText("随机");
                } else {
                    seat.setText(contactInfo.getSeatNO());
                }

                if (StringUtils.isEmpty(contactInfo.getCheckPort())) {
                    ticketGate.setText(noneText);
                } else {
                    ticketGate.setText(contactInfo.getCheckPort());
                }
                if("1".equals(contactInfo.getStatusNew())){

                    barStatus.setText("已退票");
                } else {
                    if ("2".equals(contactInfo.getStatusNew())) {
                        // For a changed ticket, the change line shows the new ticket's date, time
                        // and shift number, and the price below switches to that ticket's price.
                        changeLayout.setVisibility(View.VISIBLE);

                        OrderChangeTicketInfo oInfo = contactInfo.getOrderChangeTicket();

                        StringBuilder builder = new StringBuilder("已改签：    ");
                        builder.append(oInfo.getSendDate() + "   ");
                        builder.append(oInfo.getSendTime() + "   ");
                        builder.append(oInfo.getShiftNumber() + "次");

                        changeText.setText(builder);


                        if ("VALUE_FROM_TRAVEL".equals(contactInfo.from)) {
                            money.setVisibility(View.VISIBLE);
                            money.setText(String.format(unitPrice, MoneyUtil.formatPrice(oInfo.getPrice())));
                        } else {
                            money.setVisibility(View.GONE);
                        }


                    } else {
                        changeLayout.setVisibility(View.GONE);
                    }

                    // With no code the status reads no e-ticket, and control falls through to the
                    // shared no-bar layout at the end.
                    if (StringUtils.isEmpty(contactInfo.getQrCode())) {
                        barStatus.setText("无电子票");
                    } else {
                        noBarContainer.setVisibility(View.GONE);
                        hasBarContainer.setVisibility(View.VISIBLE);
                        try {
                            StringBuffer buffer = new StringBuffer();
                            // Splitting on the empty pattern breaks the code into single
                            // characters, so each character is printed after a space.
                            String[] qrCodes = contactInfo.getQrCode().split("");
                            for (int i = 0; i < qrCodes.length; i++) {
                                buffer.append(" " + qrCodes[i]);
                            }
                            barContent.setText(buffer);

                            // Drawn at 400 by 200 dp, converted to pixels for this screen.
                            barCodeBitmap = QrCodeUtils.createCodeBitmap(getActivity(),

                                    contactInfo.getQrCode(), AppUtil.dip2px(getActivity(), 400), AppUtil.dip2px(getActivity(), 200), false);
                            barCodeImage.setImageBitmap(barCodeBitmap);
                            // Success returns here so the no-bar reset below does not hide the
                            // code. A failure falls through to the no e-ticket text and that
                            // reset.
                            return;
                        } catch (Exception ex) {
                        }
                        barStatus.setText("无电子票");
                    }
                }
                // Shared ending for refunded tickets, tickets without a code and codes that failed
                // to draw. It shows the no-bar panel with only its status line.
                closeButton.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTip.setVisibility(View.GONE);
                ticketingText.setVisibility(View.GONE);
            }


    }

    private void setupListeners() {

    }

    /**
     * Reads from the cached rootView rather than from a view argument; the two are the same object
     * because onCreateView returns rootView.
     */
    private void bindViews() {

        barCodeImage = (ImageView) rootView.findViewById(R.id.iv_bar);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        ticketingText = (TextView) rootView.findViewById(R.id.tv_ticketing);
        barStatus = (TextView) rootView.findViewById(R.id.tv_bar_status);
        ticketGate = (TextView) rootView.findViewById(R.id.tv_ticket_gate);
        notBarTip = (TextView) rootView.findViewById(R.id.tv_not_bar_tip);
        seat = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketType = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        phoneNumber = (TextView) rootView.findViewById(R.id.tv_phone_number);
        barContent = (TextView) rootView.findViewById(R.id.tv_bar_content);
        passengerName = (TextView) rootView.findViewById(R.id.tv_name);
        money = (TextView) rootView.findViewById(R.id.tv_money);
        changeText = (TextView) rootView.findViewById(R.id.tv_change);
        idCard = (TextView) rootView.findViewById(R.id.tv_idCard);

        changeLayout = (ViewGroup) rootView.findViewById(R.id.rl_change);
        noBarView= (ViewGroup) rootView.findViewById(R.id.ll_no_bar_view);
        noBarContainer= (ViewGroup) rootView.findViewById(R.id.rl_no_bar_contianer);
        hasBarContainer=(ViewGroup) rootView.findViewById(R.id.ll_has_bar_contianer);


    }


    /**
     * These keys must match the ones onCreate reads, and ContactInfo must be Serializable to go
     * into the Bundle.
     */
    public static RobTicketDetailFragment newInstance(int position, ContactInfo info) {
        RobTicketDetailFragment fragment = new RobTicketDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        Bundle args = getArguments();

        position = args.getInt("position");
        contactInfo = (ContactInfo) args.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



            // Inflated only once per fragment instance. Later calls reuse the same tree, and
            // bindViews looks the views up in it again.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_orderdetail, null);
            }
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A cached view may still belong to the container from an earlier attach. Removing it
            // first avoids adding a child that already has a parent, which ViewGroup rejects.
            if (parent != null) {
                parent.removeView(rootView);
            }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * fillData writes to the bound views, so bindViews must run before it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        fillData();
        setupListeners();
    }
}
