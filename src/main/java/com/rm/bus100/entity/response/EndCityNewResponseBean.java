package com.rm.bus100.entity.response;

public class EndCityNewResponseBean extends BaseResponseBean {
}
