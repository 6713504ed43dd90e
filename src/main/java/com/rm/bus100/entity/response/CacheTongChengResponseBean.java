/*
 * Response with no fields of its own beyond the base status and error.
 */
package com.rm.bus100.entity.response;

public class CacheTongChengResponseBean extends BaseResponseBean {
}
