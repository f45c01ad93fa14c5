package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.net.ResponseEntity;

import java.util.ArrayList;

/**
 * Response of "bookmarks?type=": the user's favourites kept in the cloud.
 */
public class FavouriteListEntry extends ResponseEntity {
    @SerializedName("data")
    private ArrayList<FavouriteEntry> data;

    public ArrayList<FavouriteEntry> getData() {
        return data;
    }
}
