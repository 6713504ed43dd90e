/*
 * Plain holder of a code and a name, with public fields read and written directly.
 */
package com.zalbetix.entity.response;

import com.zalbetix.entity.CommonEntity;

/**
 * 
 * 民族支持
 *
 */
public class NationSupportEntity extends CommonEntity {
	public String code;
	public String name;
}
