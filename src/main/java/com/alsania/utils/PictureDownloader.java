/*
 * Downloads an image from a URL on an AsyncTask into a cache "pictures" directory and passes the
 * local file path to a callback. start() first looks for the file named from the URL; if it
 * exists, the callback fires at once. Otherwise a task starts only if no instance has the URL in
 * the shared static pendingUrls list. When the download finishes, only the instance that started
 * it is called back.
 */
package com.alsania.utils;

import android.os.AsyncTask;

import com.alsania.image.ResourceLoader;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureDownloader {
	public static final String picturesDir = ShowSelfApp
			.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pictures";
	private static ArrayList<String> pendingUrls = new ArrayList<String>();
	private DownloadTask downloadTask;
	private DownloadCallback callback;
	private String url;

	public PictureDownloader(String url, DownloadCallback callback) {
		File dir = new File(picturesDir);
		if (!dir.exists()) 
			dir.mkdirs();
		this.url = url;
		this.callback = callback;
	}
	
	private File getFile(String url) {
		File file = new File(getFilePath(url));
		return file;
	}
	
	/**
	 * With ok false the file is deleted first, so the exists check fails and no callback is made;
	 * a cache hit passes true.
	 */
	private void handleCache(boolean ok) {
		String file = getFilePath(url);
		File f = new File(file);
		if (!ok)
			f.delete();
		if (f.exists()) {
			callback.onFinished(file);
		}
	}

	private String getFilePath(String url) {
		String filename = FileNameHelper.toFileName(url);
		// The name always gets ".png", whatever the downloaded format.
		return picturesDir + File.separator + filename + ".png";
	}

	public void start() {
		File file = getFile(url);
		if (!file.exists()) {
			if (!pendingUrls.contains(url)) {
				pendingUrls.add(url);
				downloadTask = new DownloadTask();
				downloadTask.execute(url);
			}
		} else {
			handleCache(true);
		}
	}

	/**
	 * After cancel, AsyncTask runs onCancelled instead of onPostExecute, so no callback is made.
	 */
	public void cancel() {
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
	
	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays false if the stream is null or an exception is thrown, so onPostExecute deletes
		 * any partial file and skips the callback.
		 */
		private boolean ok;

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			File file = null;
			try {
				InputStream cin = ResourceLoader.openStream(url, 10);
				if (cin != null) {
					file = getFile(url);
					ok = FileStreamUtils.saveToFile(cin, file);
				}
				if (!ok) {
					if (file != null && file.exists())
						file.delete();
					pendingUrls.remove(url);
				}
			} catch (Exception e) {
				if (file != null && file.exists())
					file.delete();
				pendingUrls.remove(url);
				e.printStackTrace();
			}
			return url;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The URL may already have been removed on failure; removing a missing entry from an
			// ArrayList does nothing.
			pendingUrls.remove(result);
			handleCache(ok);
		}

	}
	
	public interface DownloadCallback {
		public void onFinished(String file);
	}
}
