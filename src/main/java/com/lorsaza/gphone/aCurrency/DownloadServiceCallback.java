/*
 * Turns downloader events into state on the download service and package-local broadcasts. Each
 * progress message is stored as the service's error message and announced as a status change. When
 * a database download (status 1) finishes, the callback clears the pending source and records
 * success, up-to-date or error through finishDbDownload, then broadcasts database-finished. When a
 * history download (status 2) finishes, it stores the data or the error, ends the download, and
 * stops the service if no client is bound. It then broadcasts history-finished with the stored
 * range.
 */
package com.lorsaza.gphone.aCurrency;

import unnamed.Log2;

public class DownloadServiceCallback implements FreeCurrencyDownloader.Listener {
    public final aDLLiteService service;

    public DownloadServiceCallback(aDLLiteService service) {
        this.service = service;
    }

    @Override
    public void onProgress(String statusMessage) {
        // Progress text reuses the error message field, so that field holds the latest status
        // while a download runs.
        service.errorMessage = statusMessage;
        service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_STATUS_CHANGED);
    }

    /**
     * Database result codes: 0 is success, 1 is a database already up to date, and any other code is a
     * failure with data as the message.
     */
    @Override
    public void onFinished(int status, int code, String data, String responseHeader) {
        boolean downloadSuccess = true;
        // 1: database download, 2: history download
        if (status == 1) {
            service.pendingSource = null;
            if (code == 0) {
                // Only a fresh download re-attaches the application's session rates to the service
                // before the finish broadcast.
                CurrencyApplication.getInstance2().getSessionState().attach(service);
                aDLLiteService.finishDbDownload(service, null);
                // upToDate lets listeners of the same finished broadcast tell a new database
                // (false) from an unchanged one (true) or a failure (false with an error message).
                service.upToDate = false;
                service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
            } else if (code == 1) {
                aDLLiteService.finishDbDownload(service, null);
                service.upToDate = true;
                service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
            } else {
                aDLLiteService.finishDbDownload(service, data);
                service.upToDate = false;
                service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
            }
        } else if (status == 2) {
            if (code != 0) {
                downloadSuccess = false;
            }
            Log2.log(service, new StringBuilder().append("d/l history finished, ").append(downloadSuccess ? "succ" : "fail").toString());
            service.errorMessage = downloadSuccess ? null : data;
            // On success, data is kept as historyData and errorMessage is cleared; on
            // failure it is the reverse.
            service.historyData = downloadSuccess ? data : null;
            service.succeeded = downloadSuccess;
            service.downloading = false;
            // With no client bound, nothing else will stop the service once this download is over.
            if (!service.bound) {
                service.stopSelf();
            }
            service.sendHistoryBroadcast(aDLLiteService.ACTION_DOWNLOAD_HISTORY_FINISHED, service.historyFrom, service.historyTo, service.historyDays);
        }
    }
}
