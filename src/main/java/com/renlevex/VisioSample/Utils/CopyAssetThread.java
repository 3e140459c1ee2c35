/*
 * Copies an asset path from the app's assets into a local directory on a background thread,
 * showing dialog 0 while it runs and then calling the activity's success() or fail().
 * doInBackground first lists the root path and gives up at once if the listing throws or is empty.
 * Otherwise copyFileOrDir walks the tree, creating directories and handing leaves to copyFile.
 * copyFile records any error in the shared mCopyFailed flag, which doInBackground reads after the
 * walk to choose the result.
 */
package com.renlevex.VisioSample.Utils;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyAssetThread extends AsyncTask<String, String, Integer>
{
    private InstallActivity mActivity;
    private Integer SUCCESS = 0;
    private Integer FAIL     = 1;
    private String mExternalStoragePath;
    /**
     * Only copyFile sets this flag, so listing errors caught inside copyFileOrDir do not turn the
     * result into FAIL.
     */
    private boolean mCopyFailed = false;

    public CopyAssetThread(InstallActivity activity,
                           String       externalStoragePath)
    {
        mActivity            = activity;
        mExternalStoragePath = externalStoragePath;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mActivity.showDialog(0);
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        String path = params[0];
        AssetManager assetManager = mActivity.getAssets();
        String[] assets = null;
       
        try
        {
            assets = assetManager.list(path);
        }
        catch (IOException e)
        {
            e.getMessage();
            return FAIL;
        }
        
        // Listing a single file gives an empty array, so a root that is a file, not a folder, also
        // fails here.
        if (assets.length == 0)
        {
            return FAIL;
        }
        
        // The root's children land directly under mExternalStoragePath, for example entry "x" of
        // path "data" becomes mExternalStoragePath + "/x".
        copyFileOrDir(path, mExternalStoragePath);

        // A file that could not be copied inside copyFileOrDir is reported as a failure.
        return mCopyFailed ? FAIL : SUCCESS;
    }
    @Override
    protected void onPostExecute(Integer result) 
    {   
        mActivity.dismissDialog(0);
        if (SUCCESS==result) 
        {
            mActivity.success();
        } 
        else 
        {
            mActivity.fail();
        }
    }
    
    private void copyFileOrDir(String path, String localPath) 
    {
        AssetManager assetManager = mActivity.getAssets();
        String assets[] = null;
        try 
        {
            assets = assetManager.list(path);
            // An empty listing is taken to mean a file. An empty asset folder therefore goes to
            // copyFile, whose failure marks the copy as failed.
            if (assets.length == 0) 
            {
                copyFile(path, localPath);
            } 
            else 
            {
                File dir = new File(localPath);
                if (!dir.exists()) 
                {
                    dir.mkdirs();
                }
                for (int i = 0; i < assets.length; ++i) 
                {
                    // Asset path and local path grow in step, for example "data/maps" maps to
                    // localPath + "/maps".
                    copyFileOrDir(path + "/" + assets[i], localPath + "/" + assets[i]);
                }
            }
        } 
        catch (IOException ex) 
        {
            // The IOException is swallowed here without setting mCopyFailed, so the walk of this
            // branch just stops.
            ex.getMessage();
        }
    }
    
    private void copyFile(String filename, String localFilename) 
    {
        AssetManager assetManager = mActivity.getAssets();

        InputStream in  = null;
        OutputStream out = null;
        try 
        {
            in = assetManager.open(filename);
            File fOut = new File(localFilename);
            // If the file already exists, createNewFile returns false and FileOutputStream then
            // truncates it, so a rerun overwrites earlier copies.
            fOut.createNewFile();
            out = new FileOutputStream(localFilename);

            // Only `read` bytes are written on each pass because the last chunk is usually shorter
            // than the 64 KB buffer.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) 
            {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } 
        catch (Exception e) 
        {
            e.getMessage();
            mCopyFailed = true;
        }
        finally
        {
            // These close streams that an exception left open before the explicit closes above,
            // and they ignore any close errors.
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }
}
