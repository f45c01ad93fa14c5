/*
 * Maps between the account Type enum and the integer codes stored or sent for it. WX, QQ and MI
 * each have their own code, and TOKEN shares code 0 with every unknown case.
 */
package com.miui.video.common.account;

public class AccountTypeContans {
    public enum Type {
        WX, QQ, MI, TOKEN
    }

    private static final int TYPE_WX = 4;
    private static final int TYPE_QQ = 5;
    private static final int TYPE_MI = 6;
    private static final int TYPE_TOKEN = 0;

    /**
     * A null type falls through every check and yields 0, the same code as TOKEN.
     */
    public static int parseType2Int(Type type) {
        return (Type.WX == type) ? TYPE_WX : (Type.QQ == type) ? TYPE_QQ : (Type.MI == type) ? TYPE_MI : TYPE_TOKEN;
    }

    /**
     * Any code other than 4, 5 or 6 (for example 7 or -1) maps back to TOKEN, so parseType2Int
     * followed by getType returns every constant unchanged.
     */
    public static Type getType(int type){
        switch (type){
            case TYPE_WX:
                return Type.WX;
            case TYPE_QQ:
                return Type.QQ;
            case TYPE_MI:
                return Type.MI;
            default:
                return Type.TOKEN;
        }
    }

}
