/*
 * Holds a set of feature flags for a participant, filled from a JSON object string and written
 * back as JSON-style text by toString. The string constructor reads each flag with optBoolean, and
 * the no-argument constructor keeps the field defaults.
 */
package com.alvovik.rtcengine.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class SudiFunctionalityBean implements Serializable {

    public Boolean MultiCastPlay = false; //是否多路播放
    public Boolean MultiCastPlayUsable = false; //是否可以开启多路
    public Boolean ScreenShare = false; //是否正在共享屏幕
    public Boolean ScreenShareUsable = false; //是否可以共享屏幕
    public Boolean NeedScreenDialog = true; //是否需要出现分享屏幕时的弹框
    public Boolean SuperStream = false; //是否支持超分流拉取

    @Override
    public String toString() {
        return "{" +
                "\"MultiCastPlay\":" + MultiCastPlay +
                ", \"MultiCastPlayUsable\":" + MultiCastPlayUsable +
                ", \"ScreenShare\":" + ScreenShare +
                ", \"ScreenShareUsable\":" + ScreenShareUsable +
                ", \"NeedScreenDialog\":" + NeedScreenDialog +
                ", \"SuperStream\":" + SuperStream +
                "}";
    }

    /**
     * A null or empty info keeps every default. Otherwise optBoolean reads each key missing from
     * the JSON as false, so NeedScreenDialog becomes false rather than its default true. If info
     * is not valid JSON, the JSONObject constructor throws before any field is assigned, and all
     * defaults remain.
     */
    public SudiFunctionalityBean(String info){
        if (info != null && !info.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                MultiCastPlay = jsonObject.optBoolean("MultiCastPlay");
                MultiCastPlayUsable = jsonObject.optBoolean("MultiCastPlayUsable");
                ScreenShare = jsonObject.optBoolean("ScreenShare");
                ScreenShareUsable = jsonObject.optBoolean("ScreenShareUsable");
                NeedScreenDialog = jsonObject.optBoolean("NeedScreenDialog");
                SuperStream = jsonObject.optBoolean("SuperStream");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SudiFunctionalityBean(){

    }
}
