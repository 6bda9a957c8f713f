/*
 * Stand-in for the ShareSDK sign-in and share service (not rebuilt here): WeChat friends.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
