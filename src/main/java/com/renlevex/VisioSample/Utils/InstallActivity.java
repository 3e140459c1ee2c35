package com.renlevex.VisioSample.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.renlevex.VisioSample.R;

import java.io.File;

/**
 * Installs the map shipped in the assets folder "map" into the app's external files and leaves
 * the path of its configuration under "vg_config_xml" in the preferences file named by the
 * extra "preferenceID"; finishes with RESULT_OK, or RESULT_CANCELED when the copy fails.
 */
public class InstallActivity extends Activity {
    private static final String cAssetFolder = "map";

    private String mPreferenceID;
    private File mInstallFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceID = getIntent().getStringExtra("preferenceID");
        mInstallFolder = new File(getExternalFilesDir(null), cAssetFolder);
        new CopyAssetThread(this, mInstallFolder.getPath()).execute(cAssetFolder);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog lDialog = new ProgressDialog(this);
        lDialog.setMessage(getString(R.string.messageMapInstallation));
        lDialog.setCancelable(false);
        return lDialog;
    }

    void success() {
        getSharedPreferences(mPreferenceID, Context.MODE_PRIVATE).edit()
                .putString("vg_config_xml", new File(mInstallFolder, "vg_config.xml").getPath())
                .commit();
        setResult(RESULT_OK);
        finish();
    }

    void fail() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
