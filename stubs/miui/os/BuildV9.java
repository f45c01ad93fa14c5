// Stand-in for the vendor system SDK's build flags (miui.os.BuildV9), which no registry serves.
// This machine is no vendor build and no listed device model, so every flag is false.
package miui.os;

public class BuildV9 {
    public static final boolean IS_STABLE_VERSION = false;
    public static final boolean IS_ALPHA_BUILD = false;
    public static final boolean IS_DEVELOPMENT_VERSION = false;
    public static final boolean IS_HONGMI_H3C_PRO = false;
    public static final boolean IS_CM_CUSTOMIZATION = false;
    public static final boolean IS_C1 = false;
    public static final boolean IS_A4 = false;
    public static final boolean IS_D1 = false;
    public static final boolean IS_A8 = false;
    public static final boolean IS_MI_MAX2 = false;
}
