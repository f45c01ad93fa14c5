/*
 * Holds one row of the mine page: name, icon by resource or URL, description text, a layoutType
 * that picks the row view and a tag that picks the click action.
 */
package com.galdevik.mine;

import com.miui.video.common.entity.TinyCardEntity;

import java.util.ArrayList;
import java.util.List;

public class MyVideoItem extends TinyCardEntity {
    public int itemIconResId; //icon的drawable Id
    public String itemIconUrl; //icon的Url
    public String itemName = ""; //Item顶部Name
    public String itemPressIconUrl;
    public String mDesc = ""; //描述
    public int index;
    public int layoutType; //item布局的type
    public int tag; //Item唯一标示
    public List<String> targetAddition; //统计信息
    public ArrayList<MineEntityWrapper> entryWrapList = new ArrayList<MineEntityWrapper>();

}
