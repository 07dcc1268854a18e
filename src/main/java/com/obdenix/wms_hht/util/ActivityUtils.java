/*
 * Collects static helpers for activities: fragment attachment, key and input checks, a server
 * version check that may open an update dialog, a shared request builder, and log-file
 * housekeeping. checkUpdate and setRequestObjectGeneral both fill a RequestObject from saved
 * profile values, and checkUpdate sends its request through DCCaller and reacts in a callback.
 * zipLog and deleteLogFile resolve the same logs folder, on external storage when it is mounted
 * and in the app files directory otherwise, so the archive zipLog writes sits beside the logs that
 * deleteLogFile later clears.
 */
package com.obdenix.wms_hht.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Dialog_UpdateAppActivity;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ActivityUtils {
	
	/**
	 * Both arguments are checked first, so a null fails with a NullPointerException before any
	 * transaction starts. commit schedules the add rather than running it at once.
	 */
	public static void addFragmentToActivity (@NonNull FragmentManager fragmentManager,
											   @NonNull Fragment fragment, int frameId) {
		Preconditions.checkNotNull(fragmentManager);
		Preconditions.checkNotNull(fragment);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(frameId, fragment);
		transaction.commit();
	}

	/**
	 * && binds tighter than ||, so this is true for Enter on key release or Tab on key press. Any
	 * other key or action gives false.
	 */
	public static boolean isEnterClick(KeyEvent keyEvent, int keyCode) {
		return keyEvent.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_ENTER
				|| keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_TAB;
	}

	public static boolean checkLotno(String lotno) {
		return true;
	}

	/**
	 * Expects exactly eight digits as year, month and day. The pattern already limits month to
	 * 01-12 and day to 01-31, and the switch then trims the day to the month's length. February
	 * uses the leap rule of divisible by 400, or by 4 but not by 100, so year 1900 gets a 28-day
	 * limit and year 2000 gets 29. A string that does not match falls through to false.
	 */
	public static boolean checkDateCode(String dateCode) {
		String regDtcd = "(\\d\\d\\d\\d)(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])";
		Matcher m = Pattern.compile(regDtcd).matcher(dateCode);
		if (m.matches()) {
			int year = Integer.parseInt(m.group(1));
			Logger.i("year", year + "");
			int month = Integer.parseInt(m.group(2));
			Logger.i("month", month + "");
			int day = Integer.parseInt(m.group(3));
			Logger.i("day", day + "");
			switch (month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					return (day < 32);
				case 4:
				case 6:
				case 9:
				case 11:
					return (day < 31);
				case 2:
					if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) {
						return (day < 30);
					}
					return (day < 29);
			}
		}
		return false;
	}

	/**
	 * Builds a version request from the PROFILE preferences (server url plus the version path,
	 * token, device id, company id), the app version string and the current language, and sends it
	 * through DCCaller along with showLoading. Both failure callbacks only log, so a failed check
	 * is silent to the user.
	 */
	public static void checkUpdate(final Context context, final boolean showLoading) {
		Logger.i("checkUpdate", "start");
		DCCaller dc = new DCCaller();
		RequestObject req = new RequestObject();
		req.setReqip(context.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE).getString("url", "") + Pubvar.ApiLink.VERSION);
		req.setToken(context.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE).getString("token", ""));
		req.setDevid(context.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE).getString("adcid", ""));
		req.setVersion(context.getString(R.string.app_version));
		req.setLang(LocaleHelper.getLanguage(context));
		req.setCompid(context.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE).getString("compid", ""));

		dc.DC_Call(context, req, new ResponseReturnedAdapter() {
			@Override
			public void onConnectionFailure(Context context, ResponseObject response) {
				Logger.i("checkUpdate", "onConnectionFailure");
			}

			@Override
			public void onProcessFailure(Context context, ResponseObject response) {
				Logger.i("checkUpdate", "onProcessFailure");
			}

			@Override
			public void onProcessSuccess(Context context, ResponseObject response) {
				Logger.i("checkUpdate", "onProcessSuccess");
				try {
					// Treats the response data as a map of strings. masterVer is saved to the
					// profile whether or not a newer app exists.
					String masterVer = (String) ((Map<String, String>) response.getData()).get("masterVer");
					SharedPreferences sp = context.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
					sp.edit().putString("masterVer", masterVer).apply();

					boolean haveNewVer = false;
					int new_major = 0;
					int new_minor = 0;
					int new_patch = 0;
					int new_beta = 0;
					String nowstr = (String) ((Map<String, String>) response.getData()).get("version");
					// Strips the app_v prefix from the server version and splits it on dots. Three
					// parts are required and a fourth is optional, defaulting to zero. A shorter
					// or non-numeric string throws, and the catch below turns that into a log
					// line.
					String[] chk = nowstr.replace("app_v", "").split("\\.");
					new_major = Integer.parseInt(chk[0]);
					new_minor = Integer.parseInt(chk[1]);
					new_patch = Integer.parseInt(chk[2]);
					if (chk.length > 3) {
						new_beta = Integer.parseInt(chk[3]);
					}
					chk = "3.0.27.0".split("\\.");
					int orig_major = Integer.parseInt(chk[0]);
					int orig_minor = Integer.parseInt(chk[1]);
					int orig_patch = Integer.parseInt(chk[2]);
					int orig_beta = 0;
					if (chk.length > 3) {
						orig_beta = Integer.parseInt(chk[3]);
					}
					if (new_major > orig_major) {
						haveNewVer = true;
					} else if (new_major == orig_major) {
						if (new_minor > orig_minor) {
							haveNewVer = true;
						} else if (new_minor == orig_minor) {
							if (new_patch > orig_patch) {
								haveNewVer = true;
							} else if (new_patch == orig_patch) {
								if (new_beta > orig_beta) {
									haveNewVer = true;
								}
							}
						}
					}

					if (haveNewVer) {
						Logger.i("haveNewVer", "true");
						String url = (String) ((Map<String, String>) response.getData()).get("url");
						Intent dialogIntent = new Intent(context, Dialog_UpdateAppActivity.class);
						// The context may not be an activity, and starting an activity from a
						// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						dialogIntent.putExtra("url", url);
						dialogIntent.putExtra("newversion", ((String) ((Map<String, String>) response.getData()).get("version")).replaceAll("app_v", ""));
						context.startActivity(dialogIntent);
					}
				} catch (Exception e) {
					Logger.i("checkUpdate", "onSuccess catch Exception\n" + e.toString());
				}
			}
		}, showLoading);
	}
	/**
	 * Reads company id and token from the static profile in BaseActivity, so that profile must be
	 * set before this runs. The user id fills usrid, username and the start of defadc.
	 */
	public static RequestObject setRequestObjectGeneral(BaseActivity activity) {
		RequestObject req = new RequestObject();
		req.setDevid(DeviceUtils.getDeviceId(activity));
		req.setCompid(BaseActivity.sp_profile.getString("compid", ""));
		req.setToken(BaseActivity.sp_profile.getString("token", ""));
		req.setUsrid(MyApplication.getUsrid());
		req.setUsername(MyApplication.getUsrid());
		req.setDefadc(MyApplication.getUsrid() + Pubvar.FORK);
		return req;
	}
	/**
	 * Zips the regular files in the logs folder, oldest first and skipping paths that contain
	 * .zip, into zipFileName.zip inside the same folder. It then wraps a zip file from that folder
	 * as the multipart field named file. Returns null when the folder cannot be listed or the
	 * chosen file cannot be opened.
	 */
	public static MultipartBody.Part zipLog(Context context, String zipFileName) {
		MultipartBody.Part body;
		String logdir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logs";
			Logger.i("mark1", "have external, " + logdir);
		} else {
			logdir = context.getFilesDir().getAbsolutePath() + File.separator + "logs";
			Logger.i("mark2", "no external, " + logdir);
		}
		File root_path = new File(logdir);
		File[] list = root_path.listFiles();
		// No logs folder: nothing to zip, and the upload reports that it has no file part.
		if (list == null) return null;
		Arrays.sort(list, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
			}
		});
		ArrayList<String> files = new ArrayList<String>();
		for (File tmpf : list) {
			if (tmpf.isDirectory())
				continue;
			// Skipping existing archives keeps earlier zips out of the new one.
			if (tmpf.getAbsolutePath().contains(".zip")) {
				continue;
			}
			files.add(tmpf.getAbsolutePath());
		}
		Logger.i("mark3", "log file size::" + files.size());
		int BUFFER = 4096;
		ZipOutputStream out = null;
		BufferedInputStream origin = null;
		try {
			Logger.i("compress file start");
			Logger.i("dest zip path::" + logdir + File.separator + zipFileName + ".zip");
			// Create a buffer for reading the files
			byte data[] = new byte[BUFFER];
			// create a new zip output stream
			FileOutputStream dest = new FileOutputStream(logdir + File.separator + zipFileName + ".zip");
			out = new ZipOutputStream(new BufferedOutputStream(dest));
			// iterate over all files
			for (int i = 0; i < files.size(); i++) {
				Logger.i("Compress", "Adding: " + files.get(i));
				// get the file
				FileInputStream fi = new FileInputStream(files.get(i));
				origin = new BufferedInputStream(fi, BUFFER);
				// use the file name from the path as the zip entry name
				ZipEntry entry = new ZipEntry(files.get(i).substring(files.get(i).lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					// write the data to the zip output stream
					out.write(data, 0, count);
				}
				// close the input stream
				origin.close();
			}
			out.close();
			Logger.i("compress file done");
		} catch (Exception e) {
			Logger.i("compress fail::" + e);
		} finally {
			// Closes whatever the loop left open after an exception. On success both streams are
			// already closed, and any error from closing them again is ignored.
			try { if (origin != null) origin.close(); } catch (Exception ignored) { }
			try { if (out != null) out.close(); } catch (Exception ignored) { }
		}
		// Find the first zip file in the log directory
		File[] files_uri = root_path.listFiles();
		String zippath = "";
		// Takes the first .zip in listing order, which follows the file system rather than
		// modification time.
		for (File file_uri : files_uri) {
			if (file_uri.isDirectory())
				continue;
			if (file_uri.getAbsolutePath().substring(file_uri.getAbsolutePath().lastIndexOf(".")).equalsIgnoreCase(".zip")) {
				zippath = file_uri.getAbsolutePath();
				break;
			}
		}
		Logger.i("selected zip file:"+zippath);
		//Create file
		try {
			File file = new File(zippath);
			Uri uri = Uri.fromFile(new File(zippath));
			ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
			RequestBody requestFile =
					RequestBody.create(
							MediaType.parse(String.valueOf(parcelFileDescriptor)),
							file);
			parcelFileDescriptor.close();
			// MultipartBody.Part is used to send also the actual file name
			body =
					MultipartBody.Part.createFormData("file", uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1), requestFile);
			return body;
		} catch (Exception e) {
			Logger.i("cannot get zip file: " + Func.parseNull(e));
			return null;
		}
	}
	/**
	 * Deletes the regular files in the logs folder, oldest first and zip archives included, but
	 * keeps any file whose path contains 0.txt. A failed delete is only logged.
	 */
	public static void deleteLogFile(Context context) {
		Logger.i("deleteLogFile() start...");
		String logdir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logs";
			Logger.i("mark1", "have external, " + logdir);
		} else {
			logdir = context.getFilesDir().getAbsolutePath() + File.separator + "logs";
			Logger.i("mark2", "no external, " + logdir);
		}
		File root_path = new File(logdir);
		File[] list = root_path.listFiles();
		if (list == null) return;
		Arrays.sort(list, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
			}
		});
		ArrayList<String> files = new ArrayList<String>();
		for (File tmpf : list) {
			if (tmpf.isDirectory())
				continue;
			if (tmpf.getAbsolutePath().contains("0.txt")) {
				continue;
			}
			File filetodelete = new File(tmpf.getAbsolutePath());
			Logger.i("Start delete: " + filetodelete.getName());
			filetodelete.delete();
			if (filetodelete.exists()) {
				Logger.i(filetodelete.getName() + " failed delete");
			}
		}
	}
	/**
	 * Accepts only strings that parse as an int and are zero or more. For example, 12 gives true
	 * and -3 gives false, while text, null or values beyond int range fail parsing and also give
	 * false.
	 */
	public static boolean IsNumber(String str) {
		int temp = 0;
		try {
			temp = Integer.parseInt(str);
		}
		catch (NumberFormatException e) {
			return false;
		}
		if (0 <= temp)
			return true;
		else
			return false;
	}

	}
