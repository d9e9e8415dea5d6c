/*
 * Gathers static helpers for the app's screens: a connectivity check, asset image decoding that
 * shrinks large pictures by a power-of-two sample size, recursive release of view drawables, a
 * device id and a device description, dialog building, and the timestamp for the next free-coins
 * grant. No method keeps state between calls except the static key that getKey returns.
 * getDownSampledBitmap is the only caller of calculateInSampleSize and getDummyFrame.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.UUID;

public class Utils {
    private static final String TAG = "UTILS";
    private static String key = "YOUR_LICENSE_KEY_PART";

    /**
     * True when either the Wi-Fi or the mobile network reports connected. Each NetworkInfo may be
     * null when the device lacks that network type, so both are checked before use.
     */
    public static boolean checkNetworkStatus(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final android.net.NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            return true;
        } else {
            return false;
        }
    }

    public static void log(String tag, String ex) {
    }

    /**
     * Decodes assets/images/<imageName> in two passes: the first reads only the dimensions, and
     * the second decodes pixels at the sample size those dimensions call for. A null frame means a
     * 200 by 200 target. Returns null if the asset can't be opened or read.
     */
    public static Bitmap getDownSampledBitmap(Context mContext, String imageName, RectF frame) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag decodeStream fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        if (frame == null) {
            frame = getDummyFrame();
        }

        Bitmap res = null;
        try {
            InputStream boundsStream = mContext.getAssets().open("images/" + imageName);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            int originalSize = options.outWidth < options.outHeight ? options.outWidth : options.outHeight;
            double requiredSize = frame.width() < frame.height() ? frame.width() : frame.height();
            final int scaleFactor = (int) (requiredSize / originalSize);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = calculateInSampleSize(options, (int) frame.width(), (int) frame.height());

            log(TAG, "IMAGE NAME " + imageName + " SIZE" + options.outWidth + " height" + options.outHeight + " width required" + frame.width() + " :: height" + frame.height() + " SAMPLE SIZE" + options2.inSampleSize);
            // The first stream was read through for the bounds, so the asset is opened again for
            // the real decode.
            InputStream imageStream = mContext.getAssets().open("images/" + imageName);
            res = BitmapFactory.decodeStream(imageStream, new Rect(10, 10, 10, 10), options2);
            imageStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Picks the largest power of two that keeps both halved sides, divided by it, above the
     * requested size, so the decoded image stays at least as big as the frame. Example: 1600 by
     * 1200 into 200 by 200 gives halves 800 and 600; the loop doubles from 1 to 2 to 4, then 600 /
     * 4 = 150 is not above 200, so 4 is returned and the image decodes at 400 by 300.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the frame on both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static RectF getDummyFrame() {
        return new RectF(0, 0, 200, 200);
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback and then
     * emptying every ViewGroup, so drawables no longer refer back to their views.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView and similar groups throw from removeAllViews, and the exception is
            // swallowed so the walk still completes.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException ex) {
            }
        }
    }

    /**
     * Builds a UUID from hash codes of the telephony device id, the SIM serial and the Android id.
     * Prefixing with an empty string turns a null result into the text null instead of throwing,
     * so the same inputs always give the same id.
     */
    public static String getDeviceId(Context mContext) {
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The Android id hash fills the most significant half. The device id hash is shifted into
        // the upper 32 bits of the least significant half and OR-ed with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        log(TAG, "DeviceId is :" + deviceId);
        return deviceId;
    }

    public static String getDeviceType() {
        StringBuilder builder = new StringBuilder();
        // Yields text such as Android: maker model-product from the Build constants.
        builder.append("Android: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("-").append(Build.PRODUCT);
        return builder.toString();
    }

    /**
     * Returns a dialog that is created but not shown, and any null text leaves that part out. One
     * listener serves both buttons, so it must tell them apart by its which argument.
     */
    public static AlertDialog getAlertBuilder(Context context, String message, String title, DialogInterface.OnClickListener listener, String TAGPositive, String TAGNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (TAGPositive != null) {
            builder.setPositiveButton(TAGPositive, listener);
        }
        if (TAGNegative != null) {
            builder.setNegativeButton(TAGNegative, listener);
        }
        return builder.create();
    }

    /**
     * Epoch milliseconds 24 hours (1440 minutes) from now, using the device's default calendar and
     * time zone.
     */
    public static long getNextFreeCoinsTime() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 24 * 60);
        System.out.println("added day" + cal.get(Calendar.DATE) + "ALARM ID");
        System.out.println("day  " + cal.get(Calendar.DATE) + "  hour" + cal.get(Calendar.HOUR_OF_DAY) + "  MINUTE" + cal.get(Calendar.MINUTE) + "  month" + cal.get(Calendar.MONTH) + " current milll" + cal.getTimeInMillis() + " system time" + Calendar.getInstance().getTimeInMillis());
        return cal.getTimeInMillis();
    }

    /**
     * Returns the static key field, which nothing in this class changes.
     */
    public static String getKey() {
        return key;
    }
}
