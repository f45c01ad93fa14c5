/*
 * Gson maps the JSON key "err_code" to errCode, and assets keeps the raw array for the caller to
 * read.
 */
package com.solvovan.apps.boss.account;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /user/list_assets.
 */
public class UserAssetsResponse {
    @SerializedName("err_code")
    public int errCode;
    public JsonArray assets;
}
