/*
 * Downloads a zipped animation package for a URL into the app cache, unpacks it into a folder
 * named after the URL, and reports the paths of the files found there to a listener as one
 * JSONObject. load() either dispatches at once when that folder already exists or starts a
 * ResourceDownloadTask. The task fetches the archive off the main thread, saves it as a .res file,
 * unzips it, and then dispatches from onPostExecute. The static loadingUrls list is shared by
 * every instance so that a URL already being fetched does not start a second download, and the
 * folder name comes from FileNameHelper.toFileName of the URL in all three places, so they must
 * agree.
 */
package com.alsania.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsania.image.ResourceLoader;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationResourceLoader {
    /**
     * Root folder for every unpacked package, under the app cache directory; it is set once when
     * the class loads, so ShowSelfApp.getInstance() must already return the application by then.
     */
    public static final String animDir;

    static {
        animDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "animres";
    }

    private String resUrl;
    private OnAnimationDataListener listener;
    private String animationType;
    private HashMap<String, Object> extraParams;

    /**
     * URLs whose download task is running: added in the background by downloadResource and removed
     * on the main thread by onDownloadDone; being static it is shared by all loaders.
     */
    private static ArrayList<String> loadingUrls = new ArrayList<>();

    /**
     * Only records the arguments and makes sure animDir exists; nothing is fetched until load() is
     * called, and params may be null.
     */
    public AnimationResourceLoader(String url, OnAnimationDataListener listener, String animationType, HashMap<String, Object> params) {
        File file = new File(animDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.resUrl = url;
        this.listener = listener;
        this.animationType = animationType;
        this.extraParams = params;
    }

    /**
     * 解压缩.res文件
     */
    private void unzipAnimation(File resFile) {
        // Unpacks into a folder beside the archive whose path is the archive path cut at its last
        // dot, so animDir/<name>.res becomes animDir/<name>, the folder that load() and
        // dispatchAnimationData() look for. Any exception stops the remaining entries and is only
        // printed, and the .res archive is deleted afterwards in every case.
        try {
            ZipFile zipFile = new ZipFile(resFile);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            String resFileName = resFile.getAbsolutePath();
            String dirPath = resFileName.substring(0, resFile.getAbsolutePath().lastIndexOf("."));
            File targetDir = new File(dirPath);
            targetDir.mkdirs();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                if (entry.isDirectory()) {
                    String dir = dirPath + File.separator + entry.getName();
                    File dirFile = new File(dir);
                    // mkdir makes only the last level of the path and does nothing when its parent
                    // is missing.
                    dirFile.mkdir();
                } else {
                    // Appending the separator to the target path makes the prefix test reject a
                    // sibling such as .../abcd/x when the target is .../abc.
                    File entryFile = new File(targetDir, entry.getName());
                    // skip entries that would be written outside the target directory
                    if (!entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    InputStream stream = zipFile.getInputStream(entry);
                    // An older copy of the same entry is removed before it is written again.
                    if (entryFile.exists()) {
                        entryFile.delete();
                    }
                    //保存文件
                    FileStreamUtils.saveToFile(stream, entryFile);
                }
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resFile.delete();
    }

    /**
     * Builds the result from the top level of the unpacked folder plus its music and uilabel
     * subfolders, then passes it to the listener. If the folder does not exist, for example
     * because the download or unzip failed, the listener is not called. When several files share a
     * suffix, the one listed last by listFiles() wins, and listFiles() gives no set order.
     */
    private void dispatchAnimationData() {
        String md5Url = FileNameHelper.toFileName(resUrl);
        File resDir = new File(animDir + File.separator + md5Url);
        if (resDir.exists() && resDir.isDirectory()) {
            File[] files = resDir.listFiles();
            String exportJsonPath = null;
            String exportJsonName = null;
            String uiExportName = null;
            String uiExportJsonPath = null;
            String musicPath = null;
            String c3bPath = null;
            String atlas = null;
            String json = null;
            String svga = null;
            String mp4 = null;
            // Top-level files of zero length are skipped; the music folder is matched ignoring
            // case and any .mp3 in it is taken whatever its size, while uilabel is matched exactly
            // and needs non-empty .ExportJson files.
            for (File file : files) {
                if (file.isDirectory()) {
                    if (file.getName().equalsIgnoreCase("music")) {
                        File[] fs = file.listFiles();
                        for (File f : fs) {
                            if (f.getName().endsWith(".mp3")) {
                                musicPath = f.getAbsolutePath();
                            }
                        }
                    } else if (file.getName().equals("uilabel")) {
                        File[] fs = file.listFiles();
                        for (File f : fs) {
                            if (f.length() > 0 && f.getName().endsWith(".ExportJson")) {
                                uiExportName = f.getName();
                                uiExportJsonPath = f.getAbsolutePath();
                            }
                        }
                    }
                } else {//文件类型
                    if (file.length() > 0) {
                        if (file.getName().endsWith(".ExportJson")) {
                            String fileName = file.getName();
                            exportJsonPath = file.getAbsolutePath();
                            // animation_name is the file name without its extension, so
                            // hero.ExportJson gives hero, whereas ui_name below keeps the full
                            // name with its extension.
                            exportJsonName = fileName.substring(0, fileName.lastIndexOf("."));
                        } else if (file.getName().endsWith(".c3b")) {
                            c3bPath = file.getAbsolutePath();
                        } else if (file.getName().endsWith(".atlas")) {
                            atlas = file.getAbsolutePath();
                        } else if (file.getName().endsWith(".json")) {
                            json = file.getAbsolutePath();
                        } else if (file.getName().endsWith(".svga")) {
                            svga = file.getAbsolutePath();
                        } else if (file.getName().endsWith(".mp4")) {
                            mp4 = file.getAbsolutePath();
                        }
                    }
                }
            }

            // Keys are added only for paths that were found, so each is optional to the listener;
            // note that the .mp4 path goes under the key vap.
            JSONObject resData = new JSONObject();
            try {

                if (!TextUtils.isEmpty(exportJsonPath)) {
                    resData.put("animation_exportJson", exportJsonPath);
                }
                if (!TextUtils.isEmpty(exportJsonName)) {
                    resData.put("animation_name", exportJsonName);
                }

                if (!TextUtils.isEmpty(uiExportName)) {
                    resData.put("ui_name", uiExportName);
                }
                if (!TextUtils.isEmpty(uiExportJsonPath)) {
                    resData.put("ui_exportJson", uiExportJsonPath);
                }
                if (!TextUtils.isEmpty(musicPath)) {
                    resData.put("music_path", musicPath);
                }
                if (!TextUtils.isEmpty(c3bPath)) {
                    resData.put("c3b_path", c3bPath);
                }
                if (!TextUtils.isEmpty(atlas)) {
                    resData.put("spine_atlas", atlas);
                }
                if (!TextUtils.isEmpty(json)) {
                    resData.put("json", json);
                }
                if (!TextUtils.isEmpty(svga)) {
                    resData.put("svga", svga);
                }

                if (!TextUtils.isEmpty(mp4)) {
                    resData.put("vap", mp4);
                }
                resData.put("animationType", animationType);
                // Extra params are copied last, so a key matching a fixed key such as
                // animationType replaces the value set above.
                if (extraParams != null && extraParams.size() > 0) {
                    Iterator<Map.Entry<String, Object>> iterator = extraParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        resData.put(entry.getKey(), entry.getValue());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs on whichever thread called load() when the folder was already there, or on the
            // main thread from onPostExecute after a download.
            listener.onAnimationData(resData);

        }
    }

    /**
     * The existence check uses the unpacked folder path, not the .res file, so a URL counts as
     * cached once its archive has been unzipped. When the URL is already in loadingUrls this call
     * neither downloads nor dispatches, and its own listener is not called.
     */
    public void load() {
        String md5Url = FileNameHelper.toFileName(resUrl);
        File resFile = new File(animDir + File.separator + md5Url);
        if (!resFile.exists()) {
            if (!loadingUrls.contains(resUrl)) {
                new ResourceDownloadTask().execute(resUrl);
            }
        } else {
            dispatchAnimationData();
        }
    }

    /**
     * Runs downloadResource on an AsyncTask worker thread and hands the URL back to onDownloadDone
     * on the main thread.
     */
    private class ResourceDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return downloadResource(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadDone(result);
        }

        protected String downloadResource(String... urls) {
            String url = urls[0];
            loadingUrls.add(url);
            try {
                // When the stream is null nothing is written, but the URL is still returned so
                // onDownloadDone clears it from loadingUrls.
                InputStream stream = ResourceLoader.openStream(url, 10);
                if (stream != null) {

                    // The stream goes to a temporary file first and is moved to the .res name only
                    // if that file ended up non-empty.
                    File temp = new File(animDir + File.separator + FileNameHelper.toFileName(url) + "temp.restemp");
                    if (temp.exists()) {
                        temp.delete();
                    }
                    //保存文件
                    FileStreamUtils.saveToFile(stream, temp);

                    if (temp.exists() && temp.length() > 0) {   //下载成功
                        File resFile = new File(animDir + File.separator + FileNameHelper.toFileName(resUrl) + ".res");
                        if (resFile.exists()) {
                            resFile.delete();
                        }
                        // After a successful rename the temp file no longer exists, so this delete
                        // removes it only when the rename failed; unzipAnimation then finds no
                        // archive and its exception is printed.
                        temp.renameTo(resFile);
                        temp.delete();

                        //解压.res文件
                        unzipAnimation(resFile);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        /**
         * Clears the in-flight mark before dispatching, and dispatch does nothing when the
         * unpacked folder is absent.
         */
        protected void onDownloadDone(String url) {
            loadingUrls.remove(url);
            dispatchAnimationData();
        }

    }


    /**
     * Receives the JSONObject built by dispatchAnimationData, holding the found file paths,
     * animationType and any extra params.
     */
    public interface OnAnimationDataListener {
        void onAnimationData(JSONObject params);
    }

}
