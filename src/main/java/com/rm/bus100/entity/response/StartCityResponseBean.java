package com.rm.bus100.entity.response;

public class StartCityResponseBean extends BaseResponseBean {
}
