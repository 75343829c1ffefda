/*
 * Static helpers shared across the app's screens: unit conversion, formatting of times, percents
 * and speed labels, screen navigation and status-bar styling, recursive copy and delete, and small
 * text files for a download count, a user record and a list of revoked entries. Storage setup runs
 * in order: isHavePermissonSd decides whether the storage permission matters, initDirAndPath picks
 * the root folder, stores it in Constant.WORDS_DIR_PATH and PrefUtil, and setAllPath derives the
 * database, record and media path constants from that root. The file helpers read those Constant
 * paths and return early or give empty defaults while they are still null.
 */
package com.dormerel.highteach.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CommonUtil {

    /**
     * Builds a blank TextView with a one-space text at size 30, so a list footer takes up height
     * without showing anything.
     */
    public static View getFooterSpaceView(Context context){
        TextView view = new TextView(context);
        view.setText(" ");
        view.setTextSize(30);
        return view;
    }

    /**
     * True only when the path contains the same folder marker that setAllPath, isPackageStore and
     * isHavePermissonSd test; null gives false.
     */
    public static boolean isOldStorageMody(String path){
        if(path == null)
            return false;

        return path.contains("renvonor_four");
    }

    /**
     * Pads each number to at least two digits and joins them with an underscore, e.g. term 3 and
     * unit 12 give "03_12", while term 10 and unit 5 give "10_05".
     */
    public static String getTermAndUnitAppend(int term,int unit){
        String termUnitAppend = "";
        if(term<10)
            termUnitAppend+="0"+term;
        else
            termUnitAppend+=""+term;

        termUnitAppend = termUnitAppend+"_";
        if(unit<10)
            termUnitAppend+="0"+unit;
        else
            termUnitAppend+=""+unit;
        return termUnitAppend;
    }

    /**
     * True only when a username is stored, it is none of the three fixed accounts listed here, and
     * the first-use flag is no longer set.
     */
    public static boolean isShowKetangbang(Context context){
        boolean isShowKetangbang = false;

        String username = PrefUtil.getUsername(context);
        if( username!=null
                && !username.equals("10000000001") && !username.equals("10000000002")
                 && !username.equals("test01") && !PrefUtil.get_IS_FIRST_USE(context))
            isShowKetangbang = true;

        return isShowKetangbang;
    }

    /**
     * Any exception, such as the Wi-Fi NetworkInfo being null, makes this return true, so callers
     * treat an unknown state as being on Wi-Fi.
     */
    public static boolean isWifi(Context context){
        try{
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            return wifi == NetworkInfo.State.CONNECTED? true:false;
        }catch (Exception e){
            return true;
        }
    }
	/**
	 * Truncates rather than rounds: at density 2.75, 10 dp gives 27.5 and returns 27. If the
	 * display metrics cannot be read, it falls back to doubling the value.
	 */
	public static int dipToPx(Context context, int dpVal) {
		try {
			float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());

			return (int) v;
		} catch (Exception e) {
			return dpVal * 2;
		}
	}

	/**
	 * The fallback on failure halves the value with integer division, so 7 gives 3.
	 */
	public static int pxToDip(Context context, int pxVal) {
		try {
			float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, pxVal, context.getResources().getDisplayMetrics());

			return (int) v;
		} catch (Exception e) {
			return pxVal / 2;
		}
	}
	
	
	/**
	 * Maps a path to its 32-character lowercase MD5 hex text, giving a fixed-length name; a null
	 * or empty path gives "record" instead.
	 */
	public static String formatRecordPath(String path) {
		if (path == null || path.length() == 0)
			return "record";

		path = CommonUtil.getMD5Pwd(path);

		return path;
	}

	/**
	 * Reads the stored night-mode preference; fullScreen uses it to choose the status-bar colour.
	 */
	public static boolean night(Context context) {
		return PrefUtil.get_IS_NIGHT(context);
	}

	/**
	 * Returns null below API 19, or when the app-specific external folder is unavailable. In that
	 * case initDirAndPath stores a null root and setAllPath returns early.
	 */
	public static String getPackageStorePath(Context context) {
		if (Build.VERSION.SDK_INT >= 19) {
			File file = context.getExternalFilesDir("mounted");

			if (file != null && file.exists()) {

				return file.getAbsolutePath();

			}

		}
		return null;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The anonymous BuilderDialog only cancels the dialog on its positive button, so the tip has
	 * no other effect.
	 */
	public static void showTipDialog(Context context, String title,
			String content) {
		new BuilderDialog(context) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showTipDialog(title, content);
	}

	/**
	 * overridePendingTransition is called right after startActivity, so the slide animation
	 * applies to this transition. Finishing comes last, so the current screen closes only after
	 * the new one is launched.
	 */
	public static void gotoActivity(Activity activity, Bundle bundle,
			Class<?> clazz, boolean ifFinish) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		if (ifFinish)
			activity.finish();
	}

	public static void gotoActivity(Activity activity, Bundle bundle,
			Class<?> clazz) {
		gotoActivity(activity, bundle, clazz, false);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp gives
	 * 27.5 + 0.5 = 28, where dipToPx would give 27.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getAndroidSDKVersion(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * URL-encodes the model name with UTF-8, so a space becomes "+". If encoding fails, the raw
	 * model text is returned unchanged.
	 */
	public static String getOSModel(){
		String phoneModel = Build.MODEL;


		try {
			phoneModel = URLEncoder.encode(phoneModel, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneModel;
	}

	public static boolean isPkgInstalled(Context context, String pkg){
		return false;
	}

	public static String getSpeedStr_word(Context context){
        if(Build.VERSION.SDK_INT<23)
            return "";

		float speed = PrefUtil.get_PLAY_SPEED_WORD(context);


        // Exact float comparison works only because these speeds are stored as the same float
        // constants; any other value gives an empty label. The labels are shown only from API 23
        // on.
        if(speed == Constant.PLAY_SPEED01)
            return "慢×2";

        if(speed == Constant.PLAY_SPEED02)
            return "慢速";
        else if(speed == Constant.PLAY_SPEED03)
            return "原速";
        else if(speed == Constant.PLAY_SPEED04)
            return "快速";

        return "";
    }
    /**
     * Integer arithmetic truncates, e.g. 1 of 3 gives 100/3 = "33%". A count of zero throws
     * ArithmeticException.
     */
    public static String getBaifen(int num,int count){
        int result = num*100/count;
        return result+"%";
    }


	/**
	 * Maps the stored listening speed to the same four labels as getSpeedStr_word, with the same
	 * exact float matching and the same API 23 cut-off.
	 */
	public static String getSpeedStr_listen(Context context){
        if(Build.VERSION.SDK_INT<23)
            return "";

		float speed = PrefUtil.get_PLAY_SPEED_LISTEN(context);


        if(speed == Constant.PLAY_SPEED01)
            return "慢×2";

        if(speed == Constant.PLAY_SPEED02)
            return "慢速";
        else if(speed == Constant.PLAY_SPEED03)
            return "原速";
        else if(speed == Constant.PLAY_SPEED04)
            return "快速";

        return "";
    }

	/**
	 * A stored root outside "renvonor_four" needs no storage permission. Below API 23, the
	 * install-time grant is treated as enough, so only newer systems check at run time.
	 */
	public static boolean isHavePermissonSd(Context context){
		String storedPath = PrefUtil.get_ROOT_PATH(context);
		if(storedPath!=null && !storedPath.contains("renvonor_four"))
			return true;

		if(Build.VERSION.SDK_INT<23)
			return true;

		if(!isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return false;
		else
			return true;
	}

	/**
	 * Only inTryTime and timeLimit affect the result. A timeLimit of 400 allows one try (inTryTime
	 * 0 passes, 1 fails); any other value allows two (0 and 1 pass).
	 */
	public static boolean isHuaweiTryUse(int inTryTime, int isForce, int timeLimit){

		int try_times = 2;
        if(timeLimit == 400)
            try_times = 1;

		if(inTryTime < try_times){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chooses the root folder and stores it. With storage permission, an unset root or one inside
	 * "renvonor_four" is replaced by the app's own external files folder. Without permission, a
	 * stored root is kept as it is and only a missing one falls back to Constant.ROOT_PATH.
	 */
	public static void initDirAndPath(Context context,boolean isHavePermissonSd){

        // With permission, a root inside the marker folder is moved to the package folder. Without
        // permission, an existing root is kept even if it lies inside the marker folder.
        if(isHavePermissonSd) {
            String localPathUser = PrefUtil.get_ROOT_PATH(context);
            if (localPathUser == null || localPathUser.contains("renvonor_four"))
                Constant.WORDS_DIR_PATH = getPackageStorePath(context);
            else
                Constant.WORDS_DIR_PATH = localPathUser;

            PrefUtil.save_ROOT_PATH(context,Constant.WORDS_DIR_PATH);
        }else{
            String localPathUser = PrefUtil.get_ROOT_PATH(context);
            if(localPathUser!=null)
                Constant.WORDS_DIR_PATH = localPathUser;
            else {
                Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
                PrefUtil.save_ROOT_PATH(context,Constant.WORDS_DIR_PATH);
            }
        }

		// Must run after WORDS_DIR_PATH is set above, since every derived path is built from it.
		setAllPath(context);
	}

	/**
	 * Any exception is swallowed, so a failure partway leaves the later path constants at their
	 * earlier values.
	 */
	public static void setAllPath(Context context) {
		try {
			String path = null;
			if (Constant.WORDS_DIR_PATH == null)
				return;

			File rootPath = new File(Constant.WORDS_DIR_PATH);
			if (!rootPath.exists())
				rootPath.mkdirs();

			// The record folder is created up front with the root; formatRecordPath supplies the
			// hashed file names that are placed under such a folder.
			File record = new File(Constant.WORDS_DIR_PATH+"/record/");
			if (!record.exists())
				record.mkdirs();

			// A root outside the "renvonor_four" tree keeps the database and the count, revoke and
			// user files under that root; otherwise they go under the top of external storage.
			if(!Constant.WORDS_DIR_PATH.contains("renvonor_four")) {
				path = Constant.WORDS_DIR_PATH + "/.sys_renvonor_four";
				Constant.DB_DIR_PATH = path ;
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Constant.WORDS_DIR_PATH + "/.qqyuefu02/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Constant.WORDS_DIR_PATH + "/des" + "/temp.txt";
				Constant.STORAGE_PATH_USERINFO = Constant.WORDS_DIR_PATH + "/qqloyuefu" + "/temp.txt";
			} else {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.sys_renvonor_four";
				Constant.DB_DIR_PATH = path ;
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqyuefu02/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/des" + "/temp.txt";
				Constant.STORAGE_PATH_USERINFO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqloyuefu" + "/temp.txt";
			}
	
			// The suffix ends with "_", e.g. "ab12_", giving "<root>/wordab12_" and hidden folders
			// such as "<root>/.ab12__grammer_chu" with a double underscore.
			String uniqstr = setAndGetUniqStr(context);
			Constant.STORE_PATH_QIANZUI_WORD = Constant.WORDS_DIR_PATH + "/word" + uniqstr;
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI = Constant.WORDS_DIR_PATH + "/listen_moni" + uniqstr;
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI = Constant.WORDS_DIR_PATH + "/listen_zhenti" + uniqstr;
			Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO = Constant.WORDS_DIR_PATH + "/zuowen" + uniqstr;

			Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU = Constant.WORDS_DIR_PATH + "/." + uniqstr + "_grammer_chu";

			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_XUNLIAN = Constant.WORDS_DIR_PATH + "/." + uniqstr + "_xunlian";
			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_LIANREAD = Constant.WORDS_DIR_PATH + "/." + uniqstr + "_lianread";
	
		} catch (Exception e) {
		}
	}
	
	// Returns a stored 4-char device tag (from the MD5 of the model name) followed by "_"
	public static String setAndGetUniqStr(Context context)
	{
		 // "0123" is the fallback tag, used when the MD5 is empty (length not above 4) or hashing
		 // throws.
		 String str = "0123";
		 String loacalStr = PrefUtil.get_UNIQUE_STR(context);
		 // The tag is computed and saved only once; later calls reuse the stored value, so the
		 // derived folder names stay stable even if the hash input changes.
		 if(loacalStr == null)
		 {
			 String model = CommonUtil.getOSModel();
			 try
			 {
					String passEncrypt = CommonUtil.getMD5Pwd(model);
					 if(passEncrypt!=null && passEncrypt.length()>4)
						 str = passEncrypt.substring(0, 4);
			 }catch(Exception e)
			 {
				 
			 }
			 
			loacalStr = str;
			PrefUtil.save_UNIQUE_STR(context, loacalStr);
		 }
		
		loacalStr += "_";
		return loacalStr;
	}
	
	public static boolean isHavePermission(Context context,String permission)
	{
		 boolean isHavePermission = false;
		 if(context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
			 isHavePermission = true;
		
		return isHavePermission;
	}
	
	/**
	 * Gives the same root test as the first branch in setAllPath, but reads the in-memory root, so
	 * it is false until initDirAndPath or another assignment has set it.
	 */
	public static boolean isPackageStore()
	{
		boolean b = false;
		
		if(Constant.WORDS_DIR_PATH!=null && !Constant.WORDS_DIR_PATH.contains("renvonor_four"))
			b=true;
		
		return b;
	}
	
	// True when the app is built debuggable
	public static boolean isDebuggable(Context context) {  
	    try {  
	        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;  
	    } catch (Exception e) {  
	    }  
	    return false;  
	}
	 
	/**
	 * Uses float division, then truncates, and shows a finished 100% as 99%: 50 of 200 gives
	 * "25%", 200 of 200 gives "99%". Values above total are not capped, so 300 of 200 gives
	 * "150%".
	 */
	public static String getPercentStr(long current,long total)
	{
		float f = (float)current/total*100;
		int progress = (int)f;
		if(progress==100 )
			progress = 99;
		return progress+"%";
	}

	/**
	 * Strips a leading option label such as "A." or "A、" when it starts within the first two
	 * characters. "A. apple" becomes " apple" (the space stays). "Aapple" falls through to the
	 * bare-letter case and becomes "apple". Text with no early label is returned unchanged.
	 */
	public static String getOption(String temp,String s){
		String option = s+".";
		int index = temp.indexOf(option);
		if(index ==-1)
			index = temp.indexOf(s+"．");
		if(index ==-1)
			index = temp.indexOf(s+"、");
		
		// The index limit of 2 allows one leading character, such as a space, before the label;
		// labels found later in the text are left alone.
		if(index!=-1&&index<2)
			temp = temp.substring(index+2);
		else{
			index = temp.indexOf(s);
			if(index!=-1&&index<2)
				temp = temp.substring(index+1);
		}
		return  temp;
	}

	/**
	 * Rotates FIRST to BACKUP to THIRD and back to FIRST; any other current value resets to FIRST.
	 * The choice is saved so later starts can reuse it. URL_IP must be non-null.
	 */
	public static void changeUriIp(Context context){
		if(Constant.URL_IP.equals(Constant.URL_IP_FIRST))
			Constant.URL_IP = Constant.URL_IP_BACKUP;
		else if(Constant.URL_IP.equals(Constant.URL_IP_BACKUP))
			Constant.URL_IP = Constant.URL_IP_THIRD;
		else
			Constant.URL_IP = Constant.URL_IP_FIRST;
		PrefUtil.save_URL_IP_USE(context,Constant.URL_IP);
	}

	/**
	 * Uses the same rotation as changeUriIp, applied to URL_IP_OTHER, but the new value is kept
	 * only in memory.
	 */
	public static void changeOtherUriIp(Context context){
		if(Constant.URL_IP_OTHER.equals(Constant.URL_IP_FIRST))
			Constant.URL_IP_OTHER = Constant.URL_IP_BACKUP;
		else if(Constant.URL_IP_OTHER.equals(Constant.URL_IP_BACKUP))
			Constant.URL_IP_OTHER = Constant.URL_IP_THIRD;
		else
			Constant.URL_IP_OTHER = Constant.URL_IP_FIRST;
	}
	
	/**
	 * Each ideographic space becomes two ASCII spaces before trimming, so trim removes them. The
	 * text is then cut at the first letter, digit, bracket or character at or above '~'. For
	 * "..Hello" this gives "Hello". If no such character exists, startIndex stays 0 and the whole
	 * trimmed text is returned.
	 */
	public static String removeSpace(String txt) {
		txt = txt.replace("\u3000", "  ");
		txt = txt.trim();

		int startIndex=0;
		for(int i=0;i<txt.length();i++){
			char c = txt.charAt(i);
			if (isEnglish(c) || isNumber(c) || isHanzi(c) || isFu(c)) {
				startIndex=i;
				break;
			}
		}
		
	
		return txt.substring(startIndex);
	}
	
	public static boolean isEnglish(char a) {
		if ((a >= 'a' && a <= 'z') || (a >= 'A' && a <= 'Z'))
			return true;
		return false;
	}

	public static boolean isNumber(char a) {
		if ((a >= '0' && a <= '9'))
			return true;
		return false;
	}

	/**
	 * Any character at or above '~' counts, which covers '~' itself and every non-ASCII character,
	 * not just Chinese characters.
	 */
	public static boolean isHanzi(char a) {
		if(a>='~')
			return true;
		return false;
	}

	public static boolean isFu(char a){
		if((a=='[' || a=='【'|| a=='（' || a=='('))
			return true;
		return false;
	}
	
	/**
	 * -2 marks that no colour was given, so the daytime branch of fullScreen uses white.
	 */
	public static void fullScreen(Activity context) {
		fullScreen(context, -2);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void fullScreen(Activity context, int topColor) {
		try {

			if (Build.VERSION.SDK_INT >= 23) {
				Window window = context.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				if (night(context)) {
					window.setStatusBarColor(context.getResources().getColor(R.color.dark_topbg_color));
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

				} else {
					if (topColor != -2) {
						window.setStatusBarColor(topColor);
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

					} else {
						window.setStatusBarColor(context.getResources().getColor(R.color.white));
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

					}

				}
			}

		} catch (Exception e) {
		}
	}
	
	
	// Masks server addresses and the storage folder name in an error text shown to the user
	public static String getExceptionShowStr(String error){
		if(error==null)
			return "";
		
		try {
			error = error.replace("203.0.113.1", "ip1");
			error = error.replace("203.0.113.3", "ip2");
			error = error.replace("203.0.113.2", "ip4");
			error = error.replace("renvonor_four", "");
			// Keeps the text from the first colon on, colon included, so "java.io.IOException:
			// timeout" becomes ": timeout" and the exception class name is dropped.
			int index = error.indexOf(":");
			if(index!=-1)
				error = error.substring(index);
			
		} catch (Exception e) {
			e.printStackTrace();
			error = "";
		}
		
		return error;
	}
	
	/**
	 * Looks for an exact, case-sensitive string match by linear scan; a null list means nothing is
	 * revoked.
	 */
	public static boolean isUserDesotry(ArrayList<String> desList, String content) {
		if (desList == null)
			return false;

		for (int i = 0; i < desList.size(); i++) {
			if (content.equals(desList.get(i))) {
				return true;
			}
		}

		return false;
	}

	// Creates the parent directories of the given file path
	public static void createFile(String des_file_name) {
		// The path must contain "/", since the parent is taken up to the last slash. An existing
		// file returns at once, and the mkdirs result is only logged.
		File destin_file = new File(des_file_name);
		if (destin_file.exists())
			return;

		destin_file = new File(des_file_name.substring(0, des_file_name.lastIndexOf("/")));
		if (!destin_file.exists()) {
			boolean b = destin_file.mkdirs();
			Log.e("info", b + "");
		}
	}

	
	// Shifts every character up by one
	public static String addSecret(String srcData){
		StringBuffer sb = new StringBuffer();
		char[] chars = srcData.toCharArray();
		for(int i=0;i<chars.length;i++){
			sb.append((char)(chars[i]+1));
		}
		return sb.toString();
	}
	
	// Shifts every character down by one, reversing addSecret
	public static String removeSecret(String srcData){
		StringBuffer sb = new StringBuffer();
		char[] chars = srcData.toCharArray();
		for(int i=0;i<chars.length;i++){
			sb.append((char)(chars[i]-1));
		}
		return sb.toString();
	}
	
	/**
	 * Decoding happens before the shift, so the input is the URL-encoded form of the shifted text.
	 * If decoding throws, the raw text is shifted instead.
	 */
	public static String removeAndDecode(String rawData){
		try {
			rawData = URLDecoder.decode(rawData, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(rawData);
	}
	
	/**
	 * Returns a stored identifier. The first call with nothing stored saves the current time in
	 * milliseconds as that identifier, and later calls return the same value.
	 */
	public static String getLocalMacInfo(Context context){
		String macId = PrefUtil.getUUID(context);   
	    if(TextUtils.isEmpty(macId)){
	    	macId = System.currentTimeMillis()+"";
	    	PrefUtil.saveUUID(context, macId);
	    }
	
		return macId;
	}
	
	/**
	 * dstPath should end with a separator, because subfolder targets are built as dstPath + name +
	 * separator. Copying stops at the first failed file or folder, leaving a partial copy behind.
	 */
	public static boolean copyFileFolder(String srcPath,String dstPath) {
		 File file = new File(srcPath);
		 if(!file.exists())
			 return false;
		 
			File[] sourceFileArray = file.listFiles();
			
			File dstFile = new File(dstPath);
			if(!dstFile.exists())
				dstFile.mkdirs();
			
			for (int i = 0; i < sourceFileArray.length; i++) {
				if (sourceFileArray[i].isDirectory()) {
					boolean flag = copyFileFolder(sourceFileArray[i].getPath()+File.separator, dstPath+sourceFileArray[i].getName()+File.separator);
					if(!flag)
						return false;
				} else {
					boolean flag = copyFile(sourceFileArray[i].getPath(), dstPath+File.separator+sourceFileArray[i].getName());

					if(!flag)
						return false;
				}
			}

		return true;
	}

	/**
	 * Creates the destination's parent folders first, then copies in 1 KB blocks. Both streams are
	 * closed by try-with-resources. Any exception returns false, possibly after part of the file
	 * has been written.
	 */
	public static boolean copyFile(String srcFileName, String dstFileName) {

		createFile(dstFileName);

		boolean b = true;
		try (InputStream inputStream = new FileInputStream(srcFileName);
				OutputStream outputStream = new FileOutputStream(dstFileName)) {

			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			b = false;
		}

		return b;
	}

	/**
	 * Deletes depth-first: children first, then the folder itself, because an empty folder is
	 * needed for delete to succeed. Results of delete are not checked.
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if(files==null || files.length==0) {
					file.delete();
					return;
				}
				for (int i = 0; i < files.length; i++) {
					delete(files[i].getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	/**
	 * Overwrites the file with the count as decimal text; errors are ignored silently.
	 */
	public static void inputDownloadCountToFile(int count){
		try {
			if(Constant.STORAGE_PATH_DOWNLOADCOUNT == null)
				return;
			
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			createFile(filePath);
			
			FileOutputStream fos = new FileOutputStream(filePath);
			OutputStreamWriter writer = new OutputStreamWriter(fos,
					"utf-8");
			BufferedWriter bw = new BufferedWriter(writer);
			
			bw.write(count + "");
			bw.flush();
			bw.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * A missing file is first created holding 0. Only the first line is parsed, so an empty or
	 * non-numeric file throws inside the try and gives 0.
	 */
	public static int loadDonwloadCountFromFile() {
		try {
			if(Constant.STORAGE_PATH_DOWNLOADCOUNT == null)
				return 0;
			
		
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			File file = new File(filePath);
			if(!file.exists())
			{
				createFile(filePath);
				inputDownloadCountToFile(0);
			}
			
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fis, "utf-8");
			BufferedReader bufferedreader = new BufferedReader(reader);
			String s;
			int a = 0;
			s = bufferedreader.readLine();
			bufferedreader.close();
			reader.close();
			a = Integer.valueOf(s.trim());
			
			
			return a;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
  
    public static int getVersionCode(Context context) {  
  
        int versionCode = -1;  
  
        try {  
  
            PackageManager pm = context.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
            versionCode = pi.versionCode;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
        return versionCode;  
  
    }  

	/**
	 * Hashes the bytes of the platform default charset. Each digest byte is shifted into 0..255
	 * and padded to two hex digits, e.g. -1 gives "ff" and 5 gives "05", for 32 lowercase hex
	 * characters. An empty string is returned if MD5 is unavailable.
	 */
	public static String getMD5Pwd(String pwd) {
		try {
			byte[] btInput = pwd.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			StringBuffer sbResult = new StringBuffer("");
			for (int i = 0; i < j; i++) {
				int byte0 = md[i];
				if (byte0 < 0) {
					byte0 = 256 + byte0;
				}
				if (byte0 < 16) {
					sbResult.append("0");
				}
				sbResult.append(Integer.toHexString(byte0));
			}
			return sbResult.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Overwrites the file with two lines, username then userId, which is the layout
	 * loadUserInfoFromFile reads back.
	 */
	public static void saveUserInfoToFile(String username,String userId) {
		try {
			if(Constant.STORAGE_PATH_USERINFO == null)
				return;
			
			
			String filePath = Constant.STORAGE_PATH_USERINFO;
			createFile(filePath);
			
			FileOutputStream fos = new FileOutputStream(filePath);
			OutputStreamWriter writer = new OutputStreamWriter(fos,
					"utf-8");
			BufferedWriter bw = new BufferedWriter(writer);
			StringBuffer sb = new StringBuffer();
			sb.append(username+"\n");
			sb.append(userId);
			
			bw.write(sb.toString());
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns {username, id} from the first two lines; a one-line file leaves the id null. A null
	 * path gives null, and so does a missing file, because opening it throws.
	 */
	public static String[] loadUserInfoFromFile(){
		try {
			if(Constant.STORAGE_PATH_USERINFO == null)
				return null;
			
			String filePath = Constant.STORAGE_PATH_USERINFO;
			File file = new File(filePath);
			
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fis, "utf-8");
			BufferedReader bufferedreader = new BufferedReader(reader);
			
			String username = bufferedreader.readLine();
			String id = bufferedreader.readLine();
			
			String info[] = new String[2];
			info[0] = username;
			info[1] = id;
			
			bufferedreader.close();
			reader.close();
			
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Opens in append mode, so each call adds one line and earlier entries are kept.
	 */
	public static void saveDestoryToFile(String des){
		try {
			if(Constant.STORAGE_PATH_DESTORY == null)
				return;
			
		
			String filePath = Constant.STORAGE_PATH_DESTORY;
			createFile(filePath);
			FileOutputStream fos = new FileOutputStream(filePath,true);
			OutputStreamWriter writer = new OutputStreamWriter(fos,"utf-8");
			BufferedWriter bw = new BufferedWriter(writer);
			
			StringBuffer sb = new StringBuffer();
			sb.append(des+"\n");
			bw.write(sb.toString());
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps only lines longer than four characters, dropping blanks and short fragments. A missing
	 * file or read error returns whatever was collected so far, possibly an empty list.
	 */
	public static ArrayList<String> loadDestoryFromFile(){
		ArrayList<String> list = new ArrayList<String>();
		try {
			if(Constant.STORAGE_PATH_DESTORY == null)
				return list;
			
			String filePath = Constant.STORAGE_PATH_DESTORY;
			File file = new File(filePath);
			
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fis, "utf-8");
			BufferedReader bufferedreader = new BufferedReader(reader);
			String s;
			
			while ((s = bufferedreader.readLine()) != null) {
				if(s.length()>4)
					list.add(s);
			}
			
			bufferedreader.close();
			reader.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static  int dpToPx(Context context,float dp) {

	    float scale = context.getResources().getDisplayMetrics().density;

	    return  (int) (dp* scale + 0.5f);

	}
	
	/**
	 * Rounds to the nearest dp: 30 px at density 3 gives 10 + 0.5, truncated to 10.
	 */
	public static  int px2dip(Context context, float pxValue) {

	    float scale = context.getResources().getDisplayMetrics().density;

	    return (int) (pxValue / scale + 0.5f);

	}
	
	/**
	 * Minutes are not wrapped into hours, so 125000 ms gives "02:05" and 3600000 ms gives "60:00".
	 * Leftover milliseconds are truncated.
	 */
	public static String msecToTime(long msec){
		long minute = msec/ (60*1000);
		long second = (msec - minute*60*1000)/1000;
		String time = "";
		
		if(minute<10)
			time += "0"+minute+":";
		else
			time +=minute+":";
		
		if(second<10)
			time+="0"+second;
		else
			time+= second;
		
		return time;
	}

	public static String getTongjiStr(int type){
		String str = "";
		
		return str;
	}

}
