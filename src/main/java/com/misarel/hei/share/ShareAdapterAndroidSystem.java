/*
 * Routes a share request to an installed target app through a system share built by ShareBuilder,
 * reporting the outcome to the caller's result callback. shareTo picks a per-app method by
 * ShareType. Each per-app method first checks that the target package is installed, then hands the
 * path, title, text and an explicit package/activity pair to share(). share() turns an image path
 * into a MediaStore content Uri with getImageContentUri, or sends plain text when there is no
 * image. Below API 28, shareTo first copies the image into the external storage root and points
 * the ShareInfo at that copy.
 */
package com.misarel.hei.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.misarel.android.systemshare.R;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.constants.ShareType;
import com.misarel.hei.adapter.entity.ShareInfo;
import com.misarel.hei.adapter.function.ShareAdapterBase;
import com.misarel.hei.android.utils.HeLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ShareAdapterAndroidSystem extends ShareAdapterBase {
    private static final String TAG = "[AndroidSystem] ";
    /**
     * Set to true on every shareTo call before dispatch; no method in this class sets it back to
     * false, so whoever reads it must reset it.
     */
    public static boolean goShare = false;
    public static boolean callback = false;

    @Override
    public void shareTo(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        String path = shareInfo.getImgPath();
        HeLog.d(TAG + "path : " + path);
        HeLog.d(TAG + "VERSION : " + Build.VERSION.SDK_INT);
        // On API 27 and lower the image is copied into public external storage. The copy's path
        // replaces the one in shareInfo, so every later step works on the copy. The destination
        // name is fixed, so each share overwrites the previous copy.
        if (Build.VERSION.SDK_INT < 28) {
            String galleryPathDestination = Environment.getExternalStorageDirectory() + File.separator + "gameshare.png";
            copyFile(path, galleryPathDestination);
            // The path is replaced even if copyFile found no source or caught an error. On these
            // versions share() therefore always sees a non-empty image path, and its text-only
            // branch is not taken.
            shareInfo.setImgPath(galleryPathDestination);
        }
        // Set before dispatch, so it is true even for types that fail at once below.
        goShare = true;
        ShareType shareType = shareInfo.getShareType();
        // Each branch calls the callback exactly once, either directly or through the chosen
        // shareTo* method and share().
        switch (shareType) {
            case WeChatFriends:
                shareToWechatFriends(activity, shareInfo, heSDKResultCallback);
                break;
            case WeChatMoments:
                shareToWechatMoments(activity, shareInfo, heSDKResultCallback);
                break;
            case QQFriends:
                shareToQQFriends(activity, shareInfo, heSDKResultCallback);
                break;
            // QZone, Tiktok, Alipay and any type not listed report Failed with the localized
            // message, without starting an activity.
            case QZone:
                heSDKResultCallback.onResult(ResultCode.Failed, getShareFailedString(activity));
                break;

            case SinaWeibo:
                shareToSinaWeibo(activity, shareInfo, heSDKResultCallback);
                break;

            case Facebook:
                shareToFacebook(activity, shareInfo, heSDKResultCallback);
                break;

            case WhatsAPP:
                shareToWhatsApp(activity, shareInfo, heSDKResultCallback);
                break;

            case Messager:
                shareToFacebookMessager(activity, shareInfo, heSDKResultCallback);
                break;

            case Instagram:

                shareToInstagram(activity, shareInfo, heSDKResultCallback);
                break;

            case Tiktok:
                heSDKResultCallback.onResult(ResultCode.Failed, getShareFailedString(activity));
                break;

            case LinkedIn:
                shareToLinkedin(activity, shareInfo, heSDKResultCallback);
                break;

            case Twitter:
                shareToTwitter(activity, shareInfo, heSDKResultCallback);
                break;
            case Alipay:
            default:
                heSDKResultCallback.onResult(ResultCode.Failed, getShareFailedString(activity));
        }
    }

    /**
     * Same guard-then-share pattern as the other per-app methods. A missing package reports Failed
     * with an app-specific message and shows a short toast, and share() is skipped.
     */
    public void shareToQZone(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        if (!isAvilible(activity, "com.qzone")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_qzone);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity", heSDKResultCallback);
    }

    /**
     * All shareTo* methods below follow one shape and differ only in the package id, the target
     * activity class and the "not installed" string resource.
     */
    public static void shareToSinaWeibo(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareSinaWeibo ");
        if (!isAvilible(activity, "com.sina.weibo")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_sina);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", heSDKResultCallback);
    }

    public static void shareToQQFriends(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareQQFriends ");
        if (!isAvilible(activity, "com.tencent.mobileqq")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_qq);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", heSDKResultCallback);
    }

    /**
     * The friends and moments methods check the same package but pass different activity classes,
     * so only the component decides which screen opens.
     */
    public static void shareToWechatFriends(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareWechatFriends ");
        if (!isAvilible(activity, "com.tencent.mm")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_wechat);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", heSDKResultCallback);
    }

    public static void shareToWechatMoments(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareWechatMoments ");
        if (!isAvilible(activity, "com.tencent.mm")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_wechat);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", heSDKResultCallback);
    }

    public static void shareToFacebook(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareToFacebook ");
        if (!isAvilible(activity, "com.facebook.katana")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_facebook);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias", heSDKResultCallback);
    }

    public static void shareToFacebookMessager(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareToFacebookMessager ");
        if (!isAvilible(activity, "com.facebook.orca")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_messager);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.facebook.orca", "com.facebook.messenger.intents.ShareIntentHandler", heSDKResultCallback);
    }

    public static void shareToInstagram(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareToInstagram ");
        if (!isAvilible(activity, "com.instagram.android")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_instagram);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity", heSDKResultCallback);
    }

    public static void shareToTwitter(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareToTwitter ");
        if (!isAvilible(activity, "com.twitter.android")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_twitter);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.twitter.android", "com.twitter.composer.ComposerActivity", heSDKResultCallback);
    }

    /**
     * The target activity is passed unchanged to the builder as the explicit component.
     */
    public static void shareToWhatsApp(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareToWhatsApp ");
        if (!isAvilible(activity, "com.whatsapp")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_whatsapp);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.whatsapp", "com.whatsapp.ContactPicker", heSDKResultCallback);
    }

    public static void shareToLinkedin(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback) {
        HeLog.d(TAG + "shareToLinkedin ");
        if (!isAvilible(activity, "com.linkedin.android")) {
            String message = activity.getResources().getString(R.string.hei_uninstalled_linkedin);
            heSDKResultCallback.onResult(ResultCode.Failed, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.linkedin.android", "com.linkedin.android.l2m.deeplink.DeepLinkHelperActivity", heSDKResultCallback);
    }



    /**
     * Localized generic failure text, used by every failure path that has no app-specific message.
     */
    private static String getShareFailedString(Activity activity) {
        return activity.getResources().getString(R.string.hei_share_failed);
    }

    /**
     * Success is reported as soon as shareBySystem returns without throwing; nothing here waits
     * for what the user does in the target app. Any Exception, Error or other Throwable from
     * building or launching reports Failed instead, so the callback is called exactly once per
     * call.
     */
    private static void share(Activity activity, String imgPath, String title, String shareText, String packAgeName, String targetActivity,
                              HeSDKResultCallback heSDKResultCallback) {
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so either one selects the
            // plain-text share.
            if (TextUtils.isEmpty(imgPath)) {
                HeLog.d("分享文本");
                new ShareBuilder.Builder(activity)
                        .setContentType("text/plain")
                        .setTextContent(shareText)
                        .setTitle(title)
                        .setShareToComponent(packAgeName, targetActivity)
                        .build()
                        .shareBySystem();
                heSDKResultCallback.onResult(ResultCode.Success, "");
            } else {
                HeLog.d("分享图片");
                // Above API 27 the image share targets the explicit package and activity. On 27
                // and lower the component is not passed to the builder, so only the type, Uri and
                // title go to it.
                if (Build.VERSION.SDK_INT > 27) {
                    new ShareBuilder.Builder(activity)
                            .setContentType("image/*")
                            .setShareFileUri(getImageContentUri(activity, imgPath))
                            .setShareToComponent(packAgeName, targetActivity)
                            .setTitle(title)
                            .build()
                            .shareBySystem();
                } else {
                    new ShareBuilder.Builder(activity)
                            .setContentType("image/*")
                            .setShareFileUri(getImageContentUri(activity, imgPath))
                            .setTitle(title)
                            .build()
                            .shareBySystem();
                }
                heSDKResultCallback.onResult(ResultCode.Success, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            heSDKResultCallback.onResult(ResultCode.Failed, getShareFailedString(activity));
        } catch (Error e) {
            e.printStackTrace();
            heSDKResultCallback.onResult(ResultCode.Failed, getShareFailedString(activity));
        } catch (Throwable e) {
            e.printStackTrace();
            heSDKResultCallback.onResult(ResultCode.Failed, getShareFailedString(activity));
        }
    }

    /**
     * 获取公共目录文件的ContentUri
     *
     * @param imgPath 绝对路径
     */
    public static Uri getImageContentUri(Context context, String imgPath) {
        // From API 29 (Q) the image is re-encoded into a new MediaStore row instead of looking up
        // an existing one. Each call inserts another row, even for the same file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            HeLog.d(TAG + "getImageContentUri Build.VERSION_CODES.Q");
            // Takes the text after the last '/', so "/sdcard/a/shot.png" gives "shot.png". A path
            // with no '/' gives the whole string, because lastIndexOf returns -1 and substring(0)
            // is used.
            String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
            // A null bitmap (missing or undecodable file) skips the insert and falls through to
            // return null.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The row is declared as image/jpeg whatever the source format was, which matches
                // the JPEG written below.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                    // Quality 100 is the highest JPEG setting. The Uri is returned only after the
                    // stream is closed, so the row holds the full image.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        } else {
            // API 28 and lower use the file path itself. They reuse an existing MediaStore row
            // whose DATA column equals the path, or add one if the file exists.
            HeLog.d(TAG + "getImageContentUri  Build.VERSION_CODES.P Or Low ");
            File imageFile = new File(imgPath);
            // Exact string match on DATA, so a path written differently (for example with a
            // doubled '/') does not find the row.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{imgPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close();
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // The new row only records the path in DATA. The file's bytes are not copied,
                // unlike the Q branch.
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imgPath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // A missing file returns null. share() still passes that null Uri to the
                    // builder.
                    HeLog.d("文件不存在");
                    return null;
                }
            }
        }

    }


    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //逐一比对包名（忽略大小写），找到目标程序返回TRUE，没有FALSE
        for (int i = 0; i < packageInfos.size(); i++) {
            // Matching ignores case, so a differently cased id still counts as installed. An empty
            // package list returns false.
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    //复制单个文件
    public void copyFile(String oldPath, String newPath) {
        HeLog.d(TAG + "oldPath" + " : " + oldPath);
        HeLog.d(TAG + "newPath" + " : " + newPath);
        try {
            // byteSum only feeds the progress print. The copy itself depends only on byteRead.
            int byteRead = 0;
            int byteSum = 0;
            File oldfile = new File(oldPath);
            // A missing source does nothing, and the destination keeps whatever it held before.
            if (oldfile.exists()) {//文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // 4 KiB chunks. A 10000-byte file reads 4096, 4096 and 1808 bytes, then -1,
                // printing running totals of 4096, 8192 and 10000.
                byte[] buffer = new byte[4096];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead;//字节数 文件大小
                    System.out.println(byteSum);
                    // Writes only byteRead bytes, so the last partial chunk does not write
                    // leftover buffer contents.
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so shareTo continues with the destination path
            // whether or not the copy finished.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
