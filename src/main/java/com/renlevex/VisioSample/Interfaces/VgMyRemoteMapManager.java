package com.renlevex.VisioSample.Interfaces;

import com.renlevex.VisioSample.Blocks.VgMyMapManagerListParser;

/**
 * Lists the maps a map server offers and downloads one of them; the results go to the
 * configuration's callback.
 */
public interface VgMyRemoteMapManager {
    void downloadMap(VgMyMapManagerListParser.Entry entry);

    String getLocalConfigPathForMap(String mapName);

    /**
     * The list is read from mServerURL + mHash + "/" + mHashSlotIndexFilename.
     */
    class VgMyRemoteMapManagerConfig {
        public String mServerURL;
        public String mHash;
        public String mHashSlotIndexFilename;
        public VgMyRemoteMapManagerCallback mCallback;
    }

    interface VgMyRemoteMapManagerCallback {
        enum ErrorCode {
            eSuccess,
            eNetworkError,
            eInvalidList,
            eInstallError
        }

        void listFinished(VgMyRemoteMapManager remoteMapManager, ErrorCode errorCode, VgMyMapManagerListParser parser);

        void mapDownloadFinished(VgMyRemoteMapManager remoteMapManager, ErrorCode errorCode, String mapName);
    }
}
