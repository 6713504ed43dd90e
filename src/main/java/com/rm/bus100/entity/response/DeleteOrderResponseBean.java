package com.rm.bus100.entity.response;

/**
 * Plain ok/error answer (delete order, change password, save user info, send verify code).
 */
public class DeleteOrderResponseBean extends BaseResponseBean {
}
