/*
 * Plain data holder for one gallery item. It keeps a purchase flag, an int percent, three
 * download-state flags (started, needed, finished) and a picture id. Each is exposed through a
 * getter and setter that stores the value as given, with no checks and no link between the flags.
 */
package com.nordetix.photoold.bean;

public class GallaryInfo {
	
	private boolean IsPurchase;
	private int percent;
	private boolean isStartDownload;
	private boolean isNeedDownload;
	private boolean isDownloadFinish;
	private int picId;
	
	
	/**
	 * The getter for IsPurchase keeps the doubled "Is" in its name.
	 */
	public boolean isIsPurchase() {
		return IsPurchase;
	}
	public void setIsPurchase(boolean isiSPurchase) {
		IsPurchase = isiSPurchase;
	}
	
	
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	
	
	public boolean isStartDownload() {
		return isStartDownload;
	}
	public void setStartDownload(boolean isStartDownload) {
		this.isStartDownload = isStartDownload;
	}
	
	
	public boolean isNeedDownload() {
		return isNeedDownload;
	}
	public void setNeedDownload(boolean isNeedDownload) {
		this.isNeedDownload = isNeedDownload;
	}
	
	
	public boolean isDownloadFinish() {
		return isDownloadFinish;
	}
	public void setDownloadFinish(boolean isDownloadFinish) {
		this.isDownloadFinish = isDownloadFinish;
	}
	
	
	public int getPicId() {
		return picId;
	}
	public void setPicId(int picId) {
		this.picId = picId;
	}
	
	

}
