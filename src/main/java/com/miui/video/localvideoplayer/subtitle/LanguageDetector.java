/*
 * Turns a subtitle track's language tag or a subtitle file name into a short display label, such
 * as "英" or a "&"-joined pair like "中&英", and ranks labels for sorting. detectLanguage tries an
 * exact-code table first, then a 20-entry cache, then a code map built from the default locale,
 * and last a keyword scan of the text in getLanguageByName. detectInternalSubLanguage splits
 * "&"-joined tags and feeds each side to detectLanguage. getInstance creates one shared instance,
 * and updateLocale must be called after the default locale changes so the map is rebuilt and
 * labels cached from the old map are dropped.
 */
package com.miui.video.localvideoplayer.subtitle;

import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageDetector {
    public static final String TAG = LanguageDetector.class.getName();

    private static final String[] ISO639_2_LANGUAGES_CHS = new String[] {"中",  "繁", "英", "韩",
        "日", "法"};
    private static final String[] ISO639_2_LANGUAGES_CHT = new String[] {"中", "繁", "英", "韓",
        "日", "法"};
    private static final String[] ISO639_2_LANGUAGES_ENG = new String[] {"Chinese-S", "Chinese-T",
        "English", "Korean", "Japanese", "French"};
    /**
     * Keys for mLangCodeMap; index i pairs with index i of the CHS, CHT or ENG label array chosen
     * by initLanguageCodeMap, so all four arrays must keep the same order and length.
     */
    private static final String[] ISO639_2_LANGUAGE_CODES = new String[] {"chi", "zho",
        "eng", "kor", "jpn", "fre"};

    /**
     * Parallel to FAST_LANGUAGE: an exact match at index i returns label i whatever the locale;
     * "und" maps to the empty label, so an undetermined track ends as unknown without reaching the
     * cache or the name scan.
     */
    private static final String[] FAST_LANGUAGE_CODES = new String[] {"und", "ger", "eng", "spa",
        "gre","fre","cro","ita","dut","pol","por","rus","rom","swe","ara","chi","jpn","kor",
        "fas","fin","nor"};
    private static CharSequence[] FAST_LANGUAGE = new CharSequence[] {"", "德", "英", "西", "希腊",
        "法", "克罗地亚", "意", "荷", "波兰", "葡萄牙","俄","罗马尼亚","瑞典","阿拉伯","中","日",
        "韩","波斯","芬兰", "挪威"};


    /**
     * Matched as substrings, so a tag containing "英上中下" yields the label at the same index, "英&中".
     */
    private static CharSequence[] FAST_INTERNAL_SUB_LANGUAGE_CODES = new CharSequence[] {"英上中下", "中上英下"};
    private static CharSequence[] FAST_INTERNAL_SUB_LANGUAGE = new CharSequence[] {"英&中", "中&英"};

    /**
     * Order matters: getLanguageByName uses indices 0 and 1 for the two Chinese forms and index +
     * CH_NUMBER for each OTHER_TIPS_REGEXES entry, so entry 0 (English) maps to index 2.
     */
    private static CharSequence[] LANG_DETECT = new CharSequence[] {"中", "繁", "英", "韩", "日", "法"};

    private static final String[] CHINESE_CODES = {ISO639_2_LANGUAGES_CHS[0],ISO639_2_LANGUAGES_ENG[0]};
    /**
     * Each pattern must match the whole lower-cased name; every one that matches adds a label, so
     * one name can yield several.
     */
    private static final String[] OTHER_TIPS_REGEXES = new String[] {
        ".*(((\\W|_)+en(g)?(\\W|_)+)|english|英(文|語|语)).*",
        ".*(kor|korean|(韩|韓)(文|語|语)).*",
        ".*(jpn|japanese|日(文|語|语)|日本语).*",
        ".*(fre|french|法(文|語|语)).*"
    };
    /**
     * Tried before CHS_LESS_TIPS_REGEXES; the trailing "|chinese" alternative sits outside the
     * ".*" wrapper, so a bare "chinese" matches only as the entire name.
     */
    private static final String CHS_MORE_TIPS_REGEXES =".*(chs|chn|cn|普通话|台湾话|粤语|(中|汉|漢|國|国|华|華)(文|語|语)?(简|簡)(体|體)?|(简|簡)(体|體)?(中|汉|漢|國|国|华|華)(文|語|语)?|(简|簡)(体|體)|chinese(\\W|_)*simplified|simplified(\\W|_)*chinese).*|chinese";
    private static final String CHS_LESS_TIPS_REGEXES = ".*((汉|国|华)(文|语)).*";
    private static final String CHS_DEF_TIP = "中文";
    private static final String CHT_MORE_TIPS_REGEXES = ".*(cht|(中|汉|漢|國|国|华|華)(文|語|语)?繁(体|體)?|繁(体|體)?(中|汉|漢|國|国|华|華)(文|語|语)?|繁(体|體)|chinese(\\W|_)*traditional|traditional(\\W|_)*chinese).*";
    private static final String CHT_LESS_TIPS_REGEXES =".*((漢|國|華)(文|語)).*";
    private static final String LANGUAGE_UNKNOWN = "";
    private static final String LANGUAGE_SEPERATE = "&";
    /**
     * Finds runs of two or more adjacent language characters, such as "中英", so each character of a
     * run can add its own label.
     */
    private static final String DUAL_TIPS_REGEX = "(((中|汉|国|华|繁|简)|(漢|國|華)|英|(韩|韓)|日|法)((中|汉|国|华)|(漢|國|華)|英|(韩|韓)|日|法)+)";
    private static final int CH_NUMBER = 2;
    private Map<String, String> mLangCodeMap;
    private static final int MAX_LANGUAGE_CODE_CACHE_NUM = 20;
    /**
     * Keyed by the raw text passed to detectLanguage; empty results are stored too, so a miss is
     * not recomputed.
     */
    private LruCache<String, String> mLangCodeCache;
    private static LanguageDetector instance = null;

    /**
     * Exact, case-sensitive lookup; null means no entry matched, which differs from the ""
     * returned for "und".
     */
    private String fastDetect(String language) {
        String result = null;
        if (language == null) {
            return result;
        }
        try {
            for(int i = 0; i < FAST_LANGUAGE_CODES.length; i++) {
                if(language.equals(FAST_LANGUAGE_CODES[i])) {
                    return FAST_LANGUAGE[i].toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String fastDetectInternalSub(String language) {
        String result = null;
        if (language == null) {
            return result;
        }
        try {
            for(int i = 0; i < FAST_INTERNAL_SUB_LANGUAGE_CODES.length; i++) {
                if(language.contains(FAST_INTERNAL_SUB_LANGUAGE_CODES[i])) {
                    return FAST_INTERNAL_SUB_LANGUAGE[i].toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" for a tag with no "&" unless it carries a bilingual marker. Example: in "chs&eng"
     * the "&" is at index 3, the right part "eng" gives "英" from the fast table; only when the
     * right part gives "" is the left part tried.
     */
    public String detectInternalSubLanguage(String language) {
        String result = LANGUAGE_UNKNOWN;
        if (language == null) {
            return result;
        }
        result = fastDetectInternalSub(language);
        if (result != null) {
            return result;
        }
        if (language.contains(LANGUAGE_SEPERATE)) {
            int index = language.indexOf(LANGUAGE_SEPERATE);
            if (index != 0) {
                String sub = language.substring(index + 1);
                result = detectLanguage(sub);
                if (result == null || result.equals("")) {
                    sub = language.substring(0, index);
                    result = detectLanguage(sub);
                }
            } else {
                result = detectLanguage(language.substring(1));
            }
        } else {
            result = LANGUAGE_UNKNOWN;
        }
        return result;
    }

    /**
     * Never returns null: a null tag gives "", a fast-table hit is returned without caching,
     * otherwise the result is read from or stored in mLangCodeCache.
     */
    public String detectLanguage(String language) {
        String result = LANGUAGE_UNKNOWN;
        if (language == null) {
            return result;
        }
        result = fastDetect(language);
        if (result != null){
          return result;
        }
        result = mLangCodeCache.get(language);
        if (result == null) {
            StringBuffer sb = new StringBuffer(LANGUAGE_UNKNOWN);
            sb.append(getLanguageByCode(language));
            // The name scan runs only when the code map gave "", so a known code never mixes with
            // name keywords.
            if (sb.toString().equals(LANGUAGE_UNKNOWN)) {
                sb.append(getLanguageByName(language));
            }
            result = sb.toString();
            mLangCodeCache.put(language, result);
        }
        return result;
    }

    /**
     * Codes present in the fast table never reach here from detectLanguage, so this map serves the
     * remaining codes such as "zho".
     */
    private String getLanguageByCode(String code) {
        if (code == null) {
            return LANGUAGE_UNKNOWN;
        }
        return mLangCodeMap.containsKey(code) ? mLangCodeMap.get(code) : LANGUAGE_UNKNOWN;
    }

    /**
     * Ranks a label: base 1 for exactly simplified Chinese, 3 for exactly traditional, 5 for any
     * label containing "中" or "Chinese-S", 7 for any other non-empty label and 9 for ""; external
     * tracks add 1 to the first four. Example: external "英&中" gives 5 + 1 = 6. The label must not
     * be null.
     */
    public int getSubLanguageType(boolean isEmbedded, String language) {
        int type = SubtitleTrack.SUBTITLE_LANGUAGE_TYPE_UNKOWN;
        if (language.equals(ISO639_2_LANGUAGES_CHS[0])
                || language.equals(ISO639_2_LANGUAGES_ENG[0])) {
            type = SubtitleTrack.SUBTITLE_LANGUAGE_TYPE_IN_CHS + (isEmbedded ? 0 : 1);
        } else if (language.equals(ISO639_2_LANGUAGES_CHT[1])
                || language.equals(ISO639_2_LANGUAGES_ENG[1])) {
            type = SubtitleTrack.SUBTITLE_LANGUAGE_TYPE_IN_CHT + (isEmbedded ? 0 : 1);
        } else if (language.contains(ISO639_2_LANGUAGES_CHS[0])
                    || language.contains(ISO639_2_LANGUAGES_CHT[0])
                    || language.contains(ISO639_2_LANGUAGES_ENG[0])) {
            type = SubtitleTrack.SUBTITLE_LANGUAGE_TYPE_IN_CHS_OTHER + (isEmbedded ? 0 : 1);
        } else if (!language.equals("")) {
            type = SubtitleTrack.SUBTITLE_LANGUAGE_TYPE_IN_OTHER + (isEmbedded ? 0 : 1);
        }
        return type;
    }

    /**
     * "中&英" counts as simplified Chinese here, but "英&中" does not, since only the prefix is
     * tested.
     */
    public boolean isChsSubtitle(String language) {
        if (language == null) {
            return false;
        }
        for (String str : CHINESE_CODES) {
            if (language.startsWith(str)) {
                return true;
            }
        }
        return false;
    }

    private LanguageDetector() {
        mLangCodeMap = new HashMap<String, String>();
        mLangCodeCache = new LruCache<String, String>(MAX_LANGUAGE_CODE_CACHE_NUM);
        initLanguageCodeMap();
    }

    /**
     * Builds a "&"-joined label list from keywords and strips the final "&"; gives "" when nothing
     * matches. Example: "movie.chs.eng.srt" matches the chs pattern, giving "中&", then the first
     * OTHER_TIPS pattern on ".eng.", giving "中&英&", trimmed to "中&英".
     */
    public String getLanguageByName(String filename) {
        if (filename == null) {
            return LANGUAGE_UNKNOWN;
        }
        filename = filename.toLowerCase(Locale.getDefault());
        Log.i(TAG, "file name: " + filename);
        StringBuffer buffer = new StringBuffer(LANGUAGE_UNKNOWN);
        CharSequence[] languages = LANG_DETECT;
        if (filename.matches(CHS_MORE_TIPS_REGEXES)) {
            buffer.append(languages[0]).append(LANGUAGE_SEPERATE);
        } else if (filename.matches(CHS_LESS_TIPS_REGEXES)) {
            buffer.append(languages[0]).append(LANGUAGE_SEPERATE);
        }
        if (filename.matches(CHT_MORE_TIPS_REGEXES)) {
            buffer.append(languages[1]).append(LANGUAGE_SEPERATE);
        } else if (filename.matches(CHT_LESS_TIPS_REGEXES)) {
            buffer.append(languages[1]).append(LANGUAGE_SEPERATE);
        }
        // Plain "中文" adds simplified Chinese only if neither Chinese pattern added a label.
        if (!(buffer.toString().contains(languages[1]))
                && !(buffer.toString().contains(languages[0]))
                && filename.contains(CHS_DEF_TIP)) {
            buffer.append(languages[0]).append(LANGUAGE_SEPERATE);
        }

        int length = 0;
        // The loop runs only when every non-Chinese label has a pattern; if the arrays drift
        // apart, no other language is found by pattern.
        if (OTHER_TIPS_REGEXES.length == (languages.length - CH_NUMBER)) {
            length = OTHER_TIPS_REGEXES.length;
        }
        for (int index = 0; index < length; index++) {
            if (filename.matches(OTHER_TIPS_REGEXES[index])) {
                buffer.append(languages[index + CH_NUMBER]).append(LANGUAGE_SEPERATE);
            }
        }
        Pattern pattern = Pattern.compile(DUAL_TIPS_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(filename);
        // Each character of a run adds its label only if the buffer lacks it, so labels already
        // found by the patterns are not repeated.
        while (matcher.find()) {
            Log.i(TAG,"match is: " + matcher.group() + ", number is: " + matcher.groupCount()
                    + ", start: " + matcher.start() + ", end: " + matcher.end());
            String str = matcher.group();
            for (int index = 0; index < str.length(); index++) {
                switch (str.charAt(index)) {
                    case '中':
                    case '汉':
                    case '国':
                    case '华':
                    case '简':
                    case '簡':
                        if (!buffer.toString().contains(languages[0])) {
                            buffer.append(languages[0]).append(LANGUAGE_SEPERATE);
                        }
                        break;
                    case '繁':
                    case '漢':
                    case '國':
                    case '華':
                        if (!buffer.toString().contains(languages[1])) {
                            buffer.append(languages[1]).append(LANGUAGE_SEPERATE);
                        }
                        break;
                    case '英':
                        if (!buffer.toString().contains(languages[2])) {
                            buffer.append(languages[2]).append(LANGUAGE_SEPERATE);
                        }
                        break;
                    case '韩':
                    case '韓':
                        if (!buffer.toString().contains(languages[3])) {
                            buffer.append(languages[3]).append(LANGUAGE_SEPERATE);
                        }
                        break;
                    case '日':
                        if (!buffer.toString().contains(languages[4])) {
                            buffer.append(languages[4]).append(LANGUAGE_SEPERATE);
                        }
                        break;
                    case '法':
                        if (!buffer.toString().contains(languages[5])) {
                            buffer.append(languages[5]).append(LANGUAGE_SEPERATE);
                        }
                        break;
                }
            }
        }

        // Every label is appended with a trailing "&", so only one separator needs removing.
        if (buffer.toString().endsWith(LANGUAGE_SEPERATE)) {
            buffer.deleteCharAt(buffer.toString().length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Only exact locale matches fill the map: zh_CN uses simplified labels, zh_TW traditional
     * ones, and en, en_GB, en_US or en_CA the English names; any other locale, such as en_AU,
     * leaves it empty, so codes fall through to the name scan.
     */
    private void initLanguageCodeMap() {
        mLangCodeMap.clear();
        int codeLength = ISO639_2_LANGUAGE_CODES.length;
        Log.i(TAG,"Locale is: " + Locale.getDefault().toString());
        if (Locale.getDefault().equals(Locale.CHINA)
                || Locale.getDefault().equals(Locale.PRC)
                || Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
            int length = ISO639_2_LANGUAGES_CHS.length;
            if (codeLength == length) {
                for (int index = 0; index < codeLength; index++) {
                    mLangCodeMap.put(ISO639_2_LANGUAGE_CODES[index], ISO639_2_LANGUAGES_CHS[index]);
                    Log.i(TAG, "code: " + ISO639_2_LANGUAGE_CODES[index] + ", langs: " + ISO639_2_LANGUAGES_CHS[index]);
                }
            }
        } else if (Locale.getDefault().equals(Locale.TAIWAN)
                    || Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
            int length = ISO639_2_LANGUAGES_CHT.length;
            if (codeLength == length) {
                for (int index = 0; index < codeLength; index++) {
                    mLangCodeMap.put(ISO639_2_LANGUAGE_CODES[index], ISO639_2_LANGUAGES_CHT[index]);
                }
            }
        } else if (Locale.getDefault().equals(Locale.ENGLISH)
                  || Locale.getDefault().equals(Locale.UK)
                  || Locale.getDefault().equals(Locale.US)
                  || Locale.getDefault().equals(Locale.CANADA)) {
            int length = ISO639_2_LANGUAGES_ENG.length;
          if (codeLength == length) {
              for (int index = 0; index < codeLength; index++) {
                  mLangCodeMap.put(ISO639_2_LANGUAGE_CODES[index], ISO639_2_LANGUAGES_ENG[index]);
              }
          }
      }
    }

    /**
     * The cache is cleared first because its labels came from the previous locale's map.
     */
    public void updateLocale() {
        mLangCodeCache.evictAll();
        initLanguageCodeMap();
    }

    /**
     * Synchronized so concurrent first calls create only one instance, whose map reflects the
     * locale at that moment.
     */
    public synchronized static LanguageDetector getInstance() {
        if (instance == null) {
            instance = new LanguageDetector();
        }
        return instance;
    }
}
