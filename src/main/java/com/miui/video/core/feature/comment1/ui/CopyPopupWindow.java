/*
 * Shows a small popup anchored to a comment view that offers copy and, optionally, delete for one
 * CommentEntity. The PopupWindow and its CopyView are built lazily on the first show and reused
 * after that. Each show stores the entity, toggles the delete row, then picks a vertical offset
 * from the free space above and below the anchor. CopyView taps go to the ActionListener with the
 * stored entity and then close the popup, which in turn fires the listener's dismiss callback.
 */
package com.miui.video.core.feature.comment1.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.entity.CommentEntity;

public class CopyPopupWindow {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private boolean mShowDeleteView;
    private CommentEntity mEntity;
    private ActionListener mListener;

    /**
     * Popup height in pixels from the dp_40 dimension; it is used only to choose and compute the
     * drop-down offset in show.
     */
    private int mCopyViewHeight;

    /**
     * Set only inside getWindow, so it stays null until the popup is first built.
     */
    private CopyView mCopyView;

    /**
     * Runs on every close, including outside taps and the close that follows copy or delete, so
     * the listener's dismiss also fires after those.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mListener!=null) {
                mListener.dismiss();
            }
        }
    };


    public CopyPopupWindow(Activity activity) {
        mActivity = activity;
        mCopyViewHeight = (int)(activity.getResources().getDimension(R.dimen.dp_40));
    }


    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Builds the window once and caches it in mPopupWindow; later calls return the same instance.
     */
    private PopupWindow getWindow() {
        if (mPopupWindow == null) {
            mCopyView = createCopyView();
            PopupWindow window = new PopupWindow(mActivity);
            window.setContentView(mCopyView);
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setFocusable(true);
            // ACTION_OUTSIDE is consumed here and closes the popup; every other event returns
            // false and goes on to the content view.
            window.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        window.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            window.setOnDismissListener(mOnDismissListener);
            // A background drawable is set, here a transparent color.
            window.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.transparent)));
            mPopupWindow = window;
        }
        return mPopupWindow;
    }

    private CopyView createCopyView() {
        CopyView view = new CopyView(mActivity);
        view.setActionListener(new CopyView.ActionListener() {
            @Override
            public void copy() {
                if (mListener!=null) {
                    mListener.copy(mEntity);
                }
                dismiss();
            }

            @Override
            public void delete() {
                if (mListener!=null) {
                    mListener.delete(mEntity);
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns this so it can be chained before show; the flag is applied on each show.
     */
    public CopyPopupWindow showDeleteView(boolean show) {
        mShowDeleteView = show;
        return this;
    }

    /**
     * Calling getWindow first ensures mCopyView exists before the delete row is toggled.
     */
    public void show(View view, int topDis, int bottomDis, CommentEntity entity) {
        mEntity = entity;
        getWindow();
        if(mShowDeleteView) {
            mCopyView.showDeleteView();
        }else {
            mCopyView.hideDeleteView();
        }
        // With a 100 px popup and a 60 px anchor: if both gaps are under 100, the offset is -30 -
        // 50 = -80, centering the popup on the anchor; otherwise a larger top gap gives -60 - 100
        // = -160, placing it just above the anchor, and a larger or equal bottom gap gives 0,
        // placing it just below.
        if (topDis<mCopyViewHeight && bottomDis<mCopyViewHeight) {
            getWindow().showAsDropDown(view, 0, -(view.getHeight() / 2) - mCopyViewHeight / 2);
        }else {
            if (topDis>bottomDis) {
                getWindow().showAsDropDown(view, 0, -(view.getHeight()) - mCopyViewHeight);
            }else {
                getWindow().showAsDropDown(view, 0, 0);
            }
        }
    }

    /**
     * False before the first show, since the window is only created there.
     */
    public boolean isShowing() {
        if (mPopupWindow == null) {
            return false;
        }
        return mPopupWindow.isShowing();
    }

    private void dismiss() {
        if (mPopupWindow!=null) {
            mPopupWindow.dismiss();
        }
    }

    public interface ActionListener {
        void copy(CommentEntity entity);
        void delete(CommentEntity entity);
        void dismiss();
    }

}
