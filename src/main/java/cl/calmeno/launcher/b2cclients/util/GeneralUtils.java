/*
 * Helpers for activities: showing Base64 PDF or image content in an external viewer, moving RUT
 * text between digits-only and dotted forms, formatting numbers with '.' for thousands and ',' for
 * decimals, Calendar and Date conversions, and AES encryption of a string. The viewer helpers
 * decode the content and write it to one fixed file in the cache directory. They then share that
 * file through a FileProvider with read permission.
 */
package cl.calmeno.launcher.b2cclients.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.EditText;

import cl.calmeno.launcher.b2cclients.activities.ActivityWebViewTermsPolitics;
import cl.calmeno.launcher.b2cclients.activities.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GeneralUtils {
	
	public static void displayPDF(BaseActivity activity, String content){
		// getUriForFile throws IllegalArgumentException if no provider with this authority covers
		// the cache directory, and the catch below then shows the message.
		String authority = activity.getPackageName() + ".fileprovider";
		
		byte[] bytes = Base64.decode(content.getBytes(), Base64.DEFAULT);
		// The app's own cache, which other apps cannot read; the viewer gets only this file, through the FileProvider.
		File cacheDir = activity.getCacheDir();
		cacheDir.mkdirs();
		File myFile = new File(cacheDir, "temporal.pdf");
		// The fixed name means each call replaces the previously shown PDF.
		if(myFile.exists()){
			myFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myFile);
			fos.write(bytes);
			fos.flush();
			// The stream is closed before the viewer starts, so all bytes are on disk;
			// closeQuietly in finally matters only when writing fails early.
			fos.close();
			
			Uri path = FileProvider.getUriForFile(activity, authority, myFile);
			Intent pdfIntent = new Intent();
			pdfIntent.setAction(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
			activity.startActivity(pdfIntent);
		} catch(Exception e) {
			// Any failure ends up here, including ActivityNotFoundException when no app handles
			// PDFs.
			activity.displayMessage("Error", "Necesita un visor de pdf para poder visualizar el documento.");
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}
	
	public static void displayWebViewTermPolitics(Activity activity, String url) {
		Intent intent = new Intent(activity, ActivityWebViewTermsPolitics.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
	
	public static void displayJPG(Activity activity, String content) {
		byte[] bytes = Base64.decode(content.getBytes(), Base64.DEFAULT);
		String authority = activity.getPackageName() + ".fileprovider";
		// The app's own cache, as for the PDF.
		File cacheDir = activity.getCacheDir();
		cacheDir.mkdirs();
		File myFile = new File(cacheDir, "temporal.jpg");
		if (myFile.exists()) {
			myFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myFile);
			fos.write(bytes);
			fos.flush();
			fos.close();
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			Uri path = FileProvider.getUriForFile(activity, authority, myFile);
			i.setDataAndType(path, "image/*");
			// setFlags replaces all flags, so it must come before addFlags or the read grant would
			// be lost.
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}
		
	public static void formatEditText(EditText editText, boolean toBigNumber) {
		
		// At least two characters are needed because the last one is split off as the check digit.
		// With toBigNumber false, "123456785" becomes "12.345.678-5"; with true, the reverse
		// happens. Text that fails to parse is left as is.
		if (editText.getText().length() > 1) {
			if (toBigNumber == false) {
				String rut = rutStringFromText(editText.getText().toString());
				if (rut != null) {
					editText.setText(rut);
				}
			} else {
				int rutNumber = rutNumFromFormattedString(editText.getText().toString());
				if (rutNumber != 0) {
					editText.setText(rutNumber+"");
				}
			}
		}
	}
	
	public static String rutStringFromText(String texto){
		texto = texto.trim();
		if (texto.length() == 0) {
			return null;
		}
		// The check digit stays text, so a trailing K works. The body must parse as an int, so
		// text that is already formatted, or a body above Integer.MAX_VALUE, returns null.
		String dv = texto.substring(texto.length() -1 , texto.length());
		texto = texto.substring(0, texto.length() - 1);
		int rut = 0;
		try {
			rut = Integer.valueOf(texto);
		} catch (Exception e) {
			return null;
		}
		
		return stringFromNumberWithCustomSep("#,###,###", rut)+"-"+dv;
	}
	
	/**
	 * Pattern characters keep their meaning and only the printed symbols change, e.g. "#,##0.00"
	 * with 1234.5 gives "1.234,50".
	 */
	public static String stringFromNumberWithCustomSep(String formatString, double number) {
				
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		
		DecimalFormat df = new DecimalFormat(formatString, symbols);
		return df.format(number);
	}
	
	public static String stringFromNumber(String formatString, double number) {
		 
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		
		DecimalFormat df = new DecimalFormat(formatString, symbols);
		return df.format(number);
	}
	
	public static String stringFromStringNumber(String formatString, String number) {
		
		try {
			double nb = Double.parseDouble(number);
			return stringFromNumber(formatString, nb);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Unparsable or null input yields the empty string.
			return "";
		}

	}
	
	public static String getEnviroment() {
		return "Production";
	}
	
	public static int rutNumFromFormattedString(String str){
		// Removing dots and the dash turns "12.345.678-5" into 123456785, with the check digit
		// kept as the last digit; a K check digit or overflow gives 0.
		String newStr = str.replace(".", "").replace("-", "");
		int ret = 0;
		try {
			ret = Integer.valueOf(newStr);
		} catch (Exception e) {
			ret = 0;
		}
		
		return ret;
	}
	
	public static Calendar getYesterday() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		return calendar;
	}
	
	public static String stringFromDate(String format, Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}
	
	public static String stringFromCalendar(String format, Calendar cal){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(cal.getTime());
	}

	public static Calendar getLastDayOfMonth(Date date) {
		Calendar cal = DateToCalendar(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		
		return getLastDayOfMonth(year, month);
	}
	
	public static Calendar getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// month is zero-based, and the lenient Calendar rolls month+1 past 11 into January of the
		// next year. Day 1 of the next month minus one day is the last day, e.g. month 1 in a leap
		// year gives the 29th. The time of day is not cleared.
		cal.set(year, month+1, 1);
		cal.add(Calendar.DATE, -1);
		return cal;
	}

	public static Calendar DateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	
	public static Date dateFromString(String dateString, String dFormat) {
		Date ret = null;
		try {
			// Locale.ENGLISH makes month and day names parse the same on every device; null is
			// returned if parsing fails.
			SimpleDateFormat dateFormat = new SimpleDateFormat(dFormat, Locale.ENGLISH);
			ret = dateFormat.parse(dateString);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	public static String encrypt(String strToEncrypt, Activity activity) {
				
		String packageName = CRSharedData.getStringPreference("PACKAGE_NAME", "", activity);
		
		try {
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		    
		    // The key is the stored package name, padded or cut to 16 bytes; it also serves as the IV
		    byte[] key = new byte[16];
			byte[] b = packageName.getBytes("UTF-8");
			int len = b.length;
			if (len > key.length) {
				len = key.length;
			}
			System.arraycopy(b, 0, key, 0, len);
			
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		    IvParameterSpec ivSpec = new IvParameterSpec(key);
		    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		    // PKCS5 padding rounds the ciphertext up to a multiple of 16 bytes, so a 5-byte input
		    // becomes 16 bytes, printed as 24 Base64 characters on one line.
		    return Base64.encodeToString(cipher.doFinal(strToEncrypt.getBytes("UTF-8")), Base64.NO_WRAP);
		}
		catch (Exception ex) {
			// Any failure, such as an unsupported cipher or encoding, is rethrown unchecked, so
			// callers never get null.
			throw new RuntimeException(ex);
		}
	}

}
