/*
 * Stand-in for the ShareSDK sign-in and share service (not rebuilt here).
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
