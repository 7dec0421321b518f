package cn.zenbedex.android.core.environment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppEnvironmentCollector {
    public static final String packagePrefixA = decodeString("", 0x7c);
    public static final String packagePrefixB = decodeString("", 88);
    public static final AppEnvironmentCollector INSTANCE;
    public static final String targetPackageName = decodeString("", 0x39);
    public String[] watchedPackages;
    public Context appContext;

    static {
        INSTANCE = new AppEnvironmentCollector();
    }

    {
        watchedPackages = new String[]{
                decodeString("", 0x6c),
                decodeString("", 0x6c),
                decodeString("", 22),
                decodeString("", 45),
                decodeString("", 0x71)

        };
    }

    public AppEnvironmentCollector() {

    }

    public static AppEnvironmentCollector getInstance() {
        return INSTANCE;
    }

    public static java.lang.String parseVersion() {
        String result = AppEnvironmentCollector.runShellCommand(decodeString("", 44));
        if (result == null || result.length() == 0) {
            return null;
        }

        int start = result.lastIndexOf(decodeString("", 0x76));
        int end = result.lastIndexOf(decodeString("", 0x56));

        if (start < 0) {
            return null;
        }

        if (end <= 0) {
            end = result.length();
        }
        String errorValue = result.substring(start + 4, end);
        try {
            errorValue = errorValue.replaceAll(decodeString("", 0x35), "");
            if (isAllDigits(errorValue)) {
                return String.format(decodeString("", 0x53), Integer.valueOf(errorValue) - 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAllDigits(final String errorValue) {
        if (errorValue == null || errorValue.length() == 0) {
            return false;
        }
        for (int i = 0; i < errorValue.length(); i++) {
            if (!Character.isDigit(errorValue.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static JSONObject collectSuspiciousFiles() {
        JSONObject errorObject = new JSONObject();
        String errorValue = parseVersion();
        if (errorValue == null || errorValue.length() == 0) {
            return null;
        }
        String result = AppEnvironmentCollector.runShellCommand(decodeString("", 0x44));
        if (result == null || result.isEmpty()) {
            return null;
        }
        String[] array = result.split(decodeString("", 0x6d));
        if (array == null || array.length <= 0) {
            return null;
        }

        int effectCount = 0;
        for (int i = 0; i < array.length; i++) {
            boolean isContained = array[i].contains(errorValue);
            if (!isContained) {
                continue;
            }

            int index = array[i].lastIndexOf(decodeString("", 0x6e));
            String fileName = array[i];
            if (index <= 0) {
                index = 0;
            } else {
                index += 1;
            }
            fileName = fileName.substring(index, array[i].length());

            fileName = String.format(decodeString("", 0x3a), fileName, Locale.CHINA);
            File file = new File(fileName);
            if (!file.exists()) {
                continue;
            }

            try {
                errorObject.put(decodeString("", 0x43), errorValue);
                errorObject.put(decodeString("", 0x72) + i, file.getAbsolutePath());
                errorObject.put(decodeString("", 0x1a) + i + decodeString("", 0x65), array[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            effectCount++;
        }
        if (effectCount > 1) {
            return errorObject;
        }
        return null;
    }

    /**
     * Writes the command to a shell process and returns what it printed.
     */
    public static String runShellCommand(final String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = Runtime.getRuntime().exec(decodeString("", 29));
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());

            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');

            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            process.waitFor();

            return AppEnvironmentCollector.readStream(bufferedInputStream);

        } catch (Exception e) {
            //ignore
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }

    public static String readStream(final BufferedInputStream in) {
        if (in == null) {
            return "";
        }
        int len = -1;
        final int BUFFER_SIZE = 512;
        int size = len;
        byte[] buf = new byte[BUFFER_SIZE];
        StringBuilder bufferOutputStream = new StringBuilder();
        try {
            do {
                size = in.read(buf);
                if (size > 0) {
                    bufferOutputStream.append(new String(buf, 0, size));
                }
            } while (size >= BUFFER_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bufferOutputStream.toString();
    }

    private JSONObject collectInstalledPackages(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            String currentPackageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageList = packageManager.getInstalledPackages(0);

            boolean containedSuspiciousInfo = false;
            boolean containedStandbyPackage = false;
            String standbyPackageName = null;
            for (PackageInfo packageInfo : packageList) {
                if (packageInfo.packageName.equals(targetPackageName)) {
                    containedStandbyPackage = true;
                }
                if (packageInfo.packageName.startsWith(packagePrefixA)
                        || packageInfo.packageName.startsWith(packagePrefixB)) {
                    containedSuspiciousInfo = true;
                    standbyPackageName = packageInfo.packageName;
                }
            }

            if (containedSuspiciousInfo && !containedStandbyPackage) {
                JSONObject packageObject = new JSONObject();
                if (standbyPackageName != null) {
                    packageObject.put(decodeString("", 0x77), standbyPackageName);
                } else {
                    packageObject.put(decodeString("", 22), decodeString("", 0x57));
                }
                return packageObject;
            }

        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public String collect(final Context context) {

        appContext = context.getApplicationContext();
        String result = null;
        try {
            JSONObject suspiciousFiles = AppEnvironmentCollector.collectSuspiciousFiles();
            JSONObject suspiciousApps = collectInstalledPackages(appContext);
            String suspiciousEnv = null;

            suspiciousEnv = HelperJNI.shooted();
            JSONObject controlEnv = new JSONObject();
            controlEnv.put(decodeString("", 0x71), suspiciousEnv);

            if (suspiciousFiles == null
                    && suspiciousApps == null
                    && suspiciousEnv == null
                    && suspiciousEnv == null) {
                return null;
            }

            JSONArray suspiciousAppEnvironment = new JSONArray();

            if (suspiciousFiles != null) {
                suspiciousAppEnvironment.put(suspiciousFiles);
            }

            if (suspiciousApps != null) {
                suspiciousAppEnvironment.put(suspiciousApps);
            }

            if (suspiciousEnv != null) {
                suspiciousAppEnvironment.put(controlEnv);
            }

            result = suspiciousAppEnvironment.toString();
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    /**
     * Decodes an obfuscated hex string constant.
     */
    public static String decodeString(String src, int key) {
        String desc = null;
        try {
            byte[] hex = decodeStringHex(src);
            byte mask = (byte) (key ^ 0x72);
            hex[0] ^= 8;
            byte prev_c = hex[0];
            for (int i = 1; i < hex.length; i++) {
                byte temp = hex[i];
                hex[i] = (byte) (prev_c ^ hex[i] ^ mask);
                prev_c = temp;
            }
            return new String(hex, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desc;
    }

    private static byte[] decodeStringHex(String src) {
        int length = src.length() / 2;
        char[] tmp = src.toCharArray();
        byte[] decode = new byte[length];
        String index = "";
        for (int i = 0; i < length; i++) {
            decode[i] = (byte) ((index.indexOf(tmp[i * 2]) << 4) | index.indexOf(tmp[i * 2 + 1]));
        }
        return decode;
    }
}
