/*
 * Downloads a zip archive from a URL on an AsyncTask, unpacks it into a per-key folder under the
 * app cache directory, and decodes each extracted file into a bitmap handed to a callback. The
 * constructor compares the key against the one saved in preferences for the url and clears the old
 * key's folder when they differ. load() decodes from disk at once when the folder exists;
 * otherwise it starts a download, or parks the instance in a static waiting list if that key is
 * already downloading. When the download finishes, onPostExecute serves the starter and every
 * waiting instance with the same key on the UI thread. setCallback must be called before load,
 * because the folder-exists path delivers synchronously.
 */
package com.alsania.show.flyscreen.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.FileNameHelper;
import com.alsania.utils.FileStreamUtils;
import com.alsania.utils.PrefsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SuperScreenResourceCache {

    public interface BitmapListCallback{
        void onBitmapsLoaded(ArrayList<Bitmap> bitmaps);
    }

    /**
     * Root folder of all extracted resources: the app cache directory plus "superScreenMsg", set
     * once in the static block.
     */
    private static final String cacheDir;
    /**
     * Keys whose download has begun and not yet finished; added in doInBackground and removed in
     * onDownloadFinished.
     */
    private static ArrayList<String> loadingUrls = new ArrayList<>();
    /**
     * Instances waiting on a download started by another instance; only touched from the UI thread.
     */
    private static ArrayList<SuperScreenResourceCache> waitingCaches = new ArrayList<>();

    /**
     * Used both as the download URL and, through toFileName, as the name of the extraction folder.
     */
    private String key;
    /**
     * Stays null when the folder is missing, so the callback can receive null, for example after a
     * failed download.
     */
    private ArrayList<Bitmap> bitmaps;
    private BitmapListCallback callback;

    public SuperScreenResourceCache(String url,String key){

        // A changed key means new content for this url, so the previous key's folder is emptied
        // and the new key is saved.
        String oldKey = PrefsUtils.getSuperFlyMsg(url);
        if(!key.equals(oldKey)){
            clearCache(PrefsUtils.getSuperFlyMsg(url));
            PrefsUtils.saveSuperFlyMsg(url,key);
        }
        // The cache root must exist before the download writes its temp file into it.
        File dir = new File(cacheDir);
        if(!dir.exists())
            dir.mkdirs();
        this.key = key;
    }

    /**
     * Extracts into a folder named after the archive path minus its last extension, e.g.
     * ".../abc.res" becomes ".../abc", the same folder that loadBitmaps reads for that key.
     */
    private void unzip(File file){
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration en = zipFile.entries();
            String outDir = file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf("."));
            File outFile = new File(outDir);
            outFile.mkdirs();

            while (en.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) en.nextElement();
                if(ze.isDirectory()){
                    String dirName = outDir + File.separator + ze.getName();
                    dirName = dirName.substring(0, dirName.length() - 1);// 去除末尾的符号/
                    File temp = new File(dirName);
                    // Entries whose canonical path falls outside the output folder, such as names
                    // containing "../", are skipped.
                    if(!isInsideDir(outFile, temp))
                        continue;
                    if(temp.exists()&&temp.isDirectory()){
                    }else{
                        temp.mkdir();
                    }
                }else{
                    File f = new File(outFile,ze.getName());
                    if(!isInsideDir(outFile, f))
                        continue;
                    InputStream in = zipFile.getInputStream(ze);
                    // An existing file is removed first so the entry fully replaces it.
                    if(f.exists())
                        f.delete();
                    FileStreamUtils.saveToFile(in, f);
                }
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the archive is removed whether or not extraction succeeded.
        file.delete();
    }

    /**
     * The trailing separator stops a sibling such as ".../abc2/x" from passing as inside
     * ".../abc".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    static {
        cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()+File.separator+"superScreenMsg";
    }

    public static void clearCache(String url){
        String name = FileNameHelper.toFileName(url);
        File dir = new File(cacheDir+File.separator+name);
        if(dir.exists()){
            for(File f : dir.listFiles()){
                f.delete();
            }
        }
    }

    /**
     * Decodes every non-empty file in the key's folder on the calling thread, then reports the
     * list, or null if the folder is absent.
     */
    private void loadBitmaps(){
        String name = FileNameHelper.toFileName(key);
        File dir = new File(cacheDir+File.separator+name);
        if(dir.exists()&&dir.isDirectory()){
            bitmaps = new ArrayList<>();
            for(File f : dir.listFiles()){
                if(f.length()<=0)
                    continue;
                FileInputStream in = null;
                try {
                    in = new FileInputStream(f);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves each side, so
                    // a 400x200 file decodes to 200x100.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream(in,null,options);
                    bitmaps.add(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(in!=null){
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if(callback!=null)
            callback.onBitmapsLoaded(bitmaps);
    }

    public void load(){
        String dirName = FileNameHelper.toFileName(key);
        File dir = new File(cacheDir+File.separator+dirName);
        // The folder's existence is the only sign that the content is already downloaded.
        if(!dir.exists()){
            // A second request for a key already in flight waits instead of downloading the same
            // archive again.
            if(!loadingUrls.contains(key))
                new DownloadTask().execute(key);
            else
                waitingCaches.add(this);
        }else {
            loadBitmaps();
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... urls) {
            String url = urls[0];
            loadingUrls.add(url);
            try {
                URL httpURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection)httpURL.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                InputStream in = conn.getInputStream();

                // The body goes to a temp file first, so a partial download never appears under
                // the .res name that gets unzipped.
                File cache = new File(cacheDir + File.separator + FileNameHelper.toFileName(url) + "temp.restemp");
                if(cache.exists())
                    cache.delete();
                FileStreamUtils.saveToFile(in, cache);

                // Only a non-empty download is renamed and extracted; otherwise no folder is
                // created.
                if(cache.exists()&&cache.length()>0){
                    File downloadFile = new File(cacheDir + File.separator + FileNameHelper.toFileName(key) + ".res");
                    if(downloadFile.exists())
                        downloadFile.delete();
                    cache.renameTo(downloadFile);
                    cache.delete();
                    unzip(downloadFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The url is returned even on failure, so onPostExecute always clears the loading
            // state and notifies the waiters.
            return url;
        }

        /**
         * Runs on the UI thread via onPostExecute. It walks the list backwards so remove(i) does
         * not shift entries that have not been visited yet.
         */
        protected  void onDownloadFinished(String url){
            loadingUrls.remove(url);
            loadBitmaps();
            for(int i = waitingCaches.size() - 1; i >= 0; i--){
                SuperScreenResourceCache waiting = waitingCaches.get(i);
                if(waiting.key.equals(url)){
                    waitingCaches.remove(i);
                    waiting.loadBitmaps();
                }
            }
        }

        @Override
        protected void onPostExecute(String url) {
            onDownloadFinished(url);
        }
    }

    public void setCallback(BitmapListCallback callback) {
        this.callback = callback;
    }
}
