/* Stand-in for Umeng analytics' MobclickAgent (not served; an analytics service): page calls do nothing. */
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
