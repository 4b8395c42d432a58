/*
 * Inherits all behaviour from JPush's JCommonService and adds no members.
 */
package com.sydenex.user.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
