/*
 * Resolves app resources against an installed theme package through one lazily created shared
 * instance. init stores the application context and creates a context for the configured theme
 * package, but only if that package's own theme_id string equals the configured theme id. Each
 * getter maps an app resource id to its entry name and looks up the same name and type in the
 * theme package. getLayout returns null when there is no match, while the others fall back to the
 * app's own resource. init must run before any getter or getThemePackage, because they read the
 * context it stores.
 */
package com.miui.video.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.R;
import com.miui.video.framework.log.LogUtils;

public class ThemeUtils {
    private static final String RES_LAYOUT = "layout";
    private static final String RES_ID = "id";
    private static final String RES_STRING = "string";
    private static final String RES_COLOR = "color";
    private static final String RES_DRAWABLE = "drawable";
    private static final String RES_ATTR = "attr";
    private static final String RES_STYLEABLE = "styleable";
    private static final String RES_ARRAY = "array";
    private static final String RES_BOOL = "bool";
    private static final String RES_DIMEN = "dimen";
    private static final String RES_ANIM = "anim";
    private static final String RES_INTEGER = "integer";
    private static final String RES_STYLE = "style";
    private static final String RES_XML = "xml";

    private static ThemeUtils mInstance;

    /**
     * When no theme applies, both inflaters point to the same application inflater.
     */
    private LayoutInflater mThemeInflater, mApplicationInflater;

    private Context mApplicationContext, mThemeContext;
    // true = theme, false = application
    private boolean isTheme;
    private String mThemeId, mThemePackageName;

    /**
     * Creates the instance on the first call inside a lock and checks for null twice, so later
     * calls skip the lock.
     */
    public static ThemeUtils getInstance() {
        if (mInstance == null) {
            synchronized (ThemeUtils.class) {
                if (mInstance == null) {
                    mInstance = new ThemeUtils();
                }
            }
        }
        return mInstance;
    }

    public boolean init(Context context) {
        mApplicationContext = context;

        // The theme id comes from config and the package name from preferences; the theme is
        // applied only if both are non-empty.
        mThemeId = FrameworkConfig.getInstance().getThemeId();
        mThemePackageName = FrameworkPreference.getInstance().getThemePackageName();

        return createPackageContext();
    }

    public String[] getThemePackage() {
        // Lists the packages that share this process's uid; the array may be null.
        String packageName[] = mApplicationContext.getPackageManager().getPackagesForUid(android.os.Process.myUid());
        if (packageName != null) {
            for (int i = 0, size = packageName.length; i < size; i++) {
                LogUtils.d(this, "getThemePackage", "packageName= " + packageName[i]);
            }
        }
        return packageName;
    }

    public boolean isApplyTheme() {
        return isTheme;
    }

    public String getApplyTheme() {
        return mThemePackageName;
    }

    public boolean setApplyTheme(Context context, String packageName) {
        final FrameworkPreference mPreference = FrameworkPreference.getInstance();
        // An unchanged name returns false without re-running init, so no change event fires.
        if (TxtUtils.equals(mPreference.getThemePackageName(), packageName)) {
            return false;
        }

        mPreference.setThemePackageName(packageName);

        // init re-reads the name just saved. If the package fails validation, the preference is
        // reset to empty, but onThemeChanged still gets the requested name and true is returned.
        init(context);

        DataUtils.getInstance().onThemeChanged(packageName);

        return true;
    }

    private boolean createPackageContext() {
        isTheme = true;
        if (!TxtUtils.isEmpty(mThemeId) && !TxtUtils.isEmpty(mThemePackageName)) {
            try {
                // Throws NameNotFoundException if the package is not installed; the catch then
                // leads to the application fallback below.
                mThemeContext = mApplicationContext.createPackageContext(mThemePackageName, Context.CONTEXT_IGNORE_SECURITY
                );
                // Finds the theme package's string entry with the same name as R.string.theme_id.
                // Its value must equal mThemeId before the theme counts as applied.
                int resId = getResourceValue(R.string.theme_id, RES_STRING);
                if (resId != 0) {
                    String themeId = mThemeContext.getResources().getString(resId);
                    if (TxtUtils.equals(mThemeId, themeId)) {
                        mApplicationInflater = LayoutInflater.from(mApplicationContext);
                        mThemeInflater = LayoutInflater.from(mThemeContext);
                        LogUtils.d(this, "createPackageContext", "isTheme= " + isTheme + "  mThemeId= " + mThemeId + "  mThemePackageName= " + mThemePackageName);
                        return isTheme;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.catchException(this, e);
            }
        }

        // In the fallback, the theme context and inflater alias the application ones, so later
        // lookups resolve inside the app itself. Clearing the package name in both the field and
        // the preference makes the next init skip the theme attempt.
        isTheme = false;
        mApplicationInflater = LayoutInflater.from(mApplicationContext);
        mThemeContext = mApplicationContext;
        mThemeInflater = mApplicationInflater;
        final FrameworkPreference mPreference = FrameworkPreference.getInstance();
        mPreference.setThemePackageName(mThemePackageName = "");
        LogUtils.d(this, "createPackageContext", "isTheme= " + isTheme + "   mThemeId= " + mThemeId);
        return isTheme;
    }

    private int getResourceValue(int resId, String type) {
        if (mThemeContext != null) {
            String resName = mApplicationContext.getResources().getResourceName(resId);
            // getResourceName gives "package:type/entry", so "com.miui.video:string/theme_id"
            // becomes "theme_id". The caller's type argument, not the type in the name, is used
            // for the lookup.
            resName = resName.substring(resName.lastIndexOf("/") + 1);
            if (!TxtUtils.isEmpty(resName)) {
                int themeResId = mThemeContext.getResources().getIdentifier(resName, type, mThemeContext.getPackageName());
                if (themeResId == 0) {
                    LogUtils.e(this, "getResourcesValue", "resId= " + resId + "  resName= " + resName + "  themeResId= 0");
                }
                return themeResId;
            }
        }
        return 0;
    }

    /**
     * Returns the theme id when one is found; otherwise returns the given id unchanged.
     */
    public int getResourceId(int id, String type) {
        if (isTheme) {
            int value = getResourceValue(id, type);
            if (value != 0) {
                return value;
            }
        }
        return id;
    }

    /**
     * Returns null when no theme applies or the theme has no such layout, so callers must inflate
     * their own layout in that case. The null parent means the root's layout params are not
     * applied.
     */
    public View getLayout(int id) {
        View view = null;
        if (isTheme) {
            int layoutId = getResourceValue(id, RES_LAYOUT);
            if (layoutId != 0) {
                view = mThemeInflater.inflate(mThemeContext.getResources().getLayout(layoutId), null);
            }
        }
        return view;
    }


    /**
     * Returns the theme package's id value, so views inflated from a theme layout can be found by
     * the app's id.
     */
    public int getId(int id) {
        if (isTheme) {
            int _id = getResourceValue(id, RES_ID);
            if (_id != 0) {
                return _id;
            }
        }
        return id;
    }

    public String getString(int id) {
        if (isTheme) {
            int strId = getResourceValue(id, RES_STRING);
            if (strId != 0) {
                return mThemeContext.getResources().getString(strId);
            }
        }
        return mApplicationContext.getResources().getString(id);
    }

    public int getColor(int id) {
        if (isTheme) {
            int colId = getResourceValue(id, RES_COLOR);
            if (colId != 0) {
                return mThemeContext.getResources().getColor(colId);
            }
        }
        return mApplicationContext.getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        if (isTheme) {
            int drawableId = getResourceValue(id, RES_DRAWABLE);
            if (drawableId != 0) {
                return mThemeContext.getResources().getDrawable(drawableId);
            }
        }
        return mApplicationContext.getResources().getDrawable(id);
    }

}
