/*
 * Builds Android state-dependent colors and backgrounds from color resource IDs, color strings,
 * color ints or drawables, and keeps a process-wide registry of named color sets. Every builder
 * ends in getStateDrawableWithDrawable or getStateColorWithColor, which add entries in the fixed
 * order disabled, selected, checked, pressed, then the empty catch-all. Because the first matching
 * entry wins, the catch-all must stay last. The lookups parseColor, getColor and getColorDrawable
 * swallow failures and return 0 or null, and the builders read those values as "no entry for this
 * state". The registry is reached through getInstance and stores ColorEntity objects under their
 * colorKey.
 */
package com.miui.video.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 颜色处理工具
 * 
 */
public class ColorUtils {

	// 默认使用的状态
	private static final int[] stateDisabled = new int[] { -android.R.attr.state_enabled };
	/**
	 * Like the disabled set above, which negates the enabled attribute so it matches a view that
	 * is not enabled, each array holds one state attribute, and an entry built from it matches
	 * when the view has that state.
	 */
	private static final int[] stateSelected = new int[] { android.R.attr.state_selected };
	private static final int[] stateChecked = new int[] { android.R.attr.state_checked };
	private static final int[] statePressed = new int[] { android.R.attr.state_pressed };
	/**
	 * An empty state set matches every view state, so it acts as the fallback and must be added
	 * after all the specific states.
	 */
	private static final int[] stateNormal = new int[] { };

	/**
	 * 颜色实体类
	 */
	public static class ColorEntity{
		/**
		 * Bundle of text colors, backgrounds, a line color and a background resource for one key;
		 * the constructor sets only colorKey, and callers fill in the public fields.
		 */
		public ColorStateList descColor;
		public ColorStateList titleColor;
		public ColorStateList subTitleColor;
		public ColorStateList btnColor;
		public StateListDrawable bgColor;
		public StateListDrawable btnBgColor;
		public int lineColor;
		public int bgRes;
		/**
		 * Final, and used by addColorEntity as the map key, so an entity is always stored under
		 * the key it was built with.
		 */
		public final String colorKey;

		public ColorEntity(String colorKey){
			this.colorKey = colorKey;
		}
	}

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ColorUtils mInstance;

	/**
	 * Registry of ColorEntity objects keyed by colorKey; as a HashMap it also accepts a null key.
	 */
	private Map<String, ColorEntity> mMap;

	ColorUtils() {
		if(mMap == null){
			mMap = new HashMap<>();
		}
	}

	public static ColorUtils getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops a thread
		// that waited on the lock from creating a second instance.
		if (mInstance == null) {
			synchronized (ColorUtils.class) {
				if (mInstance == null) {
					mInstance = new ColorUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * <b>获取控件状态（背景颜色）-资源ID</b><br/>
	 * @param context
	 *            Activity
	 * @param stateNormal
	 *            普通状态颜色
	 * @param statePressed
	 *            按下（点击）状态颜色
	 * @param stateCheck
	 *            选择（勾选）状态颜色
	 * @param stateSelect
	 *            选中状态颜色
	 * @param stateDisable
	 *            失效（无法点击）状态颜色
	 * @return 控件对应状态的颜色
	 */
	public static StateListDrawable getStateDrawableWithRes(Context context, @ColorRes int stateNormal, @ColorRes int statePressed, @ColorRes int stateCheck, @ColorRes int stateSelect,
			@ColorRes int stateDisable) {
		// Each resource goes through getColorDrawable, so a 0 ID or a failed lookup gives null and
		// that state is left out of the result.
		Drawable stateNormalDrawable = getColorDrawable(context, stateNormal);
		Drawable statePressedDrawable = getColorDrawable(context, statePressed);
		Drawable stateCheckDrawable = getColorDrawable(context, stateCheck);
		Drawable stateSelectDrawable = getColorDrawable(context, stateSelect);
		Drawable stateDisableDrawable = getColorDrawable(context, stateDisable);
		return getStateDrawableWithDrawable(stateNormalDrawable, statePressedDrawable, stateCheckDrawable, stateSelectDrawable, stateDisableDrawable);
	}


	/**
	 * <b>获取控件状态（背景颜色）-颜色值</b><br/>
	 * 提示：颜色值可以使用0，这里0表示透明
	 * @param stateNormal
	 *            普通状态颜色
	 * @param statePressed
	 *            按下（点击）状态颜色
	 * @param stateCheck
	 *            选择（勾选）状态颜色
	 * @param stateSelect
	 *            选中状态颜色
	 * @param stateDisable
	 *            失效（无法点击）状态颜色
	 * @return 控件对应状态的颜色
	 */
	public static StateListDrawable getStateDrawableWithColor(@ColorInt int stateNormal,@ColorInt int statePressed, @ColorInt int stateCheck, @ColorInt int stateSelect,
			@ColorInt int stateDisable) {
		// Unlike the color-list builder, 0 is not skipped here: ColorDrawable(0) is a fully
		// transparent drawable and still gets its state entry.
		Drawable stateNormalDrawable = new ColorDrawable(stateNormal);
		Drawable statePressedDrawable = new ColorDrawable(statePressed);
		Drawable stateCheckDrawable = new ColorDrawable(stateCheck);
		Drawable stateSelectDrawable = new ColorDrawable(stateSelect);
		Drawable stateDisableDrawable = new ColorDrawable(stateDisable);
		return getStateDrawableWithDrawable(stateNormalDrawable, statePressedDrawable, stateCheckDrawable, stateSelectDrawable, stateDisableDrawable);
	}

	/**
	 * <b>获取控件状态（背景Drawable）</b><br/>
	 * @param stateNormal
	 *            普通状态颜色
	 * @param statePressed
	 *            按下（点击）状态颜色
	 * @param stateCheck
	 *            选择（勾选）状态颜色
	 * @param stateSelect
	 *            选中状态颜色
	 * @param stateDisable
	 *            失效（无法点击）状态颜色
	 * @return 控件对应状态的颜色
	 */
	public static StateListDrawable getStateDrawableWithDrawable(Drawable stateNormal, Drawable statePressed, Drawable stateCheck, Drawable stateSelect,
																 Drawable stateDisable) {
		// States are added most specific first because a StateListDrawable uses the first entry
		// whose states match; for example, a disabled view that is also pressed shows
		// stateDisable, while a pressed enabled view shows statePressed.
		StateListDrawable bg = new StateListDrawable();

		if (stateDisable != null) {
			bg.addState(stateDisabled, stateDisable);
		}
		if (stateSelect != null) {
			bg.addState(stateSelected, stateSelect);
		}
		if (stateCheck != null) {
			bg.addState(stateChecked, stateCheck);
		}
		if (statePressed != null) {
			bg.addState(ColorUtils.statePressed, statePressed);
		}
		if (stateNormal != null) {
			// Added last with the empty set so it covers every state not matched above; if
			// stateNormal is null, a view in none of the listed states gets no drawable.
			bg.addState(ColorUtils.stateNormal, stateNormal);
		}
		return bg;
	}

	/**
	 * <b>获取控件状态（文本颜色）-资源ID</b><br/>
	 * 提示：颜色值为0时不设置该状态
	 * @param context
	 *            Activity
	 * @param stateNormal
	 *            普通状态颜色
	 * @param statePressed
	 *            按下（点击）状态颜色
	 * @param stateCheck
	 *            选择（勾选）状态颜色
	 * @param stateSelect
	 *            选中状态颜色
	 * @param stateDisable
	 *            失效（无法点击）状态颜色
	 * @return 控件对应状态的颜色
	 */
	public static ColorStateList getStateColorWithRes(Context context, @ColorRes int stateNormal, @ColorRes int statePressed, @ColorRes int stateCheck, @ColorRes int stateSelect,
			@ColorRes int stateDisable) {
		// getColor returns 0 for a 0 ID, a null context or a failed lookup, and the builder drops
		// any state whose color is 0, including a resource that really is transparent black
		// 0x00000000.
		@ColorInt int stateNormalColor = getColor(context, stateNormal);
		@ColorInt int statePressedColor = getColor(context, statePressed);
		@ColorInt int stateCheckColor = getColor(context, stateCheck);
		@ColorInt int stateSelectColor = getColor(context, stateSelect);
		@ColorInt int stateDisableColor = getColor(context, stateDisable);
		return getStateColorWithColor(stateNormalColor, statePressedColor, stateCheckColor, stateSelectColor, stateDisableColor);
	}


	/**
	 * <b>获取控件状态（文本颜色）-文本值</b><br/>
	 * 提示：文本为空或解析失败时视为0，不设置该状态
	 * @param stateNormal
	 *            普通状态颜色
	 * @param statePressed
	 *            按下（点击）状态颜色
	 * @param stateCheck
	 *            选择（勾选）状态颜色
	 * @param stateSelect
	 *            选中状态颜色
	 * @param stateDisable
	 *            失效（无法点击）状态颜色
	 * @return 控件对应状态的颜色
	 */
	public static ColorStateList getStateColorWithString(String stateNormal, String statePressed, String stateCheck, String stateSelect, String stateDisable) {
		// An empty string or one that fails to parse, such as "blue-ish", becomes 0, so that state
		// is omitted.
		@ColorInt int stateNormalColor = parseColor(stateNormal);
		@ColorInt int statePressedColor = parseColor(statePressed);
		@ColorInt int stateCheckColor = parseColor(stateCheck);
		@ColorInt int stateSelectColor = parseColor(stateSelect);
		@ColorInt int stateDisableColor = parseColor(stateDisable);
		return getStateColorWithColor(stateNormalColor, statePressedColor, stateCheckColor, stateSelectColor, stateDisableColor);
	}

	/**
	 * <b>获取控件状态（文本颜色）-颜色值</b><br/>
	 * 提示：颜色值为0时不设置该状态
	 * @param stateNormal
	 *            普通状态颜色
	 * @param statePressed
	 *            按下（点击）状态颜色
	 * @param stateCheck
	 *            选择（勾选）状态颜色
	 * @param stateSelect
	 *            选中状态颜色
	 * @param stateDisable
	 *            失效（无法点击）状态颜色
	 * @return 控件对应状态的颜色
	 */
	public static ColorStateList getStateColorWithColor(@ColorInt int stateNormal, @ColorInt int statePressed, @ColorInt int stateCheck, @ColorInt int stateSelect, @ColorInt int stateDisable) {
		// Counts the non-zero colors first so both arrays are sized exactly; for normal
		// 0xFF000000, pressed 0xFF888888 and the rest 0, haveColors is 2 and the result holds
		// pressed, then normal.
		int haveColors = 0;
		haveColors = stateDisable != 0 ? ++haveColors : haveColors;
		haveColors = stateSelect != 0 ? ++haveColors : haveColors;
		haveColors = stateCheck != 0 ? ++haveColors : haveColors;
		haveColors = statePressed != 0 ? ++haveColors : haveColors;
		haveColors = stateNormal != 0 ? ++haveColors : haveColors;

		int[][] states = new int[haveColors][];
		int[] colors = new int[haveColors];

		// statesIndex advances only when an entry is written, which keeps states and colors
		// aligned at the same index and in the same priority order as the drawable builder.
		int statesIndex = 0;
		if (stateDisable != 0) {
			states[statesIndex] = stateDisabled;
			colors[statesIndex++] = stateDisable;
		}
		if (stateSelect != 0) {
			states[statesIndex] = stateSelected;
			colors[statesIndex++] = stateSelect;
		}
		if (stateCheck != 0) {
			states[statesIndex] = stateChecked;
			colors[statesIndex++] = stateCheck;
		}
		if (statePressed != 0) {
			states[statesIndex] = ColorUtils.statePressed;
			colors[statesIndex++] = statePressed;
		}
		if (stateNormal != 0) {
			states[statesIndex] = ColorUtils.stateNormal;
			colors[statesIndex++] = stateNormal;
		}
		// When every color is 0, both arrays are empty and the list has no entries.
		return new ColorStateList(states, colors);
	}

	/**
	 * {@link Color#parseColor(String)}
	 * 为了防止执行出错，使用统一try-catch方法
	 * @param colorString
	 * @return 返回的对应的Color
	 */
	@ColorInt
	public static int parseColor(String colorString) {
		// 0 doubles as the failure value, which the builders read as "no color".
		@ColorInt int color = 0;
		if (!TxtUtils.isEmpty(colorString)) {
			try {
				// Accepts forms such as "#RRGGBB", "#AARRGGBB" or a supported color name, so
				// "#FF0000" gives 0xFFFF0000; anything else throws, the exception is ignored, and
				// 0 is kept.
				color = Color.parseColor(colorString);
			} catch (Exception e) {
			}
		}
		return color;
	}

	/**
	 * {@link android.content.res.Resources#getColor(int)}
	 * 为了防止执行出错，使用统一try-catch方法
	 * @param context
	 *            如果有的话，尽量使用Activity
	 * @param idColor
	 * @return 返回的对应的Color
	 */
	@ColorInt
	public static int getColor(Context context, @ColorRes int idColor) {
		@ColorInt int temp = 0;
		if (null != context && idColor != 0) {
			try {
				// Uses the Resources.getColor(int) overload, which takes no theme; an unknown ID
				// throws Resources.NotFoundException, which is swallowed and leaves 0.
				temp = context.getResources().getColor(idColor);
			} catch (Exception e) {
			}
		}
		return temp;
	}

	/**
	 * 为了防止执行出错，使用统一try-catch方法
	 * @param context
	 *            如果有的话，尽量使用Activity
	 * @param idColor
	 * @return 返回的对应的Color
	 */
	public static Drawable getColorDrawable(Context context, @ColorRes int idColor) {
		Drawable drawable = null;
		try {
			// The null and 0 checks sit inside the try, so a null context or a 0 ID returns null
			// without reaching the fallback.
			if (null != context && idColor != 0) {
				drawable = new ColorDrawable(context.getResources().getColor(idColor));
			}
		} catch (Exception e) {
			// 不是颜色资源时按Drawable资源读取
			try {
				// Reached only after the color lookup threw, so context is non-null here; if this
				// also fails, the result stays null.
				drawable = context.getResources().getDrawable(idColor);
			} catch (Exception e2) {
			}
		}
		return drawable;
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------- Color New Interface ------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * 添加颜色实体
	 * @param colorEntity
	 */
	public void addColorEntity(ColorEntity colorEntity){
		if(colorEntity != null){
			// A later entity with the same colorKey replaces the earlier one; a null entity is
			// ignored.
			mMap.put(colorEntity.colorKey, colorEntity);
		}
	}

	/**
	 * 根据ColorKey获取颜色实体
	 * @param colorKey
	 * @return
	 */
	public ColorEntity getColorEntity(String colorKey){
		// Returns null when nothing is stored under colorKey.
		return mMap.get(colorKey);
	}

	/**
	 * 移除某个颜色实体
	 * @param colorKey
	 */
	public void removeColorEntity(String colorKey){
		mMap.remove(colorKey);
	}

	/**
	 * 清空所有的颜色实体
	 */
	public void clearColorEntity(){
		mMap.clear();
	}


}
