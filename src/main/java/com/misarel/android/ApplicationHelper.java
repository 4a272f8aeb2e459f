/*
 * Static helpers for app startup and the native side: a crash handler that writes Java stack
 * traces to errorlogs, extraction of the native library and APK assets into the app's data
 * directory, and version checks that decide when to extract again. handleBundleVersion compares
 * the bundleVersion asset with the copy under Caches and, when they differ, re-extracts the
 * static_config entries; it uses checkStaticConfigIsFullPack to decide whether to rewrite
 * static_config.md5. cleanCaches deletes those cached files, so the next version check extracts
 * everything again. extractLibrary must succeed before loadLibrary(context, true), which then
 * registers the AssetManager with native code. Other helpers restart or exit the process, test
 * Wi-Fi/Ethernet connectivity, read the APK's zip comment and copy images into the photo album,
 * reporting back through InvokeCallback on the GL thread.
 */
package com.misarel.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.misarel.android.utils.FileUtils;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Holds no instance state; apart from the cached apkSource, every method works directly on files,
 * assets or the activity held in MainActivityHolder.ACTIVITY.
 */
public class ApplicationHelper {
    static final String TAG = ApplicationHelper.class.getName();


    /**
     * The file name used both as the extraction target under external_lib and, after its prefix
     * and suffix are stripped, as the name passed to System.loadLibrary.
     */
    public static final String SO_NAME = "libcocos2dlua.so";
    public static final String BUNDLE_VERSION_FILENAME = "bundleVersion";
    public static final String RES_CACHE_FOLDER = "Caches";
    /**
     * Name of the file in Caches that holds the 32-character part of the chosen
     * static_config.<md5>.xml; checkStaticConfigIsFullPack reads it back to find that XML.
     */
    public static final String STATIC_CONFIG_FLAG_FILENAME = "static_config.md5";

    /**
     * catch and dump crash log
     */
    public static void initJavaCrashHandler(final Context context) {
        // Replaces the process-wide default handler, so any handler installed earlier is no longer
        // called; the captured context is held for the life of the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Crash logs go beside files/, under the app's data directory, in errorlogs;
                // cleanCaches keeps this folder.
                File errorlogs = new File(context.getFilesDir().getParentFile(), "errorlogs");
                errorlogs.mkdirs();
                StringWriter wr = new StringWriter();
                wr.write(thread.getName() + " crashed\n");
                ex.printStackTrace(new PrintWriter(wr));
                String stackTrace = wr.toString();
                Log.e(TAG, stackTrace);
                // The timestamp is in seconds, so two crashes within the same second write the
                // same file name and the later one overwrites the earlier.
                long crashTime = System.currentTimeMillis() / 1000;
                File crashFile = new File(errorlogs, "ANDROID_JAVA_" + crashTime + ".crash");
                try {
                    FileUtils.writeStringToFile(crashFile, stackTrace);
                } catch (IOException e) {
                    Log.e(TAG, "write crash file error", e);
                }
                // The process is ended even when writing the crash file failed, so the stack trace
                // may survive only in logcat.
                ApplicationHelper.exit();
            }
        });
    }

    /**
     * Reports true unless the cached apk_uuid file exists, the apk_uuid asset can be read, and
     * both strings are exactly equal; a missing asset throws inside the try and also yields true.
     * Nothing is trimmed, so a trailing newline in only one copy counts as a change.
     */
    public static boolean isApkUUidChanged(Context context) {
        File apk_uuid = new File(context.getFilesDir(), "apk_uuid");
        boolean uuidChanged = true;
        try {
            String assetsUUid = extractAssetsToString(context, "apk_uuid");
            if (apk_uuid.exists() && assetsUUid != null) {
                String cacheUUid = FileUtils.readFileToString(apk_uuid);
                LogUtils.i(TAG, "isApkUUidChanged assets:" + assetsUUid + " cache:" + cacheUUid);
                uuidChanged = !cacheUUid.equals(assetsUUid);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
        }
        LogUtils.i(TAG, "isApkUUidChanged?" + uuidChanged);
        return uuidChanged;

    }

    /**
     * Despite the flag's name, fileOnly=true deletes a directory after its contents, while
     * fileOnly=false empties it and keeps it. Plain files and empty directories are deleted
     * whatever the flag says. Children are always removed with true, so every nested directory
     * goes entirely.
     */
    public static void deleteFile(File file, boolean fileOnly) {
        if (!file.exists()) {
            return;
        } else if (file.isFile()) {
            Log.i(TAG, "delete file" + file.getAbsolutePath());
            file.delete();
            return;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed; that case is handled
            // like an empty folder and a delete of the directory is attempted.
            if (files == null || files.length == 0) { //空文件夹也删除
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i], true);
            }
            if (fileOnly) {
                Log.i(TAG, "delete file" + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    /**
     * Always returns true; individual delete failures are neither checked nor reported.
     */
    public static boolean cleanCaches(Context m_context) {
        /**
         * 强制清除 cache 内容, 保留 data， 除 test.rep
         */
        LogUtils.i(TAG, "cleanCaches start");
        // Runs before the sweep below because the sweep skips data and Caches, and the beta flag
        // lives in Caches while the data it triggers removal of lives in data.
        cleanBetaInfo(m_context);
        File destFile = m_context.getFilesDir().getParentFile();
        File[] filesArray = destFile.listFiles();
        // Top-level entries of the data directory whose names are in this list survive untouched;
        // every other entry is emptied, and only its files go, since false keeps the directories
        // themselves.
        String[] skip = {"lib", "shared_prefs", "data", "dclogs", "errorlogs", "files", "databases", "code_cache", "Caches", ".cnunicom", "app_plugins"};
        boolean shouldDelete = false;
        for (int i = 0; i < filesArray.length; i++) {
            shouldDelete = true;
            for (String folderName : skip) {
                if (filesArray[i].getName().equals(folderName)) {
                    shouldDelete = false;
                    break;
                }
            }
            if (shouldDelete) {
                deleteFile(filesArray[i], false);
            }
        }
        String resFfolder = m_context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + RES_CACHE_FOLDER;
        LogUtils.i(TAG, "cleanCaches res");

        File[] resCaches = new File(resFfolder + File.separator + "res").listFiles();
        if (resCaches != null && resCaches.length > 0) {
            for (int i = 0; i < resCaches.length; i++) {
                // Children named activity in res (and in src below) are kept; everything else is
                // deleted recursively.
                if (!resCaches[i].getName().equals("activity")) {
                    deleteFile(resCaches[i], true);
                }
            }
        }
        LogUtils.i(TAG, "cleanCaches src");

        File[] srcCaches = new File(resFfolder + File.separator + "src").listFiles();
        if (srcCaches != null && srcCaches.length > 0) {
            for (int i = 0; i < srcCaches.length; i++) {
                if (!srcCaches[i].getName().equals("activity")) {
                    deleteFile(srcCaches[i], true);
                }
            }
        }
        LogUtils.i(TAG, "cleanCaches level");

        File[] levelCaches = new File(resFfolder + File.separator + "level").listFiles();
        if (levelCaches != null && levelCaches.length > 0) {
            for (int i = 0; i < levelCaches.length; i++) {
                deleteFile(levelCaches[i], true);
            }
        }
        File inner_data_file = new File(m_context.getFilesDir().getParentFile(), "data");
        // data is skipped by the sweep above, so test.rep is the only file removed from it here
        // unless cleanBetaInfo already cleared the folder.
        deleteFile(new File(inner_data_file, "test.rep"), true);

        File inner_pref_file = new File(m_context.getFilesDir().getParentFile(), "shared_prefs");
        deleteFile(new File(inner_pref_file, "sdk_load_info.xml"), true);

        //清空 Caches 根目录下的文件
        File folders = new File(resFfolder);
        // Only loose files directly in Caches are removed, such as bundleVersion and
        // static_config.md5 written by handleBundleVersion; deleting bundleVersion makes the next
        // handleBundleVersion treat the install as a first deploy and extract again.
        File[] files = folders.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i], true);
                }
            }
        }
        LogUtils.i(TAG, "cleanCaches end");

        return true;
    }

    /**
     * Runs only when Caches/clover_beta.sign exists: it then empties the data folder and deletes
     * the flag, so the clearing happens once per flag file.
     */
    private static void cleanBetaInfo(final Context m_context) {
        String resFfolder = m_context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + RES_CACHE_FOLDER;
        File beta_flag_file = new File(resFfolder, "clover_beta.sign");
        if (!beta_flag_file.exists()) {
            return;
        }
        //beta 删除 data
        File inner_data_folder = new File(m_context.getFilesDir().getParentFile(), "data");
        File[] filesArray = inner_data_folder.listFiles();
        if (filesArray != null && filesArray.length > 0) {
            for (int i = 0; i < filesArray.length; i++) {
                deleteFile(filesArray[i], true);
            }
        }
        deleteFile(beta_flag_file, true);
    }

    /**
     * Copies the asset to the same relative path under getFilesDir(), creating parent folders
     * first; e.g. "img/a.png" ends up at files/img/a.png. Returns false on any IOException and
     * logs it; a partly written file may remain in that case.
     */
    public static boolean extractAssetsToFile(Context context, String assetPath) {

        Log.i(TAG, "extracting " + assetPath);
        AssetManager assetManager = context.getAssets();

        InputStream is = null;
        BufferedOutputStream os = null;
        try {

            is = assetManager.open(assetPath);
            File path = new File(context.getFilesDir(), assetPath);

            FileUtils.ensureFolder(path.getParentFile());

            os = new BufferedOutputStream(new FileOutputStream(path));

            IOUtils.copy(is, os);

        } catch (IOException e) {
            Log.e(TAG, "extracting " + assetPath + " error", e);
            return false;
        } finally {
            if (is != null) {
                IOUtils.closeQuietly(is);
            }
            if (os != null) {
                IOUtils.closeQuietly(os);
            }
        }
        return true;
    }

    /**
     * Copies the native library out of the installed APK into <data dir>/external_lib so that
     * loadLibrary(context, true) can System.load it. Returns false, after logging, if any step
     * throws.
     */
    public static boolean extractLibrary(Context context) {
        ZipExtractor extractor = null;
        try {

            extractor = new ZipExtractor(context.getApplicationInfo().sourceDir);
            Log.i(TAG, "extracting so file");

            File external_lib_folder = new File(context.getFilesDir().getParentFile(), "external_lib");

            String soPath = new File(external_lib_folder, SO_NAME).getAbsolutePath();

            if (!external_lib_folder.exists()) {

                if (!external_lib_folder.mkdir()) {
                    throw new IOException("Error when make folder '" + external_lib_folder.getPath() + "'");
                }
            }
            // Tries the path for the ABI reported by MetaInfo first, then lib/armeabi-v7a, and
            // finally lib/arm64-v8a; the last candidate is used without an existence check.
            String extSoFileName = "lib/" + MetaInfo.getCpuAbi() + "/" + SO_NAME;

            if (!extractor.exists(extSoFileName)) {

                extSoFileName = "lib/armeabi-v7a/" + SO_NAME;

                if (!extractor.exists(extSoFileName)) {

                    extSoFileName = "lib/arm64-v8a/" + SO_NAME;

                }
            }

            extractor.extractFile(extSoFileName, soPath);

        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
            return false;
        } finally {
            if (extractor != null) {
                try {
                    extractor.close();
                } catch (IOException e) {
                    Log.e(TAG, "close zip extractor error", e);
                }
            }
        }
        return true;
    }

    /**
     * Has a side effect: when external_lib is missing it is created and false is returned, so a
     * true result always means the .so file itself is present.
     */
    public static boolean isExternalLibExist(Context context) {


        File external_lib_folder = new File(context.getFilesDir().getParentFile(), "external_lib");
        if (external_lib_folder.exists()) {
            return new File(external_lib_folder, SO_NAME).exists();
        } else {
            external_lib_folder.mkdir();
        }
        return false;
    }

    /**
     * Stores the current apk_uuid asset so that later isApkUUidChanged calls compare against it;
     * clearApkUUid deletes the stored copy, which makes the next check report a change.
     */
    public static void writeApkUUid(Context context) {
        extractAssetsToFile(context, "apk_uuid");
    }

    public static void clearApkUUid(Context context) {
        File apk_uuid = new File(context.getFilesDir(), "apk_uuid");
        if (apk_uuid.exists()) {
            apk_uuid.delete();
        }
    }


    /**
     * Implemented in the native library; it can be called only after that library has been loaded,
     * which is why loadLibrary calls it last.
     */
    private static native void registerAssetsManager(AssetManager assetManager, String packageName);

    /**
     * With hasExtraLib the library is loaded from the absolute path that extractLibrary writes to;
     * otherwise it is loaded by name from the APK's own native library directory.
     */
    public static void loadLibrary(Context context, boolean hasExtraLib) {
        if (hasExtraLib) {
            File external_lib_folder = new File(context.getFilesDir().getParentFile(), "external_lib");

            File extract_so = new File(external_lib_folder, SO_NAME);
            System.load(extract_so.getAbsolutePath());

        } else {
            // replaceAll takes regular expressions; for "libcocos2dlua.so" the two replacements
            // give "cocos2dlua", the form System.loadLibrary expects without prefix and suffix.
            String soName = SO_NAME.replaceAll("lib", "");
            soName = soName.replaceAll(".so", "");
            System.loadLibrary(soName);
        }
        registerAssetsManager(context.getAssets(), context.getPackageName());
    }


    private static native void onWakeUpNotify();

    /**
     * Passes the wake-up event straight through to native code.
     */
    public static void onAppWakeUp() {
        onWakeUpNotify();
    }


    /**
     * Uses the activity held in MainActivityHolder.ACTIVITY as the context, so that holder must
     * already be set.
     */
    public static void handleBundleVersion() {
        Log.i(TAG, "handleBundleVersion: ");
        Context context = MainActivityHolder.ACTIVITY;
        handleBundleVersion(context);
    }

    /**
     * Extracts static_config entries from the APK into Caches only when the bundleVersion asset
     * differs from Caches/bundleVersion or that copy is missing or unreadable. bundleVersion is
     * written last, so an exception or a missing static_config XML leaves the old version in place
     * and the next call extracts again. A missing bundleVersion asset throws IOException, which is
     * logged and ends the call.
     */
    public static void handleBundleVersion(Context context) {
        String externalPath = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + RES_CACHE_FOLDER;

        String staticLink = null;
        boolean isFullPack = false;
        ZipExtractor extractor = null;
        try {
            String version = extractAssetsToString(context, BUNDLE_VERSION_FILENAME);
            version = version.trim();
            File versionFile = new File(externalPath, BUNDLE_VERSION_FILENAME);

            boolean shouldExtractBundle = false;

            if (!versionFile.exists()) {
                shouldExtractBundle = true;
                Log.i(TAG, "First deploy, extracting bundle:" + version);
            } else {
                try {
                    String versionCache = FileUtils.readFileToString(versionFile);
                    versionCache = versionCache.trim();
                    Log.i(TAG, "handleBundleVersion assert:" + version + "  cache:" + versionCache);

                    // Both sides are trimmed first, so only trailing whitespace differences such
                    // as a final newline are ignored.
                    shouldExtractBundle = !version.equals(versionCache);
                } catch (Exception ex) {
                    Log.e(TAG, "Unable to open bundle_version file", ex);
                    shouldExtractBundle = true;
                }
                if (shouldExtractBundle) {
                    Log.i(TAG, "Bundle exists, need upgrading");
                }
            }
            if (!shouldExtractBundle) {
                return;
            }

            String apkPath = context.getApplicationInfo().sourceDir;
            Log.i(TAG, "handleBundleVersion apkPath is " + apkPath);
            extractor = new ZipExtractor(apkPath);
            Enumeration<? extends ZipEntry> entries = extractor.entries();

            ZipEntry entry;

            String normalPrefix = "assets/";
            // Matches every APK entry whose path starts with assets/static_config, for example
            // assets/static_config.<md5>.xml or entries in a folder of that name.
            Pattern bundlePrefix = Pattern.compile(normalPrefix + "(static_config).*");
            String md5LinkCache = "static_config.";
            String staticLinlPrefix = normalPrefix + md5LinkCache;

            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                if (bundlePrefix.matcher(entry.getName()).matches()) {
                    // substring(7) strips the seven characters of "assets/", so
                    // assets/static_config.x.xml is written to Caches/static_config.x.xml.
                    File f = new File(externalPath + File.separator + entry.getName().substring(7));
                    String fileName = f.getName();
                    // A 50-character name is "static_config." (14) plus 32 characters plus ".xml"
                    // (4). When several entries match, the last one in zip order wins.
                    if (entry.getName().startsWith(staticLinlPrefix) && fileName.endsWith(".xml") && fileName.length() == 50) {
                        staticLink = f.getAbsolutePath();
                    }
                    FileUtils.ensureFolder(f.getParentFile());
                    extractor.extractFile(entry, f.getAbsolutePath());
                }
            }
            if (staticLink == null) {
                Log.e(TAG, "can not find static config file!");
                return;
            }
            // Reads static_config.md5 as it stood before this extraction. If that file points to a
            // full_pack XML, it is left unchanged; otherwise, including on a first deploy when the
            // file does not exist yet, it is rewritten.
            isFullPack = checkStaticConfigIsFullPack(context);
            if (!isFullPack) {
                File filefinal = new File(externalPath, STATIC_CONFIG_FLAG_FILENAME);
                // Takes the 32 characters just before ".xml": the path ends with <32 chars>.xml,
                // so the slice runs from length-36 to length-4.
                String md5 = staticLink.substring(staticLink.length() - 36, staticLink.length() - 4);
                FileUtils.writeStringToFile(filefinal, md5);
                Log.i(TAG, "handleBundleVersion write staticLinkFile " + md5);
            } else {
                Log.i(TAG, "handleBundleVersion don't write staticLinkFile");
            }
            FileUtils.writeStringToFile(versionFile, version);
            Log.i(TAG, "handleBundleVersion write bundleVersion " + version);
        } catch (IOException e) {
            Log.e(TAG, "Unable to extract assets from apk", e);
        } finally {
            if (extractor != null) {
                try {
                    extractor.close();
                } catch (IOException e) {
                    Log.e(TAG, "close zip extractor error", e);
                }
            }
        }

    }


    /**
     * Reads the whole asset into a string; a missing asset throws IOException to the caller. The
     * stream is closed even if reading fails.
     */
    public static String extractAssetsToString(Context context, String assetPath) throws IOException {
        AssetManager assetManager = context.getAssets();

        InputStream is = assetManager.open(assetPath);
        try {
            return IOUtils.toString(is);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public static void phoneCall(String url) {
    }

    /**
     * Any exception from CIServiceHelper is logged and swallowed, so callers cannot tell whether
     * the service started.
     */
    public static void startCiService(Context context, String serviceName) {
        try {
            CIServiceHelper.init(context, serviceName).startService();
        } catch (Exception e) {
            Log.e(TAG, "Unable to initialize ci service", e);
        }
    }

    /**
     * Schedules the activity's own launch intent to fire 2000 ms later through an RTC alarm, then
     * kills the process; the alarm has to be set before System.exit because nothing runs
     * afterwards. The work is posted to the UI thread, so this method returns before the exit
     * happens.
     */
    public static void restart() {
        Log.i(TAG, "restart ...");
        final Activity activity = MainActivityHolder.ACTIVITY;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, activity.getIntent(), PendingIntent.FLAG_IMMUTABLE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent);
                System.exit(1);
            }
        });
    }

    /**
     * Ends the process with status 1; the pid is only logged.
     */
    public static void exit() {
        int pid = android.os.Process.myPid();
        Log.i(TAG, "exit ..., pid: " + pid);
        System.exit(1);
    }

    /**
     * Returns true only when the active network is Wi-Fi or, where the platform defines
     * TYPE_ETHERNET, Ethernet; a mobile-data connection returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            // 获取网络连接管理的对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            List<Integer> connectivityTypes = new ArrayList();
            connectivityTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // attempt to add TYPE_ETHERNET to the list we're building
                Field typeEthernetField = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                Integer typeEthernet = typeEthernetField.getInt(null);
                connectivityTypes.add(typeEthernet);
            } catch (NoSuchFieldException nsfe) {
                // TYPE_ETHERNET isn't defined on this platform
            } catch (IllegalAccessException iae) {
                // TYPE_ETHERNET was defined but it isn't accessible
                throw new RuntimeException(iae);
            }
            if (null != networkInfo && connectivityTypes.contains(networkInfo.getType())) {

                return true;
            }
        }
        return false;
    }

    /**
     * Caches the APK's zip comment once it has been read; while it stays null, each getApkSource
     * call reads the APK again.
     */
    private static String apkSource = null;

    /**
     * Reads at most the last 65557 bytes of the APK; for a 100000-byte file the read starts at
     * 34443. Returns null when no matching record is found, on any error, and when the comment is
     * empty.
     */
    public static String getApkSource(Context context) {
        if (apkSource == null) {
            try {
                File apkFile = new File(context.getApplicationInfo().sourceDir);
                RandomAccessFile raf = new RandomAccessFile(apkFile, "r");
                long fileSize = raf.length();
                long startOffset = fileSize > 65557 ? fileSize - 65557 : 0;
                long readSize = fileSize - startOffset;
                raf.seek(startOffset);
                byte[] buffer = new byte[(int) readSize];
                int readCount = raf.read(buffer);
                raf.close();

                // search backwards for the end of central directory record; the source is its comment
                int zipEntryOffset = -1;
                // The scan starts 22 bytes before the end because the record has a fixed 22-byte
                // part, followed by a comment whose length is stored little-endian at offsets 20
                // and 21.
                for (int x = readCount - 22; x >= 0; x--) {
                    if (buffer[x] == 'P' && buffer[x + 1] == 'K' && buffer[x + 2] == 5 && buffer[x + 3] == 6) {
                        int commentLength = ((buffer[x + 20] & 0xFF) | ((buffer[x + 21] & 0xFF) << 8));
                        // A signature match is accepted only if its comment runs exactly to the
                        // end of the file. For example, readSize 1000 and a match at x=970 need
                        // commentLength 8, and the comment is bytes 992 to 999.
                        if (commentLength == (readSize - x - 22)) {
                            zipEntryOffset = x + 22;
                            break;
                        }
                    }
                }
                if (zipEntryOffset >= 0) {
                    apkSource = new String(buffer, zipEntryOffset, (int) (readSize - zipEntryOffset), "UTF-8");
                }
            } catch (Exception e) {
                Log.e(TAG, "getApkSource error ...", e);
            }
        }
        if (StringUtil.isEmpty(apkSource)) {
            return null;
        }
        return apkSource;
    }

    /**
     * Inserts the image into MediaStore and broadcasts a media scan for the file, both on the UI
     * thread, then calls onSuccess on the GL thread. On FileNotFoundException only the stack trace
     * is printed. The log line below runs before the posted work.
     */
    private static void updateAlbum(final String path, final String fileName, final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(MainActivityHolder.ACTIVITY.getContentResolver(),
                            path, fileName, null);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    scanIntent.setData(uri);
                    MainActivityHolder.ACTIVITY.sendBroadcast(scanIntent);
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        Log.i(TAG, "update album:" + path);
    }

    /**
     * Error codes sent to onError: 1 when the asset could not be extracted, 2 when the file does
     * not exist, 3 when copying failed. A true return only means the album update was posted;
     * success arrives later through onSuccess.
     */
    public static boolean saveImageToAlbum(final String relativePath, final InvokeCallback callback) {
        int errCode = 0;
        File f;
        // A path not starting with "/" is treated as an asset path: "assets/" is removed, and the
        // file is taken from getFilesDir(), being extracted there first if it is missing.
        boolean absolutePath = relativePath.startsWith("/");
        if (!absolutePath) {
            String path = relativePath.replace("assets/", "");
            f = new File(MainActivityHolder.ACTIVITY.getFilesDir(), path);
            if (!f.exists() && !extractAssetsToFile(MainActivityHolder.ACTIVITY, path)) {
                errCode = 1;
            }
        } else {
            f = new File(relativePath);
        }

        if (f.exists() && errCode == 0) {

            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

            // Files already under external storage are registered in place without copying;
            // fileName here keeps the leading slash from substring(s1).
            if (relativePath.startsWith(sdcard)) {
                int s1 = relativePath.lastIndexOf("/");
                String fileName = s1 != -1 ? relativePath.substring(s1) : relativePath;
                updateAlbum(relativePath, fileName, callback);
                return true;
            }
            String outputDir = sdcard + File.separator + "clover";
            File dir = new File(outputDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Builds the copy's name. For "images/pic.PNG", s1 gives "/pic.PNG", idx is 4,
            // fileName becomes "pic" and extension ".PNG", which maps to ".png". The result is
            // <sdcard>/clover/pic.png.
            String fileName = relativePath;
            int s1 = fileName.lastIndexOf("/");
            fileName = s1 != -1 ? fileName.substring(s1) : fileName;
            String extension = fileName;
            int idx = extension.lastIndexOf(".");
            if (idx != -1) {
                fileName = fileName.substring(1, idx);
                extension = extension.substring(idx);
            } else {
                fileName = extension;
            }

            // Any extension starting with .png in any letter case becomes .png; every other
            // extension, and a name without one, becomes .jpg.
            extension = extension.matches("\\.[pP][nN][gG].*") ? ".png" : ".jpg";

            String absPath = outputDir + File.separator + fileName + extension;
            try {
                InputStream in = new FileInputStream(f);
                FileOutputStream out = new FileOutputStream(absPath);
                byte[] buf = new byte[1024];
                int readCount = 0;
                while ((readCount = in.read(buf)) != -1) {
                    out.write(buf, 0, readCount);
                }
                in.close();
                out.close();

                updateAlbum(absPath, fileName, callback);
                return true;

            } catch (Exception e) {
                Log.e(TAG, "copy file error", e);
                errCode = 3;
            }
        } else if (errCode == 0) {
            errCode = 2;
        }
        final int finalCode = errCode;
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(finalCode, "saveImageToAlbum error");
                }
            }
        });
        return false;

    }

    /*
    @return
    true ：当前使用的 static_config 为完整包中的配置
    false：当前使用的 static_config 有可能为热更新包中的配置
     */
    public static boolean checkStaticConfigIsFullPack(Context context) {
        String cacheFolderPath = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + RES_CACHE_FOLDER;
        File staticLinkFile = new File(cacheFolderPath, STATIC_CONFIG_FLAG_FILENAME);
        String md5 = null;
        try {
            // The file content is used as read, without trimming, so any whitespace in it becomes
            // part of the XML name.
            md5 = FileUtils.readFileToString(staticLinkFile);
            String linkPath = cacheFolderPath + File.separator + "static_config." + md5 + ".xml";
            Log.i(TAG, "checkStaticConfigIsFullPack existMd5:" + linkPath);

            File linkFile = new File(cacheFolderPath, "static_config." + md5 + ".xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(linkFile);
            // Takes the document's first child as the root, so the attribute check depends on the
            // XML starting directly with its element.
            Node rootElement = doc.getFirstChild();
            NamedNodeMap map = rootElement.getAttributes();
            for (int j = 0; j < map.getLength(); j++) {
                Node att = map.item(j);
                if (att.getNodeName().equals("type")) {
                    if (att.getNodeValue().equals("full_pack")) {
                        Log.i(TAG, "checkStaticConfigIsFullPack return true");
                        return true;
                    }
                    // The scan stops at the first type attribute, whatever its value.
                    break;
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "checkStaticConfigIsFullPack:no staticLinkFile file");
            return false;
        } catch (SAXException e) {
            Log.i(TAG, "checkStaticConfigIsFullPack:parse xml file error");
            return false;
        } catch (ParserConfigurationException e) {
            Log.i(TAG, "checkStaticConfigIsFullPack:parse xml file error");
            return false;
        }
        Log.i(TAG, "checkStaticConfigIsFullPack return false");
        return false;
    }


}
