/*
 * Combines popup settings with the list of popup entries; both getters return new empty objects in
 * place of null, and validity depends only on status 0.
 */
package com.zenvanix.bglamor.api.json;

public class PromoPopupJson {
	private int status;
	private PopupJson popup;
	private PopupInfoJson.List popupInfo;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public PopupJson getPopup() {
		return popup == null ? new PopupJson() : popup;
	}
	
	public PopupInfoJson.List getPopupInfo() {
		return popupInfo == null ? new PopupInfoJson.List() : popupInfo;
	}
}
