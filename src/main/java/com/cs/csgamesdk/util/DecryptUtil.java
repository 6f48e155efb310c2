package com.cs.csgamesdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 解码 assets/sdk.properties 中的值 (APPGAME_ADID, TT_APPNAME).
 * 打包游戏时这些值以 Base64 (UTF-8) 写入, 这是该配置文件自身的格式.
 */
public class DecryptUtil {

	public static String decrypt(String value) {
		return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
