/*
 * Static helpers shared across the app: a SharedPreferences store opened once by initSharedPref
 * and then read and written through the pref getters and setters, one Gson instance for mapping
 * JSON text to objects, date arithmetic on formatted strings, bitmap decoding, scaling and saving,
 * zip extraction, network-type checks and an HTTP file download. The pref methods share the static
 * pref and editor fields, so initSharedPref must run before them: the put methods quietly do
 * nothing until it has, while most getters dereference the null field. resizeImage does its work
 * on a new thread and reports back through the ImageResizeListener callbacks.
 */
package com.valbetro.mvwebrtc.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Base.RoomConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Default that the one-argument getSharedPrefInt returns for a missing key, so a stored -1
     * reads the same as an absent key.
     */
    public static final int GET_PREF_INT_ERROR = -1;

    /**
     * Set by initSharedPref; the one editor is reused by every put method, each of which calls
     * apply so its change is written asynchronously.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    private static Gson mGson = new Gson();
    /**
     * Keeps the last toast so showSimpleToast can cancel it, leaving at most one toast from this
     * class on screen.
     */
    private static Toast mToast;

    public static void initSharedPref(Context context) {
        // Opens the private preference file named by AppConstants.pref_name.
        pref = context.getSharedPreferences(AppConstants.pref_name, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
    }

    public static void deletePrefData(){
        // commit writes synchronously and removes every key in the file, unlike the put methods,
        // which use apply.
        editor.clear().commit();
    }

    public static void putSharedPrefString(String strKey, String strData) {
        // Before initSharedPref has run, the value is dropped without any error.
        if(pref == null) return;
        Logger.d("key:%s, value:%s", strKey, strData);
        editor.putString(strKey, strData);
        editor.apply();
    }

    public static String getSharedPrefString(String strKey) {
        Log.d("key:%s", strKey);
        // Returns null when the key is absent.
        return pref.getString(strKey, null);
    }

    public static String getSharedPrefString(String strKey, String strDefValue) {
        return pref.getString(strKey, strDefValue);
    }

    public static void putSharedPrefInt(String strKey, int nData) {
        if(pref == null) return;
        editor.putInt(strKey, nData);
        editor.apply();
    }

    public static int getSharedPrefInt(String strKey) {
        return pref.getInt(strKey, GET_PREF_INT_ERROR);
    }

    public static int getSharedPrefInt(String strKey, int nDefValue) {
        return pref.getInt(strKey, nDefValue);
    }

    public static void putSharedPrefBoolean(String key, Boolean bInfo) {
        if(pref == null) return;
        editor.putBoolean(key, bInfo);
        editor.apply();
    }

    public static Boolean getSharedPrefBoolean(String key) {
        // A missing key reads as false.
        return pref.getBoolean(key, false);
    }

    public static Boolean getSharedPrefBoolean(String key, boolean defaultValue) {
        // The one getter that tolerates an uninitialised store, returning the caller's default.
        if(pref == null) return defaultValue;
        return pref.getBoolean(key, defaultValue);
    }

    public static Boolean containSharedPrefKey(String key) {
        return pref.contains(key);
    }

    public static <T> T parseJsonData(String response, Class<T> classType) {
        // Gson fills classType's fields from the JSON text; malformed text surfaces as a Gson
        // runtime exception rather than null.
        return mGson.fromJson(response, classType);
    }

    public static <T> T parseJsonData(JSONObject joData, Class<T> classType) {
        return mGson.fromJson(joData.toString(), classType);
    }

    public static <T> T parseJsonData(String strResponse, Type clazz) {
        // Taking a Type lets callers pass a generic type such as a list type from a TypeToken,
        // which a Class cannot express.
        return mGson.fromJson(strResponse, clazz);
    }

    public static JSONObject parseStringToJSON(String response) {
        JSONObject joResult = null;
        try {
            // Returns null when the text is not a valid JSON object, after printing the stack
            // trace.
            joResult = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return joResult;
    }

    public static String getThreadInfo() {
        // Produces text such as "@[name=main, id=1]" for log lines.
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    public static void assertIsTrue(boolean condition) {
        if (!condition) {
            // AssertionError is an Error, so catch (Exception) blocks elsewhere do not catch it.
            throw new AssertionError("Expected condition to be true");
        }
    }

    //gmt 두 시간 차이 계산
    public static long calcDiffMinGMT(String strFormat, String strFromTime, String strToTime) {
        // Stays 0 when either string fails to parse, so a parse error looks the same as two equal
        // times.
        long diffMin = 0l;
        // Both strings go through the same formatter and so the same default time zone, so the
        // zone offset cancels in the difference.
        SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
        try {
            Date fromDate = dateFormat.parse(strFromTime);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(fromDate);

            Date toDate = dateFormat.parse(strToTime);
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(toDate);

            long diff = toCal.getTime().getTime() - fromCal.getTime().getTime();
            // Integer division truncates toward zero: from 10:00:00 to 10:01:59 is 119000 ms,
            // giving 1; a span of -90000 ms gives -1.
            diffMin = (diff / DateUtils.MINUTE_IN_MILLIS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffMin;
    }

    //gmt 두 시간 차이 계산
    public static long calcDiffSecGMT(String strFormat, String strFromTime, String strToTime) {
        // Stays 0 when either string fails to parse.
        long diffSec = 0l;
        SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
        try {
            Date fromDate = dateFormat.parse(strFromTime);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(fromDate);

            Date toDate = dateFormat.parse(strToTime);
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(toDate);

            long diff = toCal.getTime().getTime() - fromCal.getTime().getTime();
            // Truncates toward zero, so a 1500 ms span gives 1 second.
            diffSec = (diff / DateUtils.SECOND_IN_MILLIS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffSec;
    }

    //gmt날짜 차이 계산

    public static long calcDiffDayGMT(String strFormat, String strFromTime, String strToTime) {
        // Stays 0 when either string fails to parse.
        long diffDay = 0l;
        SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
        try {
            Date fromDate = dateFormat.parse(strFromTime);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(fromDate);

            Date toDate = dateFormat.parse(strToTime);
            Calendar toCal = Calendar.getInstance();
            // The next statement adds each side's zone and DST offset to move it to local
            // wall-clock millis before dividing by a day, so both ends drop to their local
            // midnight: from 23:00 one day to 01:00 the next is only two hours yet gives 1.
            toCal.setTime(toDate);

            // whole local calendar days, also across month ends
            diffDay = (toCal.getTimeInMillis() + toCal.get(Calendar.ZONE_OFFSET) + toCal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS
                    - (fromCal.getTimeInMillis() + fromCal.get(Calendar.ZONE_OFFSET) + fromCal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffDay;
    }

    /**
     * 날짜 차이 계산
     * @param pattern 날짜 형식
     * @param strFromTime 기준 날짜 문자열
     * @return 현재 시각까지 경과한 일 수
     */
    public static long calcDiffDay(String pattern, String strFromTime)
    {
        Calendar fromCal = null;
        Calendar toCal = null;

        // Null or blank input is rejected before any parsing.
        if(strFromTime == null || strFromTime.trim().equals(""))
        {
            throw new IllegalArgumentException();
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        int        diffDay            = 0;

        try {
            Date date = format.parse(strFromTime);
            fromCal = Calendar.getInstance();
            fromCal.setTime(date);

            // The end point is the current time.
            toCal = Calendar.getInstance();

            toCal.get(Calendar.DAY_OF_MONTH);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // Unlike the GMT variants, which return 0, a parse failure here is rethrown wrapped in
            // IllegalArgumentException.
            throw new IllegalArgumentException(exception);
        }

        long diff = toCal.getTime().getTime() - fromCal.getTime().getTime();
        // Counts whole 24-hour periods, not calendar days: from yesterday 23:00 to today 01:00
        // gives 0.
        diffDay = (int)(diff / DateUtils.DAY_IN_MILLIS);

        Logger.d("Diff day : " + diffDay);

        return diffDay;
    }

    public static boolean isDiffMin(String strFromTime, String strToTime) {
        // Cuts at the last colon, so "12:30:45" becomes "12:30" and the two strings are compared
        // as text to the minute; a string with no colon makes substring throw
        // StringIndexOutOfBoundsException.
        strFromTime = strFromTime.substring(0, strFromTime.lastIndexOf(":"));
        strToTime = strToTime.substring(0, strToTime.lastIndexOf(":"));
        if(strFromTime.equals(strToTime)) {
            return false;
        } else {
            return true;
        }
    }

    public static byte[] inputStreamToByteArray(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies in 1 KB chunks until read returns -1; the caller's stream is left open.
        byte[] bytArrTemp = new byte[1024];
        byte[] bytArr = null;
        while (true) {
            try {
                int nEnd;
                if (!((nEnd = inputStream.read(bytArrTemp)) != -1)) break;
                byteArrayOutputStream.write(bytArrTemp, 0, nEnd);
            } catch (IOException e) {
                e.printStackTrace();
                // A read error throws away what was already read and returns null.
                return null;
            }
        }

        try {
            bytArr = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytArr;
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap)
    {
        if(bitmap == null) return null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Transparency is not kept, since JPEG has no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        return bao.toByteArray();
    }

    public static Bitmap byteArrayToBitmap(byte[] bytArr) {
        if(bytArr == null || bytArr.length == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytArr, 0, bytArr.length, options);
    }

    public static Bitmap createThumbnail(byte[] bytArr) {
        if(bytArr == null) return null;
        Bitmap bitmap = byteArrayToBitmap(bytArr);
        if(bitmap == null) return null;
        // Scales to exactly 128x128 whatever the aspect ratio, so a 400x200 image is stretched
        // vertically.
        bitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
        return bitmap;
    }

    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists every launcher activity on the device and returns the first one whose package
        // matches this app's, or null when none does.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public static void showSimpleToast(Context context, String strMsg, int nDuration) {
        try {
            // Cancelling first makes repeated calls replace the visible toast instead of queueing
            // behind it.
            if(mToast != null) {mToast.cancel();}
            mToast = Toast.makeText(context, strMsg, nDuration);
            mToast.setGravity(Gravity.CENTER, 0 , 0);
            mToast.show();
        } catch (Exception e) {
            // Any exception from building or showing the toast is printed and ignored.
            e.printStackTrace();
        }
    }

    public static void showSimpleToast(Context context, int nResId) {
        String strMsg = context.getString(nResId);
        showSimpleToast(context, strMsg);
    }

    public static void showSimpleToast(Context context, String strMsg) {
        showSimpleToast(context, strMsg, Toast.LENGTH_LONG);
    }

    public static int getDp(int nValue, Context context) {
        return getDp(nValue, context.getResources().getDisplayMetrics().density);
    }

    public static int getDp(int nValue, float density) {
        // Multiplies by density and truncates: 10 at density 2.75 is 27.5, returned as 27.
        return (int) (nValue * density);
    }

    public static Resources getLocalizedResources(Context context, Locale locale) {
        Configuration conf = context.getResources().getConfiguration();
        // Working on a copy keeps setLocale from changing the configuration object the context's
        // resources hold.
        conf = new Configuration(conf);
        conf.setLocale(locale);
        // Resources from the derived context look up strings for the given locale without changing
        // the caller's context.
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    public static int[] getBitmapSize(String strPath) {
        int [] arrSize = {0, 0};
        try {
            BitmapFactory.Options bo = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            bo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strPath, bo);
            arrSize[0] = bo.outWidth;
            arrSize[1] = bo.outHeight;
        } catch (Exception e) {
        }
        // Holds {width, height}; it stays {0, 0} only when an exception is thrown.
        return arrSize;
    }

    public static int getExifOrientation(String strPath) {
        int nResult = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(strPath);
        } catch (IOException e) {
            // An unreadable file is logged and reported as 0 degrees.
            Logger.e("ExifInterface:%s", e.toString());
        }
        if(ei != null) {
            // Maps the EXIF rotate tags to 90, 180 or 270 degrees; a missing tag (-1), normal,
            // flipped and transposed orientations all give 0.
            switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    nResult = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    nResult = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    nResult = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    break;
            }
        }
        return nResult;
    }

    public static void saveImage(String strPath, Bitmap b, Bitmap.CompressFormat compressFormat) {
        File f = new File(strPath);
        FileOutputStream fOut = null;
        try {
            // FileOutputStream truncates an existing file anyway, so the result of createNewFile
            // does not matter.
            f.createNewFile();
            fOut = new FileOutputStream(f);
            // Quality 50 applies to lossy formats; errors are printed and not reported to the
            // caller.
            b.compress(compressFormat, 50, fOut);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFileToText(String path) {
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            // a UTF-8 file has no more chars than bytes; read until the end, then keep what was read
            char[] read = new char[fis.available()];
            int length = 0, count;
            while ((count = isr.read(read, length, read.length - length)) > 0) length += count;
            isr.close();
            return new String(read, 0, length);
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }


    private static final int BUFFER_SIZE = 2048;
    public static void unzip(String zipFilePath, String destDirectory) throws Exception {
        Logger.v("[unzip] start:%s", zipFilePath);
        ZipInputStream zipIn = null;
        try{
            zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
            // The trailing separator makes the prefix test accept only paths inside the directory,
            // so with a destination of /data/out an entry resolving to /data/out2/x does not
            // match.
            String destCanonicalPath = new File(destDirectory).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                String fileName = entry.getName();
                Logger.v("[unzip] fileName:%s", fileName);
                File file = new File(destDirectory, fileName);

                // skip entries that would be written outside the destination directory
                if (!file.getCanonicalPath().startsWith(destCanonicalPath)) {
                    continue;
                }

                if(entry.isDirectory()) {
                    // Directory entries are created with all missing parents.
                    new File(file.getAbsolutePath()).mkdirs();
                } else {
                    // create parent directories, if necessary
                    File directory = new File(file.getParent());
                    directory.mkdirs();
                    // ZipInputStream.read returns -1 at the end of the current entry, so
                    // unzipEntry copies exactly one entry and the loop then advances with
                    // getNextEntry.
                    unzipEntry(zipIn, file);
                }
            }
        } finally {
            // Closing the zip stream also closes the underlying FileInputStream, including when an
            // entry fails part way.
            if(zipIn != null) zipIn.close();
        }

    }
    /**
     * Extracts a zip entry (file entry)
     */
    private static File unzipEntry(ZipInputStream zipIn, File destFile)
            throws Exception {
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(destFile);
            byte[] bytesIn = new byte[BUFFER_SIZE];
            int read = 0;
            // The loop ends at the end of the current entry, not of the whole archive.
            while ((read = zipIn.read(bytesIn)) != -1) {
                fos.write(bytesIn, 0, read);
            }
        } finally {
            if(fos != null) fos.close();
        }
        return destFile;
    }

    public static boolean checkNetworkState(Context context) {
        boolean bResult = false;
        // True only when the active network is Wi-Fi or mobile; other types such as Ethernet give
        // false.
        if(isWifiConnected(context) || isMobileConnected(context)) bResult = true;
        return bResult;
    }

    public static boolean isWifiConnected(Context context) {
        boolean bWifiConnected = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            bWifiConnected = true;
        }
        return bWifiConnected;
    }

    public static boolean isMobileConnected(Context context) {
        boolean bMobileConnected = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            bMobileConnected = true;
        }
        return bMobileConnected;
    }

    public static Bitmap startScreenCapture(Activity activity) {
        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        // Returns the decor view's own cache bitmap rather than a copy, and leaves the drawing
        // cache enabled after the call.
        return v.getDrawingCache();
    }

    /**
     * onComplete receives a stream over the re-encoded JPEG bytes; onFail is called for any
     * exception during resizing.
     */
    public interface ImageResizeListener {
        public void onComplete(InputStream inputStream);
        public void onFail();
    }

    public static void resizeImage(final byte[] bytArrSrc, final ImageResizeListener listener) {

        // Each call starts its own thread, and both listener callbacks run on that worker thread,
        // not the main thread.
        new Thread(() -> {
            try {
                // 사진 해상도가 너무 높으면 메모리 부족현상이 발생함
                // 해상도를 낮추기 위해서 비율을 계산한다.
                int nRate = 0;

                InputStream is = new ByteArrayInputStream(bytArrSrc);

                // 이미지를 표시하지 않고 비율만 계산
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Reads only the dimensions, so a very large photo can be measured without
                // decoding its pixels.
                BitmapFactory.decodeStream(is, null, options);

                // 비율 계산
                nRate = (int) Math.pow(2, Math.ceil(Math.log(Math.max(options.outWidth / 720.0f, options.outHeight / 480.0f)) / Math.log(2)));

                // 이미지 표시하면서 비율 지정하여 읽기

                options = new BitmapFactory.Options();
                options.inSampleSize = nRate;

                Bitmap b = BitmapFactory.decodeByteArray(bytArrSrc, 0, bytArrSrc.length, options);
                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 70; a failed decode leaves b null, so compress
                // throws and the catch reports onFail.
                b.compress(Bitmap.CompressFormat.JPEG, 70, outstr);

                byte[] bytArrResize = outstr.toByteArray();
                is = new ByteArrayInputStream(bytArrResize);
                // The bytes are already copied out, so the bitmap's pixel memory can be released
                // before the callback runs.
                b.recycle();
                if (listener != null) listener.onComplete(is);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onFail();
            }
        }).start();
    }

    public static String numberToDecimalFormat(int nValue) {
        // 1234567 becomes "1,234,567"; the grouping symbol follows the default locale.
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(nValue);
    }

    public static String makeDisplayName(String strRole, String strName) {

        // Appends a Korean role label in parentheses for the presider, sub-presider and presenter
        // roles; any other role returns the name unchanged, and a null role throws
        // NullPointerException.
        if(strRole.equals(RoomConstants.Role.PRESIDER.getValue())) {
            strName += "(진행자)";
        } else if (strRole.equals(RoomConstants.Role.SUBPRESIDER.getValue())) {
            strName += "(부진행자)";
        } else if (strRole.equals(RoomConstants.Role.PRESENTER.getValue())) {
            strName += "(발표자)";
        }
        return strName;
    }

    public static Bitmap getBitmapFromFilePath(String strPath) {
        File imgFile = new File(strPath);

        // Returns null for a missing file; decodeFile also returns null when the file is not an
        // image.
        if(imgFile.exists()){
            return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        return null;
    }

    public static boolean isContainProtocol(String strUrl) {
        return strUrl.contains("http://") || strUrl.contains("https://");
    }

    public static int compareVersions(String v1, String v2) {
        String[] v1Pieces = v1.split("\\.");
        String[] v2Pieces = v2.split("\\.");
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0", and pieces compare as
        // numbers, so "1.10" is greater than "1.9"; a non-numeric piece throws
        // NumberFormatException.
        int len = Math.max(v1Pieces.length, v2Pieces.length);
        for (int i = 0; i < len; i++) {
            int v1Piece = (i < v1Pieces.length) ? Integer.parseInt(v1Pieces[i]) : 0;
            int v2Piece = (i < v2Pieces.length) ? Integer.parseInt(v2Pieces[i]) : 0;
            int result = Integer.valueOf(v1Piece).compareTo(v2Piece);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public static String sendForGet(HttpURLConnection con) throws IOException {
        BufferedReader br  = null;
        StringBuilder sb   = new StringBuilder();
        try {
            // Reads the response body with the platform default charset.
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));

            String line;
            while((line = br.readLine()) != null) {
                // Blank lines are skipped and each kept line is trimmed and joined with no
                // separator: lines "a", " b ", "" and "c" give "abc".
                if("".equals(line) == false) {
                    sb.append(line.trim());
                }
            }

        } catch (SocketException se) {
            Log.e("ShareModule", " sendForGet() SocketException : " + se.getMessage(), se);
            // Logged and rethrown, so the caller still sees the original exception.
            throw se;
        } catch (IOException e) {
            Log.e("ShareModule", " sendForGet() IOException : " + e.getMessage(), e);
            throw e;
        } finally {
            try {
                if(br  != null) br.close();
            } catch (IOException ie) {
                // A failure while closing is only logged and does not replace the result.
                Log.e("ShareModule", "sendForGet : close() : " + ie.getMessage(), ie);
            }
        }
        return sb.toString();
    }

    /** Returns false when the file could not be fetched whole. */
    public static boolean downloadNewestVersion(String versionName, String ezviewSeq){

        InputStream inputStream = null;

        try {
            // The source URL is the update base URL with the download path and the seq query
            // parameter appended.
            inputStream = new URL(AppConstants.mUpdateUrl + "/filedownload.do?seq=" + ezviewSeq).openStream();

            //로컬 폴더는 실재하고 접근이 가능해야 함
            File root = new File(AppConstants.EXTERNAL_STORAGE_PATH);

            if (!root.exists()) {
                root.mkdirs();
            }

            // The name is joined directly onto EXTERNAL_STORAGE_PATH, so that path must end with a
            // separator.
            File outputFile = new File(AppConstants.EXTERNAL_STORAGE_PATH + "ezview_" + versionName + ".apk");

            if (outputFile.exists()) {
                // Any earlier file for the same version is removed before the download starts.
                outputFile.delete();
            }

            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                int read = -1;
                byte[] buffer = new byte[1024];
                // An IOException during the copy leaves a partial file on disk and makes the
                // method return false.
                while ((read = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
