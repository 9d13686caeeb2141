/*
 * Holds the player's VIP level, character level, server and character details. Each setter ignores
 * null or empty input, so a value can be replaced but never cleared. Each getter turns an unset
 * value into a default.
 */
package vlive.sdk.game.model;

import android.text.TextUtils;

public class AccountServerInfo {
	private String vipLevel;
	private String characterLevel;
	private String serverId;
	private String serverName;
	private String characterId;
	private String characterName;

	/**
	 * Example: after setVipLevel("5"), a later call with "" or null keeps "5".
	 */
	public void setVipLevel(String vipLevel) {
		if (TextUtils.isEmpty(vipLevel))
			return;

		this.vipLevel = vipLevel;
	}

	/**
	 * An unset VIP level reads as "0", while every other getter returns "" when its field is
	 * unset.
	 */
	public String getVipLevel() {
		return TextUtils.isEmpty(vipLevel) ? "0" : vipLevel;
	}

	public void setCharacterLevel(String characterLevel) {
		if (TextUtils.isEmpty(characterLevel))
			return;

		this.characterLevel = characterLevel;
	}

	public String getCharacterLevel() {
		return TextUtils.isEmpty(characterLevel) ? "" : characterLevel;
	}

	public String getServerId() {
		return TextUtils.isEmpty(serverId) ? "" : serverId;
	}

	public void setServerId(String serverId) {
		if (TextUtils.isEmpty(serverId))
			return;

		this.serverId = serverId;
	}

	public String getServerName() {
		return TextUtils.isEmpty(serverName) ? "" : serverName;
	}

	public void setServerName(String serverName) {
		if (TextUtils.isEmpty(serverName))
			return;

		this.serverName = serverName;
	}

	public String getCharacterId() {
		return TextUtils.isEmpty(characterId) ? "" : characterId;
	}

	public void setCharacterId(String characterId) {
		if (TextUtils.isEmpty(characterId))
			return;

		this.characterId = characterId;
	}

	public String getCharacterName() {
		return TextUtils.isEmpty(characterName) ? "" : characterName;
	}

	public void setCharacterName(String characterName) {
		if (TextUtils.isEmpty(characterName))
			return;

		this.characterName = characterName;
	}
}
