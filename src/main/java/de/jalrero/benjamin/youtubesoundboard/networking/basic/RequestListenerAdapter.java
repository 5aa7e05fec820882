/*
 * Implements every BasicRequestListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package de.jalrero.benjamin.youtubesoundboard.networking.basic;

public class RequestListenerAdapter implements BasicRequestListener {

    @Override
    public void onDownloadStarted() {

    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadFinished() {

    }

    @Override
    public void returnData(byte[] data) {

    }
}
