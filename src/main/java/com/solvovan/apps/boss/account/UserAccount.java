/*
 * Holds the signed-in user's id, access token, nickname, avatar URL and gender code in plain
 * mutable fields, with no checks on any of them. Gender is kept as one of three int codes. It can
 * be set as an int or parsed from text, and it always reads back as the int.
 */
package com.solvovan.apps.boss.account;

/**
 * The signed-in boss user: id, access token and profile. Setters return this so a response can be
 * copied in one chain.
 */
public class UserAccount {
    /**
     * Gender codes. A new account starts at GENDER_UNKNOWN until one of the gender setters runs.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private String mUserId;
    private String mAccessToken;
    private String mNickName;
    private String mAvatarUrl;
    private int mGender = GENDER_UNKNOWN;

    public UserAccount setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public UserAccount setAccessToken(String accessToken) {
        mAccessToken = accessToken;
        return this;
    }

    public UserAccount setNickName(String nickName) {
        mNickName = nickName;
        return this;
    }

    public UserAccount setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        return this;
    }

    /**
     * Stores the value as given, without checking that it is one of the three codes, so getGender
     * can return any int.
     */
    public UserAccount setGenderInt(int gender) {
        mGender = gender;
        return this;
    }

    /**
     * Takes the server's text form: "m"/"male"/"1" and "f"/"female"/"2"; anything else is unknown.
     */
    public UserAccount setGenderString(String gender) {
        // The letter and word forms match ignoring case, while the digit forms must match exactly.
        // Null matches none and yields GENDER_UNKNOWN. For example, "MALE" gives 1 and "x" gives
        // 0.
        if ("m".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender) || "1".equals(gender)) {
            mGender = GENDER_MALE;
        } else if ("f".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender) || "2".equals(gender)) {
            mGender = GENDER_FEMALE;
        } else {
            mGender = GENDER_UNKNOWN;
        }
        return this;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public int getGender() {
        return mGender;
    }
}
