/*
 * Callbacks that BasicNetworkRequest calls on its worker thread to report progress and the
 * response bytes.
 */
package de.jalrero.benjamin.youtubesoundboard.networking.basic;

public interface BasicRequestListener {
    void onDownloadStarted();
    void onDownloadFailed();
    void onDownloadFinished();
    void returnData(byte [] data);
}
