/*
 * Static accessors for the app's preferences. Every method fetches the SharedPreferences from
 * Bglamor.getSetting() anew, then either reads a key with a fixed fallback or writes through a
 * fresh editor. Most writes use apply, which persists asynchronously. login, logout,
 * setBillingEmail and setKeyNow first try the synchronous commit and call apply only when commit
 * reports failure. The login/logout pair share keys: logout removes every key login writes plus
 * the two jpush_ keys, and SlotEventDispatcher treats a getUserId of 0 as no user.
 */
package com.zenvanix.bglamor.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class Setting
{
    /**
     * Reads true whenever the key is absent, so a fresh install counts as a first launch until
     * firstLaunched stores false.
     */
    public static boolean isFirstLaunch()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getBoolean("first_launch", true);
    }

    public static void firstLaunched()
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("first_launch", false);
        editor.apply();
    }

    /**
     * Opposite default to isFirstLaunch: false until greeted() writes true under the same
     * "greeted_2" key.
     */
    public static boolean isGreeted()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getBoolean("greeted_2", false);
    }

    public static void greeted()
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("greeted_2", true);
        editor.apply();
    }

    public static void setNotificationEnabled(boolean enabled)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("notification_enabled", enabled);
        editor.apply();
    }

    /**
     * Notifications count as enabled until setNotificationEnabled(false) has been stored.
     */
    public static boolean isNotificationEnabled()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getBoolean("notification_enabled", true);
    }

    /**
     * Returns 0 when no check time was ever stored. The only writer in this class is
     * setNextDailyCheckPromoTime, which stores whatever Utils.endOfDayInMillis computes.
     */
    public static long getDailyPromoCheckTime()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getLong("daily_promo_check_time", 0);
    }

    public static void setNextDailyCheckPromoTime()
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("daily_promo_check_time", Utils.endOfDayInMillis());
        editor.apply();
    }

    /**
     * Promo keys are built per product by appending the id, e.g. product 42 reads "promo_time_42";
     * a product never written reads 0.
     */
    public static long getPromoTime(int productId)
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getLong("promo_time_" + productId, 0);
    }

    public static void setNextPromoTime(int productId, long time)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("promo_time_" + productId, time);
        editor.apply();
    }

    /**
     * Same per-product scheme as the promo time, e.g. "promo_count_42"; a count never set reads 0.
     */
    public static int getPromoCount(int productId)
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getInt("promo_count_" + productId, 0);
    }

    public static void setPromoCount(int productId, int count)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("promo_count_" + productId, count);
        editor.apply();
    }

    public static String getBillingEmail()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("billing_email", null);
    }

    /**
     * Blank or whitespace-only input is ignored, so this can never clear a stored email; only
     * logout removes it.
     */
    public static void setBillingEmail(String billingEmail)
    {
        if(Utils.isTrimNotEmpty(billingEmail))
        {
            SharedPreferences shared = Bglamor.getSetting();
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("billing_email", billingEmail);
            // commit writes synchronously and returns false when the write fails; only then is
            // apply called on the same editor.
            if(!editor.commit()){editor.apply();}
        }
    }

    /**
     * Removes the session keys written by login, the billing email and the two jpush_ keys, so
     * getToken and the other readers fall back to null or 0.
     */
    public static void logout()
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.remove("token");
        editor.remove("uid");
        editor.remove("nickname");
        editor.remove("avator");
        editor.remove("billing_email");
        editor.remove("jpush_version_tag");
        editor.remove("jpush_uid_alias");
        if(!editor.commit()){editor.apply();}
    }

    /**
     * Stores the session in one edit. The billing email is written only when non-blank, so an
     * email saved earlier survives a login that supplies none.
     */
    public static void login(String token, long uid, String nickname, String avator, String billingEmail)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("token", token);
        editor.putLong("uid", uid);
        editor.putString("nickname", nickname);
        editor.putString("avator", avator);
        if(Utils.isTrimNotEmpty(billingEmail)){editor.putString("billing_email", billingEmail);}
        if(!editor.commit()){editor.apply();}
    }

    /**
     * Updates only nickname and avator, leaving token and uid untouched.
     */
    public static void refreshLocalUserInfo(String nickname, String avator)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("nickname", nickname);
        editor.putString("avator", avator);
        editor.apply();
    }

    /**
     * Returns 0 until setNextDaily1DotIndicatorCheckTime stores the time
     * Utils.firstDotCheckOfDayInMillis computes. The second dot indicator keeps its own key and
     * its own Utils method.
     */
    public static long getDaily1DotIndicatorCheckTime()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getLong("daily_1_dot_indicator_check_time", 0);
    }

    public static void setNextDaily1DotIndicatorCheckTime()
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("daily_1_dot_indicator_check_time", Utils.firstDotCheckOfDayInMillis());
        editor.apply();
    }

    public static long getDaily2DotIndicatorCheckTime()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getLong("daily_2_dot_indicator_check_time", 0);
    }

    public static void setNextDaily2DotIndicatorCheckTime()
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("daily_2_dot_indicator_check_time", Utils.secondDotCheckOfDayInMillis());
        editor.apply();
    }

    /**
     * Reads null until setVersionTag is called; logout removes it together with the uid alias,
     * after which both read null again.
     */
    public static String getVersionTag()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("jpush_version_tag", null);
    }

    public static void setVersionTag(String versionTag)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("jpush_version_tag", versionTag);
        editor.apply();
    }

    public static String getUidAlias()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("jpush_uid_alias", null);
    }

    public static void setUidAlias(String uidAlias)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("jpush_uid_alias", uidAlias);
        editor.apply();
    }

    /**
     * getMemorySize reads 0 until this has been called.
     */
    public static void setMemoryInfo(long memory)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("memory_size", memory);
        editor.apply();
    }

    public static long getMemorySize()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getLong("memory_size", 0);
    }

    /**
     * Values rejected by Utils.isNotEmpty are dropped, so an id already stored is not overwritten
     * by an empty one.
     */
    public static void setAdvertisingId(String aid)
    {
        if(Utils.isNotEmpty(aid))
        {
            SharedPreferences shared  = Bglamor.getSetting();
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("advertising_id", aid);
            editor.apply();
        }
    }

    public static String getAdvertisingId()
    {
        SharedPreferences shared  = Bglamor.getSetting();
        return shared.getString("advertising_id", null);
    }

    /**
     * Falls back to Constants.SEX_FEMALE when nothing is stored; use hasSexInfo to tell a chosen
     * value from this default.
     */
    public static int getSex()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getInt("sex", Constants.SEX_FEMALE);
    }

    public static void setSexInfo(int sex)
    {
        SharedPreferences shared = Bglamor.getSetting();
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("sex", sex);
        editor.apply();
    }

    public static boolean hasSexInfo()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.contains("sex");
    }

    /**
     * Checks presence only. A key set by setKeyNow holds the int 1, but a stored value of any type
     * makes this true.
     */
    public static boolean exists(String key)
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.contains(key);
    }

    /**
     * Marks an arbitrary key by storing the int 1 with the commit-then-apply write; blank keys are
     * ignored.
     */
    public static void setKeyNow(String key)
    {
        if(Utils.isTrimNotEmpty(key))
        {
            SharedPreferences shared = Bglamor.getSetting();
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt(key, 1);
            if(!editor.commit()){editor.apply();}
        }
    }

    public static String getToken()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("token", null);
    }

    /**
     * Returns 0 when no user is logged in, which SlotEventDispatcher uses to omit the User
     * analytics parameter.
     */
    public static long getUserId()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getLong("uid", 0);
    }

    public static String getUserImage()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("avator", null);
    }

    public static String getNickname()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("nickname", null);
    }

    /**
     * Also true when no sex has been stored, because the fallback equals SEX_FEMALE.
     */
    public static boolean isFemale()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getInt("sex", Constants.SEX_FEMALE) == Constants.SEX_FEMALE;
    }

    /**
     * Falls back to Constants.DEFAULT_REQUEST_THREAD_COUNT; no setter for this key exists in this
     * class.
     */
    public static int getDefaultRequestThreadCount()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getInt("request_thread_count", Constants.DEFAULT_REQUEST_THREAD_COUNT);
    }

    public static List<Category> getCategories(Activity activity, boolean scenarized)
    {
        return getDefaultCategories(activity, scenarized);
    }

    /**
     * With a non-null activity the list holds a single Category, CATEGORY_LATEST with its
     * localized name. With a null activity it is empty, never null.
     */
    public static List<Category> getDefaultCategories(Activity activity, boolean scenarized)
    {
        List<Category> categories = new ArrayList<>();
        if(activity != null)
        {
            categories.add(new Category(Constants.CATEGORY_LATEST, activity.getString(R.string.category_name_latest)));
            if(!Bglamor.isLowerMemoryDevice() && scenarized)//过滤低配置设备
            {
            }
        }
        return categories;
    }

    /**
     * Both temporary paths read null until their setter stores a non-empty path. Empty paths are
     * ignored, so a previous path is kept rather than cleared.
     */
    public static String getTemporaryAvatorPath()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("temporary_avator_path", null);
    }

    public static void setTemporaryAvatorPath(String path)
    {
        if(Utils.isNotEmpty(path))
        {
            SharedPreferences shared = Bglamor.getSetting();
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("temporary_avator_path", path);
            editor.apply();
        }
    }

    public static String getTemporaryCropAvatorPath()
    {
        SharedPreferences shared = Bglamor.getSetting();
        return shared.getString("temporary_crop_avator_path", null);
    }

    public static void setTemporaryCropAvatorPath(String path)
    {
        if(Utils.isNotEmpty(path))
        {
            SharedPreferences shared = Bglamor.getSetting();
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("temporary_crop_avator_path", path);
            editor.apply();
        }
    }
}
