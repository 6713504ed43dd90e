package com.rm.bus100.entity.response;

/**
 * Plain ok/error answer to a ticket change.
 */
public class ChangeTicketResponseBean extends BaseResponseBean {
}
