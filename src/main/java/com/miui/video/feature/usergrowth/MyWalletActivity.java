/*
 * A screen where the user enters a real name and phone number and binds an account, moving between
 * three page states. initViewsValue creates UserData with this activity as its callback and asks
 * it to fetch user info. Results arrive in onUIRefresh, which picks the unbound or bound page from
 * the entity's bind type and redraws through setViews. The bound page shows the account icon and
 * nickname with read-only fields and a reset button. Reset reopens editing, and Back from there
 * returns to the bound page instead of leaving.
 */
package com.miui.video.feature.usergrowth;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.core.ui.UIActionBar;
import com.miui.video.core.ui.UILabelEditBar;
import com.miui.video.core.ui.card.UITitleBar;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

public class MyWalletActivity extends CoreAppCompatActivity implements UserData.IUserAction {

    private UserData mData;

    private final static int PAGE_UNBIND = 0;
    private final static int PAGE_BIND = 1;
    private final static int PAGE_RESET_BIND = 2;
    /**
     * Page state read by onKeyDown and setViews; it starts as unbound until user info arrives.
     */
    private int mPage = PAGE_UNBIND;

    private LinearLayout vLayout;
    private UITitleBar vUITitleBar;
    private UILabelEditBar vRealName;
    private UILabelEditBar vTelNumber;
    private RelativeLayout vWxLayout;
    private UIImageView vWxIcon;
    private TextView vWxName;
    private UIActionBar vUIActionBar;

    @Override
    public String getPageName() {
        return "我的钱包";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only the reset-edit state intercepts Back. It redraws the bound page from the last
            // fetched entity and consumes the key so the activity stays open, while every other
            // state falls through to the default handling.
            if (PAGE_RESET_BIND == mPage) {
                mPage = PAGE_BIND;
                setViews(mPage, mData.getUserEntity());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vUITitleBar = (UITitleBar) findViewById(R.id.ui_titlebar);
        vRealName = (UILabelEditBar) findViewById(R.id.v_real_name);
        vTelNumber = (UILabelEditBar) findViewById(R.id.v_tel_number);
        vWxLayout = (RelativeLayout) findViewById(R.id.v_wx_layout);
        vWxIcon = (UIImageView) findViewById(R.id.v_wx_icon);
        vWxName = (TextView) findViewById(R.id.v_wx_name);
        vUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar);

        vUITitleBar.setViewStyle(0, 0, 0, R.color.c_9)
                .setImgLeft(R.drawable.selector_back_gray, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setTitle(R.string.v_my_wallet, null);
        vRealName.setViewStyle(0, R.color.c_black, R.color.c_black, R.color.c_black_40, R.color.c_black_10)
                .setLabel(R.string.v_real_name, null)
                .setEditInputType(InputType.TYPE_CLASS_TEXT)
                .setEdit(0, null, R.string.v_input_need, null, eTextChanged);
        vTelNumber.setViewStyle(0, R.color.c_black, R.color.c_black, R.color.c_black_40, R.color.c_black_10)
                .setLabel(R.string.v_tel_number, null)
                .setEditInputType(InputType.TYPE_CLASS_PHONE)
                .setEdit(0, null, R.string.v_input_hope, null, eTextChanged);
        vUIActionBar.setViewStyle(0, 0, 0, R.color.c_black_10)
                .setViewOkStyle(R.drawable.selector_app_btn, R.color.selector_font_app_btn)
                .setViewEnabled(true, true, false)
                .setViews(0, 0, R.string.v_bind_weixin, null, null, eClick);
    }

    @Override
    public void initViewsValue() {
        MiuiUtils.setStatusBarDarkMode(mContext, true);
        // UserData is created once and kept, so running this again reuses the same instance for
        // the fetch below.
        if (null == mData) {
            mData = new UserData(mContext, this, getIntent());
        }
        runAction("KEY_GET_USER_INFO", 0, null);
    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void runAction(String action, int what, Object obj) {
        if ("KEY_GET_USER_INFO".equals(action)) {
            mData.runGetUserInfo();
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("KEY_GET_USER_INFO".equals(action)) {
            UserEntity tmp = mData.getUserEntity();
            // A missing entity and bind type 0 both mean unbound; any other value, for example 1,
            // is treated as bound.
            if (EntityUtils.isNull(tmp) || 0 == tmp.getBingType()) {
                mPage = PAGE_UNBIND;
                setViews(mPage, tmp);
            } else {
                mPage = PAGE_BIND;
                setViews(mPage, tmp);
            }
        } else if ("KEY_BIND_USER".equals(action)) {
            // A bind result that is not a UserEntity is ignored, which leaves the page and the
            // disabled button as they were.
            if (obj instanceof UserEntity) {
                UserEntity tmp = (UserEntity) obj;
                if (1 == tmp.getBingType()) {
                    ToastUtils.getInstance().showToast(R.string.t_bind_success);
                    mPage = PAGE_BIND;
                    setViews(mPage, tmp);
                } else {
                    // The server's message is shown when present; the generic failure text is used
                    // only when it is empty.
                    if (TxtUtils.isEmpty(tmp.getMsg())) {
                        ToastUtils.getInstance().showToast(R.string.t_bind_failed);
                    } else {
                        ToastUtils.getInstance().showToast(tmp.getMsg());
                    }
                    mPage = PAGE_UNBIND;
                    setViews(mPage, tmp);
                }
            }
        }
    }

    private void setViews(int page, UserEntity entity) {
        if (PAGE_BIND == page) {
            // With no entity the bound branch changes nothing, so the previous layout stays on
            // screen.
            if (!EntityUtils.isNull(entity)) {
                vWxLayout.setVisibility(View.VISIBLE);
                vRealName.setEdit(0, entity.getName());
                vTelNumber.setEdit(0, entity.getTel());
                ImgUtils.load(vWxIcon, entity.getHeadIcon());
                vWxName.setText(entity.getNickName());
                // Focus moves to the container so neither edit field keeps the cursor once both
                // are disabled.
                vLayout.requestFocus();
                vRealName.setEditEnabled(false);
                vTelNumber.setEditEnabled(false);
                vUIActionBar.setViewEnabled(false, false, true);
                // The same button now carries eReset, so pressing it starts re-editing rather than
                // binding.
                vUIActionBar.setViews(0, 0, R.string.v_bind_reset, null, null, eReset);
            }
        } else {
            vWxLayout.setVisibility(View.GONE);
            // Without an entity the typed text is left as it is; otherwise the fields take the
            // entity's name and phone.
            if (EntityUtils.isNotNull(entity)) {
                vRealName.setEdit(0, entity.getName(), R.string.v_input_need, null, eTextChanged);
                vTelNumber.setEdit(0, entity.getTel(), R.string.v_input_hope, null, eTextChanged);
            }
            vRealName.setEditEnabled(true);
            vTelNumber.setEditEnabled(true);
            // Recomputed here so that, right after the page switch, the button state matches the
            // name field.
            checkEditEmpty();
            vUIActionBar.setViews(0, 0, R.string.v_bind_weixin, null, null, eClick);
        }
    }

    private UILabelEditBar.IEditListener eTextChanged = new UILabelEditBar.IEditListener() {
        @Override
        public void onTextChanged(String text) {
            checkEditEmpty();
        }

        @Override
        public void onTextClear() {
            checkEditEmpty();
        }
    };

    private void checkEditEmpty() {
        // Only the name is checked, so an empty phone number still enables the bind button.
        if (TxtUtils.isEmpty(vRealName.getEditText())) {
            vUIActionBar.setViewEnabled(false, false, false);
        } else {
            vUIActionBar.setViewEnabled(false, false, true);
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When runBindUser returns true, the button is disabled so it cannot be pressed again
            // before the KEY_BIND_USER result redraws the page.
            if (mData.runBindUser(vRealName.getEditText(), vTelNumber.getEditText())) {
                vUIActionBar.setViewEnabled(false, false, false);
            }
        }
    };

    private View.OnClickListener eReset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting the reset state before setViews sends it down the non-bound branch, which
            // re-enables both fields before focus goes to the name field.
            mPage = PAGE_RESET_BIND;
            setViews(mPage, mData.getUserEntity());
            vRealName.requestEditFocus();
        }
    };

}
