/*
 * Fetches the server's map list and map zips on worker threads and reports each outcome to the
 * configuration's callback. list() builds the list URL, downloads it to list.json in the temp
 * folder and parses it with VgMyMapManagerListParser, which resolves each map url against that
 * list URL. downloadMap() downloads an entry's zip to map.zip in the temp folder, unpacks it into
 * the map's folder under storage and then deletes the zip. Both post their result through the
 * main-thread handler, and isReporting() is checked at delivery time, so release() silences
 * results still in flight.
 */
package com.renlevex.VisioSample.Blocks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renlevex.VisioSample.Interfaces.VgMyRemoteMapManager;
import com.renlevex.libVisioMove.VgIApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the map list and map zips over the network on a worker thread, unpacks a map into
 * <storage>/<map name>/ (its configuration is vg_config.xml there) and reports to the
 * configuration's callback on the main thread, while the fragment is still added.
 */
public class VgMyRemoteMapManagerImpl implements VgMyRemoteMapManager {
    /**
     * Gates every report through isReporting(); release() sets it to null, so results finishing
     * afterwards are dropped.
     */
    protected Fragment mFragment;
    protected VgIApplication mApplication;
    protected VgMyRemoteMapManagerConfig mConfig;
    protected String mStoragePath;
    protected String mTempPath;
    /**
     * Bound to the main looper, so callbacks posted from the worker threads run on the main
     * thread.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    public VgMyRemoteMapManagerImpl(Fragment fragment, VgIApplication application, VgMyRemoteMapManagerConfig config,
                                    String storagePath, String tempPath) {
        mFragment = fragment;
        mApplication = application;
        mConfig = config;
        mStoragePath = storagePath;
        mTempPath = tempPath;
    }

    /**
     * Starts fetching the list; returns false when there is no configuration to fetch it from.
     */
    public boolean list() {
        // All four parts go into the list URL; no separator is added between server URL and hash,
        // so server "S", hash "H" and file "F" give "SH/F".
        if (mConfig == null || mConfig.mServerURL == null || mConfig.mHash == null || mConfig.mHashSlotIndexFilename == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                VgMyMapManagerListParser lParser = new VgMyMapManagerListParser();
                VgMyRemoteMapManagerCallback.ErrorCode lCode;
                try {
                    URL lURL = new URL(mConfig.mServerURL + mConfig.mHash + "/" + mConfig.mHashSlotIndexFilename);
                    // A fixed name, so each call overwrites the previous list before reading it
                    // back whole.
                    File lFile = new File(mTempPath, "list.json");
                    download(lURL, lFile);
                    // The URL is passed so relative map urls resolve against it; the parser is
                    // handed to the callback even when invalid, and then it holds no entries.
                    lCode = lParser.parseContent(VgMyMapManagerListParser.getJsonStringFromFile(lFile), lURL)
                            ? VgMyRemoteMapManagerCallback.ErrorCode.eSuccess
                            : VgMyRemoteMapManagerCallback.ErrorCode.eInvalidList;
                } catch (IOException e) {
                    // Covers a malformed URL, a failed download and a failed read alike; the
                    // parser stays unparsed and invalid.
                    lCode = VgMyRemoteMapManagerCallback.ErrorCode.eNetworkError;
                }
                final VgMyRemoteMapManagerCallback.ErrorCode lResult = lCode;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread when the result arrives, not when the work
                        // started.
                        if (isReporting()) {
                            mConfig.mCallback.listFinished(VgMyRemoteMapManagerImpl.this, lResult, lParser);
                        }
                    }
                });
            }
        }).start();
        // Only means the fetch has started; the outcome arrives through listFinished.
        return true;
    }

    @Override
    public void downloadMap(final VgMyMapManagerListParser.Entry entry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and each stage can downgrade it; a network error skips the
                // install stage.
                VgMyRemoteMapManagerCallback.ErrorCode lCode = VgMyRemoteMapManagerCallback.ErrorCode.eSuccess;
                File lZip = new File(mTempPath, "map.zip");
                try {
                    download(entry.mURL, lZip);
                } catch (IOException e) {
                    lCode = VgMyRemoteMapManagerCallback.ErrorCode.eNetworkError;
                }
                if (lCode == VgMyRemoteMapManagerCallback.ErrorCode.eSuccess) {
                    try {
                        File lFolder = new File(mStoragePath, entry.mName);
                        // Canonical paths resolve "..": with storage "/s", the name "../t" gives
                        // "/t", which lacks the "/s/" prefix, so the map is refused with
                        // eInstallError.
                        if (!lFolder.getCanonicalPath().startsWith(new File(mStoragePath).getCanonicalPath() + File.separator)) {
                            throw new IOException("Map name outside storage folder");
                        }
                        // Files already in the folder that the zip does not contain are left in
                        // place.
                        unzip(lZip, lFolder);
                    } catch (IOException e) {
                        lCode = VgMyRemoteMapManagerCallback.ErrorCode.eInstallError;
                    }
                }
                // Runs on every path, success or failure; the result of delete is not checked.
                lZip.delete();
                final VgMyRemoteMapManagerCallback.ErrorCode lResult = lCode;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReporting()) {
                            mConfig.mCallback.mapDownloadFinished(VgMyRemoteMapManagerImpl.this, lResult, entry.mName);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public String getLocalConfigPathForMap(String mapName) {
        // Only builds the path; nothing checks that the file exists.
        return new File(new File(mStoragePath, mapName), "vg_config.xml").getPath();
    }

    /**
     * Results of activities this manager started; it starts none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Nothing is reported afterwards; work under way ends on its own.
     */
    public void release() {
        // mConfig is kept; isReporting() tests mFragment first, so once it is null the callback is
        // not read.
        mFragment = null;
        mApplication = null;
    }

    protected boolean isReporting() {
        return mFragment != null && mFragment.isAdded() && mConfig.mCallback != null;
    }

    protected static void download(URL url, File file) throws IOException {
        // A failed mkdirs surfaces as an IOException when the output file is opened.
        file.getParentFile().mkdirs();
        InputStream lInput = url.openStream();
        try {
            // copy closes the file; the network stream is closed here.
            copy(lInput, new FileOutputStream(file));
        } finally {
            lInput.close();
        }
    }

    protected static void unzip(File zip, File folder) throws IOException {
        ZipInputStream lZip = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry lEntry;
            while ((lEntry = lZip.getNextEntry()) != null) {
                File lFile = new File(folder, lEntry.getName());
                String lFolderPath = folder.getCanonicalPath();
                String lFilePath = lFile.getCanonicalPath();
                // With folder "/s/m", an entry "../n/x" resolves to "/s/n/x" and aborts the whole
                // unzip; entries already written stay on disk.
                if (!lFilePath.equals(lFolderPath) && !lFilePath.startsWith(lFolderPath + File.separator)) {
                    throw new IOException("Zip entry outside map folder");
                }
                if (lEntry.isDirectory()) {
                    lFile.mkdirs();
                } else {
                    lFile.getParentFile().mkdirs();
                    // Reads the current entry until its end and closes only the file, so the zip
                    // stream moves on to the next entry.
                    copy(lZip, new FileOutputStream(lFile));
                }
            }
        } finally {
            // Closing the zip stream also closes the underlying file stream.
            lZip.close();
        }
    }

    /**
     * Closes the output, not the input.
     */
    protected static void copy(InputStream input, OutputStream output) throws IOException {
        try {
            // A 64 × 1024 = 65,536-byte buffer.
            byte[] lBuffer = new byte[64 * 1024];
            int n;
            while ((n = input.read(lBuffer)) != -1) {
                output.write(lBuffer, 0, n);
            }
        } finally {
            // Runs even when a read or write fails.
            output.close();
        }
    }
}
