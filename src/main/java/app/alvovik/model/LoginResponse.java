package app.alvovik.model;

import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo;

public class LoginResponse {

    public boolean isFirstLogin;
    public String account;
    public String username;
    public JNICompanyInfo companyInfo;
    public long serverTimestamp;
    public String phone;
    public String token;

    /**
     * Prints only account, username, companyInfo and serverTimestamp. Token, phone and isFirstLogin
     * never appear in the output.
     */
    @Override
    public String toString() {
        return "SudiLoginResponse{" +
                "account='" + account + '\'' +
                ", username='" + username + '\'' +
                ", companyInfo='" + companyInfo + '\'' +
                ", serverTimestamp=" + serverTimestamp +
                '}';
    }
}
