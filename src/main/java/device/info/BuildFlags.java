/*
 * Computes build and device flags once during class initialization; the class cannot be
 * instantiated.
 */
package device.info;

import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.utils.a.f;

public class BuildFlags extends Build {

    private static final String VERSION_PATTERN = "\\d+.\\d+.\\d+(-internal)?";

    public static final boolean IS_INTERNAL_BUILD = !TextUtils.isEmpty(VERSION.INCREMENTAL) && VERSION.INCREMENTAL.matches(VERSION_PATTERN);

    /**
     * Relies on IS_INTERNAL_BUILD being initialized above it, since static fields initialize in
     * textual order.
     */
    public static final boolean IS_RELEASE_USER_BUILD = "user".equals(TYPE) && !IS_INTERNAL_BUILD;

    public static final boolean IS_ALPHA_DEVICE = f.n("ro.product.mod_device", "").endsWith("_alpha") ||
            f.n("ro.product.mod_device", "").endsWith("_alpha_global");

    public static final boolean IS_CTA_BUILD = "1".equals(f.T("ro.miui.cta"));

    public static final boolean IS_GLOBAL_DEVICE = f.n("ro.product.mod_device", "").contains("_global");

    public static final boolean IS_TABLET = detectTablet();

    protected BuildFlags() throws InstantiationException {
        throw new InstantiationException("Cannot instantiate utility class");
    }

    private static boolean detectTablet() {
        return f.T("ro.build.characteristics").contains("tablet");
    }
}
