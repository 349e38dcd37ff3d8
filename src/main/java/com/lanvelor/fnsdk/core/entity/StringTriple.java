/*
 * Groups three public strings, each initialized to empty rather than null.
 */
package com.lanvelor.fnsdk.core.entity;

public class StringTriple {

	/**
	 * 第一个字段
	 */
	public String first;
	/**
	 * 第二个字段
	 */
	public String second;
	/**
	 * 第三个字段
	 */
	public String third;
	
	{
		first = "";
		second = "";
		third = "";
	}
}
