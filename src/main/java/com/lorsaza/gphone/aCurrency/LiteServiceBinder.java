/*
 * A binder that answers remote calls by reading aDLLiteService fields and that starts downloads on
 * the service. Both download methods share one FreeCurrencyDownloader, created on first use and
 * given a DownloadServiceCallback once. Each method sets downloading and dbMode first. If the
 * request is refused, it sets downloading back to false and returns; start broadcasts are sent
 * only for accepted requests.
 */
package com.lorsaza.gphone.aCurrency;

import unnamed.Log2;

/**
 * Binder stub that exposes aDLLiteService state.
 */
public class LiteServiceBinder extends LiteService.Stub {
	public final aDLLiteService service;
	
	public LiteServiceBinder(aDLLiteService service) {
		this.service = service;
	}
	
	@Override
	public String getHistoryData() {
		return service.historyData;
	}

	@Override
	public String getErrorMessage() {
		return service.errorMessage;
	}

	@Override
	public boolean isSucceeded() {
		return service.succeeded;
	}

	@Override
	public boolean isDownloading() {
		return service.downloading;
	}

	@Override
	public boolean isUpToDate() {
		return service.upToDate;
	}

	@Override
	public void downloadDatabase(long time) {
		Log2.log(service, "d/l db start");
		service.downloading = true;
		service.dbMode = true;
		// Created only when missing; later calls reuse the same downloader and the listener it
		// already has.
		if (service.downloadTask == null) {
			service.downloadTask = new FreeCurrencyDownloader(service);
			service.downloadTask.listener = new DownloadServiceCallback(service);
		}
		// After a refused request, dbMode stays true and no broadcast is sent; only downloading is
		// reset.
		if (!service.downloadTask.requestFreeCurrency(time)) {
			service.downloading = false;
			return;
		}
		service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_START);
		service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_DB_START);
	}

	/**
	 * Like downloadDatabase, but downloads history and passes -1 as the third argument. The
	 * history fields are set before broadcastHistory, so they match the values it carries.
	 */
	@Override
	public void downloadHistory(String fromCode, String toCode, int days) {
		Log2.log(service, "d/l history " + fromCode + "/" + toCode + ":" + days);
		service.downloading = true;
		service.dbMode = false;
		if (service.downloadTask == null) {
			service.downloadTask = new FreeCurrencyDownloader(service);
			service.downloadTask.listener = new DownloadServiceCallback(service);
		}
		if (!service.downloadTask.requestFreeCurrencyHistory(fromCode, toCode, -1, days)) {
			service.downloading = false;
			return;
		}
		service.sendActionBroadcast(aDLLiteService.ACTION_DOWNLOAD_START);
		service.historyFrom = fromCode;
		service.historyTo = toCode;
		service.historyDays = days;
		service.sendHistoryBroadcast(aDLLiteService.ACTION_DOWNLOAD_HISTORY_START, fromCode, toCode, days);
	}
}
