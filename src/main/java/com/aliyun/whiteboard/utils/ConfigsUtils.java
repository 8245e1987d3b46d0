package com.aliyun.whiteboard.utils;

public class ConfigsUtils {

    //TODO 需根据实际的 url 进行替换
    public final static String URL_BOARD_PRE = "https://pre.board-docs.example/open/core/api/v1/docs/wb-sdk/0.0.16/index.html";
    //TODO 需根据实际的 url 进行替换
    public final static String URL_BOARD = "https://board-docs.example/open/core/api/v1/docs/wb-sdk/0.0.16/index.html";
    //TODO 需根据实际的期望进行替换
    private final static String PRE_VERSION = "0.0.992";
    //TODO 需根据实际的期望进行替换
    public final static String VERSION = "0.0.13";
}
