/*
 * Carries an organisation's subscription state: expiry, remaining conversation time, cloud
 * recording space and room counts.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNICompanyInfo implements Serializable {

    public String name = "";
    public String code = "";
    public int randomRoomCapacity = 0;
    public boolean isExpired = false;
    public String expireDate = "";
    public int daysToExpiredDate = 0;
    /**
     * Remaining conversation time has separate hour, minute and duration fields, and nothing in
     * this class keeps them consistent.
     */
    public int surplusConversationHours = 0;
    public int surplusConversationMins = 0;
    public int surplusConversationDuration = 0;
    public String cloudRecordUsedSpace = "";
    public String cloudRecordTotalSpace = "";
    public int fixedMeetingRoomCount = 0;
}
