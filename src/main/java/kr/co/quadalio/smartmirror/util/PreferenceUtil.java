/*
 * Wraps one app-private SharedPreferences file behind a process-wide singleton and gives typed
 * read and write helpers, plus named accessors for app settings and counters. Every typed setter
 * commits synchronously and reports the commit result. It returns false when no preferences are
 * open or an exception is thrown. Every typed getter falls back to the caller's default in those
 * same cases. The named accessors are built on these helpers, and the counters work as
 * read-then-write pairs. String lists are stored as JSON array text under a single key and parsed
 * back into a list.
 */
package kr.co.quadalio.smartmirror.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceUtil {
	/**
	 * This static is not final, and the no-name constructor reads it when it runs, so only a
	 * change made before the first instance is created has any effect.
	 */
	public static String PREF_NAME = "SMART_PREFERENCE";
	
	public static final String KEY_LAST_ZOOM_VAL = "KEY_LAST_ZOOM_VAL";
    /** 자동 밝기 on/off 값 */
    public static final String KEY_USE_BRIGHTNESS = "KEY_USE_BRIGHTNESS";

    /** NOTIFY BAR on/off 값 */
    public static final String KEY_USE_NOTIFICATION = "KEY_USE_NOTIFICATION";

    /** 앱 실행 회수 */
    public static final String KEY_APP_USE_COUNT = "KEY_APP_USE_COUNT";

    /** 에러 회수 */
    public static final String KEY_ERROR_COUNT = "KEY_ERROR_COUNT";

    /** 리뷰 작성 여부 */
    public static final String KEY_IS_WRITTEN_REVIEW = "KEY_IS_WRITTEN_REVIEW";

    /** 이스터 에그 보여졌던 날짜 체크용 */
    public static final String KEY_EASTER_TODAY = "KEY_EASTER_TODAY";
	
	private final static String TAG = "PreferenceUtil";
	/**
	 * Whichever getInstance overload runs first fixes the file name; every later call returns this
	 * same object whatever name it passes.
	 */
	private static PreferenceUtil mInstance;
	
	private String prefName = "";
	private SharedPreferences pref;
	
	private PreferenceUtil(Context ctx, String prefName) {
		this.prefName = prefName;
		
		pref = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
	private PreferenceUtil(Context ctx) {
		prefName = PREF_NAME;
		
		pref = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

    /** 마지막 줌 설정 값 */
    public void setLastZoomVal(int zoomVal) {
        // Negative values are clamped, so -3 is stored as 0.
        setPreference(KEY_LAST_ZOOM_VAL, zoomVal < 0 ? 0 : zoomVal);
    }

    /** 마지막 줌 설정 값 */
    public int getLastZoomVal() {
        return getPreference(KEY_LAST_ZOOM_VAL, 0);
    }

    /** 밝기 체크 여부 */
    public boolean isUseBrightness() {
		// A missing key counts as enabled.
		return getPreference(KEY_USE_BRIGHTNESS,true);
	}

    /** 노티 바 사용 할지 여부 */
    public boolean isEnableNotifyBar() {
		return getPreference(KEY_USE_NOTIFICATION,false);
	}

    /** set 노티 바 사용 할지 여부 */
    public void setKeyUseNotification(boolean use) {
        setPreference(KEY_USE_NOTIFICATION,use);
    }

    /* 저장된 앱 실행 회수 */
    public void setAppRunCount(int count) {
        setPreference(KEY_APP_USE_COUNT, count);
    }

    /* 저장된 앱 실행 회수 */
    public int getAppRunCount() {
        return getPreference(KEY_APP_USE_COUNT, 0);
    }

    /* 앱 실행 회수 +1 */
    public int addAppRunCount() {
        // If the key is absent the count starts from 0, so the first call yields 1; a stored 4
        // becomes 5, which is both committed and returned.
        int count = getAppRunCount() + 1;
        setAppRunCount(count);
        return count;
    }

    /* 에러 회수 저장 */
    public void setErrorCount(int count) {
        setPreference(KEY_ERROR_COUNT, count);
    }

    /* 에러 회수 */
    public int getErrorCount() {
        return getPreference(KEY_ERROR_COUNT, 0);
    }

    /* 에러 +1 회수 저장 */
    public int addErrorCount() {
        int count = getErrorCount() + 1;
        setErrorCount(count);
        return count;
    }

    /* 리뷰 작성 여부 set */
    public void setWrittenReview(boolean written) {
        setPreference(KEY_IS_WRITTEN_REVIEW,written);
    }

    /* 리뷰 작성 여부 */
    public boolean isWrittenReview() {
        return getPreference(KEY_IS_WRITTEN_REVIEW,false);
    }

    /* 이스터에그 오늘 보여줬는지 여부 */
    public boolean isEasterEggShowToday() {
        // The empty default stands for "never shown" and short-circuits before any date check.
        String key = getPreference(KEY_EASTER_TODAY,"");
        return !TextUtils.isEmpty(key) && DateUtil.isToday(key, "yyyy-MM-dd");
    }

    /* 이스터에그 오늘 보여줬다고 저장 */
    public void setEasterEggShowToday() {
        // Writes the same yyyy-MM-dd pattern that isEasterEggShowToday checks against, passing the
        // Asia/Seoul zone.
        setPreference(KEY_EASTER_TODAY, DateUtil.getCurrentDate("yyyy-MM-dd", TimeZone.getTimeZone("Asia/Seoul")));
    }

	public static PreferenceUtil getInstance(Context ctx,String prefName) {
		// The class lock makes the null check and the creation one step, so threads racing on the
		// first call get one instance.
		synchronized(PreferenceUtil.class)
		{
			if (mInstance == null) {
				mInstance = new PreferenceUtil(ctx, prefName);
			}
		}
		
		return mInstance;
	}
	
	public static PreferenceUtil getInstance(Context ctx) {
		synchronized(PreferenceUtil.class)
		{
			if (mInstance == null) {
				mInstance = new PreferenceUtil(ctx);
			}
		}
		
		return mInstance;
	}
	
	public SharedPreferences getPreference() {
		return pref;
	}

	// SharedPreferences String 형식 쓰기
	public boolean setPreference(String key, String value) {
		if(pref == null)
			return false;
		
		try {
			Editor editor = pref.edit();
			editor.putString(key, value);
			// commit() writes to disk on the calling thread and returns whether the write
			// succeeded.
			return editor.commit();
		} 
		catch (Exception e) {
			return false;
		}
	}
	
	// SharedPreferences String 형식 읽기
	public String getPreference(String key, String defValue) {
		if(pref == null)
			return defValue;
		
		try {
			// SharedPreferences throws ClassCastException if the key holds a different type; the
			// catch turns that into the default.
			return pref.getString(key, defValue);
		} 
		catch (Exception e) {
			return defValue;
		}
	}
	
	// SharedPreferences Boolean 형식 쓰기
	public boolean setPreference(String key, Boolean value) {
		if(pref == null)
			return false;
		
		try {
			Editor editor = pref.edit();
			editor.putBoolean(key, value);
			return editor.commit();
		} 
		catch (Exception e) {
			return false;
		}
	}
	
	// SharedPreferences Boolean 형식 읽기
	public boolean getPreference(String key, Boolean defValue) {
		if(pref == null)
			return defValue;
		
		try {
			return pref.getBoolean(key, defValue);
		} 
		catch (Exception e) {
			return defValue;
		}
	}	
	
	// SharedPreferences Boolean 형식 쓰기(primitive type)
	// return true, false중 하나
	public boolean setPreference(String key, boolean value) {
		if(pref == null)
			return false;
		
		try {
			Editor editor = pref.edit();
			editor.putBoolean(key, value);
			return editor.commit();
		} 
		catch (Exception e) {
			return false;
		}
	}
	
	// SharedPreferences Boolean 형식 읽기(primitive type)
	// return true, false중 하나
	public boolean getPreference(String key, boolean defValue) {
		if(pref == null)
			return defValue;
		
		try {
			return pref.getBoolean(key, defValue);
		} 
		catch (Exception e) {
			return defValue;
		}
	}
	
	

	// SharedPreferences int 형식 쓰기
	public boolean setPreference(String key, int value) {
		if(pref == null)
			return false;
		
		try {
			Editor editor = pref.edit();
			editor.putInt(key, value);
			return editor.commit();
		} 
		catch (Exception e) {
			return false;
		}
	}
	
	// SharedPreferences int 형식 읽기
	public int getPreference(String key, int defValue) {
		if(pref == null)
			return defValue;
		
		try {
			// A key stored as another type, such as a boolean, throws here and yields defValue.
			return pref.getInt(key, defValue);
		} 
		catch (Exception e) {
			return defValue;
		}
	}
	
	// SharedPreferences 키값을 지운다.
	public boolean remove(String key) {
		if(pref == null)
			return false;
		
		try {
			Editor editor = pref.edit();
			editor.remove(key);
			return editor.commit();
		} 
		catch(Exception e) {
			return false;
		}
	}
	
	// SharedPreferences 모든 값을 지운다.
	public void removeAll() {
		// Each key is removed by its own remove() call, so n keys mean n separate synchronous
		// commits.
		Set<? extends Map.Entry<String, ?>> entries = pref.getAll().entrySet();
		
		for (Map.Entry<String, ?> entry : entries)
			remove(entry.getKey());
	}
	
	// JSON 으로 Spref에 넣기
	public void setStringArrayPref(Context context, String key, ArrayList<String> values) {
		// The context is only null-checked and is not otherwise used.
		if(context == null || key == null)
			return;
		
		try {
			JSONArray a = new JSONArray();
			
			// A null or empty list is stored as an empty string rather than "[]";
			// getStringArrayPref reads either one back as an empty list.
			if(values != null && !values.isEmpty()) {
				for (int i = 0; i < values.size(); i++)
			        a.put(values.get(i));
				
				// For example, the list a, b is stored as the text ["a","b"].
				setPreference(key, a.toString());
			}
			else
				setPreference(key, "");
		}
		catch(Exception e) {
		}
	}
	
	// 문자열 JSON 배열을 SharedPreferences에서 읽어온다.
	public ArrayList<String> getStringArrayPref(Context context, String key) {
		ArrayList<String> list = new ArrayList<String>();
		// This goes through the String overload, so a key holding a non-string value reads as ""
		// and gives an empty list.
		String json = getPreference(key, "");

		if(json != null && json.length() > 0) {
			try {
				// If the text is not a valid JSON array, the constructor throws and the list stays
				// empty.
				JSONArray a = new JSONArray(json);
				
				for (int i = 0; i < a.length(); i++) {
				    String item = a.optString(i);
				    list.add(item);
				}
			} catch (JSONException e) {
			}
		}
		
		return list;
	}
	
	
}
