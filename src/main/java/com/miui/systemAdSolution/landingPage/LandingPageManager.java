/*
 * Forwards ad landing-page requests to a remote ILandingPageService through RemoteMethodInvoker:
 * opening an app by deep link, showing an app detail card, starting, pausing, resuming and
 * cancelling downloads, registering listeners, and reading install status, download id and service
 * version. Each service method first calls isSupported, which asks PackageManager whether any
 * service in the package MsaUtils names answers the landing-page action. When none does, the call
 * is skipped and the value-returning methods give their default. Calls with no result use
 * invokeAsync and discard its return; queries use invoke and unbox its result, falling back to a
 * default on null. One process-wide instance holds the context that every call uses.
 */
package com.miui.systemAdSolution.landingPage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.miui.msa.util.MsaUtils;
import com.miui.systemAdSolution.remoteMethodInvoker.RemoteMethodInvoker;

import java.util.List;

/**
 * Lazily created singleton whose only state is the context used for binding and for package
 * queries.
 */
public class LandingPageManager {
    private static final String TAG = "LandingPageManager";
    /**
     * Volatile so the unsynchronized first null check in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile LandingPageManager sManager;

    private Context mContext;

    private LandingPageManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity. The
        // passed context is used only if getApplicationContext returns null.
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Double-checked locking: only the first caller's context is used, and context arguments on
     * later calls are ignored.
     */
    public static LandingPageManager getInstance(Context context) {
        if (sManager == null) {
            synchronized (LandingPageManager.class) {
                if (sManager == null) {
                    sManager = new LandingPageManager(context);
                }
            }
        }

        return sManager;
    }

    private Intent buildIntent() {
        // A fresh intent is built on each call, so the package name comes from MsaUtils at that
        // moment rather than being cached.
        Intent intent = new Intent("miui.intent.action.ad.LANDING_PAGE_SERVICE");
        // Setting the package limits resolution to services inside that package, so an app
        // elsewhere declaring the same action is never matched.
        intent.setPackage(MsaUtils.getMsaPackageName(mContext));
        return intent;
    }

    private boolean isSupported() {
        Intent intent = buildIntent();
        PackageManager pm = mContext.getPackageManager();
        // Flags of 0 apply no extra filtering. A null or empty list means nothing can be bound,
        // and every caller then skips the remote call.
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    public void deeplinkStartApp(final String appInfoJsonStr, final Bundle flags) {
        if (isSupported()) {
            // The anonymous subclass supplies only the call made on the bound service. The intent
            // passed to invokeAsync is the same one isSupported resolved.
            new RemoteMethodInvoker<Void, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Void innerInvoke(ILandingPageService service) {
                    try {
                        // Exceptions from the remote call are logged and swallowed, so the caller
                        // gets no signal of failure.
                        service.deeplinkStartApp(appInfoJsonStr, flags);
                    } catch (Exception e) {
                        Log.e(TAG, "deeplinkStartApp : ", e);
                    }

                    return null;
                }
            }.invokeAsync(buildIntent());
        }
    }

    public int getPackageInstallationStatus(final String packageName) {
        // -1 is returned when the service is unsupported, when the remote call throws, or when
        // invoke yields null.
        int status = -1;

        if (isSupported()) {
            Integer res = new RemoteMethodInvoker<Integer, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Integer innerInvoke(ILandingPageService service) {
                    try {
                        return service.getPackageInstallationStatus(packageName);
                    } catch (Exception e) {
                        Log.e(TAG, "getPackageInstallationStatus : ", e);
                    }

                    return -1;
                }
            }.invoke(buildIntent());

            // invoke returns a boxed Integer, so it is checked for null before unboxing to avoid a
            // NullPointerException.
            if (res != null)
                status = res.intValue();
        }

        return status;
    }

    /**
     * Same flow as deeplinkStartApp, with the JSON app info and flags passed unchanged to the
     * remote service.
     */
    public void showAppDetailCard(final String appInfoJsonStr, final Bundle flags) {
        if (isSupported()) {
            new RemoteMethodInvoker<Void, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Void innerInvoke(ILandingPageService service) {
                    try {
                        service.showAppDetailCard(appInfoJsonStr, flags);
                    } catch (Exception e) {
                        Log.e(TAG, "showAppDetailCard : ", e);
                    }

                    return null;
                }
            }.invokeAsync(buildIntent());
        }
    }

    /**
     * Starts a download on the remote service asynchronously. This method returns nothing.
     */
    public void startDownload(final String appInfoJsonStr, final Bundle flags) {
        if (isSupported()) {
            new RemoteMethodInvoker<Void, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Void innerInvoke(ILandingPageService service) {
                    try {
                        service.startDownload(appInfoJsonStr, flags);
                    } catch (Exception e) {
                        Log.e(TAG, "startDownload : ", e);
                    }

                    return null;
                }
            }.invokeAsync(buildIntent());
        }
    }

    public boolean cancelDownload(final String packageName) {
        // Starts false, so an unsupported service or a null result from invoke reports false.
        boolean ret = false;

        if (isSupported()) {
            Boolean res = new RemoteMethodInvoker<Boolean, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Boolean innerInvoke(ILandingPageService service) {
                    try {
                        service.cancleDownload(packageName);
                    } catch (Exception e) {
                        Log.e(TAG, "cancelDownload : ", e);
                    }

                    return false;
                }
            }.invoke(buildIntent());

            if (res != null)
                ret = res.booleanValue();
        }

        return ret;
    }

    /**
     * Unlike cancelDownload, this runs through invokeAsync, so the Boolean from innerInvoke is
     * never read.
     */
    public void pauseDownload(final String packageName) {
        if (isSupported()) {
            new RemoteMethodInvoker<Boolean, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Boolean innerInvoke(ILandingPageService service) {
                    try {
                        service.pauseDownload(packageName);
                    } catch (Exception e) {
                        Log.e(TAG, "cancelDownload : ", e);
                    }

                    return false;
                }
            }.invokeAsync(buildIntent());
        }
    }

    /**
     * Mirrors pauseDownload: asynchronous, with its result discarded.
     */
    public void resumeDownload(final String packageName) {
        if (isSupported()) {
            new RemoteMethodInvoker<Boolean, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Boolean innerInvoke(ILandingPageService service) {
                    try {
                        service.resumeDownload(packageName);
                    } catch (Exception e) {
                        Log.e(TAG, "cancelDownload : ", e);
                    }

                    return false;
                }
            }.invokeAsync(buildIntent());
        }

    }

    /**
     * The listener object goes to the remote service together with the JSON app info. Because
     * invokeAsync's return is discarded, the caller gets no confirmation that registration
     * happened.
     */
    public void registerListener(final String appInfoJsonStr, final ILandingPageListener listener) {
        if (isSupported()) {
            new RemoteMethodInvoker<Void, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Void innerInvoke(ILandingPageService service) {
                    try {
                        service.registerListener(appInfoJsonStr, listener);
                    } catch (Exception e) {
                        Log.e(TAG, "registerListener : ", e);
                    }

                    return null;
                }
            }.invokeAsync(buildIntent());
        }
    }

    public int getServiceVersion() {
        // Starts at -1, which the caller sees when the service is missing, the remote call fails,
        // or invoke yields null.
        int ver = -1;

        if (isSupported()) {
            Integer res = new RemoteMethodInvoker<Integer, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Integer innerInvoke(ILandingPageService service) {
                    try {
                        return service.getServiceVersion();
                    } catch (Exception e) {
                        Log.e(TAG, "getServiceVersion : ", e);
                    }

                    return -1;
                }
            }.invoke(buildIntent());

            if (res != null)
                ver = res.intValue();
        }

        return ver;
    }

    /**
     * Returns -1 when no id is available, for example when the service is unsupported or the
     * remote call throws.
     */
    public long getDownloadId(final String packageName) {
        long downloadId = -1;

        if (isSupported()) {
            Long res = new RemoteMethodInvoker<Long, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Long innerInvoke(ILandingPageService service) {
                    try {
                        return service.getDownloadId(packageName);
                    } catch (Exception e) {
                        Log.e(TAG, "getDownloadId : ", e);
                    }

                    // Unlike the integer queries, failure here returns null, and the outer null
                    // check below turns it into -1.
                    return null;
                }
            }.invoke(buildIntent());

            if (res != null) {
                downloadId = res.longValue();
            }
        }

        return downloadId;
    }

    /**
     * Counterpart of registerListener, taking the same argument types. It is likewise
     * asynchronous, and its result is discarded.
     */
    public void unregisterListener(final String appInfoJsonStr, final ILandingPageListener listener) {
        if (isSupported()) {
            new RemoteMethodInvoker<Void, ILandingPageService>(mContext, ILandingPageService.class) {

                @Override
                public Void innerInvoke(ILandingPageService service) {
                    try {
                        service.unregisterListener(appInfoJsonStr, listener);
                    } catch (Exception e) {
                        Log.e(TAG, "unregisterListener : ", e);
                    }

                    return null;
                }
            }.invokeAsync(buildIntent());
        }
    }

}
