/*
 * Connects the Egret game's JavaScript layer to Android SDKs by registering named callbacks on
 * MainActivity.instance.nativeAndroid and sending replies back through the same player.
 * registerBridge binds each FuncName constant's name to a handler. Each handler takes the incoming
 * JSON string and calls one of ShareSDK for WeChat login and logout, Utils, OpenInstall, the ad
 * helpers, okdownload, JPush or JuLiang. Where a handler replies, it does so through nativeToJs
 * under its own function name, with either data or a numeric ErrCode in "code".
 * MainActivity.instance and its nativeAndroid must exist before registerBridge or nativeToJs is
 * called.
 */
package com.zalrolia.gdds.tools;

import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.JsonObject;
import com.zalrolia.gdds.MainActivity;
import com.zalrolia.gdds.ad.AdCode;
import com.zalrolia.gdds.ad.BannerManager;
import com.zalrolia.gdds.ad.RewardVideoActivity;
import com.zalrolia.gdds.ad.TTAdManagerHolder;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.mob.MobSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Bridge function names; toString() returns the constant's own name, which is both the string
     * registered with the player and the name used for replies, and the constructor argument is
     * not stored.
     */
    public enum FuncName {
        testLogSame("testLogSame"),
        isNetworkConnected("isNetworkConnected"),
        gameLogin("gameLogin"),
        accountRegister("accountRegister"),
        logout("logout"),
        share("share"),
        setClipboardData("setClipboardData"),
        watchRewardAd("watchRewardAd"),
        showBannerAd("showBannerAd"),
        closeBannerAd("closeBannerAd"),
        getInstallParams("getInstallParams"),
        isLoginExpire("isLoginExpire"),
        updateApk("updateApk"),
        hotUpdateFile("hotUpdateFile"),
        getPermission("getPermission"),
        uploadEvent("uploadEvent"),
        sdkInit("sdkInit"),
        bindEquipment("bindEquipment");

        FuncName(String s) {
        }
    }

    /**
     * Numeric codes sent to JavaScript in the "code" property when an operation fails; value()
     * returns the number, e.g. cancel_login.value() is 1002.
     */
    public enum ErrCode {
        unknown_error(1001),
        cancel_login(1002),
        no_install_wechat(1003),
        save_qrcode_error(1004),
        load_reward_ad_error(1005),
        watch_reward_ad_error(1006),
        skip_reward_ad(1007),
        user_denied_permission(1008);

        private int value = 0;

        ErrCode(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Serializes params to JSON text, or uses an empty string when params is null, then calls the
     * JavaScript function registered under funcName, e.g. nativeToJs("logout", null) passes "" as
     * the argument.
     */
    public static void nativeToJs(String funcName, JsonObject params) {
        String json = "";
        if (params != null) {
            json = params.toString();
        }
        System.out.println("native to js=>" + funcName);
        System.out.println("native to js=>" + json);
        // Dereferences MainActivity.instance directly, so the activity must already be set when
        // any reply is sent, including replies from asynchronous SDK callbacks.
        MainActivity.instance.nativeAndroid.callExternalInterface(funcName, json);
    }

    /**
     * Tells JavaScript that SDK initialization has finished by sending an sdkInit reply with an
     * empty payload; the sdkInit handler calls it directly when the SDKs were already started.
     */
    public static void sdkInitEnd() {
        nativeToJs(FuncName.sdkInit.toString(), null);
    }

    /**
     * Set by the first sdkInit call so the SDK start-up block runs once per process; later sdkInit
     * calls only send the completion reply.
     */
    private static boolean initPrivacy = false;

    /**
     * Sequence number passed to JPushInterface.setAlias; it starts at 1 and is post-incremented on
     * each bindEquipment call, so successive requests use 1, 2, 3 and so on.
     */
    private static int sequence = 1;

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." segments and follows
     * symbolic links, then checks that the file's path starts with the base directory plus a
     * trailing separator. The added separator keeps a sibling such as /data/game2/x from matching
     * base /data/game. A null or empty base falls back to the current directory. A file equal to
     * the base itself does not match, because its canonical path lacks the trailing separator.
     */
    private static boolean isInsideFolder(String base, File file) throws IOException {
        String basePath = new File(base == null || base.isEmpty() ? "." : base).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }


    //注册h5调用native代码
    public static void registerBridge() {

        //测试日志
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.testLogSame.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Prints the raw param string to standard output; nothing is sent back.
                System.out.println(param);

            }
        });

        //是否连接网络
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.isNetworkConnected.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Replies {"isNetWork": true} or {"isNetWork": false} from
                // Utils.isNetworkConnected; the incoming param is ignored.
                boolean isConnected = Utils.isNetworkConnected(MainActivity.instance);
                JsonObject params = new JsonObject();
                params.addProperty("isNetWork", isConnected);
                nativeToJs(FuncName.isNetworkConnected.toString(), params);
            }
        });

        //登录

        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.gameLogin.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {

                // json is final because the listener callbacks below fill it in later, after
                // authorization completes.
                final JsonObject json = new JsonObject();
                final Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.SSOSetting(true);
                // Three outcomes. With no WeChat client, the handler replies code 1003 at once.
                // With a valid stored authorization, it replies with the stored user fields
                // without starting a new authorization. Otherwise it installs a listener and
                // starts authorization, and the reply comes later from one of the listener's
                // callbacks.
                if (plat.isClientValid() == false) {
                    System.out.println("无客户端");
                    json.addProperty("code", ErrCode.no_install_wechat.value());
                    nativeToJs(FuncName.gameLogin.toString(), json);
                    return;
                } else if (plat.isAuthValid() == true) {
                    // 已经有授权信息了
                    System.out.println("已经存在授权状态");
                    System.out.println("openId:" + plat.getDb().getUserId());
                    json.addProperty("userId", plat.getDb().getUserId());
                    json.addProperty("userName", plat.getDb().getUserName());
                    json.addProperty("userIcon", plat.getDb().getUserIcon());
                    json.addProperty("userGender", plat.getDb().getUserGender());
                    System.out.println("json:" + json.toString());
                    nativeToJs(FuncName.gameLogin.toString(), json);
                } else {
                    // 授权

                    plat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            System.out.println("success wx login");
                            // 得到unionid
                            for (Map.Entry<String, Object> entry : res.entrySet()) {
                                Object key = entry.getKey();
                                Object value = entry.getValue();
                                if (key.toString().equals("unionid")) {
                                    System.out.println("unionId:" + value.toString());
                                    json.addProperty("unionId", value.toString());
                                }
                            }
                            System.out.println("openId:" + platform.getDb().getUserId());
                            json.addProperty("userId", platform.getDb().getUserId());
                            json.addProperty("userName", platform.getDb().getUserName());
                            json.addProperty("userIcon", platform.getDb().getUserIcon());
                            json.addProperty("userGender", platform.getDb().getUserGender());
                            System.out.println("json:" + json.toString());
                            nativeToJs(FuncName.gameLogin.toString(), json);
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            throwable.printStackTrace();
                            System.out.println("error wx login");
                            // Removes the stored account before replying, so a failed attempt
                            // leaves no authorization for the isAuthValid branch on the next
                            // login.
                            plat.removeAccount(true);
                            JsonObject params = new JsonObject();
                            // Errors are sorted by the exception's simple class name: the three
                            // WeChat exception names listed map to 1003, and any other exception
                            // maps to 1001.
                            String simpleName = throwable.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(simpleName)
                                    || "WechatTimelineNotSupportedException".equals(simpleName)
                                    || "WechatFavoriteNotSupportedException".equals(simpleName)) {
                                params.addProperty("code", ErrCode.no_install_wechat.value());
                            } else {
                                params.addProperty("code", ErrCode.unknown_error.value());
                            }
                            nativeToJs(FuncName.gameLogin.toString(), params);
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            System.out.println("cacel wx login");
                            // Cancellation also removes the stored account, then replies with code
                            // 1002.
                            plat.removeAccount(true);
                            JsonObject params = new JsonObject();
                            params.addProperty("code", ErrCode.cancel_login.value());
                            nativeToJs(FuncName.gameLogin.toString(), params);
                        }
                    });
                    // Starts the authorization; its result arrives asynchronously through the
                    // listener set above.
                    plat.showUser(null);
                }
            }
        });

        //账户注册
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.accountRegister.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Reports a registration to OpenInstall; the param is ignored and no reply is
                // sent.
                OpenInstall.reportRegister();
            }
        });
        //登出
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.logout.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                final Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                // Clears the stored WeChat account, then replies with an empty payload so
                // JavaScript knows logout ran.
                plat.removeAccount(true);
                nativeToJs(FuncName.logout.toString(), null);
            }
        });
        //分享
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.share.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // params stays empty both on success and on a JSON parse error, so JavaScript
                // receives {} in both cases; only a failed image save adds code 1004.
                JsonObject params = new JsonObject();
                try {
                    JSONObject json = new JSONObject(param);
                    int type = json.getInt("type");
                    String img = json.getString("img");
                    String title = json.getString("title");
                    String desc = json.getString("text");


                    //生成二维码存在本地
                    boolean isSave = Utils.base64ToImage(img);
                    if (isSave) {
                        if (type == 1) {
                            Utils.shareToFriend(title, desc);
                        } else {
                            Utils.shareToMoments(title, desc);
                        }
                    } else {
                        params.addProperty("code", ErrCode.save_qrcode_error.value());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeToJs(FuncName.share.toString(), params);
            }
        });
        //剪切板
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.setClipboardData.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                try {
                    JSONObject json = new JSONObject(param);
                    String data = json.getString("text");
                    // Copies the "text" field to the clipboard; a parse error is printed and no
                    // reply is sent.
                    Utils.setClipboardData(data, MainActivity.instance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //看广告
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.watchRewardAd.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                //param传入对象 adCode、isExpress、isHorizontal、tagId、extra 转交给激励视频页面
                Intent intent = new Intent(MainActivity.instance, RewardVideoActivity.class);
                try {
                    JSONObject json = new JSONObject(param);
                    String adCode = json.getString("adCode");
                    boolean isExpress = json.getBoolean("isExpress");
                    boolean isHorizontal = json.getBoolean("isHorizontal");
                    String tagId = json.getString("tagId");
                    String extra = json.getString("extra");
                    intent.putExtra("adCode", adCode);
                    intent.putExtra("isExpress", isExpress);
                    intent.putExtra("isHorizontal", isHorizontal);
                    intent.putExtra("tagId", tagId);
                    intent.putExtra("extra", extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MainActivity.instance.startActivityForResult(intent, AdCode.OPENADSDK);
            }
        });
        //显示banner广告
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.showBannerAd.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {

                try {
                    JSONObject json = new JSONObject(param);
                    String adCode = json.getString("adCode");
                    // Reads the position from the key "postion" exactly as spelled here, so the
                    // JavaScript side must send that key; width and height are passed to
                    // BannerManager unchanged.
                    int position = json.getInt("postion");
                    int width = json.getInt("width");
                    int height = json.getInt("height");
                    BannerManager.showBanner(adCode, position, width, height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //关闭banner广告
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.closeBannerAd.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {

                // Closes the banner through BannerManager; no reply is sent.
                BannerManager.closeBanner();

            }
        });

        //获取渠道号、绑定数据
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.getInstallParams.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // The reply is sent from the OpenInstall callback, with channelCode and bindData
                // taken from the install data; the request's param is ignored.
                OpenInstall.getInstall(new AppInstallAdapter() {
                    @Override
                    public void onInstall(AppData appData) {
                        //获取渠道数据
                        String channelCode = appData.getChannel();
                        //获取自定义数据
                        String bindData = appData.getData();
                        Log.e("OpenInstall", "getInstall : installData = " + appData.toString());
                        JsonObject params = new JsonObject();
                        params.addProperty("channelCode", channelCode);
                        params.addProperty("bindData", bindData);
                        nativeToJs(FuncName.getInstallParams.toString(), params);
                    }
                });
            }
        });

        //判断登录过期
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.isLoginExpire.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                JsonObject params = new JsonObject();
                final Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.SSOSetting(true);
                // Login counts as not expired only when the WeChat client is installed and the
                // stored authorization is still valid; if either check fails, the reply is
                // isExpire true.
                if (plat.isClientValid() && plat.isAuthValid()) {
                    //未过期
                    params.addProperty("isExpire", false);
                    nativeToJs(FuncName.isLoginExpire.toString(), params);
                } else {
                    //过期了
                    System.out.println("登录已过期");
                    params.addProperty("isExpire", true);
                    nativeToJs(FuncName.isLoginExpire.toString(), params);
                }

            }
        });
        //更新apk
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.updateApk.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // Only type 1, a URL opened in the browser, triggers an action; any other type
                    // still gets the empty updateApk reply, while a parse error gets no reply.
                    int type = obj.getInt("type");//1:url
                    String value = obj.getString("value");
                    if (type == 1) {
                        //打开浏览器下载
                        Utils.downloadApkByBrowser(MainActivity.instance, value);
                    }
                    nativeToJs(FuncName.updateApk.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //热更新文件 src 下载的资源地址 dst 本地保存的路径
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.hotUpdateFile.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String src = obj.getString("src");
                    // The dst from JavaScript is appended to GamePreloadPath, and isInsideFolder
                    // rejects any result whose canonical path leaves that folder, e.g. a dst of
                    // "../x". A rejected path returns without any reply.
                    String dst = MainActivity.GamePreloadPath + obj.getString("dst");
                    File dstFile = new File(dst);
                    if (!isInsideFolder(MainActivity.GamePreloadPath, dstFile)) {
                        System.out.println("invalid file:" + dst);
                        return;
                    }
                    if (dstFile.getParent() == null) {
                        System.out.println("file:" + dst);
                    }
                    File dstFileParent = new File(dstFile.getParent());

                    // Creates the missing parent directories because the downloader writes into
                    // dstFileParent under dstFile's name, which is the path checked above.
                    if (!dstFileParent.exists()) {
                        dstFileParent.mkdirs();
                    }
                    DownloadTask task = new DownloadTask.Builder(src, dstFileParent)
                            .setFilename(dstFile.getName())
                            // the minimal interval millisecond for callback progress
                            .setMinIntervalMillisCallbackProcess(30)
                            // ignore the same task has already completed in the past.
                            .setPassIfAlreadyCompleted(false)
                            .build();

                    // Only fetchProgress and taskEnd send replies; the other methods are empty
                    // overrides that the DownloadListener interface requires.
                    task.enqueue(new DownloadListener() {
                        @Override
                        public void taskStart(DownloadTask task) {
                        }

                        @Override
                        public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
                        }

                        @Override
                        public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                        }

                        @Override
                        public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
                        }

                        @Override
                        public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
                        }

                        @Override
                        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
                        }

                        @Override
                        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                        }

                        @Override
                        public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {

                        }

                        @Override
                        public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
                            // Each progress reply carries the bytes added since the previous
                            // callback, not a running count, so JavaScript must sum increaseBytes
                            // against total, e.g. chunks of 4096 and 8192 bytes mean 12288
                            // downloaded so far.
                            BreakpointInfo info = task.getInfo();
                            JsonObject params = new JsonObject();
                            params.addProperty("type", "running");
                            params.addProperty("total", info.getTotalLength());
                            params.addProperty("increaseBytes", increaseBytes);
                            nativeToJs(FuncName.hotUpdateFile.toString(), params);
                        }

                        @Override
                        public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {

                        }

                        @Override
                        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                            // Runs when the task ends for any cause; any cause but COMPLETED
                            // replies "error". The info is null when the task ended before it
                            // connected.
                            BreakpointInfo info = task.getInfo();
                            JsonObject params = new JsonObject();
                            params.addProperty("type", cause == EndCause.COMPLETED ? "complete" : "error");
                            params.addProperty("total", info == null ? 0 : info.getTotalLength());
                            nativeToJs(FuncName.hotUpdateFile.toString(), params);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // The IOException can come only from getCanonicalPath in isInsideFolder; like
                    // a JSON error, it is printed and no reply is sent.
                    e.printStackTrace();
                }
            }
        });
        //获取权限
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.getPermission.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String json) {
                // Delegates to MainActivity.getPermission; this handler sends no reply itself.
                MainActivity.instance.getPermission();
            }
        });
        //巨量上报数据
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.uploadEvent.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String json) {
                try {
                    // Passes the parsed object unchanged to JuLiang.uploadEvent; a malformed
                    // string is printed and dropped with no reply.
                    JuLiang.uploadEvent(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //初始化sdk 在隐私同意后 执行
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.sdkInit.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String json) {
                // On the first call, records privacy consent with MobSDK, then starts OpenInstall,
                // the ad SDK and JuLiang in that order, and stores the ad loader in
                // MainActivity.mTTAdNative; this branch sends no reply. Later calls reply at once
                // through sdkInitEnd.
                if (initPrivacy == false) {
                    initPrivacy = true;
                    MobSDK.submitPolicyGrantResult(true, null);
                    OpenInstall.init(MainActivity.instance);
                    TTAdManagerHolder.init(MainActivity.instance);
                    MainActivity.mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.instance);
                    JuLiang.init();
                } else {
                    sdkInitEnd();
                }
            }
        });

        //极光推送 将uid绑定为别名
        MainActivity.instance.nativeAndroid.setExternalInterface(FuncName.bindEquipment.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String uid = obj.getString("uid");
                    // Binds the uid as this device's JPush alias, using the current sequence
                    // number before incrementing it; the bridge reply is sent right after the
                    // request is submitted, not after JPush reports the result.
                    JPushInterface.setAlias(MainActivity.instance, sequence++, uid);
                    nativeToJs(FuncName.bindEquipment.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
