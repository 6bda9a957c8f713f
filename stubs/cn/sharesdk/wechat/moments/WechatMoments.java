/*
 * Stand-in for the ShareSDK sign-in and share service (not rebuilt here): WeChat Moments.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
