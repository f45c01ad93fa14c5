/*
 * Declares the app's Retrofit endpoints and hands out one shared implementation of them. get()
 * builds the service lazily from the common builder in NetConfig, optionally adds a mock call
 * adapter, and caches the result in a volatile static so every caller reuses the same instance.
 * Each Api method returns a Call that has not been sent yet, and the caller decides whether to
 * execute or enqueue it. Relative paths resolve against the builder's base URL, while @Url
 * parameters and absolute annotation URLs bypass it.
 */
package com.miui.video.core.net;

import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.launcher.SplashEntity;
import com.miui.video.common.net.CustomConverter;
import com.miui.video.common.net.NetConfig;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.common.net.mock.MockCallAdapterFactory;
import com.miui.video.core.entity.AjaxListEntity;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.entity.ChannelListEntity;
import com.miui.video.core.entity.FavouriteListEntry;
import com.miui.video.core.entity.GetUrlEntity;
import com.miui.video.core.entity.OnlineLiveBindEntity;
import com.miui.video.core.entity.UserFeedbackPostEntity;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.bss.PcodeEntity;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.feature.comment.entity.CommentList;
import com.miui.video.core.feature.detail.PVideoDetail;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.feature.detail.entity.EpisodeSummaryEntity;
import com.miui.video.core.feature.detail.entity.VideoAboutEntity;
import com.miui.video.core.feature.detail.entity.VideoFocusEntity;
import com.miui.video.core.feature.feed.PFeedList;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackEntity;
import com.miui.video.core.feature.subscribe.entity.PSubscribeAuthorList;
import com.miui.video.core.feature.subscribe.entity.SubscribeAuthorFeedEntity;
import com.miui.video.core.feature.subscribe.entity.SubscribedAuthorTotalCountEntity;
import com.miui.video.core.feature.subscribe.entity.SubscriptionEntity;
import com.miui.video.core.feature.usergrowth.UserGrowthEntity;
import com.miui.video.core.utils.RecommendUtils;
import com.miui.video.feature.usergrowth.UserEntity;
import com.miui.video.framework.impl.IUIType;
import com.miui.video.shareutils.wxapi.WxEntity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class CoreApi {
    /**
     * Read only while the first instance is built, so changing it after get() has run has no
     * effect because the cached sApi is returned. When true, a mock call adapter backed by
     * MockUrlRouter is added to the builder.
     */
    private static boolean mUseMockData = false;

    /**
     * volatile so that a thread seeing a non-null value also sees the fully built proxy, which the
     * double-checked locking in get() relies on.
     */
    private static volatile Api sApi;

    private CoreApi() {
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static Api get() {
        if (sApi == null) {
            synchronized (CoreApi.class) {
                if (sApi == null) {
                    // Base URL and converters are whatever NetConfig configured on this builder;
                    // the mock adapter, when used, is added on top of them.
                    Retrofit.Builder builder = NetConfig.getRetrofitBuilder();

                    if (mUseMockData) {
                        builder.addCallAdapterFactory(MockCallAdapterFactory.create(new MockUrlRouter()));
                    }

                    Retrofit retrofit = builder.build();
                    // Retrofit creates a dynamic proxy that turns each annotated method call into
                    // an HTTP request.
                    sApi = retrofit.create(Api.class);
                }
            }
        }

        return sApi;
    }

    /**
     * Primitive query parameters are always sent, while Retrofit leaves out a String query whose
     * value is null.
     */
    public interface Api {
        @GET("ajax")
        Call<AjaxListEntity> getAjaxList(@Query("key") String key);

        /**
         * The caller passes the full request URL; getDetailEpisodeList below has the same
         * signature and the same CustomConverter class and differs only by name.
         */
        @CustomConverter(className = PVideoDetail.class)
        @GET
        Call<DetailEntity> getDetailFromUrl(@Url String url);

        @CustomConverter(className = PVideoDetail.class)
        @GET
        Call<DetailEntity> getDetailEpisodeList(@Url String url);

        @GET
        Call<ChannelListEntity> getChannelFromUrl(@Url String url);

        /**
         * The only POST here with a recommend session as its body; its CustomConverter also names
         * UICoreFactory and IUIType alongside PFeedList.
         */
        @CustomConverter(className = PFeedList.class, paramClass = UICoreFactory.class, paramClassInterface = IUIType.class)
        @POST
        Call<ChannelEntity> getFeedFromUrl(@Url String url, @Body RecommendUtils.RecommendSession session);

        /**
         * id fills {id} and page is appended as a query, e.g. id "abc" and page 2 give
         * feed/abc?page=2 under the base URL.
         */
        @CustomConverter(className = PFeedList.class)
        @GET("feed/{id}")
        Call<ChannelEntity> getFeed(@Path("id") String id, @Query("page") int page);

        @GET("channel/{id}")
        Call<ChannelListEntity> getChannel(@Path("id") String id);

        @GET("comment/get")
        Call<CommentList> getCommentList(@Query("vid") String vid, @Query("page_no") int page_no);

        @GET("comment/get_sub")
        Call<CommentList> getSubCommentList(@Query("vid") String vid, @Query("comment_id") String comment_id, @Query("page_no") int page_no);

        @GET("comment/send_like")
        Call<ResponseEntity> praise(@Query("like") int like, @Query("comment_id") String commentId, @Query("to_user_id") String toUserId);

        @POST("comment/send")
        Call<Comment.Result> sendComment(@Body Comment.PostBody body);

        @POST("comment/send_sub")
        Call<Comment.Result> sendSubComment(@Body Comment.PostBody body);

        @GET("ucenter/author_count")
        Call<SubscribedAuthorTotalCountEntity> getSubscribedAuthorTotalCount(@Query("author_type") int authorType);

        /**
         * Subscribe and unsubscribe send the same request shape to the same path, so the
         * follow_type value the caller passes is what tells them apart on the wire.
         */
        @POST("ucenter/do_follow")
        Call<SubscriptionEntity> subscribeAuthor(@Body List<SubscriptionEntity.SubscriptionRequest> body, @Query("follow_type") int followType);

        @POST("ucenter/do_follow")
        Call<SubscriptionEntity> unSubscribeAuthor(@Body List<SubscriptionEntity.SubscriptionRequest> body, @Query("follow_type") int followType);

        @GET("feed/op-author")
        @CustomConverter(className = PSubscribeAuthorList.class)
        Call<SubscribeAuthorFeedEntity> getSubscribeAuthorFeed(@Query("_alf") int alf, @Query("_authorid") String authorid, @Query("author_type") int author_type);

        @CustomConverter(className = PSubscribeAuthorList.class)
        @GET
        Call<SubscribeAuthorFeedEntity> getSubscribeAuthorFeedByUrl(@Url String url);

        @GET("video_about")
        Call<VideoAboutEntity> getVideoAbout(@Query("vid") String vid);

        @GET("focus")
        Call<VideoFocusEntity> getVideoFocus(@Query("vid") String vid, @Query("episode") int episode);

        @GET("episode_summary")
        Call<EpisodeSummaryEntity> getEpisodeSummary(@Query("vid") String vid);

        @GET("bookmarks")
        Call<FavouriteListEntry> getFavouriteList(@Query("type") String type);
        @POST("bookmarks")
        Call<ResponseEntity> uploadFavouriteToCloud(@Body FavouriteEntry.FavouriteUploadEntry body);

        @GET("ext_url")
        Call<GetUrlEntity> getH5Url(@Query("type") String type);

        /**
         * Both feedback methods post to the same path but take body classes from two different
         * packages, so this one needs the fully qualified name to avoid an import clash.
         */
        @POST("feedback")
        Call<ResponseEntity> sendFeedback(@Body com.miui.video.core.feature.feedback.NegativeFeedbackEntity.PostBody body);

        @POST("feedback")
        Call<ResponseEntity> postFeedbackLabels(@Body NegativeFeedbackEntity.PostBody body);
        /**
         * 发送消息状态
         *
         * @param msgId  消息id
         * @param action 状态
         */
        @GET("broadcast/feedback")
        Call<ResponseEntity> sendMessageAction(@Query("broadcast") String msgId,
                                               @Query("action") int action);

        /**
         * Typed as String, so whichever converter the shared builder supplies for String decides
         * how the body is read.
         */
        @GET
        Call<String> sendStatisticToMiCloud(@Url String url);

        @POST("user_feedback")
        Call<ResponseEntity> sendUserFeedback(@Body UserFeedbackPostEntity.PostBody body);

        @GET("user_bind")
        Call<UserEntity> getUserBind(@Query("bind_type") int bindType, @Query("name") String name, @Query("tel") String tel, @Query("code") String code);

        /**
         * A raw HashMap body is serialized with its keys as given, while op_type and test_session
         * go in the query string.
         */
        @POST("onlinelive/account")
        Call<OnlineLiveBindEntity> getOnlineLiveBindResult(@Body HashMap body, @Query("op_type") String type, @Query("test_session") String test_session);

        @GET("task_user_info")
        Call<UserGrowthEntity> getUserGrowthInfo();

        @GET("score_task")
        Call<UserGrowthEntity> getUserGrowthUploadLog(@Query("task_type") String task_type, @Query("task_id") String task_id, @Query("entity") String entity, @Query("data") long data, @Query("random_key") String random_key, @Query("at") long at, @Query("sub_task_id") String subTaskId);

        /**
         * An absolute URL in the annotation overrides the base URL, so the three token and profile
         * calls go straight to that host while still using the shared client and converters.
         */
        @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
        Call<WxEntity> getWxAccessToken(@Query("appid") String appId, @Query("secret") String appSecret, @Query("code") String code, @Query("grant_type") String grantType);

        @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token")
        Call<WxEntity> getWxRefreshToken(@Query("appid") String appId, @Query("grant_type") String grantType, @Query("refresh_token") String refreshToken);

        @GET("https://api.weixin.qq.com/sns/userinfo")
        Call<WxEntity> getWxUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);

        @GET
        Call<PcodeEntity> getPcodeInfo(@Url String url);

        //启动接口
        @GET("splash")
        Call<SplashEntity> getSplashEntity();
    }

}
