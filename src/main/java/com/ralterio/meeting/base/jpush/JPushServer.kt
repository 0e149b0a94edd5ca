/*
 * Extends JPush's JCommonService unchanged, giving the app its own subclass.
 */
package com.ralterio.meeting.base.jpush

import cn.jpush.android.service.JCommonService

class JPushServer:JCommonService()
