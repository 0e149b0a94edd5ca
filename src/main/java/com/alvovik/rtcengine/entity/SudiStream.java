/*
 * Describes one media stream in a room as a participant plus a stream type, keyed by a streamId of
 * the form roomId-account-ordinal. The constructors build that id and create parses it back.
 * Equality, hashing and ordering use the account and stream type.
 */
package com.alvovik.rtcengine.entity;

import app.common.CommonUtils;

import com.alvovik.rtcengine.constants.SudiStreamType;

import java.io.Serializable;

/**
 * @目的: 房间内的流
 */
public class SudiStream extends SudiParticipant implements Serializable, Comparable<SudiStream> {

    /************基础属性start************/
    public String streamId = ""; //流ID（roomId-account-streamType）
    public SudiStreamType streamType = SudiStreamType.MAIN; //流类型
    public boolean hasVideo = true; //视频状态
    public boolean hasAudio = true; //音频状态
    /************基础属性end************/

    /*************内部属性start*************/
    public boolean isFirstRemote = false;//第一次拉流（用来做多路第一路拉流的标识）
    public boolean isSteamVideoStatus = true; // 当次流的视频状态
    public boolean isPushStreamStatus = true; // 当次推流的状态 true-推流允许，false-推流禁止
    /*************内部属性end*************/


    public static SudiStream create(String streamId) {
        try {
            int firstIndex = streamId.indexOf("-");
            int lastIndex = streamId.lastIndexOf("-");
            String roomId = streamId.substring(0, firstIndex);
            String account = streamId.substring(firstIndex + 1, lastIndex);
            SudiStreamType type = SudiStreamType.fromOrdinal(Integer.parseInt(streamId.substring(lastIndex + 1, streamId.length())));
            return new SudiStream(account, roomId, type);
        } catch (RuntimeException e) {
            throw new RuntimeException("Invalid streamId");
        }
    }

    /**
     * Passes only for exact SudiStream instances with equal account and streamType. roomId plays
     * no part, so two streams with the same account and type in different rooms are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SudiStream.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SudiStream that = (SudiStream) o;
        return account.equals(that.account) && streamType == that.streamType;
    }

    @Override
    public int hashCode() {
        // Combines the account hash h with the type ordinal: for ordinal 1 the result is (31 + h)
        // * 31 + 1, which matches the fields that equals compares.
        int result = 31 + account.hashCode();
        result = result * 31 + streamType.ordinal();
        return result;
    }


    @Override
    public String toKeyString() {
        return "SudiStream{" +
                "account='" + account + '\'' +
                ", roomId='" + roomId + '\'' +
                ", streamType=" + streamType +
                '}';
    }

    @Override
    public String toString() {
        return "SudiStream{" +
                super.toString() +
                ", streamId='" + streamId + '\'' +
                ", streamType=" + streamType +
                ", hasVideo=" + hasVideo +
                ", hasAudio=" + hasAudio +
                '}';
    }

    public SudiStream(String account, String roomId, SudiStreamType streamType) {
        super(account, roomId);
        this.streamType = streamType;
        this.streamId = roomId + "-" + account + "-" + streamType.ordinal();
    }

    /**
     * Orders by hash code only, so two unequal streams whose hashes match compare as 0.
     */
    @Override
    public int compareTo(SudiStream peer) {
        return Integer.compare(hashCode(), peer.hashCode());
    }


    /**
     * The parent constructor copies SudiUser fields, then SudiParticipant fields are copied here.
     * streamType and streamId are set after both copies, so the stream's own values win.
     */
    public SudiStream(SudiParticipant participant, SudiStreamType streamType) {
        super(participant, participant.roomId);
        CommonUtils.copyFields(SudiParticipant.class, participant, this);
        this.streamType = streamType;
        this.streamId = roomId + "-" + account + "-" + streamType.ordinal();

        if (participant.pushStreamStatus == 0) {
            this.isPushStreamStatus = false; //当前状态为不能推流
        } else {
            this.isPushStreamStatus = true;//当前状态为可以推流
        }
    }

}
