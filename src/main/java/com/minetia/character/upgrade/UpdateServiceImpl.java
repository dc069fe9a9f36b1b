/*
 * Supplies the update and URL endpoints, the en_US language and an app id chosen by
 * Contants.isFree: 0 selects the free id, any other value selects the pro id.
 */
package com.minetia.character.upgrade;

import com.minetia.characterCom.Contants;

public class UpdateServiceImpl extends UpdateService {

	@Override
	protected String getNewUrlURL() {
		return "http://api.updates.example/message/ws/rest/messages/url.json";
	}

	@Override
	protected String getUpdateURL() {
		return "http://api.updates.example/message/ws/rest/messages/inform.json";
	}

	@Override
	protected String getAppId() {
		return Contants.isFree == 0 ? "characterfree": "characterpro";
	}

	@Override
	protected String getDeviceLang() {
		return "en_US";
	}

}
