/*
 * Entry gate before the game. On first use it shows an agreement dialog whose text has tappable
 * links to the user agreement and privacy policy. Agreeing stores "isFirstUse" as false in the
 * "gdds" preferences and opens MainActivity. Declining just finishes, so the dialog returns on the
 * next launch. Later launches go straight to MainActivity, and every touch is also forwarded to
 * the tracker.
 */
package com.zalrolia.gdds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.zalrolia.gdds.dlg.AgreementDialog;
import com.zalrolia.gdds.dlg.QMUITouchableSpan;
import com.zalrolia.gdds.tools.Utils;

public class PrivacyActivity extends Activity {
    /**
     * 是否第一次启动
     **/
    private boolean isFirstUse;

    /**
     * 根据Context获取软件名称
     */
    @SuppressWarnings("deprecation")
    public static synchronized String getAppName(Context context) {
        // Looks up the application label through its resource id. Any exception, including a label
        // with no resource id, is printed and the method returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("PrivacyActivity onCreate");
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("gdds", Context.MODE_PRIVATE); //私有数据
        // A missing key defaults to true, so a fresh install counts as first use.
        isFirstUse = sharedPreferences.getBoolean("isFirstUse", true);

        if (isFirstUse) {
            AgreementDialog agreementDialog = new AgreementDialog(this, generateSp(
                    "    欢迎您使用本游戏，在使用游戏前，请您充分阅读并理解《用户协议》和《隐私政策》各条款，了解我们对于个人信息的处理规则和权限申请的目的，特别提醒您注意前述协议中关于我们免除自身责任、限制您的权利的相关条款及争议解决方式、司法管辖等内容。\n" +
                            "    如您已详细阅读并同意《用户协议》和《隐私政策》，请点击“同意”并开始游戏。"), null, "用户协议及隐私保护指引");

            // Declining finishes without saving anything. Agreeing commits the flag synchronously
            // before leaving, so the dialog is not shown again.
            agreementDialog.setBtName("同意", "拒绝").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    switch (view.getId()) {
                        case R.id.tv_dialog_no:
                            finish();
                            break;
                        case R.id.tv_dialog_ok:
                            //记录已同意隐私协议
                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                            editor.putBoolean("isFirstUse", false);
                            editor.commit();// 提交修改
                            intoMain();
                            break;

                    }
                }
            }).show();
        } else {
            //非首次启动，直接进入游戏
            intoMain();
        }
    }

    /**
     * This activity finishes after starting MainActivity, so Back from the game does not return
     * here.
     */
    private void intoMain() {
        Intent intent = new Intent();
        intent.setClass(PrivacyActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Each loop searches from the end of the previous match and makes every occurrence of the
     * title clickable. Both titles are 6 characters long, so a match at index 40 gets a span over
     * 40 to 46 and the next search starts at 46. In the shown message, each title appears twice,
     * so each gets two spans.
     */
    private SpannableString generateSp(String dialogMsg) {
        SpannableString msp = new SpannableString(dialogMsg);
        int agreement = 0;
        while (true) {
            int startIndex = dialogMsg.indexOf("《用户协议》", agreement);
            if (startIndex <= -1) {
                break;
            }
            agreement = startIndex + 6;
            msp.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorFont),
                    getResources().getColor(R.color.colorFont),
                    getResources().getColor(R.color.colorWhite),
                    getResources().getColor(R.color.colorWhite)) {
                @Override
                public void onSpanClick(View widget) {
                    // The agreement URL is read from config when the link is tapped, not when the
                    // text is built.
                    openUrl(Utils.getConfigValue(PrivacyActivity.this, "yhxy"));
                }
            }, startIndex, agreement, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int privacy = 0;
        while (true) {
            int startIndex = dialogMsg.indexOf("《隐私政策》", privacy);
            if (startIndex <= -1) {
                break;
            }
            privacy = startIndex + 6;
            msp.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorFont),
                    getResources().getColor(R.color.colorFont),
                    getResources().getColor(R.color.colorWhite),
                    getResources().getColor(R.color.colorWhite)) {
                @Override
                public void onSpanClick(View widget) {
                    // Opens the privacy-policy URL from the "yszc" config value, also read at tap
                    // time.
                    openUrl(Utils.getConfigValue(PrivacyActivity.this, "yszc"));
                }
            }, startIndex, privacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }

    /**
     * Starts a generic VIEW intent for the URL. If no installed app can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch to the tracker before normal dispatch, as MainActivity does.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
