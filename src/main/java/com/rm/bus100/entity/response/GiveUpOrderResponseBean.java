/*
 * Response with no fields beyond the base status and error.
 */
package com.rm.bus100.entity.response;

public class GiveUpOrderResponseBean extends BaseResponseBean {
}
