package com.rm.bus100.entity.response;

public class OrderListResponseBean extends BaseResponseBean {
}
