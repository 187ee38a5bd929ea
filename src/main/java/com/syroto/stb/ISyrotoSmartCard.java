package com.syroto.stb;

/**
 * 智能卡接口（JS对象CA）
 */
public interface ISyrotoSmartCard {
}
