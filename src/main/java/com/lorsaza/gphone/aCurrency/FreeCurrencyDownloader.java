/*
 * Downloads free currency rates or a rate history from a rate server on a worker thread and
 * reports progress and the result to a listener on the main thread. A request method clears the
 * shared log, records the request type and starts a DownloadThread. That thread checks
 * connectivity, POSTs the encoded parameter, then keeps the reply as text, unpacks it as a zip, or
 * saves it as a binary file. The worker and the main-thread handler share logBuffer, responseBody,
 * downloadedBytes and type: the worker writes them and posts message codes, and the handler reads
 * them to call onProgress or onFinished. These fields are per instance, so a second request
 * started before the first ends overwrites them.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.Base64;
import unnamed.IoUtils;
import unnamed.Log2;
import unnamed.AppUtil;
import unnamed.RateSet;
import unnamed.SystemHelper;
import unnamed.BaseApplication;

public final class FreeCurrencyDownloader {
	/** The rate server; the system property acurrency.server.url points it elsewhere. */
	public static final String SERVER_URL = "http://ac.currency.example/lic/100/ac.php";
	/**
	 * Captures the file name from a Content-Disposition header, quoted or not; for attachment;
	 * filename="rates.zip", group 1 is rates.zip.
	 */
	public static final Pattern FILENAME_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"?([^\"]*)\"?");

	public final Context context;
	public final Handler handler;
	/**
	 * Progress and error text, appended by the worker thread and read on the main thread; each
	 * request method empties it first.
	 */
	public final StringBuffer logBuffer;
	/**
	 * Built on the first startWorker call and reused for later requests.
	 */
	public OkHttpClient httpClient;
	public final String userAgent;
	/**
	 * Base64 of "androidId;syncState", sent as the ac-user header on every request.
	 */
	public final String acUser;
	/**
	 * Reply text whose first line is a status code; the handler strips that line before passing
	 * the rest to the listener.
	 */
	public String responseBody;
	/**
	 * Starts at -1 for each fetch, then holds the header length, the text length, the sum of
	 * declared zip entry sizes, or the bytes saved.
	 */
	public long downloadedBytes;
	/**
	 * Request name set by the request methods and turned into a number by getRequestKind.
	 */
	public String type;
	public Listener listener;

	public interface Listener {
		public void onProgress(final String log);

		/**
		 * kind is 0, 1 or 2 from getRequestKind; response is 0 for OK, 1 for up to date and -1 for
		 * error. Every call in this class passes null as code.
		 */
		public void onFinished(final int type, final int response, final String license, final String code);
	}

	public FreeCurrencyDownloader(final Context context) {
		this.context = context;

		// Bound to the main looper, so listener callbacks run on the UI thread even though the
		// worker posts the messages.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				// Progress: passes the whole log so far, not only the newest part.
				if (msg.what == 800 && listener != null) {
					listener.onProgress(logBuffer.toString());
				} else if (msg.what == 802) {
					int kind = 0, response = 0;
					Log2.log(context, "receive " + downloadedBytes + " bytes");

					if (listener != null) {
						kind = getRequestKind();
						if (responseBody != null) {
							// The first line is the status; for "LIC_DB_UP_TO_DATE\nxyz", response
							// becomes 1 and the listener receives "xyz".
							int off = responseBody.indexOf('\n');
							if (off >= 0) {
								String code = responseBody.substring(0, off);
								if (code.equals("LIC_OKAY")) {
									response = 0;
								} else if (code.equals("LIC_DB_UP_TO_DATE")) {
									response = 1;
								} else {
									// Any other code is an error; the body is kept whole and shown
									// after the failure text.
									response = -1;
								}

								if (response != -1) {
									responseBody = responseBody.substring(off + 1);
									Log2.log(context, "d/l finished: " + (response == 0 ? "DL_CODE_OK" : (response == 1 ? "DL_CODE_DB_UP_TO_DATE" : (response == -1 ? "DL_CODE_ERROR" : "DL_UNKNOWN(" + response + ")"))));
									listener.onFinished(kind, response, responseBody, null);
								} else {
									Log2.log(context, "d/l err: illegal content");
									listener.onFinished(kind, response, context.getString(R.string.gd_data_failure) + "\n" + responseBody, null);
								}
							} else {
								// A reply without a newline has no status line and is reported as
								// a failure with response -1.
								Log2.log(context, "d/l err: no content");
								listener.onFinished(kind, -1, context.getString(R.string.gd_data_failure), null);
							}
						}
					}
				} else if (msg.what == 803) {
					if (listener != null) {
						// Failure: the accumulated log text is delivered in place of the license,
						// with response -1.
						listener.onFinished(getRequestKind(), -1, logBuffer.toString(), null);
					}
				}
			}
		};

		this.logBuffer = new StringBuffer(1024);

		// App name, a slash, then the two version strings joined by a dot.
		this.userAgent = context.getString(R.string.app_name) + "/" + context.getString(R.string.product_version_single) + "." + context.getString(R.string.product_version_double);
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The platform can return null here; a fixed id keeps the header format intact.
		if (id == null) {
			id = "0000000000000000";
		}
		String prodInt = Integer.toString(CurrencyApplication.getInstance2().syncState);
		this.acUser = new String(Base64.encode(String.format(Locale.US, "%s;%s", id, prodInt).getBytes()));
	}

	/**
	 * Safe to call from the worker, because the handler delivers the message on the main thread.
	 */
	public final void postLogUpdate() {
		handler.sendEmptyMessage(800);
	}

	/**
	 * Returns 1 for rate requests, 2 for history requests and 0 for anything else, including null.
	 */
	public final int getRequestKind() {
		int kind = 0;
		if (type != null) {
			if (type.equals("get_free_curc")) {
				kind = 1;
			} else if (type.equals("get_free_curc_history")) {
				kind = 2;
			}
		}
		return kind;
	}

	/**
	 * Returns false only if creating or starting the thread throws; the download outcome arrives
	 * later through the listener. The client has a 30-second read timeout.
	 */
	public final boolean startWorker(final String param) {
		if (httpClient == null) {
			httpClient = new OkHttpClient.Builder().readTimeout(30L, TimeUnit.SECONDS).build();
		}

		try {
			DownloadThread dt = new DownloadThread(param);
			dt.start();
		} catch (Exception e) {
			Log2.logError(BaseApplication.getInstance(), "get: new thread err", e);
			return false;
		}

		return true;
	}

	/**
	 * One thread per request; fetchLicense sets success, which run reads afterwards.
	 */
	public final class DownloadThread extends Thread {
		public final String param;
		public boolean success;

		public DownloadThread(final String param) {
			this.param = param;
		}

		@Override
		public void run() {
			boolean conn;
			Context context = FreeCurrencyDownloader.this.context;
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNet = conMgr.getActiveNetworkInfo();

			// A network that is only connecting still counts as available. Without one, failure
			// text is logged and 803 is posted with no network attempt.
			if (activeNet != null && activeNet.isConnectedOrConnecting()) {
				conn = true;
			} else {
				conn = false;
				logBuffer.append('\n').append(context.getString(R.string.rs_data_long)).append('\n');
				logBuffer.append(context.getString(R.string.rs_data_failure));
				handler.sendEmptyMessage(803);
			}

			if (!conn) {
				Log2.log(FreeCurrencyDownloader.this.context, "d/l abort, no conn");
				return;
			}

			fetchLicense(param);

			// On failure fetchLicense has already posted 803, so only success needs a message
			// here.
			if (success) {
				// data source from ac server
				handler.sendEmptyMessage(802);
			}
		}

		public final String getContentType(final Response response) {
			String ct = response.header("Content-Type");

			if (ct == null) {
				return null;
			}

			// Lowercasing with Locale.US keeps the later contains checks independent of the device
			// language.
			return ct.toLowerCase(Locale.US);
		}

		public final String getContentEncoding(final Response response) {
			String ct = response.header("Content-Encoding");

			if (ct == null) {
				return null;
			}

			return ct.toLowerCase(Locale.US);
		}

		/**
		 * Returns null when the header is absent, empty or has no filename part.
		 */
		public final String getFileName(final Response response) {
			String cd = response.header("Content-Disposition");
			String fileName = null;

			if (cd == null) {
				cd = "";
			}

			if (!cd.isEmpty()) {
				Matcher m = FILENAME_PATTERN.matcher(cd);
				if (m.find()) {
					fileName = m.group(1);
				}
			}

			return fileName;
		}

		/**
		 * Builds and sends the POST request, then sorts the reply into text, zip or binary
		 * handling. Success or failure is signalled to the handler at the end.
		 */
		public final void fetchLicense(final String param) {
			String license;
			try {
				// URL-safe Base64 without padding
				license = new String(Base64.encode(param.getBytes("UTF-8"))).replace('+', '-').replace('/', '_').replace("=", "");
			} catch (Exception e) {
				// If encoding fails, the request is still sent with an empty q value.
				license = "";
			}

			// Reset so the handler never reports a previous request's reply.
			success = false;
			responseBody = null;
			downloadedBytes = -1;

			String contentType = null;
			String contentEncoding = null;
			String fileName = null;
			Response reponse = null;
			ResponseBody tb = null;

			try {
				FormBody formBody = new FormBody.Builder().add("q", license).build();
				Request.Builder requestBuilder = new Request.Builder();
				requestBuilder.header("User-Agent", userAgent);
				requestBuilder.header("ac-user", acUser);
				requestBuilder.url(System.getProperty("acurrency.server.url", SERVER_URL));
				requestBuilder.method("POST", formBody);
				Request request = requestBuilder.build();

				logBuffer.append(context.getString(R.string.label_book_download_connecting));
				postLogUpdate();
				reponse = httpClient.newCall(request).execute();
				// A non-2xx status logs its code and message and leaves success false.
				if (reponse.isSuccessful()) {
					logBuffer.append(context.getString(R.string.label_book_download_receiving));
					postLogUpdate();
					contentType = getContentType(reponse);
					contentEncoding = getContentEncoding(reponse);
					fileName = getFileName(reponse);
					tb = reponse.body();
					if (tb != null) {
						// contentLength is -1 when the server sends no length; the byte count is
						// then left out of the log.
						long bytesRead = tb.contentLength();
						Log2.log(BaseApplication.getInstance(), "received a response, type: " + contentType + ", encoding: " + contentEncoding + ", file name: " + fileName + ", " + bytesRead + " bytes");

						if (bytesRead >= 0) {
							logBuffer.append(bytesRead).append(context.getString(R.string.label_book_download_bytes_recved));
							postLogUpdate();
						}
						downloadedBytes = bytesRead;

						// contains also matches values with parameters, such as text/plain;
						// charset=utf-8. An empty body leaves success false.
						boolean isText = (contentType != null && contentType.contains("text/plain"));
						if (isText) {
							responseBody = tb.string();
							if (responseBody != null && responseBody.length() > 0) {
								downloadedBytes = responseBody.length();
								success = true;
							}
						} else {
							// Zip if the encoding or type mentions zip or the file name ends in
							// .zip; anything else is saved as a plain file.
							boolean isZip = ((contentEncoding != null && contentEncoding.contains("zip")) || (contentType != null && contentType.contains("zip")) || (fileName != null && fileName.endsWith(".zip")));
							if (isZip) {
								// Rates unpack into the rate directory; history goes to the app's
								// download directory. A failed rate extraction deletes the rate
								// directory so no partial set remains.
								success = extractZip(type.equals("get_free_curc") ? RateSet.getRateDir(context) : context.getDir("download", 0), tb.byteStream());
								if (!success && type.equals("get_free_curc")) {
									logBuffer.append(context.getString(R.string.label_book_download_clean_curc));
									RateSet.deleteRateDir(context);
								}
							} else {
								success = saveBinaryFile(context.getDir("download", 0), fileName, reponse);
							}

							if (success) {
								// A made-up reply, so the handler reports response 0 and the body
								// "okay".
								responseBody = "LIC_OKAY" + "\n" + "okay";
							}
						}

						logBuffer.append(context.getString(R.string.label_book_download_done));
						postLogUpdate();
					} else {
						logBuffer.append("response body is null\n");
						downloadedBytes = 0;
					}
				} else {
					logBuffer.append("Error: code=").append(reponse.code()).append(", msg=").append(reponse.message()).append('\n');
					postLogUpdate();
				}
			} catch (SocketTimeoutException e) {
				logBuffer.append(context.getString(R.string.label_book_download_timeout)).append(e.getMessage()).append("\n");
				postLogUpdate();
				Log2.log(BaseApplication.getInstance(), "get: socket timeout err");
			} catch (Exception e) {
				logBuffer.append("Error: exception=").append(e.toString()).append('\n');
				postLogUpdate();
				Log2.logError(BaseApplication.getInstance(), "get: general err", e);
			} finally {
				// Errors while closing are logged but do not change success.
				try {
					if (tb != null) {
						tb.close();
					}
					if (reponse != null) {
						reponse.close();
					}
				} catch (Exception e) {
					logBuffer.append("Error: exception=").append(e.toString()).append('\n');
					postLogUpdate();
				}
			}

			if (success) {
				handler.sendEmptyMessage(801);
			} else {
				// Failure appends error text and posts 803, which hands the whole log to the
				// listener.
				logBuffer.append('\n').append(context.getString(R.string.rs_data_error)).append('\n');
				logBuffer.append(context.getString(R.string.rs_data_failure));
				handler.sendEmptyMessage(803);
			}
		}

		/**
		 * Skips directory entries. Stops and returns false at the first entry whose path resolves
		 * outside rootDir; entries written before it stay on disk.
		 */
		public final boolean extractZip(final File rootDir, final InputStream is) {
			boolean res = true;
			ZipInputStream zin = null;
			byte[] buf = new byte[1024];

			logBuffer.append(context.getString(R.string.label_book_download_extracting));
			postLogUpdate();

			try {
				zin = new ZipInputStream(is);
				ZipEntry entry;
				downloadedBytes = 0;

				while ((entry = zin.getNextEntry()) != null) {
					if (entry.isDirectory()) {
						continue;
					}

					String fileName = entry.getName();

					File file = new File(rootDir, fileName);
					// Rejects names such as "../x" that resolve outside rootDir.
					if (!isInsideDir(rootDir, file)) {
						// security error
						Log2.log(BaseApplication.getInstance(), "get: extract err: security error, Zip Path Traversal Vulnerability");
						res = false;
						break;
					}

					FileOutputStream fos = new FileOutputStream(file);
					int bytesRead;
					try {
						// read returns -1 at the end of the current entry, so this loop copies
						// only that entry.
						while ((bytesRead = zin.read(buf, 0, buf.length)) >= 0) {
							fos.write(buf, 0, bytesRead);
						}
					} finally {
						IoUtils.closeQuietly(fos);
					}

					long size = entry.getSize();
					downloadedBytes += size;
					logBuffer.append(context.getString(R.string.label_book_download_extracting_file)).append(fileName).append(',').append(' ').append(size).append(context.getString(R.string.label_book_download_extracting_bytes));
					postLogUpdate();
					Log2.log(BaseApplication.getInstance(), "get: extract to " + file.getAbsolutePath() + " " + size + " bytes");
				}
			} catch (Exception e) {
				res = false;
				logBuffer.append("Error: exception=").append(e.toString()).append('\n');
				postLogUpdate();
				Log2.logError(BaseApplication.getInstance(), "get: extract err", e);
			} finally {
				if (zin != null) {
					IoUtils.closeQuietly(zin);
				}
			}

			return res;
		}

		/**
		 * Uses "unknown.file" when the server gives no name. Logs progress whenever more than 5
		 * KiB has come in since the last post; if every read fills the 1024-byte buffer, posts
		 * happen at 6144, 12288 and so on.
		 */
		public final boolean saveBinaryFile(final File rootDir, String fileName, final Response reponse) {
			boolean res = false;
			if (fileName == null) {
				fileName = "unknown.file";
			}
			byte[] buf = new byte[1024];
			InputStream is = null;

			try {
				downloadedBytes = 0;
				ResponseBody tb = reponse.body();
				if (tb != null) {
					is = tb.byteStream();
					File file = new File(rootDir, fileName);
					// The same containment check as for zip entries, so a header name such as
					// "../x" cannot escape the download directory.
					if (!isInsideDir(rootDir, file)) {
						throw new IOException("illegal file name: " + fileName);
					}
					FileOutputStream fos = new FileOutputStream(file);
					int bytesRead, bytesRecv = 0, bytesPosted = 0;

					try {
						while ((bytesRead = is.read(buf, 0, buf.length)) >= 0) {
							fos.write(buf, 0, bytesRead);
							bytesRecv += bytesRead;
							if ((bytesRecv - bytesPosted) > 5 * 1024) {
								logBuffer.append("  ").append(bytesRecv).append(context.getString(R.string.label_book_download_bytes_progress));
								postLogUpdate();
								bytesPosted = bytesRecv;
							}
						}
					} finally {
						IoUtils.closeQuietly(fos);
					}
					downloadedBytes = bytesRecv;

					logBuffer.append(context.getString(R.string.label_book_download_dl)).append(bytesRecv).append(context.getString(R.string.label_book_download_bytes));
					logBuffer.append(context.getString(R.string.label_book_download_save)).append(fileName).append(context.getString(R.string.label_book_download_saved));
					postLogUpdate();
					Log2.log(BaseApplication.getInstance(), "get: save to " + file.getAbsolutePath() + " binary file " + bytesRecv + " bytes");

					res = true;
				} else {
					logBuffer.append("response body is null!\n");
					postLogUpdate();
				}
			} catch (Exception e) {
				logBuffer.append("Error: exception=").append(e.toString()).append('\n');
				postLogUpdate();
				Log2.logError(BaseApplication.getInstance(), "get: d/l binary file err", e);
			} finally {
				if (is != null) {
					IoUtils.closeQuietly(is);
				}
			}

			return res;
		}

		/**
		 * Canonical paths resolve ".." and symbolic links. The trailing separator stops /data/dl
		 * from accepting /data/dl2/x.
		 */
		private boolean isInsideDir(final File rootDir, final File file) throws IOException {
			String root = rootDir.getCanonicalPath();
			if (!root.endsWith(File.separator)) {
				root = root + File.separator;
			}
			return file.getCanonicalPath().startsWith(root);
		}
	}

	public final boolean requestFreeCurrency(final long version) {
		// For version 5 the parameter is "get_free_curc:5".
		final String param = "get_free_curc" + ":" + version;

		type = "get_free_curc";
		logBuffer.setLength(0);
		logBuffer.append(context.getString(R.string.label_lc_free_curc_pre_log));
		postLogUpdate();

		return startWorker(param);
	}

	public final boolean requestFreeCurrencyHistory(final String baseCurrency, final String quoteCurrency, final int startYmd, final int periodDays) {
		final String baseCurrency2 = AppUtil.trimHashSuffix(baseCurrency);
		final String quoteCurrency2 = AppUtil.trimHashSuffix(quoteCurrency);
		// A negative start means today and a non-positive period means 7 days; EUR, USD, -1, 0
		// gives "get_free_curc_history:EUR:USD:<today>:7".
		final int startDate2 = (startYmd < 0) ? SystemHelper.encodeToday() : startYmd;
		final int periodDays2 = (periodDays <= 0) ? 7 : periodDays;
		String param = "get_free_curc_history" + ":" + baseCurrency2 + ":" + quoteCurrency2 + ":" + startDate2 + ":" + periodDays2;

		type = "get_free_curc_history";
		logBuffer.setLength(0);
		logBuffer.append(context.getString(R.string.label_lc_free_curc_history_pre_log));
		postLogUpdate();

		return startWorker(param);
	}
}
