/*
 * Builds the landing page action objects from plain arguments. Each method fills a fresh builder
 * from the landingPageV2 task package and casts the result of build() back to the concrete action
 * type. Download actions combine a top-level builder with two nested sub-builders, one for the
 * app's download info and one for the mini card config, both created through that same builder
 * instance. H5 and deeplink actions need only a URL, a listener and a forward flag. Tracking info
 * is built on its own as a JSON object and converted into an Action.AdTrackInfo, the type the
 * download overloads take as their track info. Every method is static and nothing is kept between
 * calls.
 */
package com.miui.msa.api.landingPage;

import com.miui.msa.api.landingPage.DownloadActionInfo.DownloadCardSetting;
import com.miui.msa.api.landingPage.DownloadActionInfo.DownloadInfo;
import com.miui.msa.api.landingPage.DownloadActionInfo.DownloadSetting;
import com.miui.systemAdSolution.landingPageV2.listener.IDeeplinkListener;
import com.miui.systemAdSolution.landingPageV2.listener.IDownloadListener;
import com.miui.systemAdSolution.landingPageV2.listener.IH5Listener;
import com.miui.systemAdSolution.landingPageV2.task.action.Action;
import com.miui.systemAdSolution.landingPageV2.task.action.DeeplinkAction;
import com.miui.systemAdSolution.landingPageV2.task.action.DownloadAction;
import com.miui.systemAdSolution.landingPageV2.task.action.H5Action;
import com.miui.systemAdSolution.landingPageV2.task.builder.DeeplinkActionBuilder;
import com.miui.systemAdSolution.landingPageV2.task.builder.DownloadActionBuilder;
import com.miui.systemAdSolution.landingPageV2.task.builder.H5ActionBuilder;
import com.xiaomi.ad.entity.util.GsonUtils;

import org.json.JSONObject;

/**
 * A helper class, which is used to build/create some action object in SystemMivaVan.
 */
public class LandingPageHelper {

    /**
     * These keys name the properties of the JSON object built in buildAdTrackInfo, so changing one
     * changes which property the JSON converter is offered for that value.
     */
    private static final String KEY_AD_PASSBACK = "adPassback";
    private static final String KEY_AD_CONFIG_KEY = "configKey";
    private static final String KEY_APK_CHANNEL = "apkChannel";
    /**
     * The referrer is written under the short key ref, which differs from the constant's name.
     */
    private static final String KEY_MIMARKET_REF = "ref";
    private static final String KEY_APP_CLIENT_ID = "appClientId";
    private static final String KEY_APP_SIGNATURE = "appSignature";
    private static final String KEY_NONCE = "nonce";


    /**
     * @return {@link DownloadAction}
     */
    public static DownloadAction buildDownloadAction(String packageName, int source, boolean isMiniCardDownload,
                                                     boolean isAutoDownload, int marketDownloadType, int floatCardPos,
                                                     String category, Action.AdTrackInfo trackInfo, boolean isForwardWhenSuccess,
                                                     String downloadUrl, String iconUrl, String description, long size, String title,
                                                     boolean autoDismiss, boolean enableCancel,
                                                     IDownloadListener listener) {
        // Kept in a local because the nested DownloadInfoBuilder and MiniCardConfigBuilder are
        // inner classes created with builder.new, which ties each of them to this outer instance.
        DownloadActionBuilder builder = new DownloadActionBuilder();
        // This overload sets both the market download type and the float card position on top of
        // the shared fields. The shorter overloads below leave out one or both, so those settings
        // get no call there. The cast assumes build() returns a DownloadAction; any other type
        // would throw ClassCastException.
        return (DownloadAction) builder.buildPackageName(packageName)
                .buildDownloadSource(source)
                .buildIsDownloadByMiniCard(isMiniCardDownload)
                .buildIsMinicardAutoDownload(isAutoDownload)
                .buildMarketDownloadType(marketDownloadType)
                .buildMarketFloatCardPos(floatCardPos)
                .buildDownloadInfo(builder.new DownloadInfoBuilder()
                        .buildCategory(category)
                        .buildDownloadUrl(downloadUrl)
                        .buildIconUrl(iconUrl)
                        .buildSummary(description)
                        .buildSize(size)
                        .buildTitle(title)
                        .build())
                .buildMiniCardConfig(builder.new MiniCardConfigBuilder()
                        .buildAutoDismissWhenDownloadStart(autoDismiss)
                        .buildCanCancel(enableCancel)
                        .build())
                .buildListener(listener)
                .buildAdTrackInfo(trackInfo)
                .buildIsForwardWhenSuccess(isForwardWhenSuccess)
                .build();
    }

    /**
     * @return {@link DownloadAction}
     */
    public static DownloadAction buildDownloadAction(String packageName, int source, boolean isMiniCardDownload,
                                                     boolean isAutoDownload,
                                                     String category, Action.AdTrackInfo trackInfo, boolean isForwardWhenSuccess,
                                                     String downloadUrl, String iconUrl, String description, long size, String title,
                                                     boolean autoDismiss, boolean enableCancel,
                                                     IDownloadListener listener) {
        // A fresh builder per call, so no settings leak between actions.
        DownloadActionBuilder builder = new DownloadActionBuilder();
        // Same chain as the first overload but without buildMarketDownloadType and
        // buildMarketFloatCardPos, for callers that have neither value.
        return (DownloadAction) builder.buildPackageName(packageName)
                .buildDownloadSource(source)
                .buildIsDownloadByMiniCard(isMiniCardDownload)
                .buildIsMinicardAutoDownload(isAutoDownload)
                .buildDownloadInfo(builder.new DownloadInfoBuilder()
                        .buildCategory(category)
                        .buildDownloadUrl(downloadUrl)
                        .buildIconUrl(iconUrl)
                        .buildSummary(description)
                        .buildSize(size)
                        .buildTitle(title)
                        .build())
                .buildMiniCardConfig(builder.new MiniCardConfigBuilder()
                        .buildAutoDismissWhenDownloadStart(autoDismiss)
                        .buildCanCancel(enableCancel)
                        .build())
                .buildListener(listener)
                .buildAdTrackInfo(trackInfo)
                .buildIsForwardWhenSuccess(isForwardWhenSuccess)
                .build();
    }

    /**
     * @return {@link DownloadAction}
     */
    public static DownloadAction buildDownloadAction(String packageName, int source, boolean isMiniCardDownload,
                                                     boolean isAutoDownload, int marketDownloadType,
                                                     String category, Action.AdTrackInfo trackInfo, boolean isForwardWhenSuccess,
                                                     String downloadUrl, String iconUrl, String description, long size, String title,
                                                     boolean autoDismiss, boolean enableCancel,
                                                     IDownloadListener listener) {
        // Needs its own builder instance for the inner-class sub-builders.
        DownloadActionBuilder builder = new DownloadActionBuilder();
        // Sets the market download type but not the float card position, so it sits between the
        // other two flat overloads.
        return (DownloadAction) builder.buildPackageName(packageName)
                .buildDownloadSource(source)
                .buildIsDownloadByMiniCard(isMiniCardDownload)
                .buildIsMinicardAutoDownload(isAutoDownload)
                .buildMarketDownloadType(marketDownloadType)
                .buildDownloadInfo(builder.new DownloadInfoBuilder()
                        .buildCategory(category)
                        .buildDownloadUrl(downloadUrl)
                        .buildIconUrl(iconUrl)
                        .buildSummary(description)
                        .buildSize(size)
                        .buildTitle(title)
                        .build())
                .buildMiniCardConfig(builder.new MiniCardConfigBuilder()
                        .buildAutoDismissWhenDownloadStart(autoDismiss)
                        .buildCanCancel(enableCancel)
                        .build())
                .buildListener(listener)
                .buildAdTrackInfo(trackInfo)
                .buildIsForwardWhenSuccess(isForwardWhenSuccess)
                .build();
    }

    /**
     * @return {@link DownloadAction}
     */
    public static DownloadAction buildDownloadAction(DownloadSetting downloadSetting, DownloadInfo downloadInfo,
                                                     DownloadCardSetting extraSetting) {
        // All three holder arguments are dereferenced during the chain, so a null for any of them
        // throws NullPointerException and no action is returned.
        DownloadActionBuilder builder = new DownloadActionBuilder();
        // Fills the nested download info from the DownloadInfo getters and the mini card config
        // from the card setting. It then copies package, source, market, auto download, forward,
        // tracking and listener settings from DownloadSetting.
        return (DownloadAction) builder.buildDownloadInfo(builder.new DownloadInfoBuilder()
                        .buildDownloadUrl(downloadInfo.getDownloadUrl())
                        .buildTitle(downloadInfo.getTitle())
                        .buildCategory(downloadInfo.getCategory())
                        .buildTitle(downloadInfo.getTitle())
                        .buildSummary(downloadInfo.getSummary())
                        .buildSize(downloadInfo.getSize())
                        .build())

                .buildMiniCardConfig(builder.new MiniCardConfigBuilder()
                        .buildAutoDismissWhenDownloadStart(extraSetting.getEnableAutoDismiss())
                        .buildCanCancel(extraSetting.getEnableCancel())
                        .build())

                .buildPackageName(downloadSetting.getPackageName())
                .buildDownloadSource(downloadSetting.getDownloadSource())

                .buildMarketDownloadType(downloadSetting.getMarketDownloadType())
                .buildMarketFloatCardPos(downloadSetting.getMarketFloatCardPosition())
                // a silent download does not go through the mini card
                .buildIsDownloadByMiniCard(!downloadSetting.getIsSlientDownload())
                .buildIsMinicardAutoDownload(downloadSetting.getEnableAutoDownload())

                .buildIsForwardWhenSuccess(downloadSetting.getIsForwardWhenActionSuccess())
                .buildAdTrackInfo(downloadSetting.getTrackInfo())
                .buildListener(downloadSetting.getListener())
                .build();
    }

    /**
     * @return {@link H5Action}
     */
    public static H5Action buildH5Action(String h5Url, boolean isForwardWhenSuccess, IH5Listener listener) {
        // A new H5 builder per call.
        H5ActionBuilder builder = new H5ActionBuilder();
        // Tracking info is set to null explicitly, so H5 actions built here carry none.
        return (H5Action) builder.buildH5Url(h5Url)
                .buildIsForwardWhenSuccess(isForwardWhenSuccess)
                .buildListener(listener)
                .buildAdTrackInfo(null)
                .build();
    }

    /**
     * @return {@link DeeplinkAction}
     */
    public static DeeplinkAction buildDeeplinkAction(String deeplinkUrl, String targetPackageName, boolean isForwardWhenSuccess,
                                                     IDeeplinkListener listener) {
        DeeplinkActionBuilder builder = new DeeplinkActionBuilder();
        // As with H5, the tracking info is null. The target package name is set together with the
        // deeplink URL.
        return (DeeplinkAction) builder.buildTargetPackageName(targetPackageName)
                .buildUrl(deeplinkUrl)
                .buildAdTrackInfo(null)
                .buildListener(listener)
                .buildIsForwardWhenSuccess(isForwardWhenSuccess)
                .build();
    }

    /**
     * @return {@link Action.AdTrackInfo}, or null if it could not be built
     */
    public static Action.AdTrackInfo buildAdTrackInfo(String configKey, String adPassback, String ref,
                                                      String apkChannel, String appClientId, String appSignature, String nonce) {
        // Assigned only when the converter returns, so every failure path below gives back null.
        Action.AdTrackInfo info = null;
        try {
            // A flat object holding every argument as a string property.
            JSONObject param = new JSONObject();
            // A put with a null value leaves the key out, so a null argument just drops that
            // field. For example, configKey "k" with all other arguments null gives
            // {"configKey":"k"}.
            param.put(KEY_AD_PASSBACK, adPassback);
            param.put(KEY_AD_CONFIG_KEY, configKey);
            //apk download channel.
            param.put(KEY_APK_CHANNEL, apkChannel);
            param.put(KEY_MIMARKET_REF,ref);

            // The client id, signature and nonce go into the same flat object as the ad fields,
            // with no nesting.
            param.put(KEY_APP_CLIENT_ID, appClientId);
            param.put(KEY_APP_SIGNATURE, appSignature);
            param.put(KEY_NONCE, nonce);
            // The JSON text is handed to GsonUtils for conversion into an AdTrackInfo. The third
            // argument is a label string passed along with the call.
            info = GsonUtils.fromJsonString(Action.AdTrackInfo.class, param.toString(), "buildAdTrackInfo");
        } catch (Exception e) {
            // Any exception from building the JSON or converting it is swallowed, and info is
            // still null at this point, so the caller gets null rather than an exception.
            return info;
        }
        // On the normal path this returns whatever the converter produced. Callers must still
        // handle null because of the catch branch above.
        return info;
    }
}
