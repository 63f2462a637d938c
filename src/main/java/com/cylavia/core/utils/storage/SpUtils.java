/*
 * Wraps the app's default SharedPreferences in static helpers that read and write typed values.
 * Many keys are the name() of an SpType constant, some add an id or phone string to a prefix, and
 * others are fixed string literals. Writes go through save, which picks the typed put from the
 * value's runtime class, or through direct editor calls, and every write ends with apply. Reads
 * return a fixed default when a key is absent, so callers cannot tell an unset key from a stored
 * default.
 */
package com.cylavia.core.utils.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cylavia.core.app.Core;

public final class SpUtils {
    /**
     * Created once when the class loads, using Core's application context, so SpUtils must first
     * be touched only after Core can supply that context. All methods share this one instance.
     */
    private static final SharedPreferences PREFERENCES =
            PreferenceManager.getDefaultSharedPreferences(Core.getApplicationContext());

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    /**
     * Wipes every entry in this file, including the literal and id-suffixed keys that remove
     * cannot reach through an SpType constant.
     */
    public static void clear() {
        getAppPreference().edit()
                .clear()
                .apply();
    }

    /**
     * Deletes only the exact key key.name(); per-id entries such as PRE_WATCH_CHAPTER_ID_7 stay.
     */
    public static void remove(Enum<SpType> key) {
        getAppPreference().edit()
                .remove(key.name())
                .apply();
    }

    /**
     * A null value returns before an editor is opened, so the stored value is kept, not removed.
     * An int argument arrives boxed as Integer and goes to putInt. A Double matches no branch and
     * throws, and because apply is never reached nothing is written.
     */
    public static void save(Enum<SpType> key, Object value) {
        if (value == null) return;
        SharedPreferences.Editor editor = getAppPreference().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name(), (Float) value);
        } else if (value instanceof String) {
            editor.putString(key.name(), (String) value);
        } else
            throw new RuntimeException("Can't save this type of value");
        editor.apply();
    }


    public static int readUserId() {
        return readInt(SpType.USER_ID);
    }

    /**
     * Keeps one entry per ccId by adding it to the constant name: ccId 7 writes
     * PRE_WATCH_CHAPTER_ID_7. readPreWatchChapterId builds the same string and returns 0 for an id
     * that was never saved.
     */
    public static void savePreWatchChapterId(int ccId, int chapterId) {
        getAppPreference().edit().putInt(SpType.PRE_WATCH_CHAPTER_ID.name() + "_" + ccId, chapterId).apply();
    }

    public static int readPreWatchChapterId(int ccId) {
        return getAppPreference().getInt(SpType.PRE_WATCH_CHAPTER_ID.name() + "_" + ccId, 0);
    }

    /**
     * Uses the same per-id scheme keyed by chapterId; a chapter with no saved child reads back as
     * 0.
     */
    public static void savePreWatchChildChapterId(int chapterId, int childId) {
        getAppPreference().edit().putInt(SpType.PRE_WATCH_CHILD_CHAPTER_ID.name() + "_" + chapterId, childId).apply();
    }

    public static int readPreWatchChildChapterId(int chapterId) {
        return getAppPreference().getInt(SpType.PRE_WATCH_CHILD_CHAPTER_ID.name() + "_" + chapterId, 0);
    }
    public static void saveUserId(int id) {
        save(SpType.USER_ID, id);
    }
    public static void savePreLastUnFinishPaper(int paperId) {
        save(SpType.LASTUNFINISH_PAPER, paperId);
    }
    public static int readPreLastUnFinishPaper(){
        return getAppPreference().getInt(SpType.LASTUNFINISH_PAPER.name(), 0);
    }
    public static void savePreLastUnFinishHistory(int paperId) {
        save(SpType.LASTUNFINISH_HISTORY, paperId);
    }
    public static int readPreLastUnFinishHistory(){
        return getAppPreference().getInt(SpType.LASTUNFINISH_HISTORY.name(), 0);
    }
    public static boolean readBoolean(Enum<SpType> key) {
        return getAppPreference().getBoolean(key.name(), false);
    }

    public static boolean readBoolean(Enum<SpType> key, Boolean defValue) {
        return getAppPreference().getBoolean(key.name(), defValue);
    }
    public static void setAdTipShowId(int id) {
        save(SpType.EMUTIP_ID,id);
    }
    public static int getAdTipShowId() {
        return readInt(SpType.EMUTIP_ID);
    }
    /**
     * An absent key reads as 0. SharedPreferences throws ClassCastException if the key holds a
     * non-int value, so each key must be written and read with one type.
     */
    public static int readInt(Enum<SpType> key) {
        return getAppPreference().getInt(key.name(), 0);
    }
    public static int readInt(Enum<SpType> key, int dev) {
        return getAppPreference().getInt(key.name(), dev);
    }
    public static long readLong(Enum<SpType> key) {
        return getAppPreference().getLong(key.name(), 0L);
    }

    public static float readFloat(Enum<SpType> key) {
        return getAppPreference().getFloat(key.name(), 0);
    }

    /**
     * An absent key reads as the empty string, never null.
     */
    public static String readString(Enum<SpType> key) {
        return getAppPreference().getString(key.name(), "");
    }

    /**
     * Stores both coordinates as one hyphen-joined string, e.g. (120, 340) becomes 120-340.
     */
    public static void putViewParserIconPosition(int x, int y) {
        save(SpType.PARSER_ICON_POSITION, x + "-" + y);
    }

    /**
     * Splits the stored string on hyphens and parses the two parts. An unset key, or any split
     * that does not give exactly two parts, leaves the result at {0, 0}. A negative x such as -5
     * with y 10 is stored as -5-10, which splits into three parts and reads back as {0, 0}.
     */
    public static int[] getViewParserIconPosition() {
        String position = readString(SpType.PARSER_ICON_POSITION);
        int[] xy = new int[2];
        if (!TextUtils.isEmpty(position)) {
            String[] xyStr = position.split("-");
            if (xyStr.length == 2) {
                xy[0] = Integer.valueOf(xyStr[0]);
                xy[1] = Integer.valueOf(xyStr[1]);
            }
        }
        return xy;
    }
    public static void putPracticeMode(int type) {
        save(SpType.PRACTICE_MODE, type);
    }
    public static void putCurrentVoucherCode(String code) {
        save(SpType.CURRENT_VOUCHER_CODE, code);
    }
    public static String getCurrentVoucherCode() {
        return readString(SpType.CURRENT_VOUCHER_CODE);
    }
    public static int getPracticeMode() {
        return readInt(SpType.PRACTICE_MODE, 0);
    }
    public static void putPracticeCount(int count) {
        save(SpType.PRACTICE_COUNT, count);
    }
    /**
     * An unset count reads as 10, not 0.
     */
    public static int getPracticeCount() {
        return readInt(SpType.PRACTICE_COUNT, 10);
    }
    public static void putPracticeTime(int minute) {
        save(SpType.PRACTICE_TIME, minute);
    }
    public static int getPracticeTime() {
        return readInt(SpType.PRACTICE_TIME, 0);
    }
    /**
     * Writes an empty string instead of removing the key, so getH5JumpInfo returns the same empty
     * value after a clear as when nothing was stored.
     */
    public static void clearH5JumpInfo() {
        getAppPreference().edit().putString("jumpInfo", "").apply();
    }
    /**
     * Packs both parts into one value, joined by an ampersand: type page with info 42 gives
     * page&42. The reader gets the combined string back unsplit.
     */
    public static void putH5JumpInfo(String jumpType, String jumpInfo) {
        getAppPreference().edit().putString("jumpInfo", jumpType + "&" + jumpInfo).apply();
    }
    public static String getH5JumpInfo() {
        return getAppPreference().getString("jumpInfo", "");
    }
    public static void putIsFirst(boolean isFirst) {
        getAppPreference().edit().putBoolean("isFirst", isFirst).apply();
    }
    /**
     * An absent key reads as true until putIsFirst stores false.
     */
    public static boolean getIsFirst() {
        return getAppPreference().getBoolean("isFirst", true);
    }
    public static void putIsClickXy(boolean isclickxy) {
        getAppPreference().edit().putBoolean("isclickxy", isclickxy).apply();
    }

    public static boolean getIsClickXy() {
        return getAppPreference().getBoolean("isclickxy", false);
    }
    public static void putHaverequestPerm(Boolean haverequestPerm) {
        getAppPreference().edit().putBoolean("haverequestPerm", haverequestPerm).apply();
    }

    public static Boolean getHaverequestPerm() {
        return getAppPreference().getBoolean("haverequestPerm", false);
    }
    public static void putIsBianzhi(boolean bianzhi) {
        getAppPreference().edit().putBoolean("bianzhi", bianzhi).apply();
    }

    public static boolean getIsBianzhi() {
        return getAppPreference().getBoolean("bianzhi", false);
    }
    public static void putIsNoBianzhi(boolean bianzhi) {
        getAppPreference().edit().putBoolean("nobianzhi", bianzhi).apply();
    }

    public static void putNoticeListProCode(int code) {
        save(SpType.NOTICE_LIST_SAVE_PRO_CODE, code);
    }
    public static int getNoticeListProCode() {
        return readInt(SpType.NOTICE_LIST_SAVE_PRO_CODE);
    }
    public static void putNoticeListProName(String name) {
        save(SpType.NOTICE_LIST_SAVE_PRO_NAME, name);
    }
    public static String getGoToPlayProgress() {
        return readString(SpType.GOTOPLAY_PROGRESS);
    }
    public static void putGoToPlayProgress(String gotoProgress) {
        save(SpType.GOTOPLAY_PROGRESS, gotoProgress);
    }
    public static String getNoticeListProName() {
        return readString(SpType.NOTICE_LIST_SAVE_PRO_NAME);
    }
    public static void putIsPreviewMock(boolean isMock) {
        getAppPreference().edit().putBoolean("isPreviewMock", isMock).apply();
    }

    public static boolean getIsPreviewMock() {
        return getAppPreference().getBoolean("isPreviewMock", false);
    }
    /**
     * The key is the literal prefix followed by the phone string, so each phone value has its own
     * flag; a null phone gives the key firstAgreementnull.
     */
    public static void putFagr(String phone,boolean tf) {
        getAppPreference().edit().putBoolean("firstAgreement"+phone, tf).apply();
    }

    public static boolean getFagr(String phone) {
        return getAppPreference().getBoolean("firstAgreement"+phone, false);
    }
    public static void putPaperSubject(int subject) {
        save(SpType.PAPER_SUBJECT_ID, subject);
    }
    public static int getPaperSubject() {
        return readInt(SpType.PAPER_SUBJECT_ID);
    }
    /**
     * Returns the caller's value when the key is absent, boxed to Float.
     */
    public static Float getTimeFloat(float value){
        return getAppPreference().getFloat("AppStartUtil", value);
    }
    public static void putTimeFloat(float value){
        getAppPreference().edit().putFloat("AppStartUtil", value).apply();
    }
    public static void putPermissionStorage(boolean tf) {
        getAppPreference().edit().putBoolean("firstStorage", tf).apply();
    }

    /**
     * These permission flags read as true when never written, unlike most boolean reads here,
     * which default to false.
     */
    public static boolean getPermissionStorage() {
        return getAppPreference().getBoolean("firstStorage", true);
    }

    public static boolean getPerStoAndCame() {
        return getAppPreference().getBoolean("perStoAndCame", true);
    }
    public static void putPerStoAndCame(boolean tf) {
        getAppPreference().edit().putBoolean("perStoAndCame", tf).apply();
    }

    public static boolean getPerCameraScan() {
        return getAppPreference().getBoolean("perCameraScan", true);
    }
    public static void putPerCameraScan(boolean tf) {
        getAppPreference().edit().putBoolean("perCameraScan", tf).apply();
    }

}
