package com.zalrolia.gdds.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义JCommonService
 */
public class PushService extends JCommonService {
}
