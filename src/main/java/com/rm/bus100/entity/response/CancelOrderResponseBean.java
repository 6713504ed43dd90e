package com.rm.bus100.entity.response;

/**
 * Plain ok/error answer (cancel order, add rider).
 */
public class CancelOrderResponseBean extends BaseResponseBean {
}
