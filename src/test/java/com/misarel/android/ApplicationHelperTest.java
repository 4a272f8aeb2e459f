package com.misarel.android;

import static com.misarel.android.ApplicationHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.android.utils.FileUtils;
import com.misarel.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApplicationHelperTest.FileImageDecoder.class)
public class ApplicationHelperTest {
    private static final String MD5 = "0123456789abcdef0123456789abcdef";
    private static final String LINK = "Caches/static_config." + MD5 + ".xml";

    /** Robolectric's image decoder lacks the file form that MediaStore.insertImage uses. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    private MainActivity activity;
    private LuaCaller lua;

    @Before
    public void startGame() {
        activity = TestApp.startMainActivity().get();
        lua = new LuaCaller(activity);
        TestApp.setStatic(ApplicationHelper.class, "apkSource", null);
        System.clearProperty("test.exit.status");
    }

    private File data(String path) {
        return new File(activity.getFilesDir().getParentFile(), path);
    }

    private void write(String path, String text) throws IOException {
        FileUtils.writeStringToFile(data(path), text);
    }

    private String read(String path) throws IOException {
        return FileUtils.readFileToString(data(path));
    }

    /** Makes the app's APK a zip of the given entries: name, then String or byte[] content. */
    private void apk(String comment, Object... entries) throws IOException {
        File file = new File(activity.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                zip.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes(StandardCharsets.UTF_8));
            }
            zip.setComment(comment);
        }
        activity.getApplicationInfo().sourceDir = file.getPath();
    }

    private String engineLog() {
        return ShadowLog.getLogsForTag("cocos2dlua").stream().map(item -> item.msg).collect(Collectors.toList()).toString();
    }

    private boolean connectedOn(int type) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0
                ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        return isNetworkConnected(activity);
    }

    @Test
    public void uncaughtExceptionWritesCrashLogAndExits() throws Exception {
        Thread thread = new Thread(() -> Integer.parseInt("boom"), "worker");
        thread.start();
        thread.join();
        File[] logs = data("errorlogs").listFiles();
        assertTrue(logs[0].getName().matches("ANDROID_JAVA_\\d+\\.crash"));
        String log = FileUtils.readFileToString(logs[0]);
        assertTrue(log, log.startsWith("worker crashed\n") && log.contains("NumberFormatException"));
        assertEquals("1", System.getProperty("test.exit.status"));
    }

    @Test
    public void apkUuidIsWrittenComparedAndCleared() throws IOException {
        assertTrue(isApkUUidChanged(activity));
        writeApkUUid(activity);
        assertFalse(isApkUUidChanged(activity));
        clearApkUUid(activity);
        assertTrue(isApkUUidChanged(activity));
    }

    @Test
    public void assetsExtractToFileAndStringAndMissingOnesFail() throws IOException {
        data("files/config.json").delete();
        assertTrue(extractAssetsToFile(activity, "config.json"));
        assertEquals(extractAssetsToString(activity, "config.json"), read("files/config.json"));
        assertFalse(extractAssetsToFile(activity, "absent.txt"));
        assertThrows(IOException.class, () -> extractAssetsToString(activity, "absent.txt"));
    }

    @Test
    public void cleanCachesEmptiesCachesAndWipesDataOnceOnBeta() throws IOException {
        String[] gone = {"Caches/res/ui.png", "Caches/src/main.lua", "Caches/level/1/l.json", "Caches/top.txt",
                "data/test.rep", "shared_prefs/sdk_load_info.xml", "other/deep/x.txt", "Caches/clover_beta.sign", "data/save.dat"};
        String[] kept = {"Caches/res/activity/a.png", "Caches/sub/b.txt", "shared_prefs/keep.xml"};
        for (String[] paths : new String[][]{gone, kept}) {
            for (String path : paths) {
                write(path, "x");
            }
        }
        assertTrue(cleanCaches(activity));
        for (String path : gone) {
            assertFalse(path, data(path).exists());
        }
        for (String path : kept) {
            assertTrue(path, data(path).exists());
        }
        assertTrue(data("other").exists());
        write("data/save.dat", "x");
        cleanCaches(activity);
        assertTrue(data("data/save.dat").exists());
    }

    @Test
    public void newBundleVersionExtractsStaticConfigAndWritesFlag() throws IOException {
        apk(null, "assets/" + LINK.substring(7), "<config type=\"patch\"/>", "assets/static_config/items.xml", "<items/>",
                "assets/other.txt", "x");
        handleBundleVersion();
        assertEquals("<config type=\"patch\"/>", read(LINK));
        assertTrue(data("Caches/static_config/items.xml").exists());
        assertFalse(data("Caches/other.txt").exists());
        assertEquals(MD5, read("Caches/static_config.md5"));
        assertEquals(extractAssetsToString(activity, "bundleVersion").trim(), read("Caches/bundleVersion"));
        assertFalse(checkStaticConfigIsFullPack(activity));
    }

    @Test
    public void bundleRetriedWithoutLinkKeptForFullPackAndExtractedOncePerVersion() throws IOException {
        apk(null, "assets/static_config/items.xml", "<items/>");
        handleBundleVersion(activity);
        assertFalse(data("Caches/bundleVersion").exists());

        String full = "f".repeat(32);
        write("Caches/static_config.md5", full);
        write("Caches/static_config." + full + ".xml", "<config type=\"full_pack\"/>");
        assertTrue(checkStaticConfigIsFullPack(activity));
        apk(null, "assets/" + LINK.substring(7), "<config/>");
        handleBundleVersion(activity);
        assertEquals(full, read("Caches/static_config.md5"));

        data(LINK).delete();
        handleBundleVersion(activity);
        assertFalse(data(LINK).exists());
    }

    @Test
    public void engineLibraryIsExtractedLoadedAndWoken() throws IOException {
        File library = new File(System.getProperty("java.library.path"), SO_NAME);
        apk(null, "lib/" + MetaInfo.getCpuAbi() + "/" + SO_NAME, Files.readAllBytes(library.toPath()));
        assertFalse(isExternalLibExist(activity));
        assertTrue(extractLibrary(activity));
        assertTrue(isExternalLibExist(activity));
        loadLibrary(activity, true);
        onAppWakeUp();
        assertEquals("[registerAssetsManager set for com.misarel.AndroidClover, onWakeUpNotify]", engineLog());
    }

    @Test
    public void libraryFallsBackToArm64AndLoadsFromLibraryPath() throws IOException {
        apk(null, "lib/arm64-v8a/" + SO_NAME, "arm64");
        assertTrue(extractLibrary(activity));
        assertEquals("arm64", read("external_lib/" + SO_NAME));
        apk(null, "lib/x86/" + SO_NAME, "x86");
        assertFalse(extractLibrary(activity));
        loadLibrary(activity, false);
        assertEquals("[registerAssetsManager set for com.misarel.AndroidClover]", engineLog());
    }

    @Test
    public void apkSourceIsTheZipCommentReadUntilFound() throws IOException {
        write("cache/base.apk", "not a zip");
        activity.getApplicationInfo().sourceDir = data("cache/base.apk").getPath();
        assertNull(getApkSource(activity));
        apk("channel PK\u0005\u0006 mi", "a.txt", "a");
        assertEquals("channel PK\u0005\u0006 mi", getApkSource(activity));
        apk("other", "a.txt", "a");
        assertEquals("channel PK\u0005\u0006 mi", getApkSource(activity));
    }

    @Test
    public void imageIsSavedToCloverAndAlbum() throws IOException {
        File picture = new File(activity.getFilesDir(), "ui/pic.PNG");
        picture.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/icon.png").toPath(), picture.toPath());
        lua.call(() -> lua.record("saved " + saveImageToAlbum("assets/ui/pic.PNG", lua)));
        assertEquals("[saved true@GLThread, onSuccess null@GLThread]", lua.answers());
        File saved = new File(Environment.getExternalStorageDirectory(), "clover/pic.png");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData().getPath());
    }

    @Test
    public void saveImageErrorCodes() throws IOException {
        lua.call(() -> saveImageToAlbum("assets/ui/absent.png", lua));
        lua.call(() -> saveImageToAlbum("/absent/pic.png", lua));
        write("files/pic.png", "png");
        Files.write(new File(Environment.getExternalStorageDirectory(), "clover").toPath(), new byte[0]);
        lua.call(() -> saveImageToAlbum("pic.png", lua));
        assertEquals("[onError 1 saveImageToAlbum error@GLThread, onError 2 saveImageToAlbum error@GLThread, "
                + "onError 3 saveImageToAlbum error@GLThread]", lua.answers());
    }

    @Test
    public void networkCiServiceRestartAndExit() {
        assertTrue(connectedOn(ConnectivityManager.TYPE_WIFI));
        assertTrue(connectedOn(ConnectivityManager.TYPE_ETHERNET));
        assertFalse(connectedOn(ConnectivityManager.TYPE_MOBILE));
        assertFalse(connectedOn(-1));
        startCiService(activity, "com.misarel.ci.CiService");
        assertEquals(new ComponentName(activity, "com.misarel.ci.CiService"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());

        // intent flags are no PendingIntent flags (SINGLE_TOP would read as NO_CREATE)
        activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        long before = System.currentTimeMillis();
        activity.runOnGLThread(ApplicationHelper::restart);
        TestApp.drainGlThread(activity);
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 2000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 2000);
        assertEquals(activity.getIntent().getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertEquals("1", System.getProperty("test.exit.status"));

        System.clearProperty("test.exit.status");
        assertThrows(SecurityException.class, ApplicationHelper::exit);
        assertEquals("1", System.getProperty("test.exit.status"));
    }
}
