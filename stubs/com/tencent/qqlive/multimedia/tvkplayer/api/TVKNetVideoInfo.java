// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): the video info the
// player reports once it has resolved a vid (status and definitions).
package com.tencent.qqlive.multimedia.tvkplayer.api;

import java.util.ArrayList;

public class TVKNetVideoInfo {
    private int mSt;
    private DefnInfo mCurDefinition;
    private ArrayList<DefnInfo> mDefinitionList = new ArrayList<>();

    public TVKNetVideoInfo(int st, DefnInfo curDefinition, ArrayList<DefnInfo> definitionList) {
        mSt = st;
        mCurDefinition = curDefinition;
        mDefinitionList = definitionList;
    }

    public int getSt() {
        return mSt;
    }

    public DefnInfo getCurDefinition() {
        return mCurDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return mDefinitionList;
    }

    public static class DefnInfo {
        private final String mDefn;

        public DefnInfo(String defn) {
            mDefn = defn;
        }

        public String getDefn() {
            return mDefn;
        }
    }
}
