/*
 * Static helpers for an app whose activity is reached through MainActivityHolder.ACTIVITY, which
 * most methods here dereference without checking. The helpers cover memory and CPU readings from
 * ActivityManager and /proc, toasts and alert dialogs, system bar heights, and a safe-area
 * rectangle for screens with cutouts or rounded corners. Dialogs are built on the UI thread, and
 * their button and cancel results go to an IDialogCallback on the GL thread through runOnGLThread.
 * The CPU readers return tick counts summed since boot or since process start, so they only mean
 * something as differences between two readings. getSafeArea reads the cutout insets first, then
 * tries several reflection-based device checks in a fixed order, and the first check that matches
 * decides the top and bottom values.
 */
package com.misarel.AndroidClover.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class DisplayUtil {
    /**
     * Looks up the given package with GET_SIGNATURES and converts each signature to its character
     * form; the method returns nothing and has no other effect.
     */
    public static void verifySignature(String packageName) {
        Context context = MainActivityHolder.ACTIVITY.getContext();

        PackageInfo pkg = null;
        try {
            // An unknown package name throws NameNotFoundException, which is only printed, so pkg
            // stays null and the loop below is skipped.
            pkg = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pkg != null) {
            Signature[] sigs = pkg.signatures;
            for (Signature sig : sigs) {
                String s = sig.toCharsString();
            }
        }
    }

    /**
     * Returns total device RAM in bytes, or 0 if any Exception or Error is thrown on either path.
     */
    public static long getSysMemory() {

        long totalMemSize = 0;

        try {

            FileReader fileReader = null;

            // From Jelly Bean on, MemoryInfo.totalMem already holds the total in bytes; older
            // releases have to parse /proc/meminfo instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager activityManager = (ActivityManager) MainActivityHolder.ACTIVITY.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);

                totalMemSize = memoryInfo.totalMem;
            } else {
                fileReader = new FileReader("/proc/meminfo");

                BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
                String line = bufferedReader.readLine();
                // The first line of /proc/meminfo has the form "MemTotal: 2048000 kB", so
                // splitting on runs of whitespace puts the number at index 1.
                String[] infos = line.split("\\s+");
                totalMemSize = Long.valueOf(infos[1]);
                // The file reports kB, so the value is scaled to bytes to match the other branch:
                // 2048000 kB becomes 2097152000 bytes.
                totalMemSize *= 1024;

                bufferedReader.close();
            }
        } catch (Error e) {
            e.printStackTrace();
            totalMemSize = 0;
        } catch (Exception e) {
            totalMemSize = 0;
        }
        return totalMemSize;

    }

    /**
     * Returns the memory the system reports as available, in bytes, or 0 when the query throws.
     */
    public static long getSysFreeMemory() {
        long sysMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager) MainActivityHolder.ACTIVITY.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            sysMem = memoryInfo.availMem;
        } catch (Exception e) {

        }

        return sysMem;
    }

    /**
     * Reports low memory earlier than the system flag does, and returns false when the query
     * throws.
     */
    public static boolean getSysLowMemory() {
        boolean isLow = false;
        try {
            ActivityManager activityManager = (ActivityManager) MainActivityHolder.ACTIVITY.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Counts memory as low once availMem falls to twice the system threshold or below:
            // with a 200 MB threshold, 350 MB available gives true. Above that limit the system's
            // own lowMemory flag decides.
            if (memoryInfo.availMem <= memoryInfo.threshold * 2) {
                isLow = true;
            } else {
                isLow = memoryInfo.lowMemory;
            }
        } catch (Exception e) {

        }
        return isLow;
    }

    /**
     * Returns the available-memory level at which the system considers memory low, in bytes, or 0
     * when the query throws.
     */
    public static long getSysMemoryThreshold() {
        long sysMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager)MainActivityHolder.ACTIVITY.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            sysMem = memoryInfo.threshold;
        } catch (Exception e) {

        }

        return sysMem;
    }

    public static long getSysUsedMemory() {
        // Each term falls back to 0 on failure, so the result is negative when only the total
        // could not be read, and equals the total when only the free amount could not be read.
        return getSysMemory() - getSysFreeMemory();
    }

    /**
     * Returns the total PSS of this app's process in kB. It returns 0 when the process list is
     * null, when no process matches, or when any exception is thrown.
     */
    public static long getAppUsedMemory() {
        int totalPss = 0;
        try {
            ActivityManager activityManager = (ActivityManager) MainActivityHolder.ACTIVITY.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = MainActivityHolder.ACTIVITY.getPackageName();

            // Returns a list of application processes that are running on the
            // device
            List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (null == procInfos) {
                return 0;
            }

            RunningAppProcessInfo myProcInfo = null;

            Iterator<RunningAppProcessInfo> iter = procInfos.iterator();
            while (iter.hasNext()) {
                // Gets the process information can be used to obtain the
                // current state of the process
                RunningAppProcessInfo procInfo = iter.next();

                // Only a process whose name equals the package name matches, which is the app's
                // default process; processes with a ":suffix" name never match.
                if (procInfo.processName.equals(packageName)) {
                    myProcInfo = procInfo;
                    break;
                }
            }
            if (null == myProcInfo) {
                return 0;
            }

            // A one-element pid array is passed in, so the returned array holds exactly one entry,
            // at index 0.
            android.os.Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{myProcInfo.pid});
            android.os.Debug.MemoryInfo memInfo = memInfos[0];
            totalPss = memInfo.getTotalPss();

        } catch (Exception e) {
            totalPss = 0;
        }
        return totalPss;
    }

    /**
     * Returns the per-app memory class as reported by ActivityManager, not a measured usage value.
     */
    public static long getAppUsedMemoryApproximate() {
        int memClass = 0;
        try {
            ActivityManager activityManager = (ActivityManager) MainActivityHolder.ACTIVITY.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            memClass = activityManager.getMemoryClass();
            // getMemoryClass is in MB, and multiplying by 1024 gives kB, the same unit
            // getAppUsedMemory uses: 256 becomes 262144.
            memClass *= 1024;

        } catch (Exception e) {
            memClass = 0;
        }
        return memClass;
    }
	
	/**
	 * Sums the aggregate counters on the first /proc/stat line, giving the total CPU ticks since
	 * boot, idle time included. It returns 0 when the file can't be read or the line has too few
	 * fields.
	 */
	public static float getTotalCpu() {
        float cpuTime = 0;

        try {
            BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/stat")), 1000);
            // 该行包含8列如下：  
            // 用户态:从系统启动开始累计到当前时刻的时间（不包含nice值为负的进程以下面user_nice表示）对应提Linux内核中的USER_HZ
            // nice值为负的进程:累计到当前时刻的时间（这个是从系统启动开始累计的时间）
            // 系统态:累计到当前时刻的时间（这个是从系统启动开始累计的时间）
            // 用空闲:系统启动开始累计到当时刻的空闲时间（不包含// 等待输入/输出的操作）
            // 等待输入/输出的操作:时间从系统启动开始累计到当前时刻  
            // 硬件中断:时间从系统启动开始累计到当前时刻  
            // 软件中断:时间从系统启动开始累计到当前时刻
            // 虚拟机:时间从系统启动开始累计到当前时刻
            String loadLine = cpuInfoReader.readLine();
            cpuInfoReader.close();

            // The aggregate line starts with "cpu" followed by two spaces, so splitting on a
            // single space leaves an empty string at index 1. The counters therefore start at
            // index 2.
            String[] cpuInfos = loadLine.split(" ");

            // Indices 2 to 8 are user, nice, system, idle, iowait, irq and softirq. Idle is
            // included, so this is the denominator against which getPidCpu's ticks can be
            // compared.
            cpuTime = Long.parseLong(cpuInfos[2]) + 
                      Long.parseLong(cpuInfos[3]) + 
                      Long.parseLong(cpuInfos[4]) +
                      Long.parseLong(cpuInfos[6]) +    
                      Long.parseLong(cpuInfos[5]) + 
                      Long.parseLong(cpuInfos[7]) + 
                      Long.parseLong(cpuInfos[8]);
    
        } catch (IOException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return cpuTime;
    }

    /**
     * Returns the CPU ticks this process has used, in the same clock-tick units as getTotalCpu.
     * Dividing the change in this value by the change in getTotalCpu between two readings gives
     * the process's share of the CPU.
     */
    public static float getPidCpu() {
        float cpuTime = 0;

        try {
            int pid = android.os.Process.myPid();
            BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/" + pid + "/stat")), 1000);
            // line: pid (name of process) status parent-process-id ... nth column
            String loadLine = cpuInfoReader.readLine();
            cpuInfoReader.close();

            // 第14列是utime 用户态 以USER_HZ为单位计时的程序进程用户态运行的时间(1USER_HZ = 10ms)，不包括该进程在内核态运行的时间。
            // 第15列是stime 内核态 以USER_HZ为单位计时的程序进程内核态运行的时间(1USER_HZ = 10ms)，不包括该进程在用户态运行的时间。
            // 第16列是cutime 程序进程等待子进程使得程序进程用户态运行的时间
            // 第17列是cstime 程序进程等待子进程使得程序进程内核态运行的时间
            String[] cpuInfos = loadLine.split(" ");
            // Indices 13 to 16 are the 1-based fields 14 to 17 described above: utime, stime,
            // cutime and cstime, added together.
            cpuTime = Long.parseLong(cpuInfos[13]) + 
                      Long.parseLong(cpuInfos[14]) + 
                      Long.parseLong(cpuInfos[15]) + 
                      Long.parseLong(cpuInfos[16]);

        } catch (IOException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return cpuTime;
    }
	/**
	 * Safe to call from any thread, because the toast is created and shown inside a Runnable
	 * posted to the UI thread.
	 */
	public static void toast(final String message) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
                Toast.makeText(MainActivityHolder.ACTIVITY, message, Toast.LENGTH_LONG).show();
			}
		});
	}

    /**
     * Shows a one-button alert and returns at once, because the dialog is built later on the UI
     * thread. A null callback is allowed, and clicks then only dismiss the dialog.
     */
    public static void build1ButtonDialog(final String title,
                                          final String message,
                                          final String button1label,
                                          final IDialogCallback callback) {

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder;

                // From Lollipop on, the dialog uses the platform Material alert theme; earlier
                // releases use the activity's default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY,android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
                }

                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(button1label, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click arrives on the UI thread but is passed on to the GL thread, so
                        // callback code runs alongside rendering, not on the UI thread.
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onButton1Click();
                                }
                            }
                        });
                    }
                });

                // The cancel listener fires only when the dialog is cancelled, for example by the
                // back key, not when a button dismisses it. Each dismissal therefore produces
                // exactly one callback.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        });
                    }
                });

                builder.show();
            }
        });
    }


    /**
     * Like build1ButtonDialog, but with a single-line text field prefilled with input and a
     * second, negative button.
     */
    public static void buildInputDialog(final String title,
                                        final String message,
                                        final String input,
                                        final String button1label,
                                        final String button2label,
                                        final IDialogCallback callback) {

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY,android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
                }

                builder.setTitle(title);
                builder.setMessage(message);

                // The EditText is created inside the UI-thread Runnable because views may only be
                // built and read on the UI thread.
                final EditText inputEdit = new EditText(MainActivityHolder.ACTIVITY);
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                inputEdit.setText(input);
                builder.setView(inputEdit);

                builder.setPositiveButton(button1label, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The text is read on the UI thread at click time, before switching
                        // threads, so the GL-thread code gets a plain String and never touches the
                        // view.
                        final String resultInput = inputEdit.getText().toString();

                        // onTextInput always runs before onButton1Click, and both run in the same
                        // GL-thread task.
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onTextInput(resultInput);
                                }
                                if (callback != null) {
                                    callback.onButton1Click();
                                }
                            }
                        });
                    }
                });

                // The negative button reports only onButton2Click; typed text is not delivered on
                // this path.
                builder.setNegativeButton(button2label, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onButton2Click();
                                }
                            }
                        });
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        });
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Same flow as buildInputDialog, without the text field: button 1, button 2 or cancel each
     * lead to one callback method on the GL thread.
     */
    public static void build2ButtonDialog(final String title,
                                          final String message,
                                          final String button1label,
                                          final String button2label,
                                          final IDialogCallback callback) {

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY,android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
                }

                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(button1label, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onButton1Click();
                                }
                            }
                        });
                    }
                });

                builder.setNegativeButton(button2label, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onButton2Click();
                                }
                            }
                        });
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        });
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Returns the platform's status_bar_height dimension in pixels. It returns 0 when the name
     * does not resolve, because getIdentifier gives 0 for a missing resource.
     */
    public static float getStatusBarHeight() {
        int identifier = MainActivityHolder.ACTIVITY.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? MainActivityHolder.ACTIVITY.getResources().getDimension(identifier) : 0;
    }

    /**
     * Same lookup for navigation_bar_height. The value is the resource size, whether or not the
     * bar is currently shown.
     */
    public static float getNavigationBarHeight() {
        int identifier = MainActivityHolder.ACTIVITY.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return identifier > 0 ? MainActivityHolder.ACTIVITY.getResources().getDimension(identifier) : 0;
    }

    /**
     * Guesses whether an on-screen navigation bar is taking up display space; on releases before
     * Ice Cream Sandwich it always returns false.
     */
    public static boolean isNavigationBarShow() {
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = MainActivityHolder.ACTIVITY.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            boolean result = false;
            // A zero height would divide by zero in the ratio below, so that case reports no bar.
            if (realSize.y == 0 || size.y == 0) {
                result = false;
            }else {
                // getSize leaves out the space the navigation bar takes and getRealSize does not,
                // so a visible bar changes the aspect ratio. For example, 1080x2340 gives 0.4615
                // while 1080x2214 gives 0.4878. The 0.0001 tolerance absorbs floating-point noise.
                result =  Math.abs(realSize.x * 1.0 / realSize.y - size.x * 1.0 / size.y) > 0.0001;
            }
            return result;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Before API 17 the real size is unavailable, so the code infers a software bar from
            // the lack of both a hardware menu key and a hardware back key.
            boolean hasMenuKey = ViewConfiguration.get(MainActivityHolder.ACTIVITY).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return(!hasMenuKey&&!hasBackKey);
        }else{
            return false;
        }
    }

    // vivo 各机型机型适配
    private static boolean hasVivoNotchInScreen() {
        Class FtFeature = null;
        boolean isNotchInScreen = false;
        // 0x00000020:是否有刘海屏
        try {
            // The class exists only on some builds; on others the lookup throws, and the catch
            // turns that into false.
            FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            isNotchInScreen = (boolean)method.invoke(FtFeature, Integer.valueOf(0x00000020));
        } catch (Exception e) {
            isNotchInScreen = false;
        }
        return isNotchInScreen;
    }

    // vivo 四角圆弧检测
    private static boolean hasVivoRoundInScreen() {
        Class FtFeature = null;
        boolean isRoundInScreen = false;
        // 0x00000008:四角是否有圆弧
        try {
            FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Same reflective isFeatureSupport call as hasVivoNotchInScreen, with flag 0x00000008
            // in place of 0x00000020.
            isRoundInScreen = (boolean)method.invoke(FtFeature, Integer.valueOf(0x00000008));
        } catch (Exception e) {
            isRoundInScreen = false;
        }
        return isRoundInScreen;
    }

    // OPPO 各机型机型适配
    private static boolean hasOppoNotchInScreen(Context context) {
        boolean isNotchInScreen = false;
        // A plain PackageManager feature query with no reflection; it is false wherever the
        // feature string isn't declared.
        isNotchInScreen = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return isNotchInScreen;
    }

    /**
     * Reads a system property through the hidden SystemProperties.getInt using reflection. Any
     * reflection failure yields false.
     */
    private static boolean hasMiNotchInScreen() {
        final int NOTCH_ENABLE = 1;
        boolean ret = false;
        Class cls = null;
        try {
            cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("getInt", String.class, int.class);
            // The property defaults to 0 when unset, and only a value of exactly 1 counts as a
            // notch.
            ret = (int)get.invoke(cls, "ro.miui.notch", 0) == NOTCH_ENABLE;
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }
    
    /**
     * Loads the vendor helper class through the app's class loader. It catches Throwable rather
     * than Exception, so linkage errors from a missing or incompatible class also yield false.
     */
    private static boolean hasHuaweiNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method  get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable throwable) {
            ret = false;
        } 
        return ret;
    }
    
    public static int getHuaweiNotchHeight(Context context) {
        int [] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // On success the returned array replaces the {0, 0} default. On any failure the
            // default stays, and the method returns 0.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable throwable) {
        }

        // Returns the second element of the array, or 0 when the array has fewer than two
        // elements.
        return ret.length > 1 ? ret[1] : 0;
    }
    
    /**
     * Returns the platform's rounded_corner_radius_top in whole pixels, but only when
     * MainActivityHolder.PLATFORM is MI; other platforms get 0.
     */
    public static int getCornerRadiusTop() {
        int ret = 0;
        if (MainActivityHolder.PLATFORM == PlatformType.MI) {
            Context context = MainActivityHolder.ACTIVITY.getContext();
            int resourceId = context.getResources().getIdentifier("rounded_corner_radius_top", "dimen", "android");
            if (resourceId > 0) {
                ret = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return ret;
    }

    /**
     * Bottom counterpart of getCornerRadiusTop, with the same MI-only rule. getSafeArea uses it as
     * a fallback for the bottom inset.
     */
    public static int getCornerRadiusBottom() {
        int ret = 0;
        if (MainActivityHolder.PLATFORM == PlatformType.MI) {
            Context context = MainActivityHolder.ACTIVITY.getContext();
            int resourceId = context.getResources().getIdentifier("rounded_corner_radius_bottom", "dimen", "android");
            if (resourceId > 0) {
                ret = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return ret;
    }
    
    /**
     * Returns a Rect whose left and right are always 0; only top and bottom carry the insets.
     * Units depend on the branch taken: the device-check branches give pixels, and the final else
     * branch gives density-independent units.
     */
    public static Rect getSafeArea() {
        Rect rect = new Rect();
        int top = 0;
        int bottom = 0;

        // DisplayCutout exists only from Android P. On older releases, and when the view has no
        // insets yet, top and bottom start at 0 and only the device checks below can raise them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = MainActivityHolder.ACTIVITY.getWindow().getDecorView().getRootView().getRootWindowInsets();
            if(windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if(displayCutout != null) {
                     top = displayCutout.getSafeInsetTop();
                     bottom = displayCutout.getSafeInsetBottom();
                }
            }
        }

        Log.i("getSafeArea", "displayCutout: top "+top+" bottom "+bottom);
        
        boolean isShow = isNavigationBarShow();
        // Bar heights are truncated to whole pixels, so 63.5 becomes 63.
        int stateH = (int)getStatusBarHeight();
        int navH = (int)getNavigationBarHeight();
        //vivo适配
        if(hasVivoNotchInScreen()) {
            // The checks run in this order and only the first match applies. This first branch
            // ensures the top is at least the status bar height and drops any bottom inset.
            top = Math.max(top, stateH);
            bottom = 0;
        } else if (hasVivoRoundInScreen()) {
            top = Math.max(top,stateH);
            // The bottom here is also raised to at least the status bar height, not the navigation
            // bar height.
            bottom = Math.max(bottom, stateH);
        } else if (hasOppoNotchInScreen(MainActivityHolder.ACTIVITY)) {
            Log.i("getSafeArea", "hasOppoNotchInScreen");
            // The top gets a floor of 80 pixels; a larger cutout inset still wins.
            top = Math.max(top,80);
            bottom = 0;
        } else if (hasHuaweiNotchInScreen(MainActivityHolder.ACTIVITY)) {
            Log.i("getSafeArea", "hasHuaweiNotchInScreen");
            // Unlike the other branches, this one replaces the cutout inset outright, so a failed
            // lookup gives a top of 0.
            top = getHuaweiNotchHeight(MainActivityHolder.ACTIVITY);
            bottom = 0;
        }  else if (hasMiNotchInScreen()) {
            // Same rule as the first branch: the top is at least the status bar height and the
            // bottom is 0.
            top = Math.max(top,stateH);
            bottom = 0;
        }  else {
            Log.i("getSafeArea", "else");
            // Reached when no device check matched. The top is forced to 0 here, and only a bottom
            // inset is kept.
            int bottomOffset = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This path casts the holder's context to Activity, so it needs getContext() to
                // return an Activity.
                WindowInsets windowInsets = ((Activity) MainActivityHolder.ACTIVITY.getContext()).getWindow().getDecorView().getRootWindowInsets();
                if(windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if(displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if(rects != null && rects.size() > 0) {
                            // The bottom safe inset is used only when the cutout reports at least
                            // one bounding rectangle.
                            bottomOffset = displayCutout.getSafeInsetBottom();
                        }
                    }
                }
            }
            if(bottomOffset <= 0) {
                // When there is no bottom cutout inset, the bottom corner radius is used, which is
                // nonzero only on the MI platform.
                bottomOffset = getCornerRadiusBottom();
            }

            //区分密度
            WindowManager windowManager = (WindowManager) MainActivityHolder.ACTIVITY.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            if(density > 0) {
                // Converts pixels to density-independent units with truncation: 66 px at density
                // 2.75 gives 24. The guard avoids dividing by a zero density.
                bottomOffset = (int)(bottomOffset / density);
            }

            Log.i("getSafeArea", bottomOffset+", "+density);

            top = 0;
            bottom = bottomOffset;
        }

        // Rect.set takes left, top, right, bottom, so only the vertical insets are stored.
        rect.set(0, top, 0, bottom);
        Log.i("getSafeArea", "finally return:"+top+", "+bottom);
        return rect;
    }
    
}
