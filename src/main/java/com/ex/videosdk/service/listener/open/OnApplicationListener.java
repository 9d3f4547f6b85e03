package com.ex.videosdk.service.listener.open;

/** 宿主 Application 监听（sdk 内无调用，仅保存）。 */
public interface OnApplicationListener {
}
