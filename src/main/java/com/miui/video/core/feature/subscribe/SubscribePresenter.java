/*
 * Sends subscribe, unsubscribe and subscribed-author count requests through CoreApi and passes the
 * results to the bound view. bindView must come before any request, because each request reads
 * mIView's context to register the call with CallLifecycleManager. clear drops the view, so later
 * callbacks skip delivery. The per-author methods check the account login and start a login when
 * it is missing. Otherwise they wrap one author in a one-item list and call the list methods,
 * which report back success and the affected author ids. The class also formats fan and video
 * counts as plural strings.
 */
package com.miui.video.core.feature.subscribe;

import android.app.Activity;
import android.content.Context;

import com.miui.video.common.account.AccountTypeContans;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.core.R;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.subscribe.entity.SubscribedAuthorTotalCountEntity;
import com.miui.video.core.feature.subscribe.entity.SubscriptionEntity;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.impl.IAccountAction;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SubscribePresenter implements SubscribeContract.Presenter {

    private static final int AUTHOR_SUBSCRIBE = 1;
    private static final int AUTHOR_UNSUBSCRIBE = 2;

    /**
     * A response result equal to this marks a subscribe or unsubscribe as successful; any other
     * value counts as failure.
     */
    private static final int RESULT_OK = 1;
    /**
     * Set by bindView and null after clear. Subscribe callbacks cast it to ISubscriptionView, so a
     * view used for those requests must implement it; count callbacks check with instanceof
     * instead.
     */
    protected SubscribeContract.IView mIView;

    @Override
    public void bindView(SubscribeContract.IView view) {
        mIView = view;
    }

    @Override
    public void clear() {
        mIView = null;
    }

    //判断是否登陆账号
    private boolean isAccountLogin() {
        return UserManager.getInstance().isLoginXiaomiAccount();
    }

    //调起登录界面
    private void loginAcccount(Context context) {
        IAccountAction action = new AccountFactory().create(context, AccountTypeContans.Type.MI);
        if (action != null) {
            action.login((Activity) context, null);
        }
    }

    /**
     * 执行关注操作
     * @param authorId
     * @param videoType
     */
    public void doSubscription(String authorId, int videoType) {
        // A videoType of 1 takes the short-video path and 2 the small-video path; any other value,
        // or no bound view, does nothing.
        if (mIView != null) {
            switch (videoType) {
                case 1:
                    doSubscriptionShortVideo(mIView.getContext(), authorId);
                    break;
                case 2:
                    doSubscriptionSmallVideo(mIView.getContext(), authorId);
                    break;
            }
        }
    }

    /**
     * 执行关注短视频作者操作
     * @param context
     * @param authorId
     */
    public void doSubscriptionShortVideo(Context context, String authorId) {
        if (!isAccountLogin()) {
            loginAcccount(context);
        } else {
            // The request type matches videoType: 1 for short-video authors here, 2 in the
            // small-video method below.
            SubscriptionEntity.SubscriptionRequest req = new SubscriptionEntity.SubscriptionRequest(1, authorId);
            List<SubscriptionEntity.SubscriptionRequest> list = new ArrayList<>(1);
            list.add(req);
            doSubscription(list);
        }
    }

    /**
     * 执行关注小视频作者操作
     * @param context
     * @param authorId
     */
    public void doSubscriptionSmallVideo(Context context, String authorId) {
        if (!isAccountLogin()) {
            loginAcccount(context);
        } else {
            SubscriptionEntity.SubscriptionRequest req = new SubscriptionEntity.SubscriptionRequest(2, authorId);
            List<SubscriptionEntity.SubscriptionRequest> list = new ArrayList<>(1);
            list.add(req);
            doSubscription(list);
        }
    }

    /**
     * 执行关注作者操作
     *
     * @param requests
     */
    @Override
    public void doSubscription(List<SubscriptionEntity.SubscriptionRequest> requests) {
        // A null or empty list returns without a request or a callback.
        if (requests == null || requests.size() <= 0) {
            return;
        }
        // Ids are collected before sending, so the callback reports the same authors in request
        // order whatever the response holds.
        final List<String> authorIds = retrieveAuthorIds(requests);

        Call<SubscriptionEntity> call = CoreApi.get().subscribeAuthor(requests, AUTHOR_SUBSCRIBE);
        CallLifecycleManager.attachActivityLifecycle(mIView.getContext(), call);
        call.enqueue(new HttpCallback<SubscriptionEntity>() {
            @Override
            protected void onSuccess(Call<SubscriptionEntity> call, Response<SubscriptionEntity> response) {
                if (mIView != null) {
                    // Success needs a response with a body whose result is RESULT_OK; for example,
                    // a body with result 0 or no body reports onSubscribe(false, ids).
                    if (response != null && response.body() != null && response.body().getResult() == RESULT_OK) {
                        ((SubscribeContract.ISubscriptionView) mIView).onSubscribe(true, authorIds);
                    } else {
                        ((SubscribeContract.ISubscriptionView) mIView).onSubscribe(false, authorIds);
                    }
                }
            }

            @Override
            protected void onFail(Call<SubscriptionEntity> call, HttpException e) {
                if (mIView != null) {
                    ((SubscribeContract.ISubscriptionView) mIView).onSubscribe(false, authorIds);
                }
            }
        });
    }

    /**
     * 执行取关作者操作
     *
     * @param authorId
     * @param videoType
     */
    public void doUnSubscription(String authorId, int videoType) {
        if (mIView != null) {
            switch (videoType) {
                case 1:
                    doUnSubscriptionShortVideo(mIView.getContext(), authorId);
                    break;
                case 2:
                    doUnSubscriptionSmallVideo(mIView.getContext(), authorId);
                    break;
            }
        }
    }

    /**
     * 执行取消关注小视频作者操作
     * @param context
     * @param authorId
     */
    public void doUnSubscriptionSmallVideo(Context context, String authorId) {
        if (!isAccountLogin()) {
            loginAcccount(context);
        } else {
            SubscriptionEntity.SubscriptionRequest req = new SubscriptionEntity.SubscriptionRequest(2, authorId);
            List<SubscriptionEntity.SubscriptionRequest> list = new ArrayList<>(1);
            list.add(req);
            doUnSubscription(list);
        }
    }

    /**
     * 执行取消关注小视频作者操作（静默取消）
     * @param authorId
     */
    public void doUnSubscriptionSmallVideo(String authorId) {
        // Unlike the context variant, this skips the login check and sends the request directly.
        SubscriptionEntity.SubscriptionRequest req = new SubscriptionEntity.SubscriptionRequest(2, authorId);
        List<SubscriptionEntity.SubscriptionRequest> list = new ArrayList<>(1);
        list.add(req);
        doUnSubscription(list);
    }

    /**
     * 执行取消关注短视频作者操作
     * @param context
     * @param authorId
     */
    public void doUnSubscriptionShortVideo(Context context, String authorId) {
        if (!isAccountLogin()) {
            loginAcccount(context);
        } else {
            SubscriptionEntity.SubscriptionRequest req = new SubscriptionEntity.SubscriptionRequest(1, authorId);
            List<SubscriptionEntity.SubscriptionRequest> list = new ArrayList<>(1);
            list.add(req);
            doUnSubscription(list);
        }
    }

    /**
     * 执行取关作者操作
     *
     * @param requests
     */
    @Override
    public void doUnSubscription(List<SubscriptionEntity.SubscriptionRequest> requests) {
        // Same rules as doSubscription: empty input sends nothing, and results are reported
        // through onUnSubscribe with the collected ids.
        if (requests == null || requests.size() <= 0) {
            return;
        }

        final List<String> authorIds = retrieveAuthorIds(requests);

        Call<SubscriptionEntity> call = CoreApi.get().unSubscribeAuthor(requests, AUTHOR_UNSUBSCRIBE);
        CallLifecycleManager.attachActivityLifecycle(mIView.getContext(), call);
        call.enqueue(new HttpCallback<SubscriptionEntity>() {
            @Override
            protected void onSuccess(Call<SubscriptionEntity> call, Response<SubscriptionEntity> response) {
                if (mIView != null) {
                    if (response != null && response.body() != null && response.body().getResult() == RESULT_OK) {
                        ((SubscribeContract.ISubscriptionView) mIView).onUnSubscribe(true, authorIds);
                    } else {
                        ((SubscribeContract.ISubscriptionView) mIView).onUnSubscribe(false, authorIds);
                    }
                }
            }

            @Override
            protected void onFail(Call<SubscriptionEntity> call, HttpException e) {
                if (mIView != null) {
                    ((SubscribeContract.ISubscriptionView) mIView).onUnSubscribe(false, authorIds);
                }
            }
        });
    }

    /**
     * 请求获取已经关注的作者总数
     * @param videoType 关注作者的视频类型
     */
    public void requestSubscribedAuthorTotalCount(int videoType) {
        // No login check is made here; the caller decides whether to ask.
        Call<SubscribedAuthorTotalCountEntity> call = CoreApi.get().getSubscribedAuthorTotalCount(videoType);
        CallLifecycleManager.attachActivityLifecycle(mIView.getContext(), call);
        call.enqueue(new HttpCallback<SubscribedAuthorTotalCountEntity>() {
            @Override
            protected void onSuccess(Call<SubscribedAuthorTotalCountEntity> call, Response<SubscribedAuthorTotalCountEntity> response) {
                SubscribedAuthorTotalCountEntity entity = response.body();
                // A missing body is reported as 0, and onFail also reports 0, so a view cannot
                // tell a failure from zero subscriptions by the value alone. Views that are not
                // ISubscriptionView receive nothing.
                if(mIView instanceof SubscribeContract.ISubscriptionView) {
                    ((SubscribeContract.ISubscriptionView) mIView).refreshSubscribedAuthorTotalCount(entity != null ? entity.getTotalCount() : 0);
                }
            }

            @Override
            protected void onFail(Call<SubscribedAuthorTotalCountEntity> call, HttpException e) {
                if(mIView instanceof SubscribeContract.ISubscriptionView) {
                    ((SubscribeContract.ISubscriptionView) mIView).refreshSubscribedAuthorTotalCount(0);
                }
            }
        });
    }

    /**
     * 把关注操作请求对象列表转换为id字符串列表
     *
     * @param requests 关注操作请求对象列表
     * @return id字符串列表
     */
    private List<String> retrieveAuthorIds(List<SubscriptionEntity.SubscriptionRequest> requests) {
        // One id per request in list order, with duplicates kept.
        List<String> idList = new ArrayList<>();
        for (SubscriptionEntity.SubscriptionRequest request : requests) {
            idList.add(request.getAuthorId());
        }
        return idList;
    }

    /**
     * 把粉丝数转换为显示字符串
     *
     * @param subscriptionTotalCount 粉丝数
     * @return
     */
    public String getSubscriptionNumString(int subscriptionTotalCount) {
        // Negative counts are clamped to 0, and the same value picks the plural form and fills the
        // format; for example, -5 becomes 0 and formats as the zero-quantity string with 0. Needs
        // a bound view for its context.
        if(subscriptionTotalCount < 0) {
            subscriptionTotalCount = 0;
        }
        return mIView.getContext().getResources().getQuantityString(R.plurals.fans_count, subscriptionTotalCount, subscriptionTotalCount);
    }

    /**
     * 把视频总数转换为显示字符串
     *
     * @param videoCount 视频总数
     * @return
     */
    public String getVideoCountString(int videoCount) {
        // Same clamping as the fan count: a negative count shows as 0 videos, and the value both
        // picks the plural form and fills it.
        if(videoCount < 0) {
            videoCount = 0;
        }
        return mIView.getContext().getResources().getQuantityString(R.plurals.video_count, videoCount, videoCount);
    }

}
