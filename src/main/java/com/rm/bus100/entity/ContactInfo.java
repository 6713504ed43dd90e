/*
 * Serializable record of one passenger. It is built from a saved rider through the FriendInfo
 * constructor, copied from another passenger, or filled field by field from order data. Private
 * fields go through getters and setters, while the flags that screens write directly are public.
 * The boolean helpers turn the server's "1" strings into booleans, and isSameCertNO matches a
 * passenger by certificate.
 */
package com.rm.bus100.entity;

/**
 * 乘车人 (a passenger) on an order being filled in or on an order read back from the server. The
 * order-form fields are sent as the "passenger" JSON of a new order. equals is identity: screens
 * find a passenger again by the object they hold.
 */
public class ContactInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Contact id. The same value becomes FriendInfo.mfId and serves as the key into
	 * ContactSeatRegistry.priceIndexMap.
	 */
	private String id;
	private String tckName;
	private String tckMobile;
	private String certType;
	private String certNO;
	private String tckType;
	private String price;
	private String discountPrice; // price of the chosen ticket type, in fen
	private String discount;
	private String seatStr; // seats on sale, as the shift gives them
	private String seatNO;
	private String chargeFee;
	private String insurFee;
	private String insurCode;
	private String insurSerialNum;
	private String insurId;
	private String tckPassword;
	private String qrCode;
	private String checkPort;
	private String statusNew; // "0" unpaid, "3" issued, "1" refunded, "2" changed
	private String isAllowChange; // "1" when this ticket may be changed
	private String isAllowRefund; // "1" when this ticket may be refunded
	private boolean checkbox; // insurance chosen
	/**
	 * Null unless the ticket was changed. The copy constructor passes it by reference, so both
	 * copies share one OrderChangeTicketInfo.
	 */
	private OrderChangeTicketInfo orderChangeTicket;
	public String insurStatus; // "1" insured, "0" not
	public boolean isSendMsg; // send the ticket SMS to tckMobile
	/**
	 * Nation code, carried to and from FriendInfo.mNation.
	 */
	public String nation;
	/** Set by the order screen for its fragments: the page it was opened from, and the order states. */
	public String from;
	public String orderStatus;
	public String orderStateNew;

	public ContactInfo() {
	}

	/**
	 * Copies field by field, so a new field must be added here too or copies silently drop it. The
	 * result is a new identity, so it is not equal to other even though every value matches.
	 */
	public ContactInfo(ContactInfo other) {
		this.id = other.id;
		this.tckName = other.tckName;
		this.tckMobile = other.tckMobile;
		this.certType = other.certType;
		this.certNO = other.certNO;
		this.tckType = other.tckType;
		this.price = other.price;
		this.discountPrice = other.discountPrice;
		this.discount = other.discount;
		this.seatStr = other.seatStr;
		this.seatNO = other.seatNO;
		this.chargeFee = other.chargeFee;
		this.insurFee = other.insurFee;
		this.insurCode = other.insurCode;
		this.insurSerialNum = other.insurSerialNum;
		this.insurId = other.insurId;
		this.tckPassword = other.tckPassword;
		this.qrCode = other.qrCode;
		this.checkPort = other.checkPort;
		this.statusNew = other.statusNew;
		this.isAllowChange = other.isAllowChange;
		this.isAllowRefund = other.isAllowRefund;
		this.checkbox = other.checkbox;
		this.orderChangeTicket = other.orderChangeTicket;
		this.insurStatus = other.insurStatus;
		this.isSendMsg = other.isSendMsg;
		this.nation = other.nation;
		this.from = other.from;
		this.orderStatus = other.orderStatus;
		this.orderStateNew = other.orderStateNew;
	}

	/**
	 * Takes only the id, name, mobile, certificate and nation of a saved rider. Ticket, price,
	 * seat and status fields stay null, and checkbox and isSendMsg stay false. A null friendInfo
	 * throws NullPointerException.
	 */
	public ContactInfo(FriendInfo friendInfo) {
		this.id = friendInfo.getMfId();
		this.tckName = friendInfo.getMfName();
		this.tckMobile = friendInfo.getMfMobile();
		this.certType = friendInfo.getMfCertType();
		this.certNO = friendInfo.getMfCertNo();
		this.nation = friendInfo.mNation;
	}

	/**
	 * True when this passenger holds the certificate certNo of type certType (the number is compared
	 * ignoring case, for the X of an ID card).
	 */
	public boolean isSameCertNO(String certNo, String certType) {
		// Returns false when this passenger's number or type is null, and when certNo is null,
		// since equalsIgnoreCase(null) is false. Example: a stored number "123X" with type "1"
		// matches ("123x", "1") but not ("123x", "2"), because the type must match exactly.
		return this.certNO != null && this.certNO.equalsIgnoreCase(certNo) && this.certType != null
				&& this.certType.equals(certType);
	}

	public boolean isAllowChange() {
		// Only the exact string "1" counts; null, "" and "0" all give false.
		return "1".equals(isAllowChange);
	}

	/**
	 * Same rule as isAllowChange: only "1" gives true.
	 */
	public boolean isAllowRefund() {
		return "1".equals(isAllowRefund);
	}

	public boolean isCheckbox() {
		return checkbox;
	}

	/**
	 * Not tied to insurStatus; setting one never changes the other.
	 */
	public void setCheckbox(boolean checkbox) {
		this.checkbox = checkbox;
	}

	/** Same flag as the public insurStatus read back from an order. */
	public void setInsureStatus(String insureStatus) {
		this.insurStatus = insureStatus;
	}

	public OrderChangeTicketInfo getOrderChangeTicket() {
		return orderChangeTicket;
	}

	public String getId() {
		return id;
	}

	public String getTckName() {
		return tckName;
	}

	public String getTckMobile() {
		return tckMobile;
	}

	public String getCertType() {
		return certType;
	}

	public String getCertNO() {
		return certNO;
	}

	public String getTckType() {
		return tckType;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getSeatNO() {
		return seatNO;
	}

	public String getChargeFee() {
		return chargeFee;
	}

	public String getInsurFee() {
		return insurFee;
	}

	public String getInsurId() {
		return insurId;
	}

	public String getTckPassword() {
		return tckPassword;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getCheckPort() {
		return checkPort;
	}

	public String getStatusNew() {
		return statusNew;
	}

	/**
	 * Raw server string; isAllowChange() is its boolean form.
	 */
	public String getIsAllowChange() {
		return isAllowChange;
	}

	public String getIsAllowRefund() {
		return isAllowRefund;
	}

	public void setTckName(String tckName) {
		this.tckName = tckName;
	}

	public void setTckMobile(String tckMobile) {
		this.tckMobile = tckMobile;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public void setCertNO(String certNO) {
		this.certNO = certNO;
	}

	public void setTckType(String tckType) {
		this.tckType = tckType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setSeatStr(String seatStr) {
		this.seatStr = seatStr;
	}

	public void setSeatNO(String seatNO) {
		this.seatNO = seatNO;
	}

	public void setChargeFee(String chargeFee) {
		this.chargeFee = chargeFee;
	}

	public void setInsurFee(String insurFee) {
		this.insurFee = insurFee;
	}

	public void setInsurId(String insurId) {
		this.insurId = insurId;
	}

	public void setInsurCode(String insurCode) {
		this.insurCode = insurCode;
	}

	public void setInsurSerialNum(String insurSerialNum) {
		this.insurSerialNum = insurSerialNum;
	}

	public void setTckPassword(String tckPassword) {
		this.tckPassword = tckPassword;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setStatusNew(String statusNew) {
		this.statusNew = statusNew;
	}

	public void setIsAllowChange(String isAllowChange) {
		this.isAllowChange = isAllowChange;
	}

	public void setIsAllowRefund(String isAllowRefund) {
		this.isAllowRefund = isAllowRefund;
	}

	public void setOrderChangeTicket(OrderChangeTicketInfo orderChangeTicket) {
		this.orderChangeTicket = orderChangeTicket;
	}
}
