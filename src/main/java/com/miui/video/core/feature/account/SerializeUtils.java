/*
 * Saves the current user's profile to private SharedPreferences and reads the last saved one back.
 * A UserInfo is copied into UserInfoSerializabled, with the avatar bitmap turned into a Base64 PNG
 * string. That object is Java-serialized, Base64-encoded and stored under the user's id, and
 * LAST_USER records which id was written last. serialize2Obj follows LAST_USER back to that entry
 * and reverses each step.
 */
package com.miui.video.core.feature.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.TxtUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化帮助类
 *
 */
public class SerializeUtils {

    /**
     * Key whose value is the id of the most recently saved user, which serialize2Obj uses to find
     * the data.
     */
    private static final String LAST_USER = "last_user";
    private static final String TAG = "SerializeUtils";

    // 序列化
    public static void obj2Serialize(UserInfo userInfo) {
        Log.e(TAG, "userInfoSerializabled = " + userInfo.toString());
        UserInfoSerializabled userInfoSerializabled = covert2LocalUserInfo(userInfo);
        // Both keys are written through this one editor, and commit applies them together and
        // synchronously.
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(userInfoSerializabled);
            // 将字节流编码成 base64 的字符串
            oos.close();
            // Closing the object stream first flushes its buffered bytes into baos; toByteArray
            // taken before that could be incomplete.
            baos.close();
            // Base64.DEFAULT adds line breaks, which the DEFAULT decode in serialize2Obj accepts.
            String retval = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 这里是将上一个用户的 id 存一下，这样可以方便根据不同用户 ID 来存不同数据
            editor.putString(LAST_USER, userInfoSerializabled.getMiID());
            // Each user id gets its own entry, so earlier users' data stays stored and only
            // LAST_USER moves.
            editor.putString(userInfoSerializabled.getMiID(), retval);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static UserInfoSerializabled covert2LocalUserInfo(UserInfo userInfo) {
        UserInfoSerializabled userInfoSerializabled = new UserInfoSerializabled();
        // Setters return the object, so the copy is one chain. The icon is the only field that
        // changes form.
        userInfoSerializabled.setMiID(userInfo.miID)
                .setMiUserName(userInfo.miUserName)
                .setMiPhone(userInfo.miPhone)
                .setMiNick(userInfo.miNick)
                .setMiEmail(userInfo.miEmail)
                .setMiIconString(bitmap2String(userInfo.miIcon));
        return userInfoSerializabled;
    }

    public static String bitmap2String(Bitmap bm) {
        String retval;
        // With no avatar the result is an empty string, which string2Bitmap turns back into a null
        // bitmap.
        if (null == bm) {
            return "";
        }else{
            // 将 Bitmap 转换成字节数组
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect and the avatar comes back
            // pixel for pixel.
            bm.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] byteArray = output.toByteArray();
            retval = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }

        return retval;
    }

    // 反序列化
    public static UserInfo serialize2Obj() {
        UserInfo userInfo = null;
        // 获取前一次用户的 id
        String laseUserId = getSharedPreferences().getString(LAST_USER, "");
        if (!TxtUtils.isEmpty(laseUserId)) {
            // 获取字符串
            String productBase64 = getSharedPreferences().getString(laseUserId, "");
            // 读取字节
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                // 再次封装
                ObjectInputStream ois = new ObjectInputStream(bais);
                // 读取对象
                userInfo = localCovert2UserInfo((UserInfoSerializabled)ois.readObject());
                // 关闭输入流
                ois.close();
                bais.close();

                Log.i(TAG, "serialize2Obj.userInfo = " + userInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userInfo;
    }


    private static UserInfo localCovert2UserInfo(UserInfoSerializabled userInfoSerializabled) {
        UserInfo userInfo = new UserInfo();
        // 保存登录信息
        userInfo.miID = userInfoSerializabled.getMiID();
        userInfo.miEmail = userInfoSerializabled.getMiEmail();
        userInfo.miNick = userInfoSerializabled.getMiNick();
        userInfo.miUserName = userInfoSerializabled.getMiUserName();
        userInfo.miPhone = userInfoSerializabled.getMiPhone();
        // An empty or missing icon string gives a null bitmap.
        userInfo.miIcon = string2Bitmap(userInfoSerializabled.getMiIconString());
        return  userInfo;
    }

    private static Bitmap string2Bitmap(String byteString) {
        Bitmap bitmap = null;
        if (TxtUtils.isEmpty(byteString)) {
            return bitmap;
        }

        // 将字节数组转换成 Bitmap
        byte[] byteArray = Base64.decode(byteString, Base64.DEFAULT);
        // decodeByteArray returns null for bytes it cannot decode, so miIcon may be null even when
        // a string was stored.
        if (byteArray != null) {
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return bitmap;
    }

    private static SharedPreferences getSharedPreferences() {
        // Entries are keyed by user id, plus LAST_USER.
        return FrameworkApplication.getAppContext().getSharedPreferences("uid_userinfo", Context.MODE_PRIVATE);
    }



}
