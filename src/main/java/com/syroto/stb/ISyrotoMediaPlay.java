package com.syroto.stb;

/**
 * 媒体播放接口（JS对象MediaPlayer）
 */
public interface ISyrotoMediaPlay {
}
