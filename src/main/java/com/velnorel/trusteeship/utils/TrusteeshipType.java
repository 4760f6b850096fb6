package com.velnorel.trusteeship.utils;

/**
 * Description: 托管的三个主要入口(待预约, 预约中, 托管中), 用于控制托管(馆典, 馆内)该显示什么
 */
public interface TrusteeshipType {

    /**
     * Values 0 to 2 are the three entry states, and 3 marks search.
     */
    int TYPE_MAKE_AN_APPOINTMENT = 0; // 显示可以预约
    int TYPE_MAKING_AN_APPOINTMENT = 1; // 显示预约中
    int TYPE_TRUSTEESHIP = 2; // 显示托管中
	
	int TYPE_SEARCH = 3; // 搜索相关

}
