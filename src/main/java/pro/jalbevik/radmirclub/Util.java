/*
 * Helpers for Facebook sign-in and QR display. They convert a Facebook birthday string into a
 * yyyy-MM-dd HH:mm:ss timestamp, render text as a black-and-white QR bitmap, check whether the
 * Facebook app is installed, and log the app's signing-key hash.
 */
package pro.jalbevik.radmirclub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Util class is a utility class to aid in common operations.
 * 
 */
public final class Util {

	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	/**
	 * Requested QR size in pixels; the matrix returned by the writer supplies the actual width and
	 * height used below.
	 */
	private static final int WIDTH = 400;
	private static final int HEIGHT = 400;

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;



	static String parseDateFromFacebook(JSONObject mFacebookUser) throws JSONException, ParseException {
		String birthday = mFacebookUser.getString("birthday");
		String new_format = "yyyy-MM-dd HH:mm:ss";
		String old_format = "dd/MM/yyyy";
		SimpleDateFormat sdf2 = new SimpleDateFormat(new_format);
		SimpleDateFormat sdf1 = new SimpleDateFormat(old_format);
		// Parses dd/MM/yyyy and reformats it with a zero time, so "25/12/1990" becomes "1990-12-25
		// 00:00:00"; a birthday in another shape throws ParseException.
		return sdf2.format(sdf1.parse(birthday));
	}

	public static Bitmap encodeAsBitmap(String str) throws WriterException {
		BitMatrix result;
		try {
			// A null hints map uses the writer's defaults; an IllegalArgumentException becomes a
			// null bitmap, so callers must check for null.
			result = new MultiFormatWriter().encode(str,
					BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];

		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				// Row-major fill: the pixel at (x, y) goes to index y * w + x, matching the stride
				// w passed to setPixels.
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public static boolean isFacebookInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(FACEBOOK_PACKAGE, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static void getHashFacebook(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"pro.jalbevik.radmirclub",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// Logs a Base64 SHA-1 digest of each signing certificate at error level; any
				// failure, including a missing package, is silently ignored.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("hash key",
						new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (Exception e) {

		}

	}


}
