/*
 * Keeps two counters and one show flag in a single preferences file to decide when the rating
 * dialog appears. One counter tracks app starts and the other share or save visits. Each counter
 * makes the dialog eligible only when it equals SHOW_FOLLOW_DIALOG_TIME (3) while the shared flag
 * is true. Never-show writes -1 to a counter and clears the flag, while later-show resets a
 * counter to 0.
 */
package com.nordetix.photoold.ratedialog;

import android.content.Context;

public class SendPreference {
    private static final String PREF_NAME = "beautymakeup_rate_sp";
    private static final String PREF_KEY_START_TIME = "start_time";
    private static final String SHOW_SAVE_DIALOG_TIME = "share_save_start_time";
    private static final String PREF_KEY_SHOW_DIALOG = "show_dialog";
    public static final int SHOW_FOLLOW_DIALOG_TIME = 3;
    private static final int ATTENTION_START_TIME = 4;// 保存或者分享界面出现几次

    public static void setCommentDialogNeverShow(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, -1);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, false);
    }

    public static void setCommentDialogLaterShow(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, 0);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, true);
    }

    /**
     * Resets only the counter, leaving the flag as it is, unlike setCommentDialogLaterShow.
     */
    public static void resetCommentDialogLaterShow(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, 0);
    }

    public static void setShareSaveDialogCommentDialogNeverShow(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, -1);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, false);

    }

    /**
     * Leaves the flag untouched, so after a never-show this alone cannot re-enable the dialog.
     */
    public static void setShareSaveDialogCommentDialogLaterShow(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, 0);

    }

    public static void shareSaveAddStartTime(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME,
                getShareSaveStartTime(context) + 1);
    }

    public static long getShareSaveStartTime(Context context) {
        // A missing value reads as 2, so the first add stores 3; values of 4 or more wrap to 1,
        // e.g. a stored 4 returns 1 and the next add stores 2.
        long value = SharedPreferencesUtil.getLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, 2);
        if (value >= ATTENTION_START_TIME) {
            value = 1;
        }
        return value;
    }

    public static boolean isShowDialog(Context context) {
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, true);
    }

    /**
     * There is no wrap here, so once the count passes 3 it never matches again until reset.
     */
    public static void addStartTime(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME,
                getStartTime(context) + 1);
    }

    public static long getStartTime(Context context) {
        return SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_START_TIME, 0);
    }

    public static boolean isCoundShowDialog(Context context) {
        long startCount = getStartTime(context);
        // Requires an exact match with 3, and the -1 written by never-show does not match.
        return isShowDialog(context) && startCount == SHOW_FOLLOW_DIALOG_TIME;
    }

    public static boolean isShowSaveCommentDialog(Context context) {
        long startCount = getShareSaveStartTime(context);
        // This is the same flag isShowDialog reads, so a never-show from either dialog blocks
        // both.
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, true)
                && startCount == SHOW_FOLLOW_DIALOG_TIME;
    }

}
